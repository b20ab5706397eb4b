/*
 * Turns raw time strings into display text, day numbers and range checks; each string holds a
 * 13-digit millisecond count at positions 6 to 18 and an offset after it. Most public methods
 * first call formatUnixTime to get the instant. Many also call getTimeZone to get a "+hh:mm"
 * offset. They then build a SimpleDateFormat picked from the lowercased display language of the
 * default locale and format a Date. Calls share only the TAG string used for logging and build
 * their own formatter, so they may run in any order; most formatting methods catch any exception
 * and return an empty string.
 */
package com.zalribex.ez.utils;

import com.zalribex.ez.debug.EzLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class EzUnixTime {

    /**
     * Log tag set per instance from the runtime class's simple name, so a subclass logs under its
     * own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    boolean amPm;

    /**
     * Formats the instant as hour and minute in the offset carried by the string itself, not in
     * the device time zone.
     */
    public String getUnixDateFormated(String unixTime) {
        String stringTime;
        try {
            long longTime = formatUnixTime(unixTime);
            String timeZone = getTimeZone(unixTime);

            SimpleDateFormat formatter = null;

            String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
            EzLog.d(TAG, "LOCALE = " + locale);
            // Locale checks are substring matches on the lowercased display language name, and the
            // first matching branch wins, so "english" takes this branch before any later one is
            // tried.
            if (locale.contains("us") || locale.contains("english")) {
                // The "kk" pattern counts hours 1 to 24, so midnight prints as "24:00", while the
                // "HH" branches below print "00:00".
                formatter = new SimpleDateFormat("kk:mm", Locale.ENGLISH);
            } else if (locale.contains("sv") || locale.contains("svenska")) {
                formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                EzLog.d(TAG, "LOCALE = " + locale);
            } else if (locale.contains("es") || locale.contains("español")) {
                formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
                EzLog.d(TAG, "LOCALE = " + locale);
            }
            // Prefixing "GMT" makes a custom zone ID, so an offset of "+01:00" becomes
            // "GMT+01:00", which TimeZone.getTimeZone accepts.
            formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
            Date date = new Date(longTime);
            stringTime = formatter.format(date);

            EzLog.d(TAG, "timezZone = " + timeZone);
        } catch (Exception e) {
            // Any failure while parsing or formatting, including a NumberFormatException thrown by
            // formatUnixTime, ends here and yields an empty string.
            stringTime = "";
        }

        return stringTime;
    }

    /**
     * Ignores the offset in the string and formats in the device's default time zone instead.
     */
    public String getUnixDateFormatedWithCustomTimeZone(String unixTime) {
        TimeZone tz = TimeZone.getDefault();
        EzLog.d(TAG, "FAAN TIMEZONE = " + tz.getDisplayName());
        String stringTime = "";
        try {
            long longTime = formatUnixTime(unixTime);

            SimpleDateFormat formatter = null;

            String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
            EzLog.d(TAG, "LOCALE = " + locale);
            if (locale.contains("us") || locale.contains("english")) {
                // English gets a 12-hour clock with an AM/PM marker, so 14:30 prints as "02:30
                // PM".
                formatter = new SimpleDateFormat("hh:mm aaa", Locale.ENGLISH);
            }else if (locale.contains("es") || locale.contains("español")) {
                formatter = new SimpleDateFormat("HH:mm", Locale.getDefault());
                EzLog.d(TAG, "LOCALE = " + locale);
            }else if(locale.contains("sv") || locale.contains("svenska")) {
                formatter = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                EzLog.d(TAG, "LOCALE = " + locale);
            }
            formatter.setTimeZone(tz);
            Date date = new Date(longTime);
            stringTime = formatter.format(date);

        } catch (Exception e) {

        }

        // Stays empty when the try block throws, because the catch leaves the initial value
        // unchanged.
        return stringTime;
    }

    // Turns the offset part of the raw string (e.g. "+0100") into "+01:00".
    private String getTimeZone(String unixTime) {
        // Takes every character from index 19 up to the last two, so if characters 19 to 23 are
        // "+0100" and two more follow, the offset text is "+0100".
        String timeZone = unixTime.substring(19, unixTime.length() - 2);
        EzLog.d(TAG, "timezone .. unformatted = " + timeZone);
        // The first three characters hold the sign and hours, the next two the minutes: "+0100"
        // splits into "+01" and "00" and is joined as "+01:00". Input shorter than these positions
        // throws StringIndexOutOfBoundsException.
        String timeZoneHour = timeZone.substring(0, 3);
        String timeZoneMin = timeZone.substring(3, 5);
        String timeZoneFormatted = timeZoneHour + ":" + timeZoneMin;
        return timeZoneFormatted;
    }


    /**
     * Day/month plus 24-hour time in the string's own offset, for example "05/01 - 14:30". It has
     * no try block, so parse errors reach the caller.
     */
    public CharSequence getUnixDateCompleteFormated(String unixTime) {
        long longTime = formatUnixTime(unixTime);
        String timeZone = getTimeZone(unixTime);

        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM - HH:mm", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
        Date date = new Date(longTime);
        String stringTime = formatter.format(date);

        return stringTime;
    }

    public long daysFromNow(String timeString) {
        long currentTime = System.currentTimeMillis() / 1000L;
        long unixTime = formatUnixTime(timeString);
        // Integer division truncates toward zero, so any partial unit is dropped rather than
        // rounded.
        return (unixTime - currentTime) / 86400;
    }

    // Reads the 13-digit millisecond value at positions 6..19 of the raw string.
    public long formatUnixTime(String unixTime) {
        long longValue;
        try {
            // Requires at least 19 characters. Only an index error is caught here and turns the
            // result into 0; non-digit text makes Long.valueOf throw NumberFormatException to the
            // caller.
            String restTimeString = unixTime.substring(6, 19);
            longValue = Long.valueOf(restTimeString);
        } catch (IndexOutOfBoundsException e) {
            EzLog.e(TAG, "Failed to format unixTime from string.");
            e.printStackTrace();
            // A value of 0 makes callers format the epoch instant rather than fail.
            longValue = 0L;
        }
        return longValue;
    }

    /**
     * Builds a short weekday, day and month label in the string's offset, for example "Mon 05
     * Jan", then drops the day's leading zero.
     */
    public String getNextDayFromunix(String unixTime) {
        String stringTime;
        try {
            long longTime = formatUnixTime(unixTime);
            String timeZone = getTimeZone(unixTime);

            SimpleDateFormat formatter;
            String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
            if (locale.contains("us") || locale.contains("english")) {
                formatter = new SimpleDateFormat("EE dd MMM", Locale.ENGLISH);
            } else if (locale.contains("sv") || locale.contains("svenska")) {
                formatter = new SimpleDateFormat("EE dd MMM", Locale.getDefault());
            } else if (locale.contains("es") || locale.contains("español")) {
                formatter = new SimpleDateFormat("EE dd MMM", Locale.getDefault());
            } else {
                // Any language not matched above falls back to English names.
                formatter = new SimpleDateFormat("EE dd MMM", Locale.ENGLISH);
                EzLog.d(TAG, "LOCALE = " + locale);
            }
            formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
            Date date = new Date(longTime);
            stringTime = formatter.format(date);

            // Must run before capitalizing, since it checks character index 4, which is the first
            // day digit only for a three-letter weekday followed by a space.
            stringTime = cleanDateFromFirstZero(stringTime);

            if (locale.contains("sv") || locale.contains("svenska")) {
                // Only the Swedish branch uppercases the first letter of the label.
                stringTime = capitalizeStringTime(stringTime);
            }
            EzLog.d(TAG, "day = " + stringTime);
        } catch (Exception e) {
            stringTime = "";
        }

        return stringTime;
    }

    private String cleanDateFromFirstZero(String stringTime) {
        // For "Mon 05 Jan", index 4 is '0', so the first "0" is removed and the result is "Mon 5
        // Jan". Strings of five characters or fewer throw StringIndexOutOfBoundsException.
        char zeroCheckChar = stringTime.charAt(4);
        return Character.toString(zeroCheckChar).equals("0") ? stringTime.replaceFirst("0", "") : stringTime;
    }

    /**
     * Full English weekday name, such as "Monday", in the string's own offset, whatever the device
     * locale.
     */
    public String getDayFromunix(String unixTime) {
        String stringTime;
        try {
            long longTime = formatUnixTime(unixTime);
            String timeZone = getTimeZone(unixTime);

            SimpleDateFormat formatter = new SimpleDateFormat("EEEE", Locale.ENGLISH);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
            Date date = new Date(longTime);
            stringTime = formatter.format(date);

            EzLog.d(TAG, "day = " + stringTime);
        } catch (Exception e) {
            stringTime = "";
        }

        return stringTime;
    }

    public String getDayTextAndDateFromunix(String unixTime) {
        try {
            long longTime = formatUnixTime(unixTime);
            // The returned offset is discarded and the formatter keeps the JVM default time zone.
            // The call still throws on a string too short for the offset, which sends control to
            // the catch and the empty result.
            getTimeZone(unixTime);

            SimpleDateFormat formatter;
            String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
            if (locale.contains("us") || locale.contains("english")) {
                formatter = new SimpleDateFormat("EE, MMM dd", Locale.getDefault());
            } else if (locale.contains("sv") || locale.contains("svenska")) {
                // The Swedish and Spanish patterns end with a space, so their output carries a
                // trailing blank.
                formatter = new SimpleDateFormat("EEEE dd MMMM ", Locale.getDefault());
            } else if (locale.contains("es") || locale.contains("español")) {
                formatter = new SimpleDateFormat("EEEE dd MMMM ", Locale.getDefault());
            } else {
                formatter = new SimpleDateFormat("EE, MMM dd", Locale.getDefault());
                EzLog.d(TAG, "LOCALE = " + locale);
            }

            Date date = new Date(longTime);
            String stringTime = formatter.format(date);
            stringTime = cleanDateFromFirstZero(stringTime);
            EzLog.d(TAG, "day = " + stringTime);
            return stringTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Produces a message timestamp in the default time zone: hour and AM/PM for English and
     * unmatched languages, full date and 24-hour time for Swedish and Spanish.
     */
    public String messageDateFormat(String unixTime) {
        try {
            long longTime = formatUnixTime(unixTime);
            getTimeZone(unixTime);

            SimpleDateFormat formatter;
            String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
            if (locale.contains("us") || locale.contains("english")) {
                formatter = new SimpleDateFormat("dd MMM yyyy, hh aa", Locale.getDefault());
            } else if (locale.contains("sv") || locale.contains("svenska")) {
                // The "k" pattern counts hours 1 to 24 without padding, so midnight shows as "24".
                formatter = new SimpleDateFormat("dd/MM/yyyy k:mm:ss ", Locale.getDefault());
            } else if (locale.contains("es") || locale.contains("español")) {
                formatter = new SimpleDateFormat("dd/MM/yyyy k:mm:ss ", Locale.getDefault());
            } else {
                formatter = new SimpleDateFormat("dd MMM yyyy, hh aa", Locale.getDefault());
                EzLog.d(TAG, "LOCALE = " + locale);
            }

            Date date = new Date(longTime);
            String stringTime = formatter.format(date);
            stringTime = cleanDateFromFirstZero(stringTime);
            EzLog.d(TAG, "day = " + stringTime);
            return stringTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Day, short month and year for the three listed languages; any other language gets weekday,
     * month and day instead.
     */
    public String getDayMonthYear(String unixTime) {
        try {
            long longTime = formatUnixTime(unixTime);
            getTimeZone(unixTime);

            SimpleDateFormat formatter;
            String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
            if (locale.contains("us") || locale.contains("english")) {
                formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            } else if (locale.contains("sv") || locale.contains("svenska")) {
                formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            } else if (locale.contains("es") || locale.contains("español")) {
                formatter = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            } else {
                formatter = new SimpleDateFormat("EE MMM dd", Locale.getDefault());
                EzLog.d(TAG, "LOCALE = " + locale);
            }

            Date date = new Date(longTime);
            String stringTime = formatter.format(date);
            stringTime = cleanDateFromFirstZero(stringTime);
            EzLog.d(TAG, "day = " + stringTime);
            return stringTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * English gets the full month name; Swedish and Spanish get the short month with an unpadded
     * year.
     */
    public String getDayTextAndDateYearFromunix(String unixTime) {
        try {
            long longTime = formatUnixTime(unixTime);
            getTimeZone(unixTime);

            SimpleDateFormat formatter;
            String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
            if (locale.contains("us") || locale.contains("english")) {
                formatter = new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault());
            } else if (locale.contains("sv") || locale.contains("svenska")) {
                formatter = new SimpleDateFormat("dd MMM y", Locale.getDefault());
            } else if (locale.contains("es") || locale.contains("español")) {
                formatter = new SimpleDateFormat("dd MMM y", Locale.getDefault());
            } else {
                formatter = new SimpleDateFormat("EE MMM dd", Locale.getDefault());
                EzLog.d(TAG, "LOCALE = " + locale);
            }

            Date date = new Date(longTime);
            String stringTime = formatter.format(date);
            stringTime = cleanDateFromFirstZero(stringTime);
            EzLog.d(TAG, "day = " + stringTime);
            return stringTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Both bounds are exclusive: a check instant equal to the start or the end millisecond returns
     * false. Only the start string's offset is read, and it is applied to both bounds.
     */
    public boolean isTimeWithinDates(String startTime, long currentTimeMillis, String endTime) {
        String timeZone = getTimeZone(startTime);

        SimpleDateFormat formatter = new SimpleDateFormat("EE MMM dd", Locale.ENGLISH);
        long longTimeStart = formatUnixTime(startTime);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
        Date startDate = new Date(longTimeStart);

        long longTimeEnd = formatUnixTime(endTime);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
        Date endDate = new Date(longTimeEnd);

        // The current time arrives as a parameter, so callers choose the reference instant.
        Date checkDate = new Date(currentTimeMillis);

        boolean isInside = false;
        if (checkDate.after(startDate) && checkDate.before(endDate)) {
            isInside = true;
        } else {
            EzLog.d(TAG, "DATECALC - StartDate = " + startDate);
            EzLog.d(TAG, "DATECALC - EndDate = " + endTime);
            EzLog.d(TAG, "DATECALC - CheckDate = " + checkDate);
        }
        return isInside;
    }

    /**
     * Day of month in the string's offset without a leading zero: "05" becomes "5".
     */
    public String getDateNumber(String unixTime) {
        long longTime = formatUnixTime(unixTime);
        String timeZone = getTimeZone(unixTime);

        SimpleDateFormat formatter = new SimpleDateFormat("dd", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
        Date date = new Date(longTime);
        String stringTime = formatter.format(date);

        if (stringTime.startsWith("0")) {
            // Runs only when the day starts with "0", so the string is "01" to "09" and exactly
            // one zero is removed; "10", "20" and "30" are left as they are.
            stringTime = stringTime.replace("0", "");
        }

        return stringTime;
    }
    /**
     * Short month name in upper case, in Spanish when the display language matches the Spanish
     * check and in English otherwise.
     */
    public String getMonthText(String unixTime) {
        long longTime = formatUnixTime(unixTime);
        String timeZone = getTimeZone(unixTime);


        SimpleDateFormat formatter;
        // Uses a fixed Spanish locale instead of the default one, so the month names stay Spanish
        // even if the default country differs.
        Locale spanish = new Locale("es", "ES");
        String locale = Locale.getDefault().getDisplayLanguage().toLowerCase();
            if (locale.contains("es") || locale.contains("español")) {
                formatter = new SimpleDateFormat("MMM", spanish);
            }else {
                formatter = new SimpleDateFormat("MMM", Locale.ENGLISH);
            }

        formatter.setTimeZone(TimeZone.getTimeZone("GMT" + timeZone));
        Date date = new Date(longTime);
        String stringTime = formatter.format(date);

        return stringTime.toUpperCase();
    }



    /**
     * Uppercases only the first character and leaves the rest unchanged, so "tis 5 jan" becomes
     * "Tis 5 jan"; null is passed back as null.
     */
    public String capitalizeStringTime(String s) {
        if (s == null) {
            return null;
        }

        // empty strings are already capitalized
        if (s.length() == 1) {
            return s.toUpperCase();
        } else if (s.length() > 1) {
            return s.substring(0, 1).toUpperCase() + s.substring(1);
        } else {
            return "";
        }
    }

}
