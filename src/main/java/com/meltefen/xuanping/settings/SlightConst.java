/*
 * Maps a zero-based slight level to a time value: SLIGHT_LEVEL_1 is 0 and SLIGHT_LEVEL_10 is 9,
 * and times rise from 50 to 1800.
 */
package com.meltefen.xuanping.settings;

public class SlightConst {
    public static final int SLIGHT_LEVEL_1 = 0;
    public static final int SLIGHT_LEVEL_2 = 1;
    public static final int SLIGHT_LEVEL_3 = 2;
    public static final int SLIGHT_LEVEL_4 = 3;
    public static final int SLIGHT_LEVEL_5 = 4;
    public static final int SLIGHT_LEVEL_6 = 5;
    public static final int SLIGHT_LEVEL_7 = 6;
    public static final int SLIGHT_LEVEL_8 = 7;
    public static final int SLIGHT_LEVEL_9 = 8;
    public static final int SLIGHT_LEVEL_10 = 9;

    /**
     * Gaps between neighbouring times widen from 50 to 300, so each step up the levels adds at
     * least as much time as the step before it.
     */
    public static final int SLIGHT_TIME_1 = 50;
    public static final int SLIGHT_TIME_2 = 100;
    public static final int SLIGHT_TIME_3 = 150;
    public static final int SLIGHT_TIME_4 = 250;
    public static final int SLIGHT_TIME_5 = 400;
    public static final int SLIGHT_TIME_6 = 600;
    public static final int SLIGHT_TIME_7 = 900;
    public static final int SLIGHT_TIME_8 = 1200;
    public static final int SLIGHT_TIME_9 = 1500;
    public static final int SLIGHT_TIME_10 = 1800;

    /**
     * A value outside 0 to 9, such as -1 or 10, skips every case and returns the starting
     * SLIGHT_TIME_6, 600, the same as level value 5; the stored default 4 gives 400.
     */
    public static int getSlightTime(int slightLevel){
        int time = SLIGHT_TIME_6;
        switch (slightLevel) {
            case SLIGHT_LEVEL_1:
                time = SLIGHT_TIME_1;
                break;
            case SLIGHT_LEVEL_2:
                time = SLIGHT_TIME_2;
                break;
            case SLIGHT_LEVEL_3:
                time = SLIGHT_TIME_3;
                break;
            case SLIGHT_LEVEL_4:
                time = SLIGHT_TIME_4;
                break;
            case SLIGHT_LEVEL_5:
                time = SLIGHT_TIME_5;
                break;
            case SLIGHT_LEVEL_6:
                time = SLIGHT_TIME_6;
                break;
            case SLIGHT_LEVEL_7:
                time = SLIGHT_TIME_7;
                break;
            case SLIGHT_LEVEL_8:
                time = SLIGHT_TIME_8;
                break;
            case SLIGHT_LEVEL_9:
                time = SLIGHT_TIME_9;
                break;
            case SLIGHT_LEVEL_10:
                time = SLIGHT_TIME_10;
                break;
        }
        return time;
    }

}
