/*
 * Gives the seven days of the week fixed indices from 0 for Sunday to 6 for Saturday, and each
 * index is also the position of that day's name in DAY_NAMES. Because of this, an index returned
 * by parseDay can go straight to getDayName, and isValidDay accepts exactly the indices that
 * getDayName can resolve. The weekday and weekend name arrays are built by indexing DAY_NAMES with
 * the constants, so they follow any change to its entries.
 */
package hec.rss.model;

/**
 * Provides enumeration and utility methods for working with days of the week.
 * Defines standard day constants and provides methods for day name parsing and validation.
 */
public final class WeekDays {
    
    /** Constant representing Sunday (0) */
    public static final int SUNDAY = 0;
    
    /** Constant representing Monday (1) */
    public static final int MONDAY = 1;
    
    /** Constant representing Tuesday (2) */
    public static final int TUESDAY = 2;
    
    /** Constant representing Wednesday (3) */
    public static final int WEDNESDAY = 3;
    
    /** Constant representing Thursday (4) */
    public static final int THURSDAY = 4;
    
    /** Constant representing Friday (5) */
    public static final int FRIDAY = 5;
    
    /** Constant representing Saturday (6) */
    public static final int SATURDAY = 6;
    
    /** Array containing the full names of all days of the week */
    public static final String[] DAY_NAMES = {
            "Sunday",
            "Monday",
            "Tuesday",
            "Wednesday",
            "Thursday",
            "Friday",
            "Saturday"
        };
    
    /** Array containing the names of weekdays (Monday through Friday) */
    public static final String[] WEEKDAY_NAMES = {
        DAY_NAMES[MONDAY],
        DAY_NAMES[TUESDAY],
        DAY_NAMES[WEDNESDAY],
        DAY_NAMES[THURSDAY],
        DAY_NAMES[FRIDAY]
    };
    
    /** Array containing the names of weekend days (Sunday and Saturday) */
    public static final String[] WEEKEND_NAMES = {
            DAY_NAMES[SUNDAY],
            DAY_NAMES[SATURDAY]
    };
    
    /**
     * Checks if the given day is a weekend day (Sunday or Saturday).
     * @param aDay The day index to check (0=Sunday, 6=Saturday).
     * @return True if the day is a weekend day, false otherwise.
     */
    public static boolean isWeekend(int aDay) {
        // Only 0 and 6 count as weekend, and the value is not range checked.
        if (aDay == SUNDAY || aDay == SATURDAY) {
            return true;
        }
        return false;
    }
    
    /**
     * Checks if the given day is a weekday (Monday through Friday).
     * @param aDay The day index to check (0=Sunday, 6=Saturday).
     * @return True if the day is a weekday, false otherwise.
     */
    public static boolean isWeekday(int aDay) {
        // Only valid indices that are not weekend days give true, so 1 to 5 are weekdays.
        return isValidDay(aDay) && !isWeekend(aDay);
    }
    
    /**
     * Parses a day name string and returns the corresponding day index.
     * The comparison is case-insensitive.
     * @param aDayName The name of the day to parse (e.g., "Monday", "tuesday").
     * @return The day index (0=Sunday, 6=Saturday), or -1 if the name is not recognized.
     */
    public static int parseDay(String aDayName) {
        if (aDayName == null) {
            return -1;
        }
        // The search runs over all seven names, because SATURDAY is the last index. Matching
        // ignores only case, so "MONDAY" returns 1, while "Mon" or " Monday" with a leading space
        // return -1.
        for (int i = 0; i <= SATURDAY; ++i) {
            if (DAY_NAMES[i].equalsIgnoreCase(aDayName)) {
                return i;
            }
        }
        return -1;
    }
    
    /**
     * Gets the full name of the day for the given day index.
     * @param aDay The day index (0=Sunday, 6=Saturday).
     * @return The full name of the day, or null if the day index is invalid.
     */
    public static String getDayName(int aDay) {
        // The range is checked against the array length, so both 7 and -1 return null instead of
        // throwing.
        if (aDay < 0 || aDay >= DAY_NAMES.length) {
            return null;
        }
        
        return DAY_NAMES[aDay];
    }
    
    /**
     * Validates whether the given day index is within the valid range (0-6).
     * @param aDay The day index to validate.
     * @return True if the day index is valid (0-6), false otherwise.
     */
    public static boolean isValidDay(int aDay) {
        // This is the same range that getDayName accepts, since the constants run from 0 to 6 over
        // the seven names.
        return aDay >= SUNDAY && aDay <= SATURDAY;
    }
}
