/*
 * Shows a score card image with text drawn over it: a title trimmed to fit, the time, the number
 * of sessions, the number of resets and the score. The text is laid out once in a font cache,
 * drawn each frame through FieldShader, and then the batch's default shader is restored.
 */
package com.valvoto.integrame.gdx.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.BitmapFontCache;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.valvoto.integrame.gdx.shader.FieldShader;

import java.util.Locale;

public class Scoreboard extends Image {

    private String mText;

    private BitmapFontCache mFont;

    public Scoreboard(String title, String time, int sessions, int resets, int score, TextureRegion trScoreboard, BitmapFont bfText) {
        super(trScoreboard);

        String sTitle = title;

        // A title over 20 characters becomes 17 characters plus "...", so a 25-character title
        // shows as 20 characters.
        if (title.length() > 20) {
            sTitle = title.substring(0, 17) + "...";
        }

        mText = String.format(Locale.getDefault(),
                "%s \n\n\n Timp = %s\n\n Sesiuni = %d\n\n Resetari = %d\n\n\n\n\n\n\n\n\n     Scor:%d",
                sTitle, time, sessions, resets, score);
        mFont = new BitmapFontCache(bfText);
        mFont.setColor(Color.BLACK);
        // Glyphs are cached at 90, 440 from the origin; setPosition in draw shifts them along with
        // the actor, so that offset stays relative to the actor.
        mFont.setMultiLineText(mText, getX() + 90, getY() + 440);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        Color color = getColor();
        batch.setShader(FieldShader.getInstance());
        FieldShader.getInstance().setSmoothing(0.125f);
        if (mFont != null) {
            mFont.getFont().getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            mFont.setPosition(getX(), getY());
            mFont.draw(batch, color.a * parentAlpha);
        }
        batch.setShader(null);
    }
}
