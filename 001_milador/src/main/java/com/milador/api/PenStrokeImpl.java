/*
 * Wraps a core pen stroke so it can be used as the public PenStroke, forwarding every call to the
 * single core stroke it holds. Reads return core values directly except bounds and samples, which
 * get new api wrappers; setColor, setLineWidth and move change the core stroke itself, because
 * this class keeps no state of its own.
 */
package com.milador.api;

import java.awt.Color;
import java.awt.Shape;

class PenStrokeImpl implements PenStroke
{	
    /**
     * Set only by the constructor and not checked for null.
     */
    private com.milador.api.core.PenStroke corePenStroke;

	public PenStrokeImpl(com.milador.api.core.PenStroke corePenStroke)
	{
		this.corePenStroke = corePenStroke;	
    }

    public long getEndTime()
    {
        return corePenStroke.getEndTime();
	}
	
 	public Bounds getBounds()
 	{
        // Each call builds a new BoundsImpl; getSampleIterator likewise builds a new
        // SampleIteratorImpl. A stroke without samples has no bounds: null, as in Page.
        com.milador.api.core.Bounds bounds = corePenStroke.getBounds();
        if (bounds == null)
            return null;
        return new BoundsImpl(bounds);
	}

    public Color getColor()
    {
        return corePenStroke.getColor();
	}

    public SampleIterator getSampleIterator()
    {
        return new SampleIteratorImpl(corePenStroke.getSampleIterator());
    }

    public Shape asShape()
    {
        return corePenStroke.asShape();
    }

    public int getCapCounter()
    {
        return corePenStroke.getCapCounter();
    }

    public float getLineWidth()
    {
        return corePenStroke.getLineWidth();
    }

    public void setColor(Color color)
    {
        corePenStroke.setColor(color);
    }

    public void setLineWidth(float lineWidth)
    {
        corePenStroke.setLineWidth(lineWidth);
    }

    public long getStartTime()
	{
        return corePenStroke.getStartTime();
	}

    /**
     * The offset is applied by the core stroke; nothing is cached here, so a later getBounds reads
     * the moved core bounds.
     */
    public void move(final int dx, final int dy)
    {
        corePenStroke.move(dx, dy);
    }


    public long getTransactionId()
    {
        return corePenStroke.getTransactionId();
    }


    public long getPenId()
    {
        return corePenStroke.getPenId();
    }

    public long getSystemTime()
    {
        return corePenStroke.getSystemTime();
    }
}
