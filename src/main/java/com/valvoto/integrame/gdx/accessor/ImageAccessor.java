/*
 * Lets the Tween Engine animate an Image's corner position, center position, scale, rotation,
 * opacity or RGB tint, chosen by the type constant passed with each call. getValues reports the
 * current values and how many slots it filled, and setValues writes the interpolated values back
 * in the same slot order, so both switches must stay aligned.
 */
package com.valvoto.integrame.gdx.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * IntegraMe: The mobile crossword puzzle game.
 * 
 * ImageAccessor.java: Tween Engine accessor for the Image class.
 * 
 * ImageAccessor: A simple accessor for LibGDX's 2D Image object.
 * 
 */
public class ImageAccessor implements TweenAccessor<Image> {

	// Type constants.
	public static final int POS_XY = 1;
	public static final int CPOS_XY = 2;
	public static final int SCALE_XY = 3;
	public static final int ROTATION = 4;
	public static final int OPACITY = 5;
	/**
	 * TINT fills three slots (red, green, blue) and leaves alpha to OPACITY, so each can be
	 * tweened on its own.
	 */
	public static final int TINT = 6;
	
	@Override
	public int getValues(Image image, int type, float[] returnValues) {
		// The result is the number of slots filled; an unknown type leaves -1 when assertions are
		// disabled.
		int returnType = -1;
		switch (type) {
			case POS_XY:
				returnValues[0] = image.getX();
				returnValues[1] = image.getY();
				returnType = 2;
				break;
			case CPOS_XY:
				returnValues[0] = image.getX() + image.getWidth() / 2;
				returnValues[1] = image.getY() + image.getHeight() / 2;
				returnType = 2;
				break;
			case SCALE_XY:
				returnValues[0] = image.getScaleX();
				returnValues[1] = image.getScaleY();
				returnType = 2;
				break;
			case ROTATION:
				returnValues[0] = image.getRotation();
				returnType = 1;
				break;
			case OPACITY:
				returnValues[0] = image.getColor().a;
				returnType = 1;
				break;
			case TINT:
				returnValues[0] = image.getColor().r;
				returnValues[1] = image.getColor().g;
				returnValues[2] = image.getColor().b;
				returnType = 3;
				break;
			default:
				assert false;
				break;
		}
		return returnType;
	}

	@Override
	public void setValues(Image image, int type, float[] newValues) {
		switch (type) {
			case POS_XY:
				image.setPosition(newValues[0], newValues[1]);
				break;
			case CPOS_XY:
				// Subtracting half the size turns the tweened center back into the corner
				// setPosition expects; a center of (60,45) on a 100x50 image places it at (10,20).
				image.setPosition(newValues[0] - image.getWidth() / 2, newValues[1] - image.getHeight() / 2);
				break;
			case SCALE_XY:
				image.setScale(newValues[0], newValues[1]);
				break;
			case ROTATION:
				image.setRotation(newValues[0]);
				break;
			case OPACITY:
				Color c = image.getColor();
				c.set(c.r, c.g, c.b, newValues[0]);
				image.setColor(c);
				break;
			case TINT:
				c = image.getColor();
				// The current alpha is kept, so a running tint does not undo an opacity tween.
				c.set(newValues[0], newValues[1], newValues[2], c.a);
				image.setColor(c);
				break;
			default:
				assert false;
				break;
		}
	}

}
