/*
 * Builds Page objects for pen requests by resolving the pad parser that describes a page and
 * handing the matching pad page and parser page to a new PageImpl. Each create overload first
 * checks its required arguments and throws PageCreationException if one is missing. It then does
 * all lookups inside a try block whose catch wraps any exception, including the overloads' own
 * PageCreationException, into a new PageCreationException that carries the cause. Two overloads
 * look the parser up in a PadParserStorage by a trigger address, and one builds it from a given
 * PadParser. createEmptyPage yields an EmptyPageImpl that has no pen or protocol data.
 */
package com.milador.api.core;

import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadParser;

class PageFactory {

  private PageFactory() {}

  /**
   * Resolves the parser from storage by the trigger address, but selects the pad page by the
   * protocol page's own address. When no parser is found it returns an UndefinedPage rather than
   * failing.
   */
  static Page create(Pen pen, PadParserStorage padParserStorage,
      PageAddress triggerPageAddress, ProtocolPage protocolPage,
      long transactionId, long penId, long timeDiff)
      throws PageCreationException {

    if (triggerPageAddress == null) {
      throw new PageCreationException(
          "PageFactory.create(): triggerPidgetAddress == null. No page can be created");
    }
    if (protocolPage == null) {
      throw new PageCreationException(
          "PageFactory.create(): protocolPage == null. No page can be created");
    }
    if (padParserStorage == null) {
      throw new PageCreationException(
          "PageFactory.create(): padParserStorage == null. No page can be created");
    }

    ExtendedPadParser extPadParser = null;
    
    try {
      extPadParser = padParserStorage.getPadParser(triggerPageAddress, false);
      
      if (extPadParser == null) {
        return new UndefinedPage(pen, protocolPage, transactionId, penId, timeDiff);        
      } else {      
        // A null pad page from the match makes the next line throw a NullPointerException, which
        // the catch below turns into a PageCreationException.
        PadPage padPage = extPadParser.getMatchingPadPage(protocolPage.getPageAddress());
        PadParserPage padParserPage = extPadParser.getPadParserPage(padPage.getAddress());
        PadParser padParser = extPadParser.getPadParser();
        
        // Unless the pen already holds a standardized service license, it takes the pad's license.
        // Because of the cast, a Pen that is not a PenImpl fails here with a ClassCastException,
        // which is wrapped below.
        if (!((PenImpl)pen).hasStandardizedServiceLicense()) {
          ((PenImpl)pen).setLicense(padParser.getPadLicense());
        }
        
        PageImpl p = new PageImpl();
        p.initiate(pen, protocolPage, padPage, padParserPage, padParser, transactionId, penId, timeDiff);
        return p;
      }
    } catch(Exception e) {
      throw new PageCreationException(
      "PageFactory.create(): illegal value in page creation. Info: " + e.toString(), e);
    }
  }
  
  /**
   * Works like the first overload, but the extended parser is built from the given PadParser and
   * createdWithDefaultPad instead of being looked up, and the pen's license is left untouched.
   */
  static Page create(Pen pen, PadParser padParser, ProtocolPage protocolPage,
      long transactionId, long penId, long timeDiff, boolean createdWithDefaultPad)
      throws PageCreationException {

    if (protocolPage == null) {
      throw new PageCreationException(
          "PageFactory.create(): protocolPage == null. No page can be created");
    }
    if (padParser == null) {
      throw new PageCreationException(
          "PageFactory.create(): padParser == null. No page can be created");
    }

    try {
      ExtendedPadParser extPadParser = ExtendedPadParserFactory.create(padParser, createdWithDefaultPad);
      if (extPadParser == null) {
        return new UndefinedPage(pen, protocolPage, transactionId, penId, timeDiff);        
      } else {      
        PadPage padPage = extPadParser.getMatchingPadPage(protocolPage.getPageAddress());
        PadParserPage padParserPage = extPadParser.getPadParserPage(padPage.getAddress());
        
        PageImpl p = new PageImpl();
        p.initiate(pen, protocolPage, padPage, padParserPage, padParser, transactionId, penId, timeDiff);
        return p;
      }
    } catch(Exception e) {
      throw new PageCreationException(
      "PageFactory.create(): illegal value in page creation. Info: " + e.toString(), e);
    }
  }  
  
  /**
   * Resolves the parser by the trigger address but selects the pad page and parser page by pageNbr
   * instead of by the protocol page's address. A missing parser is an error here, not an
   * UndefinedPage.
   */
  static Page create(Pen pen, PadParserStorage padParserStorage,
      PageAddress triggerPageAddress, ProtocolPage protocolPage, int pageNbr,
      long transactionId, long penId, long timeDiff)
      throws PageCreationException {

    if (triggerPageAddress == null) {
      throw new PageCreationException(
          "PageFactory.create(): protocolPageAddress == null. No page can be created");
    }
    if (protocolPage == null) {
      throw new PageCreationException(
          "PageFactory.create(): protocolPage == null. No page can be created");
    }
    if (padParserStorage == null) {
      throw new PageCreationException(
          "PageFactory.create(): padParserStorage == null. No page can be created");
    }

    ExtendedPadParser extPadParser = null;
    
    try {
      extPadParser = padParserStorage
          .getPadParser(triggerPageAddress, false);
      if (extPadParser == null) {
        // Thrown inside the try, so the catch below wraps it again; callers see this message
        // inside the outer exception's text and as its cause.
        throw new PageCreationException(
            "PageFactory.create()." + " No padParser found for page address "
                + triggerPageAddress.toString());
      }

      PadPage padPage = extPadParser.getMatchingPadPage(pageNbr);
      PadParserPage padParserPage = extPadParser.getPadParserPage(pageNbr);
      PadParser padParser = extPadParser.getPadParser();
      PageImpl p = new PageImpl();
      p.initiate(pen, protocolPage, padPage, padParserPage, padParser, transactionId,
    		    penId, timeDiff);
      return p;
    } catch(Exception e) {
      throw new PageCreationException(
      "PageFactory.create(): illegal value in page creation. Info: " + e.toString(), e);
    }
  }
  
  /**
   * Looks the parser up by an address built from pageNumber alone. triggerPageAddress is not
   * checked for null and is only stored in the returned EmptyPageImpl.
   */
  static Page createEmptyPage(PadParserStorage padParserStorage,
	      PageAddress triggerPageAddress, int pageNumber) throws PageCreationException {

	    if (padParserStorage == null) {
	      throw new PageCreationException(
	          "PageFactory.create(): padParserStorage == null. No page can be created");
	    }

	    PageAddress pageAddress = new PageAddress(pageNumber);
	    ExtendedPadParser extPadParser = null;
	    
	    try {
	      extPadParser = padParserStorage.getPadParser(pageAddress, false);
	      if (extPadParser == null) {
	        throw new PageCreationException(
	            "PageFactory.create()." + " No padParser found for page number "
	                + pageNumber);
	      }
	      PadParserPage padParserPage = extPadParser.getPadParserPage(pageNumber);
	      return new EmptyPageImpl(padParserPage, triggerPageAddress, pageNumber);
	    } catch (Exception e) {
	      throw new PageCreationException(
	      "PageFactory.create(): illegal value in page creation. Info: " + e.toString(), e);
	    }
	  }

}
