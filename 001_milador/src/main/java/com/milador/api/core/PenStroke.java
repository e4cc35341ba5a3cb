/*
 * Declares the operations a pen stroke offers: collecting samples with coordinates, pressure and
 * time, iterating over them, and carrying drawing attributes, timing, identifiers and a grid size.
 */
package com.milador.api.core;

import java.awt.Color;
import java.awt.Shape;

public interface PenStroke
{
    public void addSample(int x, int y, byte pressure, long time);
    public void addSample(float x, float y, byte pressure, long time);
    
    public void addSample(int x, int y);

    /**
     * Overload that passes x and y each with a companion byte, x_f and y_f, along with pressure
     * and time t.
     */
    public void addSample(int x, byte x_f, int y, byte y_f, byte pressure, long t);

    public SampleIterator getSampleIterator();
    /**
     * The boolean selects whether the iterator should compute sample times.
     */
    public SampleIterator getSampleIterator(boolean computeTime);

    public Bounds getBounds();
    public void setBounds();

    public Color getColor();
    public void setColor(Color color);

    public float getLineWidth();
    public void setLineWidth(float lineWidth);

    public long getStartTime();
    /**
     * Start and end times come in two forms; the boolean chooses whether the time difference from
     * getTimeDiff is included.
     */
    public long getStartTime(boolean includeTimeDiff);
    public long getEndTime();
    public long getEndTime(boolean includeTimeDiff);

    /**
     * Redeclares Object.equals so that implementations define stroke equality.
     */
    public boolean equals(Object penStroke);
    
    public int getCapCounter();
    public void setCapCounter(int capCounter);

    public Shape asShape();
    public StrokeShape asStrokeShape();
    
    public void move(int dx, int dy);
    
    public long getTransactionId();
    public void setTransactionId(long newTransactionId);
    
    public long getPenId();
    public void setPenId(long penId);
    
    public void setGridSize(short gridSize);
    
	public short getGridSize();
    
    public int getNumberOfSamples();
    
    public long getTimeDiff();
    public void setTimeDiff(long timeDiff);
    
    public long getSystemTime();

    public int getFirstSampleXInt();

    public int getFirstSampleYInt();
}
