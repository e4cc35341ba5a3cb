/*
 * A positioned image whose size is set separately and whose source is given as a file name.
 * JRenderer draws it at these values without scaling.
 */
package com.milador.api.renderer;

import java.awt.Image;
import java.io.IOException;

public interface DynamicImage extends DynamicObject {

  public abstract void setImage(String fileName) throws IOException;

  public abstract void setWidth(float width); 
  
  public abstract void setHeight(float height);
    
  public abstract float getWidth();
  
  public abstract float getHeight();
  
  public Image getImage();

}
