/*
 * Stores one pen stroke as six parallel sample arrays (integer x and y, their three-bit fractions,
 * force and time) plus stroke attributes, and tracks the earliest and latest sample time as
 * samples are appended. Each addSample overload appends to all six arrays and marks the cached
 * bounds stale, and getBounds rebuilds them lazily from the integer coordinates. An anonymous
 * SampleIterator walks the arrays by one shared index and adds timeDiff to times on request.
 * Equality and hashing use the shifted start and end time plus sample positions, while ordering
 * uses the raw start time only.
 */
package com.milador.api.core;

import com.milador.patterncore.Styles;
import com.milador.util.Log;
import com.milador.util.collection.ByteArray;
import com.milador.util.collection.IntArray;
import com.milador.util.collection.LongArray;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * This class represents a penstroke structure
 * <br>
 * Each sample coordinate is stored as an integer part and a fraction in eighths.
 * <br>
 * hashCode() and equals() are implemented so that it behaves nicely when put in a HashMap
 * <br>
 */
class PenStrokeImpl implements PenStroke, Serializable, Comparable { 

	/**
	 * Parallel arrays: entry i of every array belongs to sample i, so every append must touch all
	 * six to keep their lengths equal, and samplesX.size() serves as the sample count.
	 */
	private IntArray samplesX;
	private IntArray samplesY;
	private ByteArray samplesXFraction;
	private ByteArray samplesYFraction;
	private ByteArray samplesForce;
	private LongArray samplesTime;
	
	private Color color;
	private float lineWidth;
	private int capCounter;
	/**
	 * A value of 0 is read as no sample yet, so the first appended sample always sets it.
	 */
	private long startTime = 0; // time of first sample
	private long endTime = 0; // time of last sample
	/**
	 * Cache filled by getBounds; it is valid only while boundsIntact is true, and each addSample
	 * and move reset that flag.
	 */
	private Bounds bounds = null;
	private boolean boundsIntact = false;
	private short gridsize = 300;
	
	private long transactionId = 0;
	private long penId = 0;
	private long timeDiff = 0; // offset added to sample times when requested
	
    /**
     * Starts with no samples, the default style color and width 1.
     */
    public PenStrokeImpl() {
    	samplesX = new IntArray(100);
    	samplesY = new IntArray(100);
    	samplesXFraction = new ByteArray(100);
    	samplesYFraction = new ByteArray(100);
    	samplesForce = new ByteArray(100);
    	samplesTime = new LongArray(100);
        this.color = Styles.DEFAULT_PENSTROKE_COLOR;
        this.lineWidth = 1;
        this.gridsize = 300;
    }
    
    /**
     * Same as the default constructor except that the caller chooses the color.
     */
    public PenStrokeImpl(Color color) {
    	samplesX = new IntArray(100);
    	samplesY = new IntArray(100);
    	samplesXFraction = new ByteArray(100);
    	samplesYFraction = new ByteArray(100);
    	samplesForce = new ByteArray(100);
    	samplesTime = new LongArray(100);
        this.color = color;
        this.lineWidth = 1;
        this.gridsize = 300;
    }
    
    /**
     * Converts to fixed point with three fractional bits: the cast truncates toward zero, then an
     * arithmetic shift gives the integer part and the low three bits give the eighths. For 12.7,
     * 12.7*8 = 101.6 becomes 101, stored as 12 and 5 and read back as 12.625; for -1.3, -10.4
     * becomes -10, stored as -2 and 6 and read back as (-16+6)/8 = -1.25.
     */
    public void addSample(float sampleX, float sampleY, byte force, long time) {
    	boundsIntact = false;
    	int sdivx = (int) (sampleX * 8); // *8 to retain 3 fractional bits
    	samplesX.append(sdivx >> 3);
    	samplesXFraction.append((byte) (sdivx & 0x07)); // 0x07 = 111
    	int sdivy = (int) (sampleY * 8); // *8 to retain 3 fractional bits
    	samplesY.append(sdivy >> 3);
    	samplesYFraction.append((byte) (sdivy & 0x07)); // 0x07 = 111
    	samplesForce.append(force);
    	samplesTime.append(time);
        
    	// Samples may arrive out of time order; start and end are kept as the minimum and maximum
    	// time, not as the first and last appended.
    	if (time > endTime) { // store time of last sample
            endTime = time;
    	}
        
        if (startTime == 0 || time < startTime) { // store time of first sample
            startTime = time;
        }
    }
    
    /**
     * Use this method if you have access to exact values, i.e. no need for rounding & splitting up in int & fraction.
     * 
     * @param sampleX
     * @param sampleY
     * @param force
     * @param time
     */
    public void addSample(int sampleX, int sampleY, byte force, long time) {
    	// Stored with zero fractions, so the iterator's getX returns exactly sampleX.
    	boundsIntact = false;
        
    	samplesX.append(sampleX);
    	samplesXFraction.append((byte) 0);
    	samplesY.append(sampleY);
    	samplesYFraction.append((byte) 0);
    	samplesForce.append(force);
    	samplesTime.append(time);

    	if (time > endTime) { // store time of last sample
            endTime = time;
    	}
        
        if (startTime == 0 || time < startTime) { // store time of first sample
            startTime = time;
        }
	}
    
    /**
     * Takes values already split, as a SampleIterator returns them; the fraction is stored as
     * given, and values from 0 to 7 match what the float overload produces.
     */
    public void addSample(int sampleX_int, byte sampleX_frac, int sampleY_int, byte sampleY_frac, byte force, long time) {
    	boundsIntact = false;
    	samplesX.append(sampleX_int);
    	samplesXFraction.append(sampleX_frac);
    	samplesY.append(sampleY_int);
    	samplesYFraction.append(sampleY_frac);
    	samplesForce.append(force);
    	samplesTime.append(time);

    	if (time > endTime) { // store time of last sample
            endTime = time;
    	}
        
        if (startTime == 0 || time < startTime) { // store time of first sample
            startTime = time;
        }
    }

    /**
     * Adds a sample with a fixed force and time of 10.
     * 
     * @param x
     * @param y
     */
    public void addSample(int x, int y) {
    	// Because time is always 10, a stroke built only this way has start and end time 10, so
    	// such strokes compare equal by time in equals and compareTo.
    	boundsIntact = false;
    	int force = 10;
        long time = 10;
        
    	samplesX.append(x);
    	samplesXFraction.append((byte) 0);
    	samplesY.append(y);
    	samplesYFraction.append((byte) 0);
    	samplesForce.append((byte)force);
    	samplesTime.append(time);
    	if (time > endTime) { // store time of last sample
            endTime = time;
    	}
        if (startTime == 0 || time < startTime) { // store time of first sample
            startTime = time;
        } 
    	
    }
    
    public SampleIterator getSampleIterator() {
        return getSampleIterator(true);
    }
    
    /**
     * Returns a cursor that starts before the first sample, so next() or first() must be called
     * before any getter. computeTime selects whether timeDiff is added to every timestamp it
     * reports.
     */
    public SampleIterator getSampleIterator(boolean computeTime) {
    	Log.trace(this, "Entering getSampleIterator. computeTime == " + (computeTime ? 
    			"true" : "false"));
        return new SampleIterator() {
            // -1 means before the first sample; getters read at index, peek methods at index+1 and
            // prev methods at index-1, with no range checks of their own.
            private int index = -1;
            
            public boolean hasNext() {
                // True while index is below the last position; for an empty stroke size()-1 is -1,
                // so it is false at once.
                return !(index >= samplesX.size()-1);   
            }
            
            public void next() {
            	index++;
            }
            
            public boolean hasPrevious() {
            	// Position 0 or before has no previous sample.
            	return !(index <= 0);
            }
            
            public void previous() {
            	index--;
            }
            
            public void first() {
            	index = 0;
            }
            
            public void last() {
            	index = samplesX.size()-1; 
            }
            
            public int getXInt() {
                return samplesX.get(index);
            }
            
            public byte getXFraction() {
                return samplesXFraction.get(index);
            }
                        
            public int getYInt() {
                return samplesY.get(index);
            }
            
            public byte getYFraction() {
                return samplesYFraction.get(index);
            }
            
            public float getX() {
                // Rebuilds the value from fixed point: (int<<3)+fraction counts eighths, e.g.
                // (12<<3)+5 = 101, and 101/8.0 = 12.625.
                return (float) (( (samplesX.get(index)<<3) + samplesXFraction.get(index) )/8.0);
            }
            
            public float getY() {
                return (float) ( ( (samplesY.get(index)<<3) + samplesYFraction.get(index) )/8.0);
            }
            
            public byte getForce() {
                return samplesForce.get(index);
            }
            
            public long getTimestamp() {
                // With a stored time of 1000 and timeDiff 500 this gives 1500 when computeTime is
                // true, else 1000.
                return samplesTime.get(index) + (computeTime ? timeDiff : 0);
            }

            public int peekXInt() {
                // Reads the sample after the cursor without moving it; callers must check
                // hasNext() first.
                return samplesX.get(index+1);
            }
            
            public byte peekXFraction() {
                return samplesXFraction.get(index+1);
            }
            
            public int peekYInt() {
                return samplesY.get(index+1);
            }
            
            public byte peekYFraction() {
                return samplesYFraction.get(index+1);
            }
            
            public float peekX() {
                return (float) (( (samplesX.get(index+1)<<3) + samplesXFraction.get(index+1) )/8.0);
            }
            
            public float peekY() {
                return (float) ( ( (samplesY.get(index+1)<<3) + samplesYFraction.get(index+1) )/8.0);
            }
            
            public byte peekForce() {
                return samplesForce.get(index+1);
            }
            
            public long peekTimestamp() {
                return samplesTime.get(index+1) + (computeTime ? timeDiff : 0);
            }
            
            public int prevXInt() {
                // Reads the sample before the cursor; callers must check hasPrevious() first.
                return samplesX.get(index-1);
            }
            
            public byte prevXFraction() {
                return samplesXFraction.get(index-1);
            }
            
            public int prevYInt() {
                return samplesY.get(index-1);
            }
            
            public byte prevYFraction() {
                return samplesYFraction.get(index-1);
            }
            
            public float prevX() {
                return (float) (( (samplesX.get(index-1)<<3) + samplesXFraction.get(index-1) )/8.0);
            }
            
            public float prevY() {
                return (float) ( ( (samplesY.get(index-1)<<3) + samplesYFraction.get(index-1) )/8.0);
            }
            
            public byte prevForce() {
                return samplesForce.get(index-1);
            }
            
            public long prevTimestamp() {
                return samplesTime.get(index-1) + (computeTime ? timeDiff : 0);
            }            
        };
    }
    
    public Color getColor() {
        return this.color;
    }
    
    public void setColor(Color color) {
        this.color = color;
    }
    
    public long getStartTime() {
        return getStartTime(true);
    }
    
    /**
     * Earliest sample time, optionally shifted by timeDiff; the no-argument form includes the
     * shift.
     */
    public long getStartTime(boolean includeTimeDiff) {
        return startTime + (includeTimeDiff ? timeDiff : 0);
    }
    
    public long getEndTime() {
        return getEndTime(true);
    }
    
    public long getEndTime(boolean includeTimeDiff) {
        return endTime + (includeTimeDiff ? timeDiff : 0);
    }
     
    public float getLineWidth() {
        return this.lineWidth;
    }

	public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }
    
    public Bounds getBounds() {
    	// Recomputed only after a sample was added or the stroke moved; the shape gets the integer
    	// parts only, so fractions do not widen the box.
    	if (!boundsIntact) { // only recalculate bounds if not intact
	        StrokeShape ss = new StrokeShape(samplesX.toArray(), 
	                samplesY.toArray(), (short) 1 );
	        Rectangle r = ss.getBounds();
	        Log.trace(this, "getBounds: stroke shape bounds = " + r);
	        // On a null rectangle boundsIntact stays false, so the next call computes again.
	        if (r == null)
	            return null;
	        bounds = BoundsFactory.create(r);
	        Log.trace(this, "getBounds: stroke bounds = " + bounds);
	        boundsIntact = true;
    	}
        return this.bounds;
    }
    
    public void setBounds() {
    	// Recomputes every time and leaves boundsIntact as it is; on a null rectangle the previous
    	// bounds stay.
    	StrokeShape ss = new StrokeShape(samplesX.toArray(), samplesY.toArray(), (short) 1 );
        Rectangle r = ss.getBounds();
        if (r == null)
            return;
        Log.trace(this, "setBounds: ss bounds == " + r);
        bounds = BoundsFactory.create(r);
    }
    
    public int getCapCounter() {
    	return capCounter;
    }
    
    public void setCapCounter(int ccounter) {
    	capCounter = ccounter;
    }
    
	public int hashCode() {
		// Uses the same timeDiff-shifted times as equals, so equal strokes hash alike; shifting
		// start left by 16 moves it into higher bits before the cast keeps the low 32.
		return (int) ((getStartTime() << 16) ^ getEndTime());
	}

	public boolean equals(Object otherObj) {
		
		if (otherObj == this) 
			return true;
		// Any PenStroke implementation may be compared, not only this class.
		if (!(otherObj instanceof PenStroke)) return false;
		PenStroke otherPs = (PenStroke) otherObj;
		//	time equality
			if (getStartTime() != otherPs.getStartTime()) return false;
			if (getEndTime() != otherPs.getEndTime()) return false;
		// If the other stroke's bounds cannot be computed, the result is false.
		if (otherPs.getBounds() == null) return false;
			
		// The counters detect different lengths: if the other iterator runs out first, its counter
		// stops, the two differ and the result is false; samples left over in the other stroke are
		// caught after the loop.
		int index = 0;
		int otherIndex = 0;
		//	data equality 
		SampleIterator otherSampleIterator = otherPs.getSampleIterator();
		SampleIterator sampleIterator = getSampleIterator();
		while (sampleIterator.hasNext()) {
			sampleIterator.next();
			index++;
			if (otherSampleIterator.hasNext()) {
				otherSampleIterator.next();
				otherIndex++;
			}
			if (index != otherIndex) {
				return false;
			}
			// Only positions are compared; force and per-sample times do not affect equality.
			if (sampleIterator.getX() != otherSampleIterator.getX()) return false;
			if (sampleIterator.getY() != otherSampleIterator.getY()) return false;
		}
		if (otherSampleIterator.hasNext()) return false;
		return true;
	}
	
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("Stroke with color = '");
        buffer.append(this.getColor());
        buffer.append("', number of samples = '");
        buffer.append(this.samplesX.size());
        buffer.append("' and bounds = '");
        // Calling getBounds here may fill the bounds cache as a side effect.
        buffer.append(this.getBounds().toString());
        buffer.append("'");
        return buffer.toString();
    }
    
    /*
     * Returns an iterator over the single shape of this stroke.
     */
    Iterator getShapes() {
        // The list always holds exactly one element, the path from asShape.
        ArrayList list = new ArrayList();
        list.add(asShape());
        return list.iterator();
    }
	
    /**
     * Moves the penstroke x and y positions
     * 
     * @param x Offset in x-direction
     * @param y Offset in y-direction
     */
    public void move(int x, int y) {
    	Log.trace(this, "move x=" + x + ", y=" + y);
    	int oldX;
    	int newX;
    	int oldY;
    	int newY;
    	// Shifts integer parts only; fractions stay, so positions move by exactly whole units, and
    	// sample times are left unchanged.
    	for (int i = 0; i < samplesX.size(); i++) {

    		oldX = samplesX.get(i);
    		newX = oldX + x;
    		samplesX.set(i, newX);
    		
    		oldY = samplesY.get(i);
    		newY = oldY + y;
    		samplesY.set(i, newY);
    	}
    	// Positions changed, so the next getBounds must recompute.
    	boundsIntact = false;
    }

    public Shape asShape() {
        // Joins the samples in stored order into one open polyline; an empty stroke gives an empty
        // path.
        GeneralPath gp = new GeneralPath(GeneralPath.WIND_EVEN_ODD);
        for (int i = 0; i < samplesX.size(); i++) {
            float x = (float)(((samplesX.get(i)<<3) + samplesXFraction.get(i))/8.0);
            float y = (float)(((samplesY.get(i)<<3) + samplesYFraction.get(i))/8.0);
            if (i == 0)
                gp.moveTo(x, y);
            else gp.lineTo(x, y);
        }
        return gp;
    }
    
    /**
     * The cast throws ClassCastException for an argument that is not a PenStroke.
     */
    public int compareTo(Object otherObj) {
    	return compareTo((PenStroke)otherObj);
    }
    
    /*
     * Compares two pen strokes by their start times.
     * 
     * @param ps The pen stroke to compare start time with.
     * @return 1 if this stroke started after the other pen stroke,
     * 		   0 if they started at the same time, -1 otherwise.
     */
    private int compareTo(PenStroke ps) {
    	// Uses raw start times without timeDiff, unlike equals and hashCode; the sign of the
    	// difference picks the result, e.g. 2000 - 1500 = 500 > 0 gives 1.
    	long cp = getStartTime(false) - ps.getStartTime(false);
    	if (cp == 0)
    		return 0;
    	else if (cp > 0)
    		return 1;
    	return -1;
    }
    
    
    /**
     * Returns the StrokeShape description of this PenStrokeImpl
     * @return StrokeShape
     */
    public StrokeShape asStrokeShape() {
        // Built from the same input as getBounds, integer parts only.
        return new StrokeShape(samplesX.toArray(), samplesY.toArray(), (short) 1 );
    }
    
    public short getGridSize() {
    	return this.gridsize;
    }
    
    public void setGridSize(short gridsize) {
    	this.gridsize = gridsize;
    }
   
    public void setTransactionId(long transactionId) {
        this.transactionId = transactionId;
    }
    
    public long getTransactionId() {
        return this.transactionId;
    }

    public void setPenId(long penId) {
        this.penId = penId;
    }
    
    public long getPenId() {
        return this.penId;
    }
    
    /**
     * All six arrays have this length.
     */
    public int getNumberOfSamples() {
        return this.samplesX.size();
    }
    
    public void setTimeDiff(long timeDiff) { this.timeDiff = timeDiff; }
    
    public long getTimeDiff() { return timeDiff; }

    /**
     * Raw start time without timeDiff, the same as getStartTime(false).
     */
    public long getSystemTime() {
        return startTime;
    }
    
    /**
     * Requires at least one sample.
     */
    public int getFirstSampleXInt() {
    	return this.samplesX.get(0);
    }
    
    public int getFirstSampleYInt() {
    	return this.samplesY.get(0);
    }    
}
