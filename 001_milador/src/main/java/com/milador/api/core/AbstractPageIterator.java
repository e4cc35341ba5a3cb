package com.milador.api.core;

import java.util.NoSuchElementException;

/**
 * Walks parts of pages: element i is a logical page of getParent(i) holding penStrokes[i] (no
 * strokes when that is null).
 */
abstract class AbstractPageIterator implements PageIterator
{
	private PenStrokes[] penStrokes;
	private int index = 0;

	AbstractPageIterator(PenStrokes[] penStrokes) {
		this.penStrokes = penStrokes;
	}

	/**
	 * @return the page that part i of the strokes lies on
	 */
	public abstract Page getParent(int i);

	public boolean hasNext() {
		return index < penStrokes.length;
	}

	public Object next() {
		if (!hasNext())
			throw new NoSuchElementException();
		PenStrokes strokes = penStrokes[index] == null ? PenStrokesFactory.create() : penStrokes[index];
		Page parent = getParent(index++);
		try {
			return parent.createLogicalPage(strokes);
		} catch (APIException e) {
			throw new IllegalStateException("Could not create a logical page of " + parent.getPageAddress()
					+ ": " + e.getInfo());
		}
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
