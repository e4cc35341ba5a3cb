/*
 * Public view of one pen stroke: its samples, bounds, colour, line width, timing and ids, with
 * setters for colour and width and move to shift it by dx, dy.
 */
package com.milador.api;

import java.awt.Color;
import java.awt.Shape;

public interface PenStroke
{
	SampleIterator getSampleIterator();
	
	Bounds getBounds();
	
	Color getColor();
	
	float getLineWidth();
	
	long getStartTime();
	
	long getEndTime();
	
	boolean equals(Object obj);
	
	int getCapCounter();
	
	void setColor(Color color);
	
	void setLineWidth(float lineWidth);
	
	void move(int dx, int dy);

	Shape asShape();
    
    
    long getTransactionId();
    
    
    long getPenId();
    
    
    long getSystemTime();
	
}
