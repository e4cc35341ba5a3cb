/*
 * Accepts pen strokes to add and returns the strokes it holds.
 */
package com.milador.api.renderer;

import com.milador.api.PenStrokes;

public interface DynamicStrokes {
  
  public void addStrokes(PenStrokes strokes);
  
  public PenStrokes getStrokes();  
  
}
