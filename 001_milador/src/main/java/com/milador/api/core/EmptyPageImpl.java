package com.milador.api.core;

import com.milador.patterncore.PageAddress;

/**
 * An unwritten page of a push-data form: the PAD page's data and no strokes. Pen.getPages(false)
 * lists these; EmptyPageFilteringIterator drops them.
 */
class EmptyPageImpl extends PageImpl
{
	/**
	 * @param padParserPage the PAD page for the page
	 * @param pageAddress the page's own address
	 * @param pageNumber the page's place in the form, counted from 0; getPageNumber() gives the PAD
	 * page's number, as for the written pages
	 */
	EmptyPageImpl(PadParserPage padParserPage, PageAddress pageAddress, int pageNumber) {
		initiate(padParserPage, pageAddress, PenStrokesFactory.create());
	}
}
