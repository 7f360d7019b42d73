/*
 * Drives an orthographic stage camera from touch gestures: dragging pans, a fling keeps the camera
 * gliding with decaying speed, and a pinch or a long press followed by a vertical drag changes the
 * zoom. Every move is clamped by the margin fields, which hold the allowed range for the camera
 * center. That range is the world bounds shrunk by half the viewport at the current zoom, with the
 * bottom lowered by the keyboard height. setBounds must be called before gestures arrive, since it
 * sets the bounds and zoom limits, which are otherwise 0. update must run every frame to advance a
 * fling and apply camera changes.
 */
package com.valvoto.integrame.gdx.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;

public class CameraController implements GestureDetector.GestureListener {

    private boolean mFlinging = false;
    private float mMinZoom;
    private float mMaxZoom;
    private float mVelocityX;
    private float mVelocityY;

    private OrthographicCamera mCamera;
    /**
     * Stage units per screen pixel, used to turn gesture pixel deltas into world distances.
     */
    private float mRatioX;
    private float mRatioY;

    private boolean mLongPressFired = false;
    /**
     * Zoom and touch y captured at touch down; both long-press drag zoom and pinch zoom scale from
     * these.
     */
    private float mInitialZoom;
    private float mInitialTouch;

    private float mBoundsLeft;
    private float mBoundsRight;
    private float mBoundsBottom;
    private float mBoundsTop;

    private float mKeyboardHeight;

    private float mMarginBottom;
    private float mMarginTop;
    private float mMarginLeft;
    private float mMarginRight;

    private Vector2 mPosition;

    public CameraController(final Stage stage) {
        this.mCamera = (OrthographicCamera) stage.getCamera();
        mPosition = new Vector2();
        mRatioX = stage.getWidth() / Gdx.graphics.getWidth();
        mRatioY = stage.getHeight() / Gdx.graphics.getHeight();
    }

    public OrthographicCamera getCamera() {
        return this.mCamera;
    }

    public float getMinZoom() {
        return this.mMinZoom;
    }

    public float getMaxZoom() {
        return this.mMaxZoom;
    }

    public void setBounds(float l, float r, float b, float t) {
        mBoundsLeft = l;
        mBoundsRight = r;
        mBoundsBottom = b;
        mBoundsTop = t;

        updateBounds();

        // Largest zoom at which the viewport still fits inside the bounds in both directions.
        // Example: bounds 2000 by 1000 with an 800 by 480 viewport give 2.5 and about 2.08, so
        // 2.08 is used. If the result is below 0.5, zoom settles at it, because the upper limit is
        // applied last.
        float maxZoomX = (mBoundsRight - mBoundsLeft) / mCamera.viewportWidth ;
        float maxZoomY = (mBoundsTop - mBoundsBottom) / mCamera.viewportHeight;

        mMinZoom = 0.5f;
        mMaxZoom = Math.min(maxZoomX, maxZoomY);
    }

    public void setKeyboardHeight(final float h) {
        mKeyboardHeight = h;
        updateBounds();
    }

    @Override
    public boolean touchDown (float x, float y, int pointer, int button) {
        // Cancels a running fling and any long-press zoom mode; returning false leaves the touch
        // unconsumed.
        mFlinging = false;
        mLongPressFired = false;

        mInitialTouch = y;
        mInitialZoom = mCamera.zoom;

        return false;
    }

    @Override
    public boolean tap (float x, float y, int count, int button) {
        Gdx.app.log("GestureDetectorTest", "tap at " + x + ", " + y + ", count: " + count);
        return false;
    }

    @Override
    public boolean longPress (float x, float y) {
        mLongPressFired = true;
        // Vibrates for 50 ms. The flag switches later pans into zoom mode until the next touch
        // down.
        Gdx.input.vibrate(50);
        return false;
    }

    @Override
    public boolean fling (float velocityX, float velocityY, int button) {
        mFlinging = true;
        // Fling speed is scaled by zoom so a zoomed-out view travels farther in world units.
        this.mVelocityX = mCamera.zoom * velocityX * 0.8f;
        this.mVelocityY = mCamera.zoom * velocityY * 0.8f;

        return false;
    }

    @Override
    public boolean pan (float x, float y, float deltaX, float deltaY) {
        if (mLongPressFired) {
            // Treats the vertical drag as a zoom: dragging from y 400 to 200 gives a ratio of 2
            // and doubles the zoom captured at touch down.
            zoom(this.mInitialTouch, y);
        } else {
            // Screen y grows downward, so deltaY is added while deltaX is subtracted, which makes
            // the content follow the finger.
            mCamera.position.add(-deltaX * mCamera.zoom * mRatioX, deltaY * mCamera.zoom * mRatioY, 0);
            clampCamera();
        }
        return false;
    }

    @Override
    public boolean panStop (float x, float y, int pointer, int button) {
        return false;
    }

    @Override
    public boolean zoom (float initialDistance, float distance) {
        // Spreading the fingers gives a ratio below 1 and zooms in. A distance of 0 makes the
        // ratio infinite, which clamps to mMaxZoom.
        final float ratio = initialDistance / distance;

        mCamera.zoom = Math.min(Math.max(mMinZoom, this.mInitialZoom * ratio), mMaxZoom);
        // The margins depend on zoom, so they are recomputed before clamping.
        updateBounds();
        clampCamera();

        return false;
    }

    @Override
    public boolean pinch (Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
        return false;
    }

    public void update () {
        if (mFlinging) {
            // The decay is applied per frame, so glide length depends on frame rate. Each axis
            // snaps to 0 below 0.1, and the fling ends when both are 0.
            mVelocityX *= 0.92f;
            mVelocityY *= 0.92f;
            mCamera.position.add(-mVelocityX * Gdx.graphics.getDeltaTime(), mVelocityY * Gdx.graphics.getDeltaTime(), 0);
            clampCamera();

            if (Math.abs(mVelocityX) < 0.1f)
                mVelocityX = 0;

            if (Math.abs(mVelocityY) < 0.1f)
                mVelocityY = 0;

            if (mVelocityX == 0 && mVelocityY == 0) {
                mFlinging = false;
            }
        }
        // Applies the position and zoom changes from gestures to the camera matrices.
        mCamera.update();
    }

    public void zoomOutMax() {
        mCamera.zoom = mMaxZoom;
        updateBounds();
        clampCamera();
    }

    public Vector2 getClamped(final float z) {
        // Computes the margins for zoom z and stores them in the shared fields, so later clamps
        // use z rather than the camera's zoom until updateBounds runs again. Returns a new vector
        // holding the camera's current center clamped to that range.
        mMarginBottom = mBoundsBottom - mKeyboardHeight * z + mCamera.viewportHeight / 2 * z;
        mMarginTop = mBoundsTop - mCamera.viewportHeight / 2 * z;
        mMarginLeft = mBoundsLeft + mCamera.viewportWidth / 2 * z;
        mMarginRight = mBoundsRight - mCamera.viewportWidth / 2 * z;

        Vector2 pos = new Vector2(mCamera.position.x, mCamera.position.y);

        if (mMarginTop > mMarginBottom) {
            pos.y = MathUtils.clamp(pos.y, mMarginBottom, mMarginTop);
        } else {
            pos.y = MathUtils.clamp(pos.y, mMarginTop, mMarginBottom);
        }

        if (mMarginLeft < mMarginRight) {
            pos.x = MathUtils.clamp(pos.x, mMarginLeft, mMarginRight);
        } else {
            pos.x = MathUtils.clamp(pos.x, mMarginRight, mMarginLeft);
        }

        return pos;
    }

    public Vector2 getClamped(final float x, final float y) {
        // Clamps the given point with the current margins. The returned vector is the shared
        // mPosition, which the next clamp overwrites, so callers must copy it to keep it.
        float cy = mMarginTop > mMarginBottom ? MathUtils.clamp(y, mMarginBottom, mMarginTop) : MathUtils.clamp(y, mMarginTop, mMarginBottom);
        float cx = mMarginLeft < mMarginRight ? MathUtils.clamp(x, mMarginLeft, mMarginRight) : MathUtils.clamp(x, mMarginRight, mMarginLeft);
        mPosition.set(cx, cy);
        return mPosition;
    }

    private void updateBounds() {
        // Example: vertical bounds 0 to 1000, a viewport 480 tall, zoom 1 and no keyboard give a
        // center range of 240 to 760; a keyboard 200 tall lowers the bottom limit to 40.
        mMarginBottom = mBoundsBottom - mKeyboardHeight * mCamera.zoom + mCamera.viewportHeight / 2 * mCamera.zoom;
        mMarginTop = mBoundsTop - mCamera.viewportHeight / 2 * mCamera.zoom;
        mMarginLeft = mBoundsLeft + mCamera.viewportWidth / 2 * mCamera.zoom;
        mMarginRight = mBoundsRight - mCamera.viewportWidth / 2 * mCamera.zoom;
    }

    private void clampCamera() {
        mPosition.set(mCamera.position.x, mCamera.position.y);

        // When the view is larger than the bounds the margins cross, so the ends are swapped and
        // the center stays between them.
        if (mMarginTop > mMarginBottom) {
            mPosition.y = MathUtils.clamp(mPosition.y, mMarginBottom, mMarginTop) ;
        } else {
            mPosition.y = MathUtils.clamp(mPosition.y, mMarginTop, mMarginBottom);
        }

        if (mMarginLeft < mMarginRight) {
            mPosition.x = MathUtils.clamp(mPosition.x, mMarginLeft, mMarginRight);
        } else {
            mPosition.x = MathUtils.clamp(mPosition.x, mMarginRight, mMarginLeft);
        }

        mCamera.position.set(mPosition.x,mPosition.y, 0);
    }

}
