/*
 * Counts elapsed time in whole seconds while enabled and draws it as hours, minutes and seconds
 * over a background image. The constructor splits a starting second count into fields. act adds
 * frame deltas and calls tick once per full second, and getTimerSeconds folds the fields back into
 * seconds. The timer starts stopped, so start or reset must be called before it counts.
 */
package com.valvoto.integrame.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.valvoto.integrame.gdx.shader.FieldShader;

public class Timer extends Actor {

    public static final int TICK = 1;

    private TextureRegion mBackground;
    private BitmapFont mTimeFont;

    private int mHours;
    private int mMinutes;
    private int mSeconds;

    private boolean mEnabled;
    private float mStateTime;

    public Timer(final TextureRegion trBackground,
                 final BitmapFont bfTime,
                 final long time) {
        setSize(trBackground.getRegionWidth(), trBackground.getRegionHeight());

        this.mBackground = trBackground;
        this.mTimeFont = bfTime;

        // Example: 3725 gives 1 hour, (3725 - 3600) / 60 = 2 minutes and 3725 - 120 - 3600 = 5
        // seconds.
        mHours = (int) (time / 3600);
        mMinutes = (int) ((time - mHours * 60 * 60) / 60);
        mSeconds = (int) (time - mMinutes * 60 - mHours * 60 * 60);

        this.mEnabled = false;
    }

    public void start() {
        this.mEnabled = true;
    }

    public void stop() {
        this.mEnabled = false;
    }

    /**
     * Zeroes the time and also starts counting, unlike the constructor.
     */
    public void reset() {
        mSeconds = 0;
        mMinutes = 0;
        mHours = 0;

        this.mEnabled = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (mEnabled) {
            // A delta over one second, such as after a pause, is dropped so the clock does not
            // jump. At most one tick happens per call, and the leftover fraction carries into the
            // next second.
            this.mStateTime += delta > 1 ? 0 : delta;
            if (this.mStateTime > 1) {
                this.mStateTime -= 1;
                tick();
            }
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        final Color color = getColor();
        // Applies the actor's color and parent alpha to the batch; the batch color stays set after
        // drawing.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        if (mBackground != null)
            batch.draw(mBackground, this.getX(), this.getY());

        batch.setShader(FieldShader.getInstance());
        FieldShader.getInstance().setSmoothing(0.125f);
        if(mTimeFont != null) {
            mTimeFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            // Text is placed at a fixed offset of 75, 50 from the actor's corner.
            mTimeFont.draw(batch, getTime(), this.getX() + 75, this.getY() + 50);
        }
        batch.setShader(null);
    }

    /**
     * Carries seconds into minutes and minutes into hours at 60; hours have no upper limit.
     */
    public void tick() {
        this.mSeconds++;

        if(this.mSeconds == 60) {
            this.mSeconds = 0;
            this.mMinutes++;
        }

        if(this.mMinutes == 60) {
            this.mMinutes = 0;
            this.mHours++;
        }
    }

    public long getTimerSeconds() {
        long time = 0;

        time += this.mSeconds;
        time += this.mMinutes * 60;
        time += this.mHours * 60 * 60;

        return time;
    }

    public String getTime() {
        // Only minutes and seconds are zero-padded: 1 hour 2 minutes 5 seconds gives "1 : 02 :
        // 05".
        return "" + mHours + " : " + ((mMinutes < 10) ? "0" : "") + mMinutes + " : " + ((mSeconds < 10) ? "0" : "") + mSeconds;
    }

}
