/*
 * Lets the Tween Engine animate an Actor's corner position, center position, scale or opacity,
 * chosen by the type constant passed with each call. getValues reports the current values and how
 * many slots it filled, then setValues writes the interpolated values back in the same slot order.
 */
package com.valvoto.integrame.gdx.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * IntegraMe: The mobile crossword puzzle game.
 * 
 * ActorAccessor.java: Tween Engine accessor for the Actor class.
 * 
 * ActorAccessor: A simple accessor for LibGDX's 2D Actor object.
 * 
 */
public class ActorAccessor implements TweenAccessor<Actor> {

	// Type constants.
	public static final int POS_XY = 1;
	/**
	 * CPOS_XY works on the actor's center, so an actor at (10,20) sized 100x50 reports (60,45).
	 */
	public static final int CPOS_XY = 2;
	public static final int SCALE_XY = 3;
	public static final int OPACITY = 4;
	
	@Override
	public int getValues(Actor actor, int type, float[] returnValues) {
		// The result is the number of slots filled; an unknown type leaves -1 when assertions are
		// disabled.
		int returnType = -1;
		switch (type) {
			case POS_XY:
				returnValues[0] = actor.getX();
				returnValues[1] = actor.getY();
				returnType = 2;
				break;
			case CPOS_XY:
				returnValues[0] = actor.getX() + actor.getWidth() / 2;
				returnValues[1] = actor.getY() + actor.getHeight() / 2;
				returnType = 2;
				break;
			case SCALE_XY:
				returnValues[0] = actor.getScaleX();
				returnValues[1] = actor.getScaleY();
				returnType = 2;
				break;
			case OPACITY:
				returnValues[0] = actor.getColor().a;
				returnType = 1;
				break;
			default:
				assert false;
				break;
		}
		return returnType;
	}

	@Override
	public void setValues(Actor actor, int type, float[] newValues) {
		switch (type) {
			case POS_XY:
				actor.setPosition(newValues[0], newValues[1]);
				break;
			case CPOS_XY:
				actor.setPosition(newValues[0] - actor.getWidth() / 2, newValues[1] - actor.getHeight() / 2);
				break;
			case SCALE_XY:
				actor.setScale(newValues[0], newValues[1]);
				break;
			case OPACITY:
				// Only alpha is replaced; red, green and blue keep their current values.
				Color c = actor.getColor();
				c.set(c.r, c.g, c.b, newValues[0]);
				actor.setColor(c);
				break;
		}
	}

}
