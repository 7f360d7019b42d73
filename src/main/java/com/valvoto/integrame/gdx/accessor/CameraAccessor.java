package com.valvoto.integrame.gdx.accessor;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * IntegraMe: The mobile crossword puzzle game.
 * 
 * CameraAccessor.java: Tween Engine accessor for the OrthographicCamera class.
 * 
 * CameraAccessor: A simple accessor for LibGDX's OrthographicCamera object.
 * 
 */
public class CameraAccessor implements TweenAccessor<OrthographicCamera> {

	// Type constants.
	public static final int POS_XY = 1;
	public static final int ZOOM = 2;
	
	/**
	 * The returned count must match the floats setValues reads: 2 for position, 1 for zoom.
	 */
	@Override
	public int getValues(OrthographicCamera camera, int type, float[] returnValues) {
		int returnType = -1;
		switch (type) {
			case POS_XY:
				returnValues[0] = camera.position.x;
				returnValues[1] = camera.position.y;
				returnType = 2;
				break;
			case ZOOM:
				returnValues[0] = camera.zoom;
				returnType = 1;
				break;
			default:
				// Unknown types return -1. The assertion fires only when assertions are enabled.
				assert false;
				break;
		}
		return returnType;
	}

	@Override
	public void setValues(OrthographicCamera camera, int type, float[] newValues) {
		switch (type) {
			case POS_XY:
				// Only x and y are written, so position.z is untouched. The camera's matrices are
				// not recomputed here; that needs camera.update().
				camera.position.x = newValues[0];
				camera.position.y = newValues[1];
				break;
			case ZOOM:
				camera.zoom = newValues[0];
				break;
			default:
				assert false;
				break;
		}
	}

}
