/*
 * Exposes a core page area through the public PageArea interface by holding one core object and
 * forwarding each call to it. Results that are core types, such as bounds and pen strokes, are
 * wrapped in their public counterparts, and null is passed through as null. A core
 * PageAreaException is rethrown as the public PageAreaException. Strings, maps, ints and images
 * are returned unchanged.
 */
package com.milador.api;

import java.awt.Image;
import java.util.Map;

class PageAreaImpl implements PageArea
{
    /**
     * Set only by the constructor, and read by every method below.
     */
    private com.milador.api.core.PageArea wrapped;

    public PageAreaImpl( com.milador.api.core.PageArea wrapped )
    {
        this.wrapped = wrapped;
    }

    /**
     * Package-private, so only classes in com.milador.api can reach the core object.
     */
    com.milador.api.core.PageArea getWrapped()
    {
        return this.wrapped;
    }

    public String getName()
    {
        return wrapped.getName();
    }

    public Bounds getBounds()
    {
        com.milador.api.core.Bounds bounds = wrapped.getBounds();
        // A null from the core means no bounds are set, so it is returned as null rather than
        // wrapped in a BoundsImpl.
        if( bounds == null )
            return null;
        else
            return new BoundsImpl( bounds );
    }

    public int getType()
    {
        return wrapped.getType();
    }

    public boolean hasPenStrokes()
    {
        return wrapped.hasPenStrokes();
    }

    public PenStrokes getPenStrokes()
            throws PageAreaException
    {
        try
        {
            com.milador.api.core.PenStrokes penStrokes = wrapped.getPenStrokes();
            if( penStrokes == null )
                return null;
            else
                return new PenStrokesImpl( penStrokes );
        }
        catch( com.milador.api.core.PageAreaException e )
        {
            // The core exception is rethrown as the public type of the same name, so callers only
            // see com.milador.api types.
            throw new PageAreaException( e );
        }
    }

    public PenStrokes getCroppedPenStrokes()
            throws PageAreaException
    {
        try
        {
            // Uses the same null handling and exception translation as getPenStrokes; only the
            // core call differs.
            com.milador.api.core.PenStrokes penStrokes = wrapped.getCroppedPenStrokes();
            if( penStrokes == null )
                return null;
            else
                return new PenStrokesImpl( penStrokes );
        }
        catch( com.milador.api.core.PageAreaException e )
        {
            throw new PageAreaException( e );
        }
    }

    public String getAttribute( String name )
    {
        return wrapped.getAttribute( name );
    }

    public Map getAttributes()
    {
        // The core's Map object itself is returned, and this wrapper makes no copy of it.
        return wrapped.getAttributes();
    }

    public Image render()
    {
        return wrapped.render();
    }

    public String toString()
    {
        return wrapped.toString();
    }



    public int getDefaultRenderingHeight(){
        return wrapped.getDefaultRenderingHeight();
    }

    public int getDefaultRenderingWidth(){
        return wrapped.getDefaultRenderingWidth();
    }


    public int getOffsetX(){
        return wrapped.getOffsetX();
    }

    public int getOffsetY(){
        return wrapped.getOffsetY();
    }

}
