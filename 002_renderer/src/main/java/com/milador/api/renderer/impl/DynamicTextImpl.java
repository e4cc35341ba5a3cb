/*
 * Plain holder of a DynamicText's values: each setter stores its argument as given and the
 * matching getter returns it, with no checks, so a null text, font or colour passes through.
 */
package com.milador.api.renderer.impl;

import com.milador.api.renderer.DynamicText;

import java.awt.Color;
import java.awt.Font;

/**
 * Holds what JRenderer needs to draw one text: font, colour, text, position and turn.
 */
public class DynamicTextImpl implements DynamicText {

	private float x;

	private float y;

	private String text;

	/**
	 * In the renderer tests, 90 makes the drawn text taller than it is wide, and 0 makes it wider.
	 */
	private int degrees;

	private Font font;

	private Color color;


	public void setX(float x) {
		this.x = x;
	}

	public float getX() {
		return x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getY() {
		return y;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setDegrees(int degrees) {
		this.degrees = degrees;
	}

	public int getDegrees() {
		return degrees;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public Font getFont() {
		return font;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
