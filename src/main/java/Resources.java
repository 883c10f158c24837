/**
 * Shared game constants plus the lookup contract for localized text. Each int id is an index
 * passed to getString, and each locale class returns the string stored at that index.
 */
public interface Resources {

    String TITLE = "Fisho";
    String COPYRIGHT = "(C) 2003-2004";
    String WEBSITE = "www.fishgame.example";

    /**
     * Number of body image variants for each fish kind, 0 to 9. Fish sums the entries below a kind
     * to find its first image, and the 25 variants in total occupy image rows 4 to 28.
     */
    static final int SPRITE_COUNTS[] = {4, 4, 3, 3, 3, 2, 2, 2, 1, 1};

    // menu text

    static final int NEW_GAME = 0;
    static final int HIGH_SCORE = 1;
    static final int INSTRUCTIONS = 2;
    static final int ABOUT = 3;
    static final int EXIT = 4;
    static final int CONTINUE = 5;
    static final int PROGRAMMING_BY = 6;
    static final int GRAPHICS_BY = 7;
    /**
     * Ids 8 to 10 are the three credit lines that follow the two credit headings.
     */
    static final int CREDITS_FIRST = 8;
    static final int CREDITS_SECOND = 9;
    static final int CREDITS_THIRD = 10;

    // navigation

    static final int BACK = 11;
    static final int NEXT = 12;

    // game

    static final int PRESS_5 = 13;
    static final int FOR_START = 14;
    static final int PAUSED = 15;
    static final int LIVE_LOST = 16;
    static final int GAME_OVER = 17;
    static final int INSTRUCTIONS_TEXT = 18;
    static final int ENTER_NAME = 19;

    // bonuses
    static final int DEATHLESSNESS = 20;
    /**
     * Indices 21 to 23 hold the other bonus names and have no constant here, so YOU_WINNER
     * continues at 24.
     */
    static final int YOU_WINNER = 24;

    // communication with server
    static final int SEND = 25;
    static final int SEND_FAILED = 26;
    static final int SEND_SUCCESSFUL = 27;
    static final int WAITING = 28;

    static final int SAVE_GAME = 29;
    static final int LOAD_GAME = 30;
    static final int SOUND_ON = 31;
    static final int SOUND_OFF = 32;

    static final int CODE_0 = 0;
    static final int CODE_1 = 1;
    static final int CODE_2 = 2;
    static final int CODE_3 = 3;
    static final int CODE_4 = 4;

    static final int CODE_44 = 44;

    static final int CODE_27 = 27;
    static final int CODE_28 = 28;
    static final int CODE_29 = 29;
    static final int CODE_50 = 50;
    
    static final int CODE_37 = 37;

    static final int CODE_45 = 45;
    static final int CODE_46 = 46;
    static final int CODE_47 = 47;
    static final int CODE_48 = 48;
    static final int CODE_49 = 49;
    static final int CODE_51 = 51;
    static final int CODE_52 = 52;
    static final int CODE_53 = 53;
    static final int CODE_54 = 54;
    static final int CODE_55 = 55;
    static final int CODE_56 = 56;
    static final int CODE_57 = 57;
    static final int CODE_58 = 58;
    static final int CODE_59 = 59;
    static final int CODE_60 = 60;

    /**
     * Implementations return the text for an id, so the ids and the string order must stay in step
     * across every locale class.
     */
    String getString(int i);
}
