package com.milador.api;

/**
 * Adapter over core bounds. Every getter reads through to the core object.
 */
class BoundsImpl implements Bounds
{
    private com.milador.api.core.Bounds wrapped;

    public BoundsImpl( com.milador.api.core.Bounds wrapped )
    {
        this.wrapped = wrapped;
    }

    /**
     * Package-private, so that PenStrokesImpl can hand the core bounds to the core strokes.
     */
    com.milador.api.core.Bounds getWrapped()
    {
        return this.wrapped;
    }

    public int getX()
    {
        return wrapped.getX();
    }

    public int getY()
    {
        return wrapped.getY();
    }

    public int getWidth()
    {
        return wrapped.getWidth();
    }

    public int getHeight()
    {
        return wrapped.getHeight();
    }

    public String toString()
    {
        return wrapped.toString();
    }
}
