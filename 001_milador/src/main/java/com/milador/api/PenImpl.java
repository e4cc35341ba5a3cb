/*
 * Lets a core pen be used through the public Pen interface: each method calls the same-named
 * method on the one wrapped core pen and converts what comes back. Collections are returned as
 * anonymous iterators that read the core iterator on demand and wrap each element as it is taken,
 * pages in PageImpl, logical books in PageIteratorImpl and split results in new PenImpl objects.
 * Single objects are wrapped in the matching Impl class, a null from the core stays null, and
 * primitives, strings, arrays and the page-address and property-id iterators pass through
 * unchanged.
 */
package com.milador.api;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Adapter from com.milador.api.core.Pen to the public Pen interface. Core results are wrapped in
 * com.milador.api types on the way out. Core checked exceptions are rethrown as the same-named
 * com.milador.api types, built from the core exception.
 */
class PenImpl implements Pen
{
  /**
   * Assigned only by the constructor and never replaced; it is not checked for null, so a null
   * here surfaces as a NullPointerException on the first forwarded call.
   */
  private com.milador.api.core.Pen wrapped;

  /**
   * Public, but the class itself is package-private, so only code in com.milador.api, such as
   * PenHome and the split iterators below, can create wrappers.
   */
  public PenImpl(com.milador.api.core.Pen wrapped)
  {
    this.wrapped = wrapped;
  }

  /**
   * Package-private, so only classes in com.milador.api can reach the core pen behind this wrapper.
   */
  com.milador.api.core.Pen getWrapped()
  {
    return wrapped;
  }

  /**
   * The core IOException is rethrown as the same object, so callers get the original exception
   * rather than a new one built around it.
   */
  public void write(OutputStream os) throws IOException
  {
    try
    {
       wrapped.write(os);
    }
    catch(java.io.IOException ioe)
    {
       throw ioe;
    }
  }

  /**
   * Translation here uses the one-argument api exception constructors, which take the core
   * exception itself, rather than the message-plus-cause form used in PenHome.
   */
  public void setApplicationName(String name)
      throws NotAllowedException, IllegalValueException
  {
    try
    {
      wrapped.setApplicationName(name);
    }
    catch(com.milador.api.core.NotAllowedException nae)
    {
      throw new NotAllowedException(nae);
    }
    catch(com.milador.api.core.IllegalValueException ive)
    {
      throw new IllegalValueException(ive);
    }
  }
  public boolean hasApplicationName()
  {
    return wrapped.hasApplicationName();
  }

  public String getProtocolVersion()
  {
    return wrapped.getProtocolVersion();
  }

  public Iterator getPages()
    throws PageException
  {
    try
    {
      // Held in a final local so the anonymous iterator below can read it; the wrapper keeps no
      // position of its own and follows the core iterator exactly.
      final Iterator iter = wrapped.getPages();

      // A null core iterator is passed on as null rather than wrapped, so callers must test for
      // null as well as for an empty iterator.
      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          // Each call builds a new PageImpl, so two passes over the same pages give distinct
          // wrapper objects; an element that is not a core Page fails here with ClassCastException
          // when read, not when the iterator is made.
          return new PageImpl((com.milador.api.core.Page) iter.next());
        }

        public void remove()
        {
          // Removal is delegated, so it acts on whatever the core iterator draws from, and any
          // exception the core iterator throws, such as UnsupportedOperationException, reaches the
          // caller.
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.PageException pae)
    {
      throw new PageException(pae);
    }
  }

  public Iterator getPages(boolean filterEmpties)
    throws PageException
  {
    try
    {
      // Same wrapping as getPages(); filterEmpties is forwarded unchanged.
      final Iterator iter = wrapped.getPages(filterEmpties);

      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          return new PageImpl((com.milador.api.core.Page) iter.next());
        }

        public void remove()
        {
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.PageException pae)
    {
      throw new PageException(pae);
    }
  }

  /**
   * Returned as is: unlike getPages, the elements are not wrapped, so callers see whatever objects
   * the core iterator yields; getPropertyIds below does the same.
   */
  public Iterator getPageAddresses()
  {
    return wrapped.getPageAddresses();
  }

  public Iterator getPropertyIds()
  {
    return wrapped.getPropertyIds();
  }

  /**
   * Each element of the core result is a core Pen wrapped in a new PenImpl, so split pens can be
   * used, and split again, through the same interface.
   */
  public Iterator split()
  {
    final Iterator iter = wrapped.split();

    if (iter == null)
    {
      return null;
    }

    return new Iterator()
    {
      public boolean hasNext()
      {
        return iter.hasNext();
      }

      public Object next()
      {
        return new PenImpl((com.milador.api.core.Pen) iter.next());
      }

      public void remove()
      {
        iter.remove();
      }
    };
  }

  /**
   * The address array is forwarded without checks here; any rejection comes from the core as
   * IllegalValueException and is translated.
   */
  public Iterator split(String [] addresses)
    throws IllegalValueException
  {
    try
    {
      final Iterator iter = wrapped.split(addresses);

      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          return new PenImpl((com.milador.api.core.Pen) iter.next());
        }

        public void remove()
        {
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.IllegalValueException ive)
    {
      throw new IllegalValueException(ive);
    }
  }

  /**
   * Same wrapping and null handling as the address form, selecting by short ids instead.
   */
  public Iterator split(short [] ids)
    throws IllegalValueException
  {
    try
    {
      final Iterator iter = wrapped.split(ids);

      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          return new PenImpl((com.milador.api.core.Pen) iter.next());
        }

        public void remove()
        {
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.IllegalValueException ive)
    {
      throw new IllegalValueException(ive);
    }
  }

  /**
   * Takes both selections at once and forwards them together to the core split.
   */
  public Iterator split(String [] addresses, short [] ids)
    throws IllegalValueException
  {
    try
    {
      final Iterator iter = wrapped.split(addresses, ids);

      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          return new PenImpl((com.milador.api.core.Pen) iter.next());
        }

        public void remove()
        {
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.IllegalValueException ive)
    {
      throw new IllegalValueException(ive);
    }
  }

  /**
   * Same wrapping as getPages: null stays null and each element becomes a PageImpl;
   * hasUndefinedPages below answers without building an iterator.
   */
  public Iterator getUndefinedPages()
    throws PageException
  {
    try
    {
      final Iterator iter = wrapped.getUndefinedPages();

      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          return new PageImpl((com.milador.api.core.Page) iter.next());
        }

        public void remove()
        {
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.PageException pae)
    {
      throw new PageException(pae);
    }
  }

  public boolean hasUndefinedPages()
  {
    return wrapped.hasUndefinedPages();
  }

  /**
   * Four core exception types are translated one to one, and a null page from the core is returned
   * as null, so callers must handle both a null result and NoSuchPageException.
   */
  public Page getPage(String address)
    throws PageException,
           NoSuchPageException,
           FormatException,
           IllegalValueException
  {
    try
    {
      com.milador.api.core.Page page = wrapped.getPage(address);

      if (page == null)
      {
        return null;
      }

      return new PageImpl(page);
    }
    catch (com.milador.api.core.PageException pae)
    {
      throw new PageException(pae);
    }
    catch (com.milador.api.core.NoSuchPageException nspe)
    {
      throw new NoSuchPageException(nspe);
    }
    catch (com.milador.api.core.FormatException fe)
    {
      throw new FormatException(fe);
    }
    catch (com.milador.api.core.IllegalValueException ive)
    {
      throw new IllegalValueException(ive);
    }
  }

  public Iterator getLogicalBooks()
    throws PageException,
           PageAreaException,
           IllegalValueException
  {
    try
    {
      // Elements are core PageIterator objects, each wrapped in a PageIteratorImpl as it is read,
      // so the result is an iterator whose elements are themselves iterators.
      final Iterator iter = wrapped.getLogicalBooks();

      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          return new PageIteratorImpl((com.milador.api.core.PageIterator)
                                      iter.next());
        }

        public void remove()
        {
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.PageException pae)
    {
      throw new PageException(pae);
    }
    catch (com.milador.api.core.PageAreaException pae)
    {
      throw new PageAreaException(pae);
    }
    catch (com.milador.api.core.IllegalValueException ive)
    {
      throw new IllegalValueException(ive);
    }
  }

  /**
   * pageType is forwarded unchanged; element wrapping and translated exceptions match the
   * no-argument form.
   */
  public Iterator getLogicalBooks(int pageType)
    throws PageException,
           PageAreaException,
           IllegalValueException
  {
    try
    {
      final Iterator iter = wrapped.getLogicalBooks(pageType);

      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          return new PageIteratorImpl((com.milador.api.core.PageIterator)
                                      iter.next());
        }

        public void remove()
        {
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.PageException pae)
    {
      throw new PageException(pae);
    }
    catch (com.milador.api.core.PageAreaException pae)
    {
      throw new PageAreaException(pae);
    }
    catch (com.milador.api.core.IllegalValueException ive)
    {
      throw new IllegalValueException(ive);
    }
  }

  /**
   * Differs from the int form in translating NoSuchAreaException instead of IllegalValueException.
   */
  public Iterator getLogicalBooks(String areaName)
    throws PageException,
           PageAreaException,
           NoSuchAreaException
  {
    try
    {
      final Iterator iter = wrapped.getLogicalBooks(areaName);

      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          return new PageIteratorImpl((com.milador.api.core.PageIterator)
                                      iter.next());
        }

        public void remove()
        {
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.PageException pae)
    {
      throw new PageException(pae);
    }
    catch (com.milador.api.core.PageAreaException pae)
    {
      throw new PageAreaException(pae);
    }
    catch (com.milador.api.core.NoSuchAreaException ive)
    {
      throw new NoSuchAreaException(ive);
    }
  }

  /**
   * Declares the same exceptions as the areaName form rather than those of the single int form.
   */
  public Iterator getLogicalBooks(int[] pageTypes)
    throws PageException,
           PageAreaException,
           NoSuchAreaException
  {
    try
    {
      final Iterator iter = wrapped.getLogicalBooks(pageTypes);

      if (iter == null)
      {
        return null;
      }

      return new Iterator()
      {
        public boolean hasNext()
        {
          return iter.hasNext();
        }

        public Object next()
        {
          return new PageIteratorImpl((com.milador.api.core.PageIterator)
                                      iter.next());
        }

        public void remove()
        {
          iter.remove();
        }
      };
    }
    catch (com.milador.api.core.PageException pae)
    {
      throw new PageException(pae);
    }
    catch (com.milador.api.core.PageAreaException pae)
    {
      throw new PageAreaException(pae);
    }
    catch (com.milador.api.core.NoSuchAreaException ive)
    {
      throw new NoSuchAreaException(ive);
    }
  }

  /**
   * This and the following is and has queries read straight from the core pen and add no logic.
   */
  public boolean isConfirmed()
  {
    return wrapped.isConfirmed();
  }

  public boolean isConfirmationRequest()
  {
    return wrapped.isConfirmationRequest();
  }

  public boolean isAuthenticated()
  {
    return wrapped.isAuthenticated();
  }

  public boolean isAuthenticationRequest()
  {
    return wrapped.isAuthenticationRequest();
  }

  public boolean isBookRequest()
  {
    return wrapped.isBookRequest();
  }

  public boolean isFileBased()
  {
    return wrapped.isFileBased();
  }

  public boolean isEmptyRequest()
  {
    return wrapped.isEmptyRequest();
  }

  /**
   * No copy is made here; the caller gets the array exactly as the core returns it.
   */
  public byte[] getTicketId()
  {
    return wrapped.getTicketId();
  }

  public boolean hasTicket()
  {
    return wrapped.hasTicket();
  }

  public boolean isEncrypted()
  {
    return wrapped.isEncrypted();
  }

  public short getMagicBoxId()
  {
   return wrapped.getMagicBoxId();
  }

  public String getMagicBoxPage()
  {
   return wrapped.getMagicBoxPage();
  }

  /**
   * The public form has no trailing flag; the core call always gets true as its last argument, as
   * do userAuthenticate and both redirect forms.
   */
  public void userConfirm(String[] addrs, short propertyFlags, String message, String url)
   throws PenResponseException, IllegalValueException, FormatException {
   try
   {
    wrapped.userConfirm(addrs, propertyFlags, message, url, true);
   }
   catch(com.milador.api.core.PenResponseException pe)
   {
   throw new PenResponseException(pe);

   }
   catch(com.milador.api.core.IllegalValueException ive)
   {
   throw new IllegalValueException(ive);

   }
   catch(com.milador.api.core.FormatException fe)
   {
   throw new FormatException(fe);

   }
  }

  public void userAuthenticate(String[] addrs, short propertyFlags, String message)
 throws PenResponseException, IllegalValueException, FormatException {
 try
 {
  wrapped.userAuthenticate(addrs, propertyFlags, message, true);
 }
 catch(com.milador.api.core.PenResponseException pe)
 {
 throw new PenResponseException(pe);

 }
 catch(com.milador.api.core.IllegalValueException ive)
 {
 throw new IllegalValueException(ive);

 }
 catch(com.milador.api.core.FormatException fe)
 {
 throw new FormatException(fe);

 }
  }

  public void redirect(String[] addrs, short propertyFlags, String message) throws PenResponseException, IllegalValueException, FormatException  {
  try
 {
  wrapped.redirect(addrs, propertyFlags, message, true);
 }
 catch(com.milador.api.core.PenResponseException pe)
 {
 throw new PenResponseException(pe);

 }
 catch(com.milador.api.core.IllegalValueException ive)
 {
 throw new IllegalValueException(ive);

 }
 catch(com.milador.api.core.FormatException fe)
 {
 throw new FormatException(fe);

 }
  }

  public void redirect(String[] addrs, short propertyFlags, String message, String serviceName) throws PenResponseException, IllegalValueException, FormatException  {
  try
 {
  wrapped.redirect(addrs, propertyFlags, message, serviceName, true);
 }
 catch(com.milador.api.core.PenResponseException pe)
 {
 throw new PenResponseException(pe);

 }
 catch(com.milador.api.core.IllegalValueException ive)
 {
 throw new IllegalValueException(ive);

 }
 catch(com.milador.api.core.FormatException fe)
 {
 throw new FormatException(fe);

 }
  }

  /**
   * The commit forms always pass false as the last core argument, while the abort forms below pass
   * no such flag.
   */
  public void commitTransaction(String message) throws PenResponseException {
  try
  {
     wrapped.commitTransaction(message, false);
  }
  catch(com.milador.api.core.PenResponseException pe)
  {
     throw new PenResponseException(pe);
  }
  }

  public void commitTransaction(String message, String url) throws PenResponseException {
   try
  {
     wrapped.commitTransaction(message, url, false);
  }
  catch(com.milador.api.core.PenResponseException pe)
  {
     throw new PenResponseException(pe);
  }
  }

  public void commitTransaction(String message, String url, String serviceName) throws PenResponseException {
   try
  {
     wrapped.commitTransaction(message, url, serviceName, false);
  }
  catch(com.milador.api.core.PenResponseException pe)
  {
     throw new PenResponseException(pe);
  }
  }

  public void abortTransaction(String message) throws PenResponseException {
  try
  {
      wrapped.abortTransaction(message);
  }
  catch(com.milador.api.core.PenResponseException pe)
  {
     throw new PenResponseException(pe);
  }
  }
  
  public void abortTransaction(String message, String url) throws PenResponseException {
  try
  {
      wrapped.abortTransaction(message, url);
  }
  catch(com.milador.api.core.PenResponseException pe)
  {
     throw new PenResponseException(pe);
  }
  }
  public void abortTransaction(String message, String url, String serviceName) throws PenResponseException {
  try
  {
      wrapped.abortTransaction(message, url, serviceName);
  }
  catch(com.milador.api.core.PenResponseException pe)
  {
     throw new PenResponseException(pe);
  }
  }

  public PenOwnerData getPenOwnerData()
  {
      // A null from the core stays null; otherwise each call builds a new PenOwnerDataImpl around
      // the core object.
      com.milador.api.core.PenOwnerData res = wrapped.getPenOwnerData();
      if(res == null)
      {
          return null;
      }
      return (new PenOwnerDataImpl(res));
  }

  public PenData getPenData()
  {
      com.milador.api.core.PenData res = wrapped.getPenData();
      if(res == null)
      {
          return null;
      }
      return (new PenDataImpl(res));
  }
  
  /**
   * Unlike the other data getters, this one can fail: a core APIException is translated to the api
   * type, and a null result stays null.
   */
  public PenCapabilities getPenCapabilities() throws APIException
  {
      try
      {
         com.milador.api.core.PenCapabilities res = wrapped.getPenCapabilities();
             if(res == null)
             {
                return null;
             }
             return (new PenCapabilitiesImpl(res));
      }
      catch(com.milador.api.core.APIException apie)
      {
        throw new APIException(apie);
      }
  }

  /**
   * The String array from the core is returned directly, with no wrapping or copy here.
   */
  public String[] getProperty(short propertyid) throws NoSuchPropertyException
  {
    try
    {
        return wrapped.getProperty(propertyid);
    }
    catch(com.milador.api.core.NoSuchPropertyException nspe)
    {
        throw new NoSuchPropertyException(nspe);
    }
  }

  /**
   * Can throw NoSuchPropertyException, so a false result and the exception are separate outcomes
   * for the caller.
   */
  public boolean hasProperty(short propertyid) throws NoSuchPropertyException
  {
    try
    {
        return wrapped.hasProperty(propertyid);
    }
   catch(com.milador.api.core.NoSuchPropertyException nspe)
    {
        throw new NoSuchPropertyException(nspe);
    }
  }

  public boolean hasPenOwnerData()
  {
      return wrapped.hasPenOwnerData(); 
  }
  
}
