package com.milador.api.core;

/**
 * Walks the samples of one pen stroke. The position starts before the first sample: call
 * next() before reading. Coordinates are pen space units; the fraction parts are eighths.
 * The peek getters read the sample after the current one, the prev getters the one before.
 */
public interface SampleIterator
{
	boolean hasNext();
	void next();
	boolean hasPrevious();
	void previous();
	void first();
	void last();

	int getXInt();
	byte getXFraction();
	int getYInt();
	byte getYFraction();
	float getX();
	float getY();
	byte getForce();
	long getTimestamp();

	int peekXInt();
	byte peekXFraction();
	int peekYInt();
	byte peekYFraction();
	float peekX();
	float peekY();
	byte peekForce();
	long peekTimestamp();

	int prevXInt();
	byte prevXFraction();
	int prevYInt();
	byte prevYFraction();
	float prevX();
	float prevY();
	byte prevForce();
	long prevTimestamp();
}
