/*
 * Set of pen strokes that renders to an Image, reports bounds, iterates all or within bounds,
 * merges and moves.
 */
package com.milador.api;

import java.awt.Image;
import java.util.Iterator;

public interface PenStrokes extends Renderable
{
	
	Image render();

	Bounds getBounds();
	
	Iterator getIterator();
	
	Iterator getIterator(Bounds bounds);
	
	boolean equals(Object obj);
	
	void addPenStrokes(PenStrokes penStrokes);
	
	
   	void move(int dx, int dy);
}
