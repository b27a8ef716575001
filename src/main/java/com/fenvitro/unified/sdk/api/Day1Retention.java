package com.fenvitro.unified.sdk.api;

/**
 * A day-1 retention rule the game hands FenviTroHelper.checkDay1Retention: type "hour" (reported
 * between startCount and endCount hours after the first launch) or "nature_day" (the next calendar
 * day), and the event key it is reported under.
 */
public class Day1Retention {

    public static final String TYPE_HOUR = "hour";
    public static final String TYPE_NATURE_DAY = "nature_day";

    private final String type;
    private final int startCount;
    private final int endCount;
    private final String key;

    public Day1Retention(String type, int startCount, int endCount, String key) {
        this.type = type;
        this.startCount = startCount;
        this.endCount = endCount;
        this.key = key;
    }

    public String getType() {
        return type;
    }

    public boolean isValidType() {
        return TYPE_HOUR.equals(type) || TYPE_NATURE_DAY.equals(type);
    }

    public int getStartCount() {
        return startCount;
    }

    public int getEndCount() {
        return endCount;
    }

    public String getKey() {
        return key;
    }
}
