/*
 * A positioned text with a font, a color and a rotation angle in whole degrees. JRenderer rotates
 * it about its position and enlarges the font by 4 points before scaling.
 */
package com.milador.api.renderer;

import java.awt.Color;
import java.awt.Font;

public interface DynamicText extends DynamicObject {
  
  public abstract void setText(String text);
  
  public abstract String getText();
  
  public abstract void setDegrees(int degrees);
  
  public abstract int getDegrees();
  
  public abstract void setFont(Font font);
  
  public abstract Font getFont();
  
  public abstract void setColor(Color color);

  public abstract Color getColor();
    
}
