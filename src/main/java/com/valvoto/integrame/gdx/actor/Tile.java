/*
 * Draws a crossword tile as a button with four parts: a centered tile image, a status image at its
 * top-left, a percentage badge at its bottom-right, and the wrapped title and completion percent
 * as text. The constructor lays both texts out once at the origin in font caches. Each draw
 * recomputes the image positions from the actor's current position and then moves the caches
 * relative to them, so the text follows the actor. Text is drawn with the distance-field shader.
 * The nine-patch, passed to the superclass as its pressed-state drawable, is drawn last.
 */
package com.valvoto.integrame.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.valvoto.integrame.entity.Crossword;
import com.valvoto.integrame.gdx.shader.FieldShader;

public class Tile extends Button {

    private static final int WIDTH = 140;
    private static final int HEIGHT = 280;
    private static final int PADD = 10;

    private Crossword mCrossword;

    /**
     * Tile image and its bottom-left corner, recomputed on every draw; positionText reads mTileX
     * and mTileY.
     */
    private TextureRegion mTileTexture;
    private float mTileX;
    private float mTileY;

    private TextureRegion mStatusTexture;
    private float mStatusX;
    private float mStatusY;

    private TextureRegion mBlobPercentTexture;
    private float mPercentageX;
    private float mPercentageY;

    private String mTitle;
    private BitmapFontCache mTitleFontCache;
    /**
     * Size of the wrapped title as laid out in the constructor, used to center it vertically.
     */
    private BitmapFont.TextBounds mTitleBounds;

    private String mPercent;
    private BitmapFontCache mPercentageFontCache;
    private BitmapFont.TextBounds mPercentageBounds;

    public Tile(final Crossword crossword,
                final TextureRegion tileTexture,
                final NinePatch tileBorderTexture,
                final TextureRegion statusTexture,
                final TextureRegion percentTexture,
                final BitmapFont font) {
        super(null, new NinePatchDrawable(tileBorderTexture));
        setSize(WIDTH, HEIGHT);
        this.mCrossword = crossword;
        this.mTitle = crossword.mTitle;
        // The percent text is built once here, so a later change in the crossword's completion
        // does not update it.
        this.mPercent = crossword.getCompletionPercent() + "%";

        this.mTileTexture = tileTexture;
        this.mStatusTexture = statusTexture;
        this.mBlobPercentTexture = percentTexture;

        this.mTitleFontCache = new BitmapFontCache(font);
        this.mTitleFontCache.setColor(Color.BLACK);
        // The title wraps within the tile width and is centered; it is laid out at 0,0 and moved
        // into place by positionText.
        this.mTitleBounds = this.mTitleFontCache.setWrappedText(this.mTitle, 0, 0, WIDTH, BitmapFont.HAlignment.CENTER);

        this.mPercentageFontCache = new BitmapFontCache(font);
        this.mPercentageFontCache.setColor(Color.WHITE);
        // Left-aligned by default; positionText right-aligns it using the measured width.
        this.mPercentageBounds = this.mPercentageFontCache.setWrappedText(this.mPercent, 0, 0, WIDTH);
    }

    public Crossword getCrossword() {
        return this.mCrossword;
    }

    @Override
    public void draw(final SpriteBatch batch, final float parentAlpha) {
        // Centers the tile image horizontally and puts its top PADD below the actor's top.
        // Example: actor at x 0 and a region 120 wide give mTileX 70 - 60 = 10; the region width
        // is an int, so an odd width is halved by integer division.
        this.mTileX = this.getX() + this.getWidth() / 2 - this.mTileTexture.getRegionWidth() / 2;
        this.mTileY = this.getY() + this.getHeight() - this.mTileTexture.getRegionHeight() - PADD;
        batch.draw(this.mTileTexture, this.mTileX, this.mTileY);

        this.mStatusX = this.mTileX;
        // Uses the same left edge and top padding as the tile image, so the tops of the two images
        // line up.
        this.mStatusY = this.getY() + this.getHeight() - this.mStatusTexture.getRegionHeight() - PADD;
        batch.draw(this.mStatusTexture, this.mStatusX, this.mStatusY);

        // The badge's right edge matches the tile image's right edge and its y equals mTileY,
        // putting it in the image's bottom-right corner.
        this.mPercentageX = this.mTileX + this.mTileTexture.getRegionWidth() - this.mBlobPercentTexture.getRegionWidth();
        this.mPercentageY = this.getY() + this.getHeight() - this.mTileTexture.getRegionHeight() - PADD;
        batch.draw(this.mBlobPercentTexture, this.mPercentageX, this.mPercentageY);

        // Must follow the position lines above, since positionText reads this frame's mTileX and
        // mTileY.
        positionText();
        // The shader is reset to null after the text so the border drawn by the superclass uses
        // the default shader.
        batch.setShader(FieldShader.getInstance());
        FieldShader.getInstance().setSmoothing(0.125f);
        this.mTitleFontCache.getFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.mTitleFontCache.draw(batch);

        this.mPercentageFontCache.getFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.mPercentageFontCache.draw(batch);
        batch.setShader(null);

        // Draws the nine-patch border last, over the images and text.
        super.draw(batch, parentAlpha);
    }

    @Override
    public float getPrefHeight() {
        return HEIGHT;
    }

    @Override
    public float getPrefWidth() {
        return WIDTH;
    }

    /**
     * The title starts at the actor's left edge and spans WIDTH, so its centered wrap lines up
     * with the tile. Its y is midway through the height not taken by the tile image, raised by
     * half the text height and lowered by 8. Example: a region 200 tall, a title 30 tall and the
     * actor at y 0 give 40 + 15 - 8 = 47. The percent text ends 2 units inside the image's right
     * edge and sits its own height plus 20 above the image's bottom.
     */
    private void positionText() {
        float x, y;

        x = this.getX();
        y = this.getY() + (this.getHeight() - this.mTileTexture.getRegionHeight()) / 2 + this.mTitleBounds.height / 2 - 8;

        this.mTitleFontCache.setPosition(x, y);

        x = this.mTileX + this.mTileTexture.getRegionWidth() - this.mPercentageBounds.width - 2;
        y = this.mTileY + this.mPercentageBounds.height + 20;

        this.mPercentageFontCache.setPosition(x, y);
    }

}
