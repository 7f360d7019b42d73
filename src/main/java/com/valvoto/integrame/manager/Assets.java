/*
 * Groups asset path and name constants by kind: fonts, shaders, shared texture names and texture
 * pack files, all as plain strings with no loading logic.
 */
package com.valvoto.integrame.manager;

/**
 * Class used to store information about assets.
 */
public class Assets {
    /**
     * Font file paths, each including the folder and the .fnt extension.
     */
    public static class Fonts {
        public static final String VERDANA_42 = "Fonts/verdana_42.fnt";
        public static final String VERDANA_DF_16 = "Fonts/verdana_df_16.fnt";
        public static final String VERDANA_DF_40 = "Fonts/verdana_df_40.fnt";
    }

    /**
     * FieldShader passes these two paths to Gdx.files.internal as its vertex and fragment sources.
     */
    public static class Shaders {
        public static final String DISTANCE_FIELD_FRAGMENT = "Shaders/distancefield.frag";
        public static final String DISTANCE_FIELD_VERTEX = "Shaders/distancefield.vert";
    }

    /**
     * Bare names without a folder or extension, unlike the file paths in the other groups.
     */
    public static class SharedTexture {
        public static final String BACKGROUND_BLACK = "background_black";
        public static final String BACKGROUND_RED = "background_red";
        public static final String BACKGROUND_WHITE = "background_white";
        public static final String LOADING_SPINNER = "spinner";
    }

    /**
     * One pack file for each screen, plus a shared pack, each path including the folder and the
     * .pack extension.
     */
    public static class TexturePack {
        public static final String SCREEN_GAMEPLAY = "Textures/Screen_Gameplay.pack";
        public static final String SCREEN_MENU = "Textures/Screen_Menu.pack";
        public static final String SCREEN_OPTIONS = "Textures/Screen_Options.pack";
        public static final String SCREEN_SELECT = "Textures/Screen_Select.pack";
        public static final String SCREEN_SPLASH = "Textures/Screen_Splash.pack";
        public static final String SHARED = "Textures/Shared.pack";
    }
}
