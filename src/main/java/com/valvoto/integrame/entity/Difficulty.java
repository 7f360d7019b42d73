package com.valvoto.integrame.entity;

/**
 * IntegraMe: The mobile crossword puzzle game.
 *
 * Difficulty.java: Crossword entity for the Difficulty enum class.
 *
 * Difficulty: Enum class that represents the available
 * difficulties for crosswords.
 *
 */
public enum Difficulty {
    /**
     * Codes 1 to 3 pair with valueOf(int). Keep both in step when adding a level.
     */
    EASY(1),
    NORMAL(2),
    HARD(3);

    // Code of the difficulty.
    private int mCode = 0;

    /**
     * Constructor.
     * @param code The code of the difficulty.
     */
    private Difficulty(int code) {
        mCode = code;
    }

    /**
     * Returns the code of this difficulty.
     * @return The difficulty code.
     */
    public int getCode() {
        return mCode;
    }

    /**
     * Returns the Difficulty instance that matches with the given code.
     * @param code The Difficulty code.
     * @return The Difficulty instance.
     */
    public static Difficulty valueOf(int code) {
        // Unknown codes, such as 0 or 4, return null instead of throwing.
        Difficulty outDifficulty = null;
        switch (code) {
            case 1: outDifficulty = EASY;
                break;
            case 2: outDifficulty = NORMAL;
                break;
            case 3: outDifficulty = HARD;
                break;
        }
        return outDifficulty;
    }
}
