/*
 * Presents a core page through the public Page interface by holding one core page and forwarding
 * every call to it. Core results are translated on the way out: single objects are wrapped in
 * PageImpl, PageAreaImpl, PenStrokesImpl, BoundsImpl or AttachmentImpl, and null stays null.
 * Iterators are wrapped in anonymous iterators that wrap each element as it is fetched. Checked
 * core exceptions are caught and rethrown as the public exception of the same name, built from the
 * core one. Inputs go the other way: createLogicalPage unwraps a PenStrokesImpl to its core
 * strokes before calling the core.
 */
package com.milador.api;

import java.awt.Image;
import java.util.Iterator;
import java.util.Map;

class PageImpl implements Page
{
    /**
     * Set only by the constructor; no method in this class reassigns it.
     */
    private com.milador.api.core.Page wrapped;

    public PageImpl( com.milador.api.core.Page wrapped )
    {
        this.wrapped = wrapped;
    }

    /**
     * Package-private, so only classes in com.milador.api can unwrap to the core page.
     */
    com.milador.api.core.Page getWrapped()
    {
        // Returns the field itself, so the caller gets the same core instance that was passed to
        // the constructor.
        return this.wrapped;
    }

    public Iterator getLogicalPages()
            throws PageException, PageAreaException, IllegalValueException
    {
        try
        {
            // The core iterator is fetched eagerly inside the try, so a core exception raised
            // while producing it is translated here. It is final because the anonymous iterator
            // below captures it.
            final Iterator iter = wrapped.getLogicalPages();
            // A null core iterator is passed through as null instead of being wrapped, so callers
            // must check for null before iterating.
            if( iter == null )
                return null;
            else
                return new Iterator()
                {
                    // These methods run after getLogicalPages has returned, and so outside its try
                    // block. Anything the core iterator throws during iteration reaches the caller
                    // untranslated.
                    public boolean hasNext()
                    {
                        return iter.hasNext();
                    }

                    public Object next()
                    {
                        // Each next() builds a new PageImpl around the core element, so two passes
                        // over the same logical page yield distinct wrapper objects. An element
                        // that is not a core Page fails with ClassCastException.
                        return new PageImpl( (com.milador.api.core.Page) iter.next() );
                    }

                    public void remove()
                    {
                        // remove() is forwarded to the core iterator, so whether removal is
                        // supported, and what it affects, is decided there.
                        iter.remove();
                    }
                };
        }
        catch( com.milador.api.core.PageException e )
        {
            // Each core exception maps one-to-one onto the public class of the same name, which is
            // handed the core exception to build from.
            throw new PageException( e );
        }
        catch( com.milador.api.core.PageAreaException e )
        {
            throw new PageAreaException( e );
        }
        catch( com.milador.api.core.IllegalValueException e )
        {
            throw new IllegalValueException( e );
        }
    }

    public Iterator getLogicalPages( int pageType )
            throws PageException, PageAreaException, IllegalValueException
    {
        try
        {
            // Wraps results the same way as the no-argument overload; pageType is passed to the
            // core without any check here.
            final Iterator iter = wrapped.getLogicalPages( pageType );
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
                        return new PageImpl( (com.milador.api.core.Page) iter.next() );
                    }

                    public void remove()
                    {
                        iter.remove();
                    }
                };
        }
        catch( com.milador.api.core.PageException e )
        {
            throw new PageException( e );
        }
        catch( com.milador.api.core.PageAreaException e )
        {
            throw new PageAreaException( e );
        }
        catch( com.milador.api.core.IllegalValueException e )
        {
            throw new IllegalValueException( e );
        }
    }

    public Iterator getLogicalPages( String areaName )
            throws PageException, PageAreaException, NoSuchAreaException
    {
        try
        {
            // areaName goes to the core as is, null included. Unlike the int overloads, the
            // translated set has NoSuchAreaException in place of IllegalValueException.
            final Iterator iter = wrapped.getLogicalPages( areaName );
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
                        return new PageImpl( (com.milador.api.core.Page) iter.next() );
                    }

                    public void remove()
                    {
                        iter.remove();
                    }
                };
        }
        catch( com.milador.api.core.PageException e )
        {
            throw new PageException( e );
        }
        catch( com.milador.api.core.PageAreaException e )
        {
            throw new PageAreaException( e );
        }
        catch( com.milador.api.core.NoSuchAreaException e )
        {
            throw new NoSuchAreaException( e );
        }
    }

    public Iterator getLogicalPages( int[] areaTypes )
            throws PageException, PageAreaException, NoSuchAreaException
    {
        try
        {
            // The caller's array is handed to the core without being copied.
            final Iterator iter = wrapped.getLogicalPages( areaTypes );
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
                        return new PageImpl( (com.milador.api.core.Page) iter.next() );
                    }

                    public void remove()
                    {
                        iter.remove();
                    }
                };
        }
        catch( com.milador.api.core.PageException e )
        {
            throw new PageException( e );
        }
        catch( com.milador.api.core.PageAreaException e )
        {
            throw new PageAreaException( e );
        }
        catch( com.milador.api.core.NoSuchAreaException e )
        {
            throw new NoSuchAreaException( e );
        }
    }

    public Page createLogicalPage( PenStrokes strokes )
            throws PageException, IllegalValueException
    {
        try
        {
            // The cast requires strokes to be a PenStrokesImpl from this package. Any other
            // PenStrokes implementation throws ClassCastException, and null throws
            // NullPointerException when getWrapped() is called on it; neither exception is
            // translated.
            com.milador.api.core.Page page = wrapped.createLogicalPage( ( (PenStrokesImpl) strokes ).getWrapped() );
            if( page == null )
                return null;
            else
                return new PageImpl( page );
        }
        catch( com.milador.api.core.PageException e )
        {
            throw new PageException( e );
        }
        catch( com.milador.api.core.IllegalValueException e )
        {
            throw new IllegalValueException( e );
        }
    }

    public String getPageAddress()
    {
        return wrapped.getPageAddress();
    }

    public String getPageName()
    {
        return wrapped.getPageName();
    }

    public int getPageNumber()
    {
        return wrapped.getPageNumber();
    }

    public String getICRText( short poem )
            throws NoSuchPidgetException, WrongTypeException
    {
        try
        {
            // The core's text is returned as is; only the two checked core exceptions are
            // translated.
            return wrapped.getICRText( poem );
        }
        catch( com.milador.api.core.NoSuchPidgetException e )
        {
            throw new NoSuchPidgetException( e );
        }
        catch( com.milador.api.core.WrongTypeException e )
        {
            throw new WrongTypeException( e );
        }
    }

    public String getValue( short pidgetId )
            throws NoSuchPidgetException, WrongTypeException
    {
        try
        {
            // Uses the same translation as getICRText, and the result string is not wrapped.
            return wrapped.getValue( pidgetId );
        }
        catch( com.milador.api.core.NoSuchPidgetException e )
        {
            throw new NoSuchPidgetException( e );
        }
        catch( com.milador.api.core.WrongTypeException e )
        {
            throw new WrongTypeException( e );
        }
    }

    public boolean hasPageArea( String areaName )
    {
        return wrapped.hasPageArea( areaName );
    }

    public PageArea getPageArea( String areaName )
            throws NoSuchAreaException
    {
        try
        {
            // A null area from the core is returned as null. A missing area can therefore show up
            // either as null or as NoSuchAreaException, depending on the core.
            com.milador.api.core.PageArea pageArea = wrapped.getPageArea( areaName );
            if( pageArea == null )
                return null;
            else
                return new PageAreaImpl( pageArea );
        }
        catch( com.milador.api.core.NoSuchAreaException e )
        {
            throw new NoSuchAreaException( e );
        }
    }

    public Iterator getPageAreas( int areaType )
            throws IllegalValueException
    {
        try
        {
            // Elements are wrapped as PageAreaImpl, not PageImpl, and IllegalValueException is the
            // only checked exception translated here.
            final Iterator iter = wrapped.getPageAreas( areaType );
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
                        return new PageAreaImpl( (com.milador.api.core.PageArea) iter.next() );
                    }

                    public void remove()
                    {
                        iter.remove();
                    }
                };
        }
        catch( com.milador.api.core.IllegalValueException e )
        {
            throw new IllegalValueException( e );
        }
    }

    public Iterator getPageAreas()
    {
        // No try block is needed: this method declares no checked exceptions, so the core's
        // no-argument getPageAreas() cannot throw one either. The rest mirrors the typed overload.
        final Iterator iter = wrapped.getPageAreas();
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
                    return new PageAreaImpl( (com.milador.api.core.PageArea) iter.next() );
                }

                public void remove()
                {
                    iter.remove();
                }
            };
    }

    public boolean hasPenStrokes()
            throws PageException
    {
        try
        {
            // Only the core PageException is translated, and the boolean is returned unchanged.
            return wrapped.hasPenStrokes();
        }
        catch( com.milador.api.core.PageException e )
        {
            throw new PageException( e );
        }
    }

    public PenStrokes getPenStrokes() throws PageException
    {
        try
        {
            com.milador.api.core.PenStrokes penStrokes = wrapped.getPenStrokes();
            if( penStrokes == null )
                return null;
            else
                return new PenStrokesImpl( penStrokes );
        }
        catch( com.milador.api.core.PageException e )
        {
            throw new PageException( e );
        }
    }

    public boolean isChecked( short poem )
            throws NoSuchPidgetException
    {
        try
        {
            return wrapped.isChecked( poem );
        }
        catch( com.milador.api.core.NoSuchPidgetException e )
        {
            throw new NoSuchPidgetException( e );
        }
    }

    public String getImage()
    {
        return wrapped.getImage();
    }

    public String getAttribute( String name )
    {
        return wrapped.getAttribute( name );
    }

    public Image render() throws Exception
    {
        // Because this method declares Exception, anything thrown by the core render passes up
        // unchanged, with no translation.
        return wrapped.render();
    }

    public Bounds getBounds()
    {
        // Null bounds stay null; otherwise each call wraps the core bounds in a new BoundsImpl.
        com.milador.api.core.Bounds bounds = wrapped.getBounds();
        if( bounds == null )
            return null;
        else
            return new BoundsImpl( bounds );
    }

    public Map getAttributes()
    {
        // Both attribute maps are the core's Map objects, returned without copying or wrapping.
        return wrapped.getAttributes();
    }

    public Map getPagesAttributes()
    {
        return wrapped.getPagesAttributes();
    }

    public boolean isEmpty()
    {
        return wrapped.isEmpty();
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

    public int getBook(){
        // Book, shelf and segment are forwarded as raw ints with no range check here.
        return wrapped.getBook();
    }


    public int getShelf(){
        return wrapped.getShelf();
    }

    public int getSegment(){
        return wrapped.getSegment();
    }

    public boolean hasAttachments() throws PageException {
         try
        {
            return wrapped.hasAttachments();
        }
        catch( com.milador.api.core.PageException e )
        {
            throw new PageException( e );
        }

    }

    public Iterator getAttachments() throws PageException {

        // Declared final outside the try and assigned exactly once inside it, which lets the
        // anonymous iterator capture it.
        final Iterator iter;
        try
        {
            iter = wrapped.getAttachments();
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
                        // Each element is wrapped in a new AttachmentImpl, whose package-private
                        // constructor is reachable because both classes share a package.
                        return new AttachmentImpl( (com.milador.api.core.Attachment) iter.next() );
                    }

                    public void remove()
                    {
                        iter.remove();
                    }
                };
        }
        catch( com.milador.api.core.PageException e )
        {
            // Only the core PageException is translated; exceptions raised later by the returned
            // iterator pass through untranslated.
            throw new PageException( e );
        }
    }

}
