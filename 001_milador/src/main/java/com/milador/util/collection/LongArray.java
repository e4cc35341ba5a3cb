package com.milador.util.collection;

import java.io.Serializable;

/**
 * Maintains a dynamically expanding array of long integers.  The methods descriptions have a
 * one to one correlation with
 * {@link java.util.List} and/or {@link java.util.Vector}, except declared to accept
 * long integer primitives rather than objects, reducing overhead.
 *
 * @see java.util.List java.util.Vector
 */
public final class LongArray implements Serializable {

	private long[] array;

	private int used;

	/**
	 * Creates an empty array.
	 */
	public LongArray() {
		this(0);
	}

	public LongArray(int size) {
		array = new long[size];
		used = 0;
	}

	/**
	 * Creates and array with the specified long elements.
	 */
	public LongArray(long[] ul) {
		int size = ul.length;
		array = new long[size];
		used = size;
		System.arraycopy(ul, 0, array, 0, size);
	}

	/**
	 * Will replace the value at the specified index with the given value.
	 */
	public void set(int index, long value) {
		if (index < 0 || index >= used) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		array[index] = value;
	}

	/**
	 * Returns the value at the specified index.
	 */
	public long get(int index) {
		if (index < 0 || index >= used) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		return array[index];
	}

	/**
	 * Removes the value at the specified index, and returns it,
	 * and then shifts each consecutive element in the array left.
	 */
	public long remove(int index) {
		if (index < 0 || index > used -1) {
			throw new ArrayIndexOutOfBoundsException(index);
		}
		long old = array[index];
		System.arraycopy(array, index + 1, array, index, used-index-1);
		changeSize(used-1);
		return old;
	}

	public void append(long value) {
		changeSize(used+1);
		array[used-1] = value;
	}

	/**
	 * Appends the specified array of long primitives.
	 */
	public void append(long[] l) {
		int starting = used;
		changeSize(starting+l.length);
		System.arraycopy(l, 0, array, starting, l.length);
	}

	/**
	 * Returns a array of long primitives exactly the size of and including
	 * all added elements.
	 */
	public long[] toArray() {
		long[] res = new long[used];
		System.arraycopy(array, 0, res, 0, used);
		return res;
	}

	/**
	 * Returns the index of the specified value within the array, or -1 if the value is not found.
	 */
	public int indexOf(long value) {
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
	public int lastIndexOf(long value) {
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
			long[] ourCurrent = array;
			int newSize = s*2;
			if (newSize < size) {
				newSize = size;
			}
			array = new long[newSize];
			System.arraycopy(ourCurrent, 0, array, 0, used);
		}
		used = size;
	}
}
