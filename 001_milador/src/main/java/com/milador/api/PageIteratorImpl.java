package com.milador.api;

import java.util.Iterator;

/**
 * Adapter over a core page iterator: the pages of one logical book. Each next() wraps the core
 * page in a new PageImpl; remove() acts on the core iterator.
 */
class PageIteratorImpl implements Iterator
{
    private com.milador.api.core.PageIterator wrapped;

    public PageIteratorImpl( com.milador.api.core.PageIterator wrapped )
    {
        this.wrapped = wrapped;
    }

    public boolean hasNext()
    {
        return wrapped.hasNext();
    }

    public Object next()
    {
        com.milador.api.core.Page page = (com.milador.api.core.Page) wrapped.next();
        if( page == null )
            return null;
        else
            return new PageImpl( page );
    }

    public void remove()
    {
        wrapped.remove();
    }
}
