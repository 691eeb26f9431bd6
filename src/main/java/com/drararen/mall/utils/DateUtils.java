/*
 * Turns epoch-millisecond timestamps into elapsed or remaining time measured against the current
 * clock, and into short labels for sales, carts, deals, last sales and TV-show slots. Most label
 * methods follow one path. getRemainingMinutes gives the unsigned minute gap to now, which is
 * split into hours and minutes and compared with the 48-hour limit. Below the limit the label
 * shows hours or minutes; at or above it, it shows days or nothing. Because that gap has no sign,
 * the methods that must tell past from future also consult IsTimeExpired, which relies on the
 * signed getDiffTime. The class holds no state, and each call reads the clock afresh.
 */
package com.drararen.mall.utils;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The product is computed in int arithmetic (3,600,000) and then widened; it fits easily in an
     * int.
     */
    private static final  long MS_IN_ONE_HOUR = 1000 * 60 * 60;
    
    private static final  long MS_IN_ONE_MIN = 1000 * 60;
    
    /**
     * Hour threshold shared by every label method: under 48 hours they show hours or minutes, and
     * from 48 on they show days or an empty string.
     */
    private static final int FLASH_SALE_HOUR_TIME_LIMIT = 48;
    
    private static final String FORMAT_DATE_MONTH_YEAR = "dd MMM yyyy";

    /**
     * Integer division truncates toward zero, so a time 90 minutes ago gives 1, and a future time
     * gives 0 or a negative count.
     */
    public static long getDifferenceTimeInHoursFromNow(long previousTime) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long differenceTimeInHours = (currentTime - previousTime) / MS_IN_ONE_HOUR;
        return differenceTimeInHours;
    }

    /**
     * Same as the hour version but in whole minutes; a time 150 seconds ago gives 2.
     */
    public static long getDifferenceTimeInMinFromNow(long previousTime) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        long difference = (currentTime - previousTime) / MS_IN_ONE_MIN;
        return difference;
    }

    /**
     * Returns true if date is different
     */
    public static boolean isDayChanged(long previousTime) {
        // Compares only the day-of-month field of the two instants, both taken in the default time
        // zone.
        int currentDate = Calendar.getInstance().get(Calendar.DATE);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(previousTime);
        int previousDate = calendar.get(Calendar.DATE);
        boolean result = false;
        if(previousDate!=currentDate){
            result = true;
        }
        return result;
    }
    
    public static String getFormattedTVShowTime(long startTime, long endTime) {
        String tvShowTime;
        String tvStartTime = convertMilliSecToTime(startTime);
        String tvEndTime = convertMilliSecToTime(endTime);
        // AM/PM comes from the end time alone; a start at 11:30 and an end at 13:15 give "11:30 -
        // 01:15 PM".
        tvShowTime = tvStartTime + " - " + tvEndTime + " " + getAMPMString(endTime);
        return tvShowTime; 
    }
    
    private static String getAMPMString(long milliSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        String amPmString = "PM";
        int amPm = calendar.get(Calendar.AM_PM);
        if (amPm == Calendar.AM)
            amPmString = "AM";
        else
            amPmString = "PM";
        return amPmString;
    }
    
    /**
     * Example: an end 3 h 20 min away gives 200 minutes, then hours 3 and minutes 20, and the
     * result "3 hours". The minutes are dropped whenever hours > 0, and a past end time gives the
     * same label as a future one.
     */
    public static String getRemainingEndTimeForCart(long endTime) {
        String timeDifferenceRemaining;

        int totalMinutes = getRemainingMinutes(endTime);

        int hours =  totalMinutes/60;
        int minutes = totalMinutes%60;

        if (hours < FLASH_SALE_HOUR_TIME_LIMIT) {
            if (hours > 0) {
                if (hours == 1) {
                    timeDifferenceRemaining = hours + " hour";
                } else {
                    timeDifferenceRemaining = hours + " hours";
                }
            } else {
                // minutes < 60
                timeDifferenceRemaining = minutes + " mins";
            }
        } else {
            // hours >= 48
            int days = hours/24;
            timeDifferenceRemaining = days + " days";
        }
        return timeDifferenceRemaining;
    }

    public static String getRemainingEndTimeForFlashSale(long endTime) {
        String timeDifferenceRemaining;

        // Example: 30 seconds left gives hours 0, but IsTimeExpired is already true, so the label
        // is "Sale expired" rather than "Ends in 0 mins".
        int totalMinutes = getRemainingMinutes(endTime);
        
        int hours =  totalMinutes/60;
        int minutes = totalMinutes%60;

        // getRemainingMinutes never returns a negative value, so expiry is read from the end
        // time itself.
        if (IsTimeExpired(endTime)) {
            timeDifferenceRemaining = "Sale expired";
        } else if (hours < FLASH_SALE_HOUR_TIME_LIMIT) {
            if (hours > 0) {
                if (hours == 1) {
                    timeDifferenceRemaining = "Ends in " + hours + " hour";
                } else {
                    timeDifferenceRemaining = "Ends in " + hours + " hours";
                }
            } else {
                // minutes < 60
                timeDifferenceRemaining = "Ends in " + minutes + " mins";
            }
        } else {
            // hours >= 48
            int days = hours/24;
             timeDifferenceRemaining = "Ends in " + days + " days";
        }
        return timeDifferenceRemaining;
    }
    
    public static String getRemainingStartTimeForFlashSale(long startTime) {
        String timeDifferenceRemaining;

        // The same branches as the end-time label: a start under a minute away or already past
        // reads "Sale started", 5 hours ahead reads "Starts in 5 hours", and 60 hours ahead reads
        // "Starts in 2 days".
        int totalMinutes = getRemainingMinutes(startTime);
        
        int hours = totalMinutes/60;
        int minutes = totalMinutes%60;

        if (IsTimeExpired(startTime)) {
            timeDifferenceRemaining = "Sale started";
        } else if (hours < FLASH_SALE_HOUR_TIME_LIMIT) {
            if (hours > 0) {
                if (hours == 1) {
                    timeDifferenceRemaining = "Starts in " + hours + " hour";
                } else {
                    timeDifferenceRemaining = "Starts in " + hours + " hours";
                }
            } else {
                // minutes < 60
                timeDifferenceRemaining = "Starts in " + minutes + " mins";
            }
        } else {
            // hours >= 48
            int days = hours/24;
            timeDifferenceRemaining = "Starts in " + days + " days";
        }
        return timeDifferenceRemaining;
    }
    
    
    /**
     * Compact form: 200 minutes gives "3h" and 45 minutes gives "45m"; the minutes are dropped
     * once hours > 0.
     */
    public static String getRemainingTimeInHoursOrMinutes(long endTime) {
        String timeDifferenceRemaining = "";

        int totalMinutes = getRemainingMinutes(endTime);

        int hours = totalMinutes/60;
        int minutes = totalMinutes%60;

        // Returns an empty string from 48 hours on, and once endTime has passed
        // (getRemainingMinutes never returns a negative value).
        if (!IsTimeExpired(endTime) && hours < FLASH_SALE_HOUR_TIME_LIMIT) {
            if (hours > 0) {
                timeDifferenceRemaining = hours+"h";

            } else {
                timeDifferenceRemaining = minutes+"m";
            }
        }
        return timeDifferenceRemaining;
    }

    /**
     * @param isUpcoming :- If false then it will show "Ends in...".
     *                   If true then it will show "Starts in...".
     */
    public static String getRemainingDetailedTime(long endTime, boolean isUpcoming) {
        String dealString = "Ends in ";
        if (isUpcoming) {
            dealString = "Starts in ";
        }
        String timeDifferenceRemaining = "";
        
        // There is no expiry check here, so past and future times within 48 hours give the same
        // label from the unsigned gap. Example: 125 minutes gives "Ends in 2 hours 5 minutes", and
        // from 48 hours on the result is empty.
        int totalMinutes = getRemainingMinutes(endTime);

        int hours = totalMinutes/60;
        int minutes = totalMinutes%60;

        if (hours < FLASH_SALE_HOUR_TIME_LIMIT) {
            if (hours > 0) {
                timeDifferenceRemaining = dealString+hours+" hours "+minutes+" minutes";
            } else {
                timeDifferenceRemaining = dealString+minutes+" minutes";
            }
        }
        return timeDifferenceRemaining;
    }

    /**
     * Short form of the "Ends in" label: 125 minutes gives "Ends in 2h 5m", 40 minutes gives "Ends
     * in 40m", and from 48 hours on the result is empty.
     */
    public static String getRemainingDetailedTimeForTSO(long endTime) {
        String dealString = "Ends in ";
        String timeDifferenceRemaining = "";
        
        int totalMinutes = getRemainingMinutes(endTime);

        int hours = totalMinutes/60;
        int minutes = totalMinutes%60;

        if (hours < FLASH_SALE_HOUR_TIME_LIMIT) {
            if (hours > 0) {
                timeDifferenceRemaining = dealString+hours+"h "+minutes+"m";
            } else {
                timeDifferenceRemaining = dealString+minutes+"m";
            }
        }
        return timeDifferenceRemaining;
    }
    
    public static String getRemainingDetailedEndTime(long endTime) {
        return getRemainingDetailedTime(endTime, false);
    }
    
    public static boolean IsTimeExpired(long endTime){
        // True once endTime has passed or is less than a minute away.
        boolean hasTimeExpired = getDiffTime(endTime) < MS_IN_ONE_MIN;
    
        return hasTimeExpired;
    }
    
    /**
     * Relative "ago" label from the unsigned gap: under one minute gives "few seconds ago", 5
     * minutes gives "5 minutes ago", 3 hours gives "3 hours ago", and 48 hours or more gives an
     * empty string.
     */
    public static String getLastSoldTimeInString(long longTime) {
        String timeDifferenceRemaining = "";
        int totalMinutes = getRemainingMinutes(longTime);

        int hours = totalMinutes/60;
        int minutes = totalMinutes%60;

        if (hours < FLASH_SALE_HOUR_TIME_LIMIT) {
            if (hours > 0) {
                timeDifferenceRemaining = hours+" hours ago";
            } else {
                if(minutes == 0) {
                    timeDifferenceRemaining = "few seconds ago";
                } else {
                    timeDifferenceRemaining = minutes+" minutes ago";
                }
            }
        }
        return timeDifferenceRemaining;
    }

    /**
     * Returns the absolute gap to now in whole minutes, with seconds truncated. Example: 1 day 2 h
     * 5 min 30 s ahead gives days 1, hours 2 and min 5; hours then becomes 26, and the total is
     * 26*60+5 = 1565. The same gap in the past gives the same 1565.
     */
    public static int getRemainingMinutes(long endTime) {
        final long MILLI_SEC_IN_HOUR = 1000 * 60 * 60;

        long remainingTime = endTime - Calendar.getInstance().getTimeInMillis();
        if(remainingTime < 0){
            remainingTime = remainingTime * (-1);
        }
        int days = (int) (remainingTime / (MILLI_SEC_IN_HOUR * 24));
        int hours = (int) ((remainingTime - (MILLI_SEC_IN_HOUR * 24) * days) / MILLI_SEC_IN_HOUR);
        // The cast applies only to the millisecond remainder, which is under one hour and fits an
        // int, before the division by 60,000.
        int min = (int) (remainingTime - (MILLI_SEC_IN_HOUR * 24) * days - hours * MILLI_SEC_IN_HOUR) /(1000 * 60);

        if (days > 0) {
            hours = hours + (days * 24);
        }
        int totalMinutes = hours*60 + min;
        return totalMinutes;
    }

    /**
     * Signed gap: positive while the expiry is still ahead, negative once it has passed.
     */
    public static long getDiffTime(long _longExpiryTime){
        long currentSystemTime = new Date().getTime();
        long _diffTime =  _longExpiryTime - currentSystemTime; 
        return _diffTime;
    }

    public static long getCurrentTime(){
        return new Date().getTime();
    }

    /**
     * Any parse failure, including null or non-numeric text, is swallowed and the method returns
     * 0.
     */
    public static long getLongDate(String milliSeconds){

        long SystemTime = 0;
        try {
            SystemTime = Long.parseLong(milliSeconds);
        } catch (Exception e){

        }
        return SystemTime;

    }
    
    /**
     * Formats the time of day as "hh:mm" in 12-hour form.
     */
    private static String convertMilliSecToTime(long milliSeconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliSeconds);
        
        // The "hh" pattern yields a 12-hour clock value from 01 to 12. If it can't be parsed as an
        // int, the fallback reads Calendar.HOUR, which runs from 0 to 11, instead.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh");
        int hr;
        try {
            hr = Integer.parseInt(dateFormat.format(calendar.getTime()));
        } catch(Exception e)
        {
             hr=  calendar.get(Calendar.HOUR);
             int amPm = Calendar.getInstance().get(Calendar.AM_PM);
             if(amPm != 0 && hr ==0)
                 hr = 12;
        }
        int min = calendar.get(Calendar.MINUTE);
        // Both parts are zero-padded, so 9:05 becomes "09:05".
        String hms = String.format("%02d", hr) + ":" + String.format("%02d", min);
        return hms;
    }

    /**
     * Formats the timestamp as day, month and year.
     */
    public static String getDateMonthYearFormat (long timestamp) {
        // The day, abbreviated month and four-digit year are laid out by the "dd MMM yyyy"
        // pattern.
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timestamp);
        String date = DateFormat.format(FORMAT_DATE_MONTH_YEAR, cal).toString();
        return date;
    }
}
