package com.milador.api.core;

import java.awt.Image;
import java.util.Iterator;

/**
 * 
 * This interface is a collection of PenStroke(s)
 */

public interface PenStrokes extends Renderable {
    
    /**
     * 
     * The PenStrokes is rendered into an image 
     * 
     * @return image
     */
    public Image render();
    
    /**
     * 
     * This method returns the bounds of the PenStroke(s) collection
     * 
     * @return <code>Bounds</code> the bounds of the pen strokes
     */
    public Bounds getBounds();
    
    /**
     * 
     * This method appends a new PenStroke to the penStrokes
     * 
     * @param ps a PenStroke
     */
    public void addPenStroke(PenStroke ps);
    
    /**
     * 
     * This method copies the given PenStrokes to the penStrokes
     * 
     * @param pss a PenStrokes
     */
    public void addPenStrokes(PenStrokes pss);
    
    
    /**
     * 
     * This method provides equality for all PenStroke and all their data
     * 
     * @param obj
     * @return boolean true if the two compared objects are equal
     */
    public boolean equals(Object obj);

    /**
     * 
     * Moves the pen strokes by the given offsets
     *
     * @param xmove Offset in x-direction
     * @param ymove Offset in y-direction
     */
    public void move(int xmove, int ymove);
    
    /**
     * Yields the stored PenStroke objects; PenStrokesFactory.copy casts each element to PenStroke.
     */
    public Iterator getIterator();
    
    /**
     * 
     * This method returns an Iterator for the given Bounds.
     * 
     * @param b The bounds that will be applied
     * @return Iterator
     */
    public Iterator getIterator(Bounds b);
    
    /**
     * These flag pairs are plain getters and setters. PenStrokesFactory.copy carries over the
     * color and width flags.
     */
    public boolean isNonDefaultColor();
    public void setNonDefaultColor(boolean nonDefaultColor);
    
    public boolean isMultiWidth();
    public void setMultiWidth(boolean multiWidth);
    
    /**
     * 
     * This method returns the largest line width of the stored PenStroke(s)
     * 
     * @return float the maximum size width
     */
    public float getMaxWidth();
    
    /**
     * Grid size of the collection; isMultiGridSize reports whether the strokes differ in it.
     */
    public short getGridSize();
    public void setGridSize(short grid);
    public boolean isMultiGridSize();
     
    /**
     * Collection-level transaction id, pen id and time diff. PenStrokesFactory.copy copies all
     * three before adding the strokes.
     */
    public void setStrokeTransactionId(long transactionId);
    public long getStrokeTransactionId();
    
    public void setStrokePenId(long penId);
    public long getStrokePenId();

    public void setStrokeTimeDiff(long timeDiff);
    public long getStrokeTimeDiff();
}
