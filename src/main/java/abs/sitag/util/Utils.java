/*
 * Static helpers for an Android app, grouped into five areas: e-mail address checks, java.sql date
 * and timestamp arithmetic, conversion between dates and packed decimal longs, lenient parsing of
 * ksoap2 SoapObject fields, and small UI and diagnostic tasks. Date comparisons look only at year,
 * month and day in the default Calendar. isEntityActive builds on compareSQLDates, and the
 * heap-dump export builds its file name from fromDateToLongForLog and formatTime. The only mutable
 * shared state is the lazily cached far-future Date and Timestamp. The SimpleDateFormat constants
 * are used directly by the format methods.
 */
package abs.sitag.util;

import abs.sitag.SITagApp;
import abs.sitag.SITagLog;

import android.app.Activity;
import android.content.Context;
import android.os.Debug;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.SoapObject;

public class Utils {

    /**
     * Sentinel standing for "no date". The date-to-long converters return it for null input, and
     * fromLongToDate and fromLongToTimestamp turn it back into null.
     */
    public static final int NUMBER_NULL = -999;

    public static final String MESSAGE_TYPE_REQUEST = "HTTP REQUEST:\n";
    public static final String MESSAGE_TYPE_RESPONSE = "HTTP RESPONSE:\n";

    public static final String EMPTY = "";
    public static final String SPACE = " ";
    /**
     * Regex-escaped dot for String.split, which takes a regular expression. An unescaped "." would
     * match every character.
     */
    public static final String DOT = "\\.";
    public static final String UNDERLINE = "_";
    public static final String CRLF = "\r\n";
    public static final String CR = "\r";
    public static final String LF = "\n";

    /**
     * Lazily built cache for getMaxDate and getMaxTimestamp. Callers always receive a copy, so
     * mutating a returned value cannot alter the cache.
     */
    private static Date maxDate;
    private static Timestamp maxTimestamp;

    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat timeFormatHoursMinutes = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static final SimpleDateFormat dateFormatShort = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

    public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.getDefault());

    public static final SimpleDateFormat dayNameOfTheWeekFormat = new SimpleDateFormat("EEEE", Locale.getDefault());

    public static final SimpleDateFormat dayNameShortOfTheWeekFormat = new SimpleDateFormat("EEE", Locale.getDefault());

    public static final SimpleDateFormat dayNumberOfTheWeekFormat = new SimpleDateFormat("F", Locale.getDefault());

    public static final SimpleDateFormat hoursMinutesFormatAMPM = new SimpleDateFormat("h:mm a", Locale.getDefault());

    public static final SimpleDateFormat dayMonthAndYearFormatUS = new SimpleDateFormat("EEEE, MMM dd", Locale.getDefault());

    public static final SimpleDateFormat dayMonthAndYearFormatEU = new SimpleDateFormat("EEEE, dd MMM", Locale.getDefault());

    /**
     * Log tag of this class
     */
    private static final String TAG = Utils.class.getName();


    /**
     * Returns exactly -1, 0 or 1. This lets compareSQLDates give normalised results even though it
     * detects inequality by subtraction.
     */
    public static int compareIntegers(int i1, int i2) {
        if (i1 < i2)
            return -1;
        else if (i1 > i2)
            return 1;
        else
            return 0;
    }


    public static boolean isValidEmail(String emailString) {

        int index;
        int start;
        int dotIndex;
        int atSymbolIndex;
        String value;

        if (emailString == null || emailString.length() == 0)
            return false;

        /* emailString may hold more than one email address, separated by ',' or ';',
        so every address between two separators is checked on its own.
         */
        ArrayList<String> separators = new ArrayList<>();
        separators.add(",");
        separators.add(";");
        // Scanning from -1 searches the whole string. If there is no separator, the full length
        // comes back, so a single address is checked as one piece.
        index = getNextIndexOfSeparator(emailString, separators, -1);
        if (index == 0)
            return false;

        start = 0;
        while (index > 0 && index <= emailString.length()) {

            value = emailString.substring(start, index);
            if (value == null)
                return false;

            value = value.trim();
            if (value == null)
                return false;

            atSymbolIndex = value.indexOf("@");
            int indexOfTheLastCharFromSubValue = value.length() - 1;
            dotIndex = value.indexOf(".");

            // The '@' and the first '.' must each exist and must not be the first or last
            // character of the trimmed address.
            if (atSymbolIndex == -1 || atSymbolIndex == 0 || atSymbolIndex == indexOfTheLastCharFromSubValue ||
                    dotIndex == -1 || dotIndex == 0 || dotIndex == indexOfTheLastCharFromSubValue) {
                return false;
            }

            // A second '@' anywhere after the first makes the address invalid.
            if (value.indexOf("@", atSymbolIndex + 1) != -1)
                return false;

            // Or if there are dots in front of or behind '@'
            // e.g. ".name@website.com" or "name.@website.com"
            if (value.substring(atSymbolIndex - 1, atSymbolIndex).equals(".")
                    || value.substring(atSymbolIndex + 1, atSymbolIndex + 2).equals(".")) {
                return false;
            }

            // Or if it doesn't have a ".com", ".org", whatever, after '@'
            // e.g. "name@website"
            if (value.indexOf(".", atSymbolIndex + 2) == -1) {
                return false;
            }

            // If it contains a space anywhere
            // e.g. "name @website.com" or "name@ website.com"
            if (value.indexOf(" ") != -1) {
                return false;
            }
            // Skips past the separator itself. Any whitespace after it is removed by the trim of
            // the next piece.
            start = index + 1;
            if (start >= emailString.length())
                return true;
            index = getNextIndexOfSeparator(emailString, separators, start);
        }

        return true;
    }

    /**
     * Returns the smallest position of any separator at or after fromIndex. It returns the string
     * length when none is found, and only positions greater than zero count.
     */
    private static int getNextIndexOfSeparator(String emailString, ArrayList<String> separators, int fromIndex) {

        Iterator<String> iterator = separators.iterator();
        String separator;
        int index;
        int minIndex = emailString.length();

        while (iterator.hasNext()) {
            separator = iterator.next();
            if (fromIndex != -1)
                index = emailString.indexOf(separator, fromIndex);
            else
                index = emailString.indexOf(separator);
            if (index < minIndex && index > 0)
                minIndex = index;
        }
        return minIndex;
    }


    public static Date convertToSqlDate(String dateString) {
        // Keeps the text before 'T' of an ISO-style date-time, which must be in the yyyy-[m]m-[d]d
        // form Date.valueOf accepts. Input without 'T' makes indexOf return -1, and substring then
        // throws StringIndexOutOfBoundsException.
        return Date.valueOf(dateString.substring(0, dateString.indexOf("T")));
    }


    public static final Timestamp getTs() {
        return new Timestamp(System.currentTimeMillis());
    }


    public static final Date getSysDate() {
        return new Date(System.currentTimeMillis());
    }


    public static boolean isEntityActive(Date startDate, Date endDate) {
        return isEntityActiveForReferenceDate(startDate, endDate, getSysDate());
    }


    public static boolean isEntityActiveForReferenceDate(Date startDate, Date endDate,
                                                         Date refDate) {
        // Compares by calendar day only, with the start inclusive and the end exclusive. A null
        // start sorts before every date, so it never blocks. A null end makes compareSQLDates(ref,
        // null) return 1, so the entity is reported inactive.
        return compareSQLDates(startDate, refDate) <= 0
                && compareSQLDates(refDate, endDate) < 0;
    }


    public static Date getDatePlusDays(Date sqlDate, int days) {
        return getDatePlusDays(Calendar.DAY_OF_MONTH, sqlDate,
                days);
    }

    public static Date getDatePlusMonths(Date sqlDate, int months) {
        return getDatePlusDays(Calendar.MONTH, sqlDate, months);
    }

    public static Date getDatePlusYears(Date sqlDate, int years) {
        return getDatePlusDays(Calendar.YEAR, sqlDate, years);
    }

    /**
     * The type argument chooses the Calendar field to add to (day, month or year). Calendar.add
     * carries overflow into larger fields and clamps the day when a month is shorter. Null input
     * yields null.
     */
    private static Date getDatePlusDays(int type, Date sqlDate,
                                        int count) {
        Calendar calendar = null;
        if (sqlDate == null)
            return null;
        calendar = Calendar.getInstance();

        calendar.setTime(sqlDate);
        calendar.add(type, count);
        sqlDate = new Date(calendar.getTimeInMillis());
        return sqlDate;
    }


    public static Date fromUtilToSql(java.util.Date utilDate) {

        if (utilDate == null)
            return null;

        return new Date(utilDate.getTime());
    }

    public static Date getMaxDate() {
        if (maxDate != null)
            return new Date(maxDate.getTime());
        Calendar tc = Calendar.getInstance();
        // 31 December 2099, used as the far-future bound.
        tc.set(2099, Calendar.DECEMBER, 31, 0, 0, 0);
        // Only HOUR, the 12-hour field, and MILLISECOND are reset here. The set call above already
        // zeroed hour-of-day, minutes and seconds.
        tc.set(Calendar.HOUR, 0);
        tc.set(Calendar.MILLISECOND, 0);
        maxDate = new Date(tc.getTime().getTime());
        return new Date(maxDate.getTime());
    }

    public static Timestamp getMaxTimestamp() {
        if (maxTimestamp != null)
            return new Timestamp(maxTimestamp.getTime());
        Calendar tc = Calendar.getInstance();
        tc.set(2099, Calendar.DECEMBER, 31, 0, 0, 0);
        tc.set(Calendar.HOUR, 0);
        tc.set(Calendar.MILLISECOND, 0);
        maxTimestamp = new Timestamp(tc.getTime().getTime());
        return new Timestamp(maxTimestamp.getTime());
    }

    /**
     *
     * @param year
     *            e.g. 2014
     * @param month
     *            here January = 0
     * @param day
     *            1,..,31
     * @return
     */
    public static Date getDateFromYearMonthDay(int year, int month, int day) {
        // Only year, month and day are set, so the result keeps the time of day at the moment of
        // the call.
        Calendar calendar;
        Date date;

        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        date = new Date(calendar.getTime().getTime());
        return date;
    }

    /**
     *
     * @param year
     *            2014
     * @param month
     *            1,2,..,12 with January = 1
     * @param day
     *            1,..,31
     * @param hour
     *            0,1,..,23
     * @param min
     *            0,1,...,59
     * @param sec
     *            0,1,...59
     * @param msec
     *            0,1,...999
     * @return
     */
    public static java.util.Date getDate(int year, int month, int day, int hour,
                                         int min, int sec, int msec) {
        // Unlike getDateFromYearMonthDay, this takes a 1-based month and subtracts one for
        // Calendar. Every field down to the millisecond is set, so nothing from the current time
        // leaks in.
        Calendar calendar;
        Date date;

        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, sec);
        calendar.set(Calendar.MILLISECOND, msec);

        date = new Date(calendar.getTime().getTime());
        return date;
    }

    public static int getMonthNumber(java.util.Date date) {
        return getMonthNumber(date, Locale.getDefault());
    }

    /**
     * Converts Calendar's 0-based month to 1..12. A null date returns 0, which is outside that
     * range and can serve as "unknown".
     */
    public static int getMonthNumber(java.util.Date date, Locale locale) {

        if (date == null)
            return 0;

        Calendar calendar = Calendar.getInstance(locale);
        calendar.setTime(date);

        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getYearNumber(java.util.Date date) {

        if (date == null)
            return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }


    public static java.util.Date parseDate(String input, SimpleDateFormat simpleDateFormat) throws Exception {
        return simpleDateFormat.parse(input);
    }


    /**
     * Null sorts before any date. Otherwise only year, month and day are compared in the default
     * time zone, so two times on the same day are equal.
     */
    public static int compareSQLDates(java.util.Date a, java.util.Date b) {

        int returnValue;
        Calendar A;
        Calendar B;

        if (a == null && b == null)
            return 0; // equals
        else if (a == null)
            return -1; // b Is always bigger than an empty date
        else if (b == null)
            return 1; // a Is always bigger than an empty date

        A = Calendar.getInstance();
        B = Calendar.getInstance();
        A.setTime(a);
        B.setTime(b);

        returnValue = A.get(Calendar.YEAR) - B.get(Calendar.YEAR);
        if (returnValue != 0)
            return compareIntegers(A.get(Calendar.YEAR), B.get(Calendar.YEAR));
        else {/* years are equal, check months */
            returnValue = A.get(Calendar.MONTH) - B.get(Calendar.MONTH);
            if (returnValue != 0)
                return compareIntegers(A.get(Calendar.MONTH), B.get(Calendar.MONTH));
            else /* Months are equal too, check DAYS */ {
                return compareIntegers(A.get(Calendar.DAY_OF_MONTH), B.get(Calendar.DAY_OF_MONTH));
            }
        }
    }


    /**
     * Packs the date as year*10000 + month*100 + day with a 0-based month, the layout
     * fromLongToDate reads back. For example, month index 4 and day 3 give year*10000 + 403. These
     * values are not interchangeable with fromDateToLongForLog.
     */
    public static final long fromDateToLong(java.util.Date date) {

        if (date == null)
            return NUMBER_NULL;

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }


    public static final long fromDateToLongForLog(java.util.Date date) {

        if (date == null)
            return NUMBER_NULL;

        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Same layout as fromDateToLong, but with a 1-based month so the digits read as yyyyMMdd
        // in file names and logs.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    public static final Date fromLongToDate(long ldate) {

        if (ldate == NUMBER_NULL)
            return null;

        // Reads the month back as 0-based to match fromDateToLong. Hours, minutes, seconds and
        // milliseconds keep the current clock values, because only the date fields are set.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, (int) (ldate / 10000));
        c.set(Calendar.MONTH, (int) ((ldate % 10000) / 100));
        c.set(Calendar.DAY_OF_MONTH, (int) (ldate % 100));
        return new Date(c.getTime().getTime());
    }


    public static final long fromTimestampToLong(Timestamp timestamp) {

        if (timestamp == null)
            return NUMBER_NULL;

        Calendar c = Calendar.getInstance();
        c.setTime(timestamp);
        // Layout yyyyMMddHHmmss with a 1-based month. The long literal keeps the year term from
        // overflowing int. The other terms are int but peak at 12*100000000, which still fits.
        // Milliseconds are dropped.
        return c.get(Calendar.YEAR) * 10000000000L + (c.get(Calendar.MONTH) + 1) * 100000000 + c.get(Calendar.DAY_OF_MONTH) * 1000000 + c.get(Calendar.HOUR_OF_DAY) * 10000 + c.get(Calendar.MINUTE) * 100 + c.get(Calendar.SECOND);
    }

    public static final Timestamp fromLongToTimestamp(long ldate) {

        if (ldate == NUMBER_NULL)
            return null;

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, (int) (ldate / (10000000000L)));
        // the long value holds the month as 1..12
        c.set(Calendar.MONTH, (int) ((ldate % (10000000000L)) / 100000000L) - 1);
        c.set(Calendar.DAY_OF_MONTH, (int) ((ldate % (100000000L)) / (1000000L)));
        c.set(Calendar.HOUR_OF_DAY, (int) ((ldate % (1000000L)) / 10000L));
        c.set(Calendar.MINUTE, (int) ((ldate % (10000L)) / 100L));
        c.set(Calendar.SECOND, (int) ((ldate % 100L)));
        c.set(Calendar.MILLISECOND, 0);
        return new Timestamp(c.getTime().getTime());
    }


    public static final void closeKeyboard(Activity activity) {
        if (activity == null)
            return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing when no view has focus or the focused view has no window token, because
        // there is then no window to hide the keyboard from.
        if (imm != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }


    /**
     * Example: leftPad("42", 5, '0', false) gives "00042". With truncation, leftPad("123456", 4, '
     * ', true) keeps the leftmost four characters, "1234". Without truncation, a too-long string
     * gets a negative pad count and is returned unchanged.
     */
    public static String leftPad(String stringToPad, int size, char padChar, boolean truncateIfTooLong) {
        String tmpVal = null;
        if (stringToPad == null) {
            return null;
        }
        if (truncateIfTooLong) {
            tmpVal = stringToPad;
            if (stringToPad.length() > size) {
                tmpVal = tmpVal.substring(0, size);
            }
            stringToPad = tmpVal;
        }
        int padNeeded = size - stringToPad.length();
        tmpVal = EMPTY;
        for (int i = 0; i < padNeeded; i++) {
            tmpVal += padChar;
        }
        tmpVal += stringToPad;
        return tmpVal;
    }

    public static String safelyParseRestStringAttr(String restStringAttr) {
        // Null or whitespace-only input becomes EMPTY. Any other value is returned as given, not
        // trimmed.
        if (restStringAttr == null || EMPTY.equals(restStringAttr.trim()))
            return EMPTY;
        return restStringAttr;
    }


    public static int getDayOfMonth(java.util.Date date) {
        if (date == null)
            return 0;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }


    /**
     * Day of week with Monday = 1 and Sunday = 7.
     */
    public static int getDayOfWeek(java.util.Date date) {

        int day;

        if (date == null)
            return 1;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar numbers Sunday 1 through Saturday 7, so subtracting one gives Monday 1 through
        // Saturday 6 and Sunday 0. Sunday is then moved to 7. A null date returns 1.
        day = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        if (day == 0) {
            day = 7;
        }
        return day;
    }


    public static String formatDateShort(java.util.Date date) {
        return dateFormatShort.format(date);
    }


    public static String formatTime(java.util.Date d) {
        return timeFormat.format(d);
    }

    public static String formatTimeHoursMinutes(java.util.Date date) {
        return timeFormatHoursMinutes.format(date);
    }


    public static String formatTimestamp(java.util.Date date) {
        return timestampFormat.format(date);
    }


    /**
     * Uses the default locale's decimal separator, no grouping, and exactly numberOfPoints
     * fraction digits. For example, 1234.5 with 2 gives 1234.50, with that separator.
     */
    public static String formatDouble(double d, int numberOfPoints) {
        NumberFormat nf = NumberFormat.getInstance();
        nf.setGroupingUsed(false);
        nf.setMinimumFractionDigits(numberOfPoints);
        nf.setMaximumFractionDigits(numberOfPoints);
        return nf.format(d);
    }


    /**
     * A missing or blank value reads as 0. Non-numeric text still makes Integer.valueOf throw
     * NumberFormatException to the caller.
     */
    public static int safelyParseIntProp(SoapObject resultProp, String propName) {
        String intAsStringProp = resultProp.getPrimitivePropertySafelyAsString(propName);
        if (intAsStringProp == null || "".equals(intAsStringProp.trim()))
            return 0;
        return Integer.valueOf(intAsStringProp);
    }


    public static long safelyParseLongProp(SoapObject resultProp, String propName) {
        String longAsStringProp = resultProp.getPrimitivePropertySafelyAsString(propName);
        if (longAsStringProp == null || "".equals(longAsStringProp.trim()))
            return 0;
        return Long.valueOf(longAsStringProp);
    }


    public static String safelyParseStringProp(SoapObject resultProp, String propName) {
        String strAsStringProp = resultProp.getPrimitivePropertySafelyAsString(propName).toString();
        if (strAsStringProp == null || "".equals(strAsStringProp.trim()))
            return "";
        return strAsStringProp;
    }


    public static int safelyParseIntAttr(SoapObject resultProp, String attrName) {
        String intAsStringAttr = resultProp.getAttributeSafelyAsString(attrName).toString();
        if (intAsStringAttr == null || "".equals(intAsStringAttr.trim()))
            return 0;
        return Integer.valueOf(intAsStringAttr);
    }

    public static long safelyParseLongAttr(SoapObject resultProp, String attrName) {
        String longAsStringAttr = resultProp.getAttributeSafelyAsString(attrName).toString();
        if (longAsStringAttr == null || "".equals(longAsStringAttr.trim()))
            return 0;
        return Long.valueOf(longAsStringAttr);
    }

    /**
     * Returns null rather than 0 for a blank attribute, so callers can tell an absent value from a
     * real zero.
     */
    public static Long safelyParseLongAttrNullAllowed(SoapObject resultProp, String attrName) {
        String longAsStringAttr = resultProp.getAttributeSafelyAsString(attrName).toString();
        if (longAsStringAttr == null || "".equals(longAsStringAttr.trim()))
            return null;
        return Long.valueOf(longAsStringAttr);
    }


    public static String safelyParseStringAttr(SoapObject resultProp, String attrName) {
        String strAsStringAttr = resultProp.getAttributeSafelyAsString(attrName).toString();
        if (strAsStringAttr == null || "".equals(strAsStringAttr.trim()))
            return "";
        return strAsStringAttr;
    }


    public static boolean safelyParseBooleanAttr(SoapObject resultProp, String attrName) {
        String boolAsStringAttr = resultProp.getAttributeSafelyAsString(attrName).toString();
        if (boolAsStringAttr == null || "".equals(boolAsStringAttr.trim()))
            return false;
        // Boolean.valueOf is true only for "true" in any letter case. Every other non-blank text
        // yields false.
        return Boolean.valueOf(boolAsStringAttr);
    }


    public static double safelyParseDoubleAttr(SoapObject resultProp,
                                               String attrName) {
        String dblAsStringAttr = resultProp.getAttributeSafelyAsString(attrName).toString();
        if (dblAsStringAttr == null || "".equals(dblAsStringAttr.trim()))
            return 0;
        return Double.valueOf(dblAsStringAttr);
    }

    public static double safelyParseDoubleProp(SoapObject resultProp,
                                               String attrName) {
        String dblAsStringAttr = resultProp.getPrimitivePropertySafelyAsString(attrName);
        if (dblAsStringAttr == null || "".equals(dblAsStringAttr.trim()))
            return 0;
        return Double.valueOf(dblAsStringAttr);
    }

    public static final long getTsLong() {
        // Current time packed as yyyyMMddHHmmss, through fromTimestampToLong.
        return Utils.fromTimestampToLong(new Timestamp(System.currentTimeMillis()));
    }


    public static String formatDateUsingDeviceSettings(Context context, java.util.Date date, boolean withTime) {

        String result = "";
        if (date == null)
            return result;
        try {
            // Uses the date pattern stored in the system settings when one is set. Otherwise it
            // falls back to the context's locale-dependent date format.
            String dateTimeFormatString = android.provider.Settings.System.getString(context.getContentResolver(),
                    android.provider.Settings.System.DATE_FORMAT);

            java.text.DateFormat df;

            if (TextUtils.isEmpty(dateTimeFormatString)) {
                df = android.text.format.DateFormat.getDateFormat(context);
            } else {
                df = new SimpleDateFormat(dateTimeFormatString);
            }
            result = df.format(date);

            if (withTime) {
                // The time part follows the device's 12- or 24-hour preference, separated from the
                // date by one space.
                result += " " + android.text.format.DateFormat.getTimeFormat(context).format(date);
            }
        } catch (Exception e) {
            // Any failure is logged, and whatever result was built so far, possibly empty, is
            // returned instead of throwing.
            SITagLog.e(TAG, "Error in formatDate" + e.getMessage(), e);
        }
        return result;
    }


    public static String formatCurrentTimeUsingDeviceSettings(Context context, Timestamp timestamp) {
        String result = EMPTY;
        try {
            // The leading space lets the result be appended directly after a date string.
            result = " " + android.text.format.DateFormat.getTimeFormat(context).format(getTs());
        } catch (Exception e) {
            SITagLog.e(TAG, "Error in formatDate" + e.getMessage(), e);
        }
        return result;
    }


    public static String getDayNameOfWeek(java.util.Date date) {
        return dayNameOfTheWeekFormat.format(date);
    }

    public static String getDayMonthAndYear(java.util.Date date, Locale locale) {
        // The locale only picks the pattern, month before day for US and day before month
        // otherwise. Both formatters render names in the default locale.
        if (locale.equals(Locale.US))
            return dayMonthAndYearFormatUS.format(date);
        return dayMonthAndYearFormatEU.format(date);
    }


    public static String getDayNameShortOfWeek(java.util.Date date) {
        return dayNameShortOfTheWeekFormat.format(date);
    }


    /**
     * Return the current day number of week.
     * The week starts on monday, first day of the week has the value 1. Sunday has the value 7.
     *
     * @return int
     */

    public static int getCurrentDayNumberOfWeek() {
        java.util.Date date = new java.util.Date(System.currentTimeMillis());
        return getDayOfWeek(date);
    }


    /**
     * Logs a message of at least 3000 characters in chunks of 3000 characters.
     */
    public static void logDebugLongMessage(String message, String request) {
        final int maxstringlength = 3000;
        // Messages shorter than 3000 characters are not logged at all. Trace for 7500 characters:
        // two full chunks, 0-3000 and 3000-6000, then the remainder of 1500 from 6000 to the end.
        // Each chunk is prefixed with message.
        int stringlength = request.length();
        if (stringlength < maxstringlength)
            return;
        int remainder = stringlength % maxstringlength;
        int maxstrings = stringlength / maxstringlength;
        int start = 0;
        int end = 0;
        for (int i = 0; i < maxstrings; i++) {
            start = i * maxstringlength;
            end = start + maxstringlength;
            SITagLog.d(TAG, message + request.substring(start, end), null);
        }
        if (remainder != 0) {
            start = stringlength - remainder;
            SITagLog.d(TAG, message + request.substring(start, stringlength), null);
        }
    }


    public static boolean getBooleanValue(String var) {
        // Case-insensitive match. Any text other than "true" yields false, and a null argument
        // throws NullPointerException.
        if (var.equalsIgnoreCase("TRUE"))
            return true;
        else if (var.equalsIgnoreCase("FALSE"))
            return false;
        return false;
    }


    public static void showOverflowMenuIcon(Context context) throws Exception {
        ViewConfiguration config = ViewConfiguration.get(context);
        // Clears the framework's cached permanent-menu-key flag through reflection, so the device
        // is treated as having no hardware menu key. If the field does not exist,
        // NoSuchFieldException reaches the caller.
        Field menuKeyField = ViewConfiguration.class
                .getDeclaredField("sHasPermanentMenuKey");
        if (menuKeyField != null) {
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        }
    }


    public static int getIndex(Spinner spinner, String myString) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            // The loop does not stop at a match, so the last matching position wins. No match
            // returns 0, which cannot be told apart from a match at position 0.
            if (spinner.getItemAtPosition(i).toString().equals(myString)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Round the value to x decimals. The value is first corrected at the 6th digit
     * after the decimal point.
     *
     * @param value    The value to be rounded
     * @param decimals The number of decimals to keep.
     */

    public static double round(double value, int decimals) {
        // Rounds the magnitude and restores the sign afterwards, so halves round away from zero.
        // The temp != 0 check avoids returning negative zero.
        double valueToRound = value;
        boolean negative = false;
        if (valueToRound < 0) {
            valueToRound = valueToRound * -1;
            negative = true;
        }

        double marginCorrection = 0.5;
        // First snaps the value to six decimals to absorb binary noise. For example, 2.675 stored
        // as 2.67499999... becomes 2.675 again.
        double temp = Math
                .floor((valueToRound * Math.pow(10, 6) + marginCorrection))
                / Math.pow(10, 6);
        int p = 1;

        for (int i = 0; i < decimals; i++) {
            p = p * 10;
        }
        // Continuing 2.675 with 2 decimals: p is 100, scaling gives 267.49999... which the
        // six-decimal snap turns into 267.5. Adding 0.5 and flooring gives 268, and dividing by p
        // gives 2.68.
        temp = (temp * p * Math.pow(10, 6)) + marginCorrection;
        temp = Math.floor(temp) / Math.pow(10, 6);
        temp = Math.floor(temp + marginCorrection);
        temp = temp / p;
        if (negative && temp != 0)
            temp = temp * -1;
        return (temp);
    }


    public static void showKeyboardForced(Context context) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is explicitly hidden. Because this is a
        // toggle, calling it while the keyboard is shown can hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

    }


    /**
     * Check if the date is today
     *
     * @param timeStamp
     * @return true if this is really today otherwise false
     */

    public static boolean isDateToday(long timeStamp) {

        Calendar tMin = Calendar.getInstance();
        long tMinTimeStamp = tMin.getTimeInMillis();

        // Day, month name and year are rendered as text and compared, so the result means "same
        // calendar day in the default time zone". The time of day is ignored.
        String dateToday = String.format("%te %tB %tY", tMin, tMin, tMin);

        tMin.setTimeInMillis(timeStamp);

        String date = String.format("%te %tB %tY", tMin, tMin, tMin);


        return dateToday.equalsIgnoreCase(date);
    }


    /**
     * Check if the date is on the same day as the selected date
     *
     * @param timeStamp
     * @param selectedDate
     * @return true if both fall on the same day otherwise false
     */

    public static boolean isDateTheSelectedDate(long timeStamp, long selectedDate) {

        // obtain computed date
        Calendar tMin = Calendar.getInstance();
        // The same calendar instance is reused for both values. The selected date is formatted
        // first, before it is overwritten with timeStamp.
        tMin.setTimeInMillis(selectedDate);
        String dateToday = String.format("%te %tB %tY", tMin, tMin, tMin);

        // convert input date to comparative date
        tMin.setTimeInMillis(timeStamp);
        String date = String.format("%te %tB %tY", tMin, tMin, tMin);

        return dateToday.equalsIgnoreCase(date);
    }


    public static String getDeviceId(Activity activity) {

        TelephonyManager telephonyManager = ((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE));
        // TelephonyManager.getDeviceId requires the READ_PHONE_STATE permission and can return
        // null on devices without telephony.
        return telephonyManager.getDeviceId();

    }


    /**
     * Retrieve a timestamp of today's date, at midnight
     *
     * @return
     */

    public static long getTodayAtMidnightTimestamp() {

        // Start of the current day in the default time zone, in epoch milliseconds.
        GregorianCalendar today = new GregorianCalendar();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return today.getTimeInMillis();

    }

    /**
     * Retrieve a timestamp of a given date, at midnight
     *
     * @param dateToCompute
     * @return
     */


    public static long getDateAtMidnightTimestamp(long dateToCompute) {

        // Truncates the given epoch milliseconds to the start of that day in the default time
        // zone.
        GregorianCalendar today = new GregorianCalendar();
        today.setTimeInMillis(dateToCompute);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);

        return today.getTimeInMillis();

    }


    public static String exportHeapDumpToFile(Context context) {

        try {
            /* Heap Dump name: SITagAndroid_v<major>_<minor>_yyyymmdd_HEAPDUMP_HHmmss
             */

            final String SLASH = "/";
            final String HEAP_DUMP = "HEAPDUMP";

            StringBuilder heapDumpName = new StringBuilder();
            heapDumpName.append("SITagAndroid_v");

            // The version string must split into at least two dot-separated parts. Otherwise the
            // array access throws, the outer catch logs it, and the method returns null.
            String[] versionParts = SITagApp.retrieveApplicationVersion(context).split(Utils.DOT);

            heapDumpName.append(versionParts[0]);
            heapDumpName.append(UNDERLINE);
            heapDumpName.append(versionParts[1]);
            heapDumpName.append(UNDERLINE);
            // Uses the 1-based yyyyMMdd form, so the date in the file name reads naturally.
            heapDumpName.append(fromDateToLongForLog(new java.util.Date()));
            heapDumpName.append(UNDERLINE + HEAP_DUMP + UNDERLINE);

            // formatTime yields HH:mm:ss, and dropping the colons gives HHmmss for the name.
            String[] parts = formatTime(new java.util.Date()).split("\\:");

            heapDumpName.append(parts[0] + parts[1] + parts[2]);

            File heapDumpDir = new File(Environment.getExternalStorageDirectory().getPath() + SLASH + Environment.DIRECTORY_DOWNLOADS);

            if (!heapDumpDir.exists()) {
                try {
                    // mkdir creates only the last directory level. A failure is logged and the
                    // dump is still attempted.
                    heapDumpDir.mkdir();
                } catch (Exception e) {
                    SITagLog.e("FO", "File creation failed for " + heapDumpDir, e);
                }
            }

            File file = new File(Environment.getExternalStorageDirectory().getPath() + SLASH + Environment.DIRECTORY_DOWNLOADS + SLASH + heapDumpName.toString());

            // Writes an hprof heap dump to the Downloads directory on external storage. The file
            // name has no extension.
            Debug.dumpHprofData(file.getAbsolutePath());
            // Returns only the file name, not the full path. Null means some step failed and was
            // logged.
            return heapDumpName.toString();
        } catch (Exception e) {
            SITagLog.e(TAG, e.getMessage(), e);
        }
        return null;
    }


    public static boolean isEmptyList (List<?> list) {
        // Treats null the same as an empty list.
        return (list == null) || list.isEmpty();
    }


}
