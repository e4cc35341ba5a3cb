/*
 * Builds Bounds from an AWT Rectangle; its private constructor blocks instances.
 */
package com.milador.api.core;

import java.awt.Rectangle;

public class BoundsFactory {

	private BoundsFactory() {
	}

	public static Bounds create(Rectangle r) {
		return new BoundsImpl(r);
	}
}
