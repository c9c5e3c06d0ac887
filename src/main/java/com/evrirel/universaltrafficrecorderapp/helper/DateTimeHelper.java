package com.evrirel.universaltrafficrecorderapp.helper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {

    /**
     * Parses the start of text with inPattern and formats it with outPattern. Whatever follows the
     * parsed part (e.g. the rest of a file name) is ignored. Returns "" when the text does not
     * start with a date in inPattern; never throws and never returns null.
     */
    public static String formattedDate(String text, String inPattern, String outPattern) {
        if (text == null) {
            return "";
        }
        try {
            SimpleDateFormat inFormat = new SimpleDateFormat(inPattern, Locale.ENGLISH);
            inFormat.setLenient(false);
            Date date = inFormat.parse(text, new ParsePosition(0));
            if (date == null) {
                return "";
            }
            return new SimpleDateFormat(outPattern, Locale.ENGLISH).format(date);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
