package com.milador.api.renderer.impl;

import com.milador.api.PenStrokes;
import com.milador.api.renderer.DynamicStrokes;

public class DynamicStrokesImpl implements DynamicStrokes {

	private PenStrokes penStrokes;


	@Override
	public void addStrokes(PenStrokes newStrokes) {
		penStrokes.addPenStrokes(newStrokes);
	}


	/**
	 * Returns the held object itself, which later addStrokes calls also act on.
	 */
	public PenStrokes getStrokes() {
		return penStrokes;
	}
}
