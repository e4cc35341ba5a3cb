package com.milador.util.collection;

import java.io.Serializable;

/**
 * Maintains a dynamically expanding array of integers.  The methods descriptions have a
 * one to one correlation with
 * {@link java.util.List} and/or {@link java.util.Vector}, except declared to accept
 * integer primitives rather than objects, reducing overhead.
 *
 * @see java.util.List java.util.Vector
 */
public final class IntArray implements Serializable {

	private int[] array;

	private int used;

	/**
	 * Creates an empty array.
	 */
	public IntArray() {
		this(0);
	}

	public IntArray(int size) {
		array = new int[size];
		used = 0;
	}

	/**
	 * Creates and array with the specified int elements.
	 */
	public IntArray(int[] ul) {
		int size = ul.length;
		array = new int[size];
		used = size;
		System.arraycopy(ul, 0, array, 0, size);
	}

	/**
	 * Will replace the value at the specified index with the given value.
	 */
	public void set(int index, int value) {
		if (index < 0 || index >= used) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		array[index] = value;
	}

	/**
	 * Returns the value at the specified index.
	 */
	public int get(int index) {
		if (index < 0 || index >= used) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return array[index];
	}

	/**
	 * Removes the value at the specified index, and returns it,
	 * and then shifts each consecutive element in the array left.
	 */
	public int remove(int index) {
		if (index < 0 || index > used -1) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		int old = array[index];
		System.arraycopy(array, index + 1, array, index, used-index-1);
		changeSize(used-1);
		return old;
	}

	public void append(int value) {
		changeSize(used+1);
		array[used-1] = value;
	}

	/**
	 * Appends the specified array of int primitives.
	 */
	public void append(int[] l) {
		int starting = used;
		changeSize(starting+l.length);
		System.arraycopy(l, 0, array, starting, l.length);
	}

	/**
	 * Returns a array of int primitives exactly the size of and including
	 * all added elements.
	 */
	public int[] toArray() {
		int[] res = new int[used];
		System.arraycopy(array, 0, res, 0, used);
		return res;
	}

	/**
	 * Returns the index of the specified value within the array, or -1 if the value is not found.
	 */
	public int indexOf(int value) {
		for (int i=0; i<used; i++) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the index of the last occurrence of the specified value within the array, or -1 if the
	 * value is not found.
	 */
	public int lastIndexOf(int value) {
		for (int i=used; --i>=0; ) {
			if (array[i] == value) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the number of elements in this array.
	 */
	public int size() {
		return used;
	}

	/**
	 * Reallocates the underlying array to make it the size of
	 * all added elements. Ideal after initially adding a collection of elements
	 * and you know no others will be added (or the least that can be helped.).
	 */
	public void trimToSize() {
		array = toArray();
	}

	protected void changeSize(int size) {
		if (size < 0) {
			throw new ArrayIndexOutOfBoundsException(size);
		}
		int s = array.length;
		if (size
		> s) {
			// grow to double the capacity, or to the requested size if that is larger
			int[] ourCurrent = array;
			int newSize = s*2;
			if (newSize < size) {
				newSize = size;
			}
			array = new int[newSize];
			System.arraycopy(ourCurrent, 0, array, 0, used);
		}
		used = size;
	}
}
