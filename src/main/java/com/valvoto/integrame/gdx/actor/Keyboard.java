/*
 * Builds an on-screen three-row letter keyboard as a scene2d Group and turns each click on a key
 * into one character passed to a single registered listener. The constructor sizes every key from
 * the given width alone. It lays out each row from the horizontal centre outward and attaches one
 * shared change listener to all 28 buttons. That listener reads the character from the first
 * letter of the clicked button's name. Besides the 26 letters there is a hide key reported as '#'
 * and a backspace key reported as a space. Clicks are dropped while no listener is set.
 */
package com.valvoto.integrame.gdx.actor;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * The keyboard's own bounds start at (0, 0) and are three key rows tall; keys are placed in its
 * local coordinates, from the bottom-left corner.
 */
public class Keyboard extends Group {

    /**
     * Names of regions looked up in the atlas passed to the constructor; the background is loaded
     * as a nine-patch so it can stretch over the whole keyboard.
     */
    private static final String KEY_BACKGROUND = "keyboard_background";

    /**
     * Each letter has an up region and a _pressed region; the first becomes the button's up image
     * and the second the image shown while it is held down.
     */
    private static final String KEY_LETTER_A = "letter_a";
    private static final String KEY_LETTER_A_PRESSED = "letter_a_pressed";
    private static final String KEY_LETTER_B = "letter_b";
    private static final String KEY_LETTER_B_PRESSED = "letter_b_pressed";
    private static final String KEY_LETTER_C = "letter_c";
    private static final String KEY_LETTER_C_PRESSED = "letter_c_pressed";
    private static final String KEY_LETTER_D = "letter_d";
    private static final String KEY_LETTER_D_PRESSED = "letter_d_pressed";
    private static final String KEY_LETTER_E = "letter_e";
    private static final String KEY_LETTER_E_PRESSED = "letter_e_pressed";
    private static final String KEY_LETTER_F = "letter_f";
    private static final String KEY_LETTER_F_PRESSED = "letter_f_pressed";
    private static final String KEY_LETTER_G = "letter_g";
    private static final String KEY_LETTER_G_PRESSED = "letter_g_pressed";
    private static final String KEY_LETTER_H = "letter_h";
    private static final String KEY_LETTER_H_PRESSED = "letter_h_pressed";
    private static final String KEY_LETTER_I = "letter_i";
    private static final String KEY_LETTER_I_PRESSED = "letter_i_pressed";
    private static final String KEY_LETTER_J = "letter_j";
    private static final String KEY_LETTER_J_PRESSED = "letter_j_pressed";
    private static final String KEY_LETTER_K = "letter_k";
    private static final String KEY_LETTER_K_PRESSED = "letter_k_pressed";
    private static final String KEY_LETTER_L = "letter_l";
    private static final String KEY_LETTER_L_PRESSED = "letter_l_pressed";
    private static final String KEY_LETTER_M = "letter_m";
    private static final String KEY_LETTER_M_PRESSED = "letter_m_pressed";
    private static final String KEY_LETTER_N = "letter_n";
    private static final String KEY_LETTER_N_PRESSED = "letter_n_pressed";
    private static final String KEY_LETTER_O = "letter_o";
    private static final String KEY_LETTER_O_PRESSED = "letter_o_pressed";
    private static final String KEY_LETTER_P = "letter_p";
    private static final String KEY_LETTER_P_PRESSED = "letter_p_pressed";
    private static final String KEY_LETTER_Q = "letter_q";
    private static final String KEY_LETTER_Q_PRESSED = "letter_q_pressed";
    private static final String KEY_LETTER_R = "letter_r";
    private static final String KEY_LETTER_R_PRESSED = "letter_r_pressed";
    private static final String KEY_LETTER_S = "letter_s";
    private static final String KEY_LETTER_S_PRESSED = "letter_s_pressed";
    private static final String KEY_LETTER_T = "letter_t";
    private static final String KEY_LETTER_T_PRESSED = "letter_t_pressed";
    private static final String KEY_LETTER_U = "letter_u";
    private static final String KEY_LETTER_U_PRESSED = "letter_u_pressed";
    private static final String KEY_LETTER_V = "letter_v";
    private static final String KEY_LETTER_V_PRESSED = "letter_v_pressed";
    private static final String KEY_LETTER_W = "letter_w";
    private static final String KEY_LETTER_W_PRESSED = "letter_w_pressed";
    private static final String KEY_LETTER_X = "letter_x";
    private static final String KEY_LETTER_X_PRESSED = "letter_x_pressed";
    private static final String KEY_LETTER_Y = "letter_y";
    private static final String KEY_LETTER_Y_PRESSED = "letter_y_pressed";
    private static final String KEY_LETTER_Z = "letter_z";
    private static final String KEY_LETTER_Z_PRESSED = "letter_z_pressed";

    /**
     * The two non-letter keys use the same up/pressed pairing, but their widths come from their
     * regions rather than from the letter width.
     */
    private static final String KEY_HIDE = "hide";
    private static final String KEY_HIDE_PRESSED = "hide_pressed";
    private static final String KEY_BACKSPACE = "backspace";
    private static final String KEY_BACKSPACE_PRESSED = "backspace_pressed";

    /**
     * Added as the first child, so every key is drawn on top of it.
     */
    private Image mBackground;

    /**
     * One field per letter key; the names set in the constructor, not these fields, decide which
     * character a key reports.
     */
    private Button mLetterA;
    private Button mLetterB;
    private Button mLetterC;
    private Button mLetterD;
    private Button mLetterE;
    private Button mLetterF;
    private Button mLetterG;
    private Button mLetterH;
    private Button mLetterI;
    private Button mLetterJ;
    private Button mLetterK;
    private Button mLetterL;
    private Button mLetterM;
    private Button mLetterN;
    private Button mLetterO;
    private Button mLetterP;
    private Button mLetterQ;
    private Button mLetterR;
    private Button mLetterS;
    private Button mLetterT;
    private Button mLetterU;
    private Button mLetterV;
    private Button mLetterW;
    private Button mLetterX;
    private Button mLetterY;
    private Button mLetterZ;

    /**
     * Named '#' and ' ' so the shared listener reports those characters for hide and backspace.
     */
    private Button mHide;
    private Button mBackspace;

    /**
     * Sole receiver of key characters; null until setListener is called, and checked for null on
     * every click.
     */
    private KeyboardListener mKeyboardListener;
    /**
     * One instance is shared by every key. It tells keys apart only by actor name, so each key's
     * name must start with the character to report. It hears the change that each Button fires
     * when clicked, and keeps no touch of its own, so keys pressed together each report.
     */
    private ChangeListener mChangeListener;

    /**
     * Builds every key from the atlas and lays out three rows whose size follows from width alone.
     * With width 660, keys are 66 wide and 91 tall and the keyboard is 273 tall. The hide and
     * backspace widths also depend on the sizes of their regions.
     */
    public Keyboard(final float width, final TextureAtlas atlas) {

        // Ten keys span the top row, so each letter key is a tenth of the width.
        final float letterWidth = width / 10f;
        // Keeps each key at a 66:91 width-to-height ratio, e.g. 66 wide gives 91 tall.
        final float letterHeight = 91f * letterWidth / 66f;

        // Exactly three rows of key height, with no gap between rows.
        final float height = 3 * letterHeight;

        // Must come before the layout below, which reads getX and getY and so starts from 0, 0.
        setBounds(0f, 0f, width, height);

        // Covers the whole keyboard, including the side margins left by the two shorter rows.
        mBackground = new Image(atlas.createPatch(KEY_BACKGROUND));
        mBackground.setBounds(0f, 0f, width, height);
        addActor(mBackground);

        // Created before any key so every button can be given this same instance.
        mChangeListener = new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // The target of a change event is the Button that fired it.
                Button button = (Button) event.getTarget();
                // Without a listener the click still fires the change event; it simply reports
                // nothing.
                if (mKeyboardListener != null) {
                    // Only the first character of the name is used, so each name needs at least
                    // one character; the two special keys use the one-character names '#' and ' '.
                    mKeyboardListener.keyPressed(button.getName().charAt(0));
                }
            }
        };

        // top row
        float x = getX();
        // Both start at 0 because setBounds above put the keyboard at the origin; rows are then
        // laid out from the top down.
        float y = getY();

        // The top row grows from the centre: T ends at the centre line and Y starts on it, and the
        // other keys chain from those two, so the ten keys exactly fill the width.
        mLetterT = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_T)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_T_PRESSED)));
        // The name is the reported character, so changing it changes what this key sends.
        mLetterT.setName("T");
        mLetterT.setSize(letterWidth, letterHeight);
        // Puts T's right edge on the centre line: with width 660, x = 330 - 66 = 264.
        x = width / 2 + x - mLetterT.getWidth();
        // Aligns the row's top edge with the keyboard's top: y = 273 - 91 = 182.
        y =  y + height - mLetterT.getHeight();
        mLetterT.setPosition(x, y);
        // Without this the key would still draw and change image when pressed, but would report
        // nothing.
        mLetterT.addListener(mChangeListener);

        mLetterY = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_Y)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_Y_PRESSED)));
        mLetterY.setName("Y");
        mLetterY.setSize(letterWidth, letterHeight);
        // x now sits on the centre line, 330 in the example, so Y starts where T ends.
        x += mLetterT.getWidth();
        mLetterY.setPosition(x, y);
        mLetterY.addListener(mChangeListener);

        mLetterR = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_R)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_R_PRESSED)));
        mLetterR.setName("R");
        mLetterR.setSize(letterWidth, letterHeight);
        // Each key to the left sits one key width left of the one before: R at 198, then E 132, W
        // 66 and Q 0.
        mLetterR.setPosition(mLetterT.getX() - mLetterR.getWidth(), y);
        mLetterR.addListener(mChangeListener);

        mLetterE = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_E)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_E_PRESSED)));
        mLetterE.setName("E");
        mLetterE.setSize(letterWidth, letterHeight);
        mLetterE.setPosition(mLetterR.getX() - mLetterE.getWidth(), y);
        mLetterE.addListener(mChangeListener);

        mLetterW = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_W)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_W_PRESSED)));
        mLetterW.setName("W");
        mLetterW.setSize(letterWidth, letterHeight);
        mLetterW.setPosition(mLetterE.getX() - mLetterW.getWidth(), y);
        mLetterW.addListener(mChangeListener);

        mLetterQ = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_Q)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_Q_PRESSED)));
        mLetterQ.setName("Q");
        mLetterQ.setSize(letterWidth, letterHeight);
        mLetterQ.setPosition(mLetterW.getX() - mLetterQ.getWidth(), y);
        mLetterQ.addListener(mChangeListener);

        mLetterU = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_U)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_U_PRESSED)));
        mLetterU.setName("U");
        mLetterU.setSize(letterWidth, letterHeight);
        // Keys to the right chain from Y: U 396, I 462, O 528 and P 594, whose right edge is 660.
        mLetterU.setPosition(mLetterY.getX() + mLetterY.getWidth(), y);
        mLetterU.addListener(mChangeListener);

        mLetterI = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_I)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_I_PRESSED)));
        mLetterI.setName("I");
        mLetterI.setSize(letterWidth, letterHeight);
        mLetterI.setPosition(mLetterU.getX() + mLetterU.getWidth(), y);
        mLetterI.addListener(mChangeListener);

        mLetterO = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_O)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_O_PRESSED)));
        mLetterO.setName("O");
        mLetterO.setSize(letterWidth, letterHeight);
        mLetterO.setPosition(mLetterI.getX() + mLetterI.getWidth(), y);
        mLetterO.addListener(mChangeListener);

        mLetterP = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_P)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_P_PRESSED)));
        mLetterP.setName("P");
        mLetterP.setSize(letterWidth, letterHeight);
        mLetterP.setPosition(mLetterO.getX() + mLetterO.getWidth(), y);
        mLetterP.addListener(mChangeListener);

        // Keys are only built above; they are neither drawn nor touchable until added to the
        // group.
        addActor(mLetterQ);
        addActor(mLetterW);
        addActor(mLetterE);
        addActor(mLetterR);
        addActor(mLetterT);
        addActor(mLetterY);
        addActor(mLetterU);
        addActor(mLetterI);
        addActor(mLetterO);
        addActor(mLetterP);

        // middle row
        mLetterG = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_G)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_G_PRESSED)));
        mLetterG.setName("G");
        mLetterG.setSize(letterWidth, letterHeight);
        // Steps down one row: y = 182 - 91 = 91.
        y -= mLetterG.getHeight();
        // The nine-key row is centred on G, so with width 660 G starts at 330 - 33 = 297, leaving
        // a 33-wide margin at each end.
        x = width / 2 - mLetterG.getWidth()/2;
        mLetterG.setPosition(x, y);
        mLetterG.addListener(mChangeListener);

        mLetterF = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_F)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_F_PRESSED)));
        mLetterF.setName("F");
        mLetterF.setSize(letterWidth, letterHeight);
        // The left side chains from G: F 231, D 165, S 99 and A 33.
        mLetterF.setPosition(mLetterG.getX() - mLetterF.getWidth(), y);
        mLetterF.addListener(mChangeListener);

        mLetterD = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_D)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_D_PRESSED)));
        mLetterD.setName("D");
        mLetterD.setSize(letterWidth, letterHeight);
        mLetterD.setPosition(mLetterF.getX() - mLetterD.getWidth(), y);
        mLetterD.addListener(mChangeListener);

        mLetterS = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_S)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_S_PRESSED)));
        mLetterS.setName("S");
        mLetterS.setSize(letterWidth, letterHeight);
        mLetterS.setPosition(mLetterD.getX() - mLetterS.getWidth(), y);
        mLetterS.addListener(mChangeListener);

        mLetterA = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_A)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_A_PRESSED)));
        mLetterA.setName("A");
        mLetterA.setSize(letterWidth, letterHeight);
        mLetterA.setPosition(mLetterS.getX() - mLetterA.getWidth(), y);
        mLetterA.addListener(mChangeListener);

        mLetterH = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_H)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_H_PRESSED)));
        mLetterH.setName("H");
        mLetterH.setSize(letterWidth, letterHeight);
        // The right side chains from G as well: H 363, J 429, K 495 and L 561, ending at 627.
        mLetterH.setPosition(mLetterG.getX() + mLetterG.getWidth(), y);
        mLetterH.addListener(mChangeListener);

        mLetterJ = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_J)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_J_PRESSED)));
        mLetterJ.setName("J");
        mLetterJ.setSize(letterWidth, letterHeight);
        mLetterJ.setPosition(mLetterH.getX() + mLetterH.getWidth(), y);
        mLetterJ.addListener(mChangeListener);

        mLetterK = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_K)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_K_PRESSED)));
        mLetterK.setName("K");
        mLetterK.setSize(letterWidth, letterHeight);
        mLetterK.setPosition(mLetterJ.getX() + mLetterJ.getWidth(), y);
        mLetterK.addListener(mChangeListener);

        mLetterL = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_L)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_L_PRESSED)));
        mLetterL.setName("L");
        mLetterL.setSize(letterWidth, letterHeight);
        mLetterL.setPosition(mLetterK.getX() + mLetterK.getWidth(), y);
        mLetterL.addListener(mChangeListener);

        addActor(mLetterA);
        addActor(mLetterS);
        addActor(mLetterD);
        addActor(mLetterF);
        addActor(mLetterG);
        addActor(mLetterH);
        addActor(mLetterJ);
        addActor(mLetterK);
        addActor(mLetterL);

        // bottom row
        mLetterV = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_V)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_V_PRESSED)));
        mLetterV.setName("V");
        mLetterV.setSize(letterWidth, letterHeight);
        // Second step down, so the bottom row rests on y = 0.
        y -= mLetterV.getHeight();
        // Centred on V the same way as G, so V starts at 297; C, X and Z follow at 231, 165 and
        // 99, and B, N and M at 363, 429 and 495.
        x = width / 2 - mLetterV.getWidth()/2;
        mLetterV.setPosition(x, y);
        mLetterV.addListener(mChangeListener);

        mLetterC = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_C)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_C_PRESSED)));
        mLetterC.setName("C");
        mLetterC.setSize(letterWidth, letterHeight);
        mLetterC.setPosition(mLetterV.getX() - mLetterC.getWidth(), y);
        mLetterC.addListener(mChangeListener);

        mLetterX = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_X)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_X_PRESSED)));
        mLetterX.setName("X");
        mLetterX.setSize(letterWidth, letterHeight);
        mLetterX.setPosition(mLetterC.getX() - mLetterX.getWidth(), y);
        mLetterX.addListener(mChangeListener);

        mLetterZ = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_Z)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_Z_PRESSED)));
        mLetterZ.setName("Z");
        mLetterZ.setSize(letterWidth, letterHeight);
        mLetterZ.setPosition(mLetterX.getX() - mLetterZ.getWidth(), y);
        mLetterZ.addListener(mChangeListener);

        mHide = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_HIDE)), new TextureRegionDrawable(atlas.findRegion(KEY_HIDE_PRESSED)));
        // '#' is the character the listener reports for this key.
        mHide.setName("#");
        // A Button starts at its drawable's own size, so this scales the hide key to row height
        // while keeping its region's aspect ratio: a region 80 by 40 becomes 182 by 91 for a
        // 91-tall row.
        mHide.setSize(mHide.getWidth() * letterHeight / mHide.getHeight(), letterHeight);
        // Placed left of Z, so it stays inside the keyboard only while its scaled width is at most
        // Z's x, which is 99 for width 660.
        mHide.setPosition(mLetterZ.getX() - mHide.getWidth(), y);
        mHide.addListener(mChangeListener);

        mLetterB = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_B)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_B_PRESSED)));
        mLetterB.setName("B");
        mLetterB.setSize(letterWidth, letterHeight);
        mLetterB.setPosition(mLetterV.getX() + mLetterV.getWidth(), y);
        mLetterB.addListener(mChangeListener);

        mLetterN = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_N)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_N_PRESSED)));
        mLetterN.setName("N");
        mLetterN.setSize(letterWidth, letterHeight);
        mLetterN.setPosition(mLetterB.getX() + mLetterB.getWidth(), y);
        mLetterN.addListener(mChangeListener);

        mLetterM = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_M)), new TextureRegionDrawable(atlas.findRegion(KEY_LETTER_M_PRESSED)));
        mLetterM.setName("M");
        mLetterM.setSize(letterWidth, letterHeight);
        mLetterM.setPosition(mLetterN.getX() + mLetterN.getWidth(), y);
        mLetterM.addListener(mChangeListener);

        mBackspace = new Button(new TextureRegionDrawable(atlas.findRegion(KEY_BACKSPACE)), new TextureRegionDrawable(atlas.findRegion(KEY_BACKSPACE_PRESSED)));
        // A single space is the character reported for backspace.
        mBackspace.setName(" ");
        // Scaled to row height like the hide key; it starts at M's right edge, 561 for width 660,
        // so it stays inside only while it is at most 99 wide.
        mBackspace.setSize(mBackspace.getWidth() * letterHeight / mBackspace.getHeight(), letterHeight);
        mBackspace.setPosition(mLetterM.getX() + mLetterM.getWidth(), y);
        mBackspace.addListener(mChangeListener);


        addActor(mHide);
        addActor(mLetterZ);
        addActor(mLetterX);
        addActor(mLetterC);
        addActor(mLetterV);
        addActor(mLetterB);
        addActor(mLetterN);
        addActor(mLetterM);
        addActor(mBackspace);

        // Claims every touch-down that reaches the keyboard, including touches on the background
        // between and around keys, so the stage reports those touches as handled.
        addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null silences the keyboard while the buttons keep
     * their shared change listener.
     */
    public void setListener(KeyboardListener keyboardListener) {
        mKeyboardListener = keyboardListener;
    }

    /**
     * Letters arrive in upper case, because the key names are upper-case letters.
     */
    public interface KeyboardListener {
        /**
         * Indicates that a key has been pressed
         *
         * @param key the key, or `#` for the hide key or a space for backspace.
         */
        void keyPressed(char key);
    }
}
