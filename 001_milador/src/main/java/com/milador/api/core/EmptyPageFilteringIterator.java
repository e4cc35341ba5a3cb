package com.milador.api.core;

import com.milador.util.Log;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks the pages of another Iterator that hold strokes; it drops unwritten push-data pages
 * (EmptyPageImpl), pages without strokes and nulls. hasNext() reads ahead in the other Iterator
 * but consumes nothing of this one.
 */
class EmptyPageFilteringIterator implements PageIterator
{
	private Iterator pages;
	private Page nextPage = null;

	EmptyPageFilteringIterator(Iterator pages) {
		this.pages = pages;
	}

	public boolean hasNext() {
		while (nextPage == null && pages.hasNext()) {
			Object candidate = pages.next();
			if (holdsStrokes(candidate))
				nextPage = (Page) candidate;
		}
		return nextPage != null;
	}

	public Object next() {
		if (!hasNext())
			throw new NoSuchElementException();
		Page page = nextPage;
		nextPage = null;
		return page;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}

	private static boolean holdsStrokes(Object page) {
		if (!(page instanceof Page) || page instanceof EmptyPageImpl)
			return false;
		try {
			return ((Page) page).hasPenStrokes();
		} catch (PageException e) {
			Log.logError("EmptyPageFilteringIterator: dropped page " + ((Page) page).getPageAddress()
					+ ", its strokes could not be read: " + e.getInfo());
			return false;
		}
	}
}
