/*
 * Lazily builds one shared distance-field shader program from the vertex and fragment files named
 * in Assets.Shaders. dispose frees the GL program and clears the cached instance, so the next
 * getInstance compiles a fresh one.
 */
package com.valvoto.integrame.gdx.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;
import com.valvoto.integrame.manager.Assets;

public class FieldShader extends ShaderProgram {
    private static FieldShader sInstance = null;

    private FieldShader() {
        super(Gdx.files.internal(Assets.Shaders.DISTANCE_FIELD_VERTEX), Gdx.files.internal(Assets.Shaders.DISTANCE_FIELD_FRAGMENT));
    }

    public static FieldShader getInstance() {
        if (sInstance == null) {
            sInstance = new FieldShader();
            ShaderProgram.pedantic = false;
        }

        return sInstance;
    }

    @Override
    public void dispose() {
        super.dispose();
        sInstance = null;
    }

    public void setSmoothing(float smoothing) {
        // Smoothing is clamped to 0..1 and then halved, so the two bounds stay centered on 0.5.
        // For example, 0.4 gives a delta of 0.2, which sets u_lower to 0.3 and u_upper to 0.7.
        float delta = 0.5f * MathUtils.clamp(smoothing, 0f, 1f);
        setUniformf("u_lower", 0.5f - delta);
        setUniformf("u_upper", 0.5f + delta);
    }
}
