package com.milador.api.renderer.impl;

import com.milador.api.PenStrokes;
import com.milador.api.renderer.DynamicStrokes;

public class DynamicStrokesImpl implements DynamicStrokes {

	private PenStrokes penStrokes;


	/**
	 * The first strokes added become the held object; later ones are added into it.
	 */
	@Override
	public void addStrokes(PenStrokes newStrokes) {
		if (penStrokes == null)
			penStrokes = newStrokes;
		else
			penStrokes.addPenStrokes(newStrokes);
	}


	/**
	 * Returns the held object itself (the first strokes added), which later addStrokes calls also
	 * act on; null before any.
	 */
	public PenStrokes getStrokes() {
		return penStrokes;
	}
}
