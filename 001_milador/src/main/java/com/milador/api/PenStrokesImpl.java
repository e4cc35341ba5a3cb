package com.milador.api;

import java.awt.Image;
import java.util.Iterator;

/**
 * Adapter over core pen strokes. The iterators yield public PenStroke objects, each core stroke
 * wrapped in a new PenStrokeImpl on next(), as JRenderer casts them. As a Renderable it renders
 * itself: getPenStrokes() returns this, and the default size is the core strokes' own.
 */
class PenStrokesImpl implements PenStrokes
{
    private com.milador.api.core.PenStrokes wrapped;

    public PenStrokesImpl( com.milador.api.core.PenStrokes wrapped )
    {
        this.wrapped = wrapped;
    }

    /**
     * Package-private, so that PageImpl can hand the core strokes to the core page.
     */
    com.milador.api.core.PenStrokes getWrapped()
    {
        return this.wrapped;
    }

    public Image render()
    {
        return wrapped.render();
    }

    public Bounds getBounds()
    {
        com.milador.api.core.Bounds bounds = wrapped.getBounds();
        if( bounds == null )
            return null;
        else
            return new BoundsImpl( bounds );
    }

    public Iterator getIterator()
    {
        return wrapStrokes( wrapped.getIterator() );
    }

    /**
     * The bounds must be this package's BoundsImpl, as returned by getBounds() here or in Page,
     * PageArea or PenStroke; null is passed on as null.
     */
    public Iterator getIterator( Bounds bounds )
    {
        com.milador.api.core.Bounds coreBounds = null;
        if( bounds != null )
            coreBounds = ( (BoundsImpl) bounds ).getWrapped();
        return wrapStrokes( wrapped.getIterator( coreBounds ) );
    }

    private Iterator wrapStrokes( final Iterator iter )
    {
        if( iter == null )
            return null;
        else
            return new Iterator()
            {
                public boolean hasNext()
                {
                    return iter.hasNext();
                }

                public Object next()
                {
                    return new PenStrokeImpl( (com.milador.api.core.PenStroke) iter.next() );
                }

                public void remove()
                {
                    iter.remove();
                }
            };
    }

    /**
     * Equal when the other object is a PenStrokesImpl whose core strokes equal these.
     */
    public boolean equals( Object obj )
    {
        if( !( obj instanceof PenStrokesImpl ) )
            return false;
        return wrapped.equals( ( (PenStrokesImpl) obj ).getWrapped() );
    }

    public int hashCode()
    {
        return wrapped.hashCode();
    }

    /**
     * The argument must be this package's PenStrokesImpl; its core strokes are copied into these.
     */
    public void addPenStrokes( PenStrokes penStrokes )
    {
        wrapped.addPenStrokes( ( (PenStrokesImpl) penStrokes ).getWrapped() );
    }

    public void move( int dx, int dy )
    {
        wrapped.move( dx, dy );
    }

    public PenStrokes getPenStrokes()
    {
        return this;
    }

    public int getDefaultRenderingWidth()
    {
        return wrapped.getDefaultRenderingWidth();
    }

    public int getDefaultRenderingHeight()
    {
        return wrapped.getDefaultRenderingHeight();
    }
}
