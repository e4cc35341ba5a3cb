/*
 * An x and y position shared by dynamic texts and images.
 */
package com.milador.api.renderer;

public interface DynamicObject {
  
  public abstract void setX(float x);
  
  public abstract float getX();
  
  public abstract void setY(float y);
  
  public abstract float getY();
    
}
