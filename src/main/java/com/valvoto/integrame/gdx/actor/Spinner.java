package com.valvoto.integrame.gdx.actor;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Loading indicator: plays the given regions as an animation with the given frame duration and
 * play mode, sized to its first frame.
 */
public class Spinner extends Actor {

    private Animation mAnimation;
    private float mStateTime;

    public Spinner(float frameDuration, Array<TextureAtlas.AtlasRegion> regions, int playMode) {
        mAnimation = new Animation(frameDuration, regions, playMode);
        setSize(regions.first().getRegionWidth(), regions.first().getRegionHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        mStateTime += delta;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        batch.draw(mAnimation.getKeyFrame(mStateTime), getX(), getY(), getWidth(), getHeight());
    }
}
