package com.valvoto.integrame.entity;

/**
 * IntegraMe: The mobile crossword puzzle game.
 *
 * Arrow.java: Arrow entity for the Arrow enum class.
 *
 * Arrow: Enum class that represents the available
 * arrows used by the cells on a crossword game.
 *
 */
public enum Arrow {
    /**
     * Codes run 1 to 14 in declaration order. valueOf(int) maps each code back, so a new constant
     * needs a matching case there.
     */
    NONE(1),
    B_R(2),
    B_D(3),
    L_D(4),
    R_D(5),
    R_R(6),
    T_R(7),
    U_R_R(8),
    L_R_R(9),
    DU_R_D(10),
    DM_R_D(11),
    DD_R_D(12),
    DD_D_R(13),
    DR_D_R(14);

    // Code of the arrow.
    private int mCode = 0;

    /**
     * Constructor.
     * @param code The code of the arrow.
     */
    private Arrow(int code) {
        mCode = code;
    }

    /**
     * Returns the code of this arrow.
     * @return The arrow code.
     */
    public int getCode() {
        return mCode;
    }

    /**
     * Returns the Arrow instance that matches with the given code.
     * @param code The Arrow code.
     * @return The Arrow instance.
     */
    public static Arrow valueOf(int code) {
        // Any code outside 1 to 14, including 0, yields null rather than an exception, so callers
        // must check the result.
        Arrow outArrow = null;
        switch (code) {
            case 1: outArrow = NONE;
                break;
            case 2: outArrow = B_R;
                break;
            case 3: outArrow = B_D;
                break;
            case 4: outArrow = L_D;
                break;
            case 5: outArrow = R_D;
                break;
            case 6: outArrow = R_R;
                break;
            case 7: outArrow = T_R;
                break;
            case 8: outArrow = U_R_R;
                break;
            case 9: outArrow = L_R_R;
                break;
            case 10: outArrow = DU_R_D;
                break;
            case 11: outArrow = DM_R_D;
                break;
            case 12: outArrow = DD_R_D;
                break;
            case 13: outArrow = DD_D_R;
                break;
            case 14: outArrow = DR_D_R;
                break;
        }
        return outArrow;
    }

}
