/*
 * Serves a pen stroke's samples to public callers by forwarding each move and each read to a core
 * iterator. Moves change a position shared with the core. The get, peek and prev reads report the
 * sample at, after or before that position, so a caller moves first and reads after.
 */
package com.milador.api;

/**
 * Adapter over a core sample iterator. Every call is forwarded, so the position is the core
 * iterator's own.
 */
class SampleIteratorImpl implements SampleIterator
{
    /**
     * Any other user of this same core iterator shares its position with this adapter.
     */
    private com.milador.api.core.SampleIterator wrapped;

    public SampleIteratorImpl( com.milador.api.core.SampleIterator wrapped )
    {
        this.wrapped = wrapped;
    }

    public boolean hasNext()
    {
        return wrapped.hasNext();
    }

    /**
     * Call this before the first get read, because the position starts before the first sample.
     */
    public void next()
    {
        wrapped.next();
    }

    public boolean hasPrevious()
    {
        return wrapped.hasPrevious();
    }

    /**
     * Mixing next and previous walks the same sample order as the core.
     */
    public void previous()
    {
        wrapped.previous();
    }

    public void first()
    {
        wrapped.first();
    }

    public void last()
    {
        wrapped.last();
    }

    public int getXInt()
    {
        return wrapped.getXInt();
    }

    public byte getXFraction()
    {
        return wrapped.getXFraction();
    }

    public int getYInt()
    {
        return wrapped.getYInt();
    }

    public byte getYFraction()
    {
        return wrapped.getYFraction();
    }

    /**
     * The float holds the whole value. For example, an X of 12.375 gives getXInt 12 and
     * getXFraction 3, in eighths.
     */
    public float getX()
    {
        return wrapped.getX();
    }

    public float getY()
    {
        return wrapped.getY();
    }

    public byte getForce()
    {
        return wrapped.getForce();
    }

    public long getTimestamp()
    {
        return wrapped.getTimestamp();
    }

    public int peekXInt()
    {
        return wrapped.peekXInt();
    }

    public byte peekXFraction()
    {
        return wrapped.peekXFraction();
    }

    public int peekYInt()
    {
        return wrapped.peekYInt();
    }

    public byte peekYFraction()
    {
        return wrapped.peekYFraction();
    }

    public float peekX()
    {
        return wrapped.peekX();
    }

    public float peekY()
    {
        return wrapped.peekY();
    }

    public byte peekForce()
    {
        return wrapped.peekForce();
    }

    public long peekTimestamp()
    {
        return wrapped.peekTimestamp();
    }

    public int prevXInt()
    {
        return wrapped.prevXInt();
    }

    public byte prevXFraction()
    {
        return wrapped.prevXFraction();
    }

    public int prevYInt()
    {
        return wrapped.prevYInt();
    }

    public byte prevYFraction()
    {
        return wrapped.prevYFraction();
    }

    public float prevX()
    {
        return wrapped.prevX();
    }

    public float prevY()
    {
        return wrapped.prevY();
    }

    public byte prevForce()
    {
        return wrapped.prevForce();
    }

    public long prevTimestamp()
    {
        return wrapped.prevTimestamp();
    }
}
