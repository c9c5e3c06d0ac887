/*
 * Static helpers that decode recorder data: fixed-position date fields, a millivolt reading, three
 * accelerometer bytes, comma-separated GPS and speed fields, a channel digit, and timestamp
 * strings. They also split byte arrays on a delimiter pattern and map country and language strings
 * to numeric codes. Most decoders catch parse errors, log them and return a fallback value, but
 * the GPS and speed decoders do not guard their field indexes.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

import android.util.Log;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Utils {

    /**
     * getChanel reads the single character that follows this marker.
     */
    private static final String CHANEL = "CH:";

    /**
     * Splits seconds into zero-padded fields: 3725 gives 1 h, 2 min, 5 s, so "01:02:05". Hours are
     * not wrapped at 24, so 360000 seconds gives "100:00:00".
     */
    public static String getTimeFormat(int timeSecond) {
        int localHour = timeSecond / 3600;
        int localMinute = timeSecond / 60 - localHour * 60;
        int localSecond = timeSecond - localHour * 3600 - localMinute * 60;
        String localHourString = localHour < 10 ? "0" + localHour : String.valueOf(localHour);
        String localMinuteString = localMinute < 10 ? "0" + localMinute : String.valueOf(localMinute);
        String localSecondString = localSecond < 10 ? "0" + localSecond : String.valueOf(localSecond);
        return localHourString + ":" + localMinuteString + ":" + localSecondString;
    }

    /**
     * Date getters read fixed positions: year 0-3, month 4-5, day 6-7, a 'T' at 8, hour 9-10,
     * minute 11-12. A string that is too short or has non-digits there throws.
     */
    public static int getYear(String rawDate){
        return Integer.valueOf(rawDate.substring(0,4));
    }

    public static int getMonth(String rawDate){
        return Integer.valueOf(rawDate.substring(4,6));
    }

    public static int getDate(String rawDate){
        return Integer.valueOf(rawDate.substring(6,8));
    }

    public static int getHour(String rawDate){
        return Integer.valueOf(rawDate.substring(9,11));
    }

    public static int getMinute(String rawDate){
        return Integer.valueOf(rawDate.substring(11,13));
    }

    /**
     * Checks only that index 8 holds 'T'. A string shorter than nine characters throws instead of
     * returning false.
     */
    public static boolean isCorrectFormat(String rawDate){
        return rawDate.substring(8,9).equals("T");
    }


    /**
     * decode volt from user data
     *
     * @return String
     */
    public static String getUserDataVolt(String userData) {
        try {
            // Skips the first character and parses the rest as thousandths: a tail of 12500
            // becomes 12.5 and formats as "12.5". Any failure is logged and "0" is returned.
            int intVolt = Integer.parseInt(userData.substring(1));
            DecimalFormat decimalFormat = new DecimalFormat("##.##");
            return decimalFormat.format((double) intVolt / 1000);
        } catch (Exception e) {
            Log.e("Get volt fail", e.toString());
        }
        return "0";
    }

    /**
     * decode sensor X from user data
     *
     * @return Float
     */
    public static Float getUserDataSensorX(byte[] userData) {
        try {
            // A Java byte is signed, so adding 256 to negative values gives 0..255. The value is
            // then centred on 128 and scaled by 0.032: a raw byte of -112 becomes 144, and
            // (144-128)*0.032 gives 0.512.
            int sX = userData[4];
            if(sX < 0){
                sX += 256;
            }else if(sX > 256){
                sX -= 256;
            }
            // The double passes through its string form before becoming a Float. An array shorter
            // than five bytes is caught and yields 0.
            return Float.valueOf((sX - 128) * 0.032 + "");
        } catch (Exception e) {
            Log.e("Get sensorX fail", e.toString());
        }
        return Float.valueOf(0);
    }

    public static int getChanel(String message){
        int chanel = 1;
        try {
            // Reads one digit after "CH:": "...CH:2..." gives 2. If the marker is absent the
            // result stays 1, and a non-digit is logged and also gives 1.
            if (message.contains(CHANEL)) chanel = Integer.parseInt(message.substring(message.indexOf(CHANEL) + 3, message.indexOf(CHANEL) + 3 + 1));
        }catch (Exception ex){
            Log.e("Get chanel fail", ex.toString());
        }
        return chanel;
    }

    /**
     * Same decoding as getUserDataSensorX, but reads byte 5.
     */
    public static Float getUserDataSensorY(byte[] userData) {
        try {
            int sY = userData[5];
            if(sY < 0){
                sY += 256;
            }else if(sY > 256){
                sY -= 256;
            }
            return Float.valueOf((sY - 128) * 0.032 + "");
        } catch (Exception e) {
            Log.e("Get sensorY fail", e.toString());
        }
        return Float.valueOf(0);
    }

    /**
     * Same decoding as getUserDataSensorX, but reads byte 6.
     */
    public static Float getUserDataSensorZ(byte[] userData) {
        try {
            int sZ = userData[6];
            if(sZ < 0){
                sZ += 256;
            }else if(sZ > 256){
                sZ -= 256;
            }
            return Float.valueOf((sZ - 128) * 0.032 + "");
        } catch (Exception e) {
            Log.e("Get sensorZ fail", e.toString());
        }
        return Float.valueOf(0);
    }


    /**
     * decode GPS from userdata
     *
     * @return String (left: latitude, right: longitude, separated by two spaces)
     */
    public static String getUserDataGPS(String userData) {
        // Comma fields 3 and 4 hold latitude and its hemisphere, and fields 5 and 6 hold longitude
        // and its hemisphere. Fewer than seven fields throw, because these array reads are outside
        // the try blocks. A hemisphere other than N, S, E or W leaves the value unsigned. The
        // result joins the two values with two spaces, for example "+25.052057  -121.5".
        StringBuilder result = new StringBuilder();
        String[] userDataSplit = userData.split(",");
        if (userDataSplit[4].replaceAll(" ", "").equals("S")) {
            result.append("-");
        }
        if (userDataSplit[4].replaceAll(" ", "").equals("N")) {
            result.append("+");
        }
        try {
            // Multiplying by 10000 turns ddmm.mmmm into an integer-like value for
            // calculateLatLong. A field that cannot be parsed appends "0" instead of throwing.
            double latitudes = calculateLatLong(Double.valueOf(userDataSplit[3]) * 10000);
            DecimalFormat format = new DecimalFormat("###.######");
            result.append(format.format(latitudes));
        } catch (Exception e) {
            result.append("0");
        }
        result.append("  ");
        if (userDataSplit[6].replaceAll(" ", "").equals("W")) {
            result.append("-");
        }
        if (userDataSplit[6].replaceAll(" ", "").equals("E")) {
            result.append("+");
        }
        try {
            double longitudes = calculateLatLong(Double.valueOf(userDataSplit[5]) * 10000);
            DecimalFormat format = new DecimalFormat("###.######");
            result.append(format.format(longitudes));
        } catch (Exception e) {
            result.append("0");
        }
        return result.toString();
    }


    /**
     * decode speed from user data
     *
     * @return String (speed in km/h with three decimals)
     */
    public static String getUserDataSpeed(String userData) {
        String[] userDataSplit = userData.split(",");
        // Field 7 is multiplied by 1.852, the knots-to-km/h factor: "10" gives 18.52, formatted as
        // "18.520". A missing or non-numeric field throws.
        Double speed = Double.valueOf(userDataSplit[7]);
        DecimalFormat f = new DecimalFormat("0.000");
        double speedKmH = speed * 1.852;
        return f.format(speedKmH);
    }


    /**
     * decode speed (int) from user data
     *
     * @return int
     */
    public static int getSpeedFromUserData(String userData) {
        String[] userDataSplit = userData.split(",");
        Double speed = Double.valueOf(userDataSplit[7]);
        double speedKmH = speed * 1.852;
        // Keeps the digits before the decimal point of the km/h value, so 18.52 gives 18.
        return Integer.parseInt(String.valueOf(speedKmH).split("\\.")[0]);
    }


    /**
     * Convert time from user data
     */
    public static long getTimeMs(String userData) {
        // Parses strings such as yyyyMMdd'T'HHmmss.S in the default time zone. A null input or a
        // parse failure returns 0.
        if (userData == null) {
            return 0;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss.S", Locale.ENGLISH);
        try {
            return simpleDateFormat.parse(userData).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Get time from events
     *
     * @param milliSeconds
     * @param dateFormat
     * @return String event date
     */
    public static String getDate(long milliSeconds, String dateFormat) {
        // Formats epoch milliseconds with the caller's pattern, using the default locale and time
        // zone.
        SimpleDateFormat formatter = new SimpleDateFormat(dateFormat, Locale.getDefault());
        return formatter.format(milliSeconds);
    }



    /**
     * Compares the pattern byte by byte with the input starting at pos; a pattern that would run
     * past the end of the input never matches.
     */
    private static boolean isMatch(byte[] pattern, byte[] input, int pos) {
        // a pattern running past the end of the input cannot match
        if (pos + pattern.length > input.length) {
            return false;
        }
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i] != input[pos + i]) {
                return false;
            }
        }
        return true;
    }


    /**
     * Split byte array with pattern
     */
    public static List<byte[]> split(byte[] pattern, byte[] input) {
        // Each match closes the current block, and scanning resumes after the delimiter. With
        // pattern {0}, input {1,0,2} gives [{1},{2}]. A leading or trailing delimiter produces an
        // empty block, and an empty input gives one empty block.
        List<byte[]> blocks = new LinkedList<>();
        int blockStart = 0;
        for (int i = 0; i < input.length; i++) {
            if (isMatch(pattern, input, i)) {
                blocks.add(Arrays.copyOfRange(input, blockStart, i));
                blockStart = i + pattern.length;
                i = blockStart;
            }
        }
        blocks.add(Arrays.copyOfRange(input, blockStart, input.length));
        return blocks;
    }

    /**
     * Converts a ddmm.mmmm value scaled by 10000 into decimal degrees: 25031234 gives 25 whole
     * degrees plus 3.1234 minutes / 60, so about 25.052057.
     */
    public static double calculateLatLong(Double pos) {
        return (int)(pos/1000000)+((pos%1000000/10000)/60);
    }

    /**
     * An unknown country maps to 2, the same code as BRITISH. There is no 23, and PERU and
     * NEW_ZEALAND use 49 and 50. A null argument throws NullPointerException, as any switch on a
     * String does.
     */
    public static int getCountryCodeFromString(String country) {
        switch (country) {
            case Constant.GERMANY: {
                return 1;
            }
            case Constant.BRITISH: {
                return 2;
            }
            case Constant.AUSTRALIA: {
                return 3;
            }
            case Constant.RUSSIA: {
                return 4;
            }
            case Constant.POLAND: {
                return 5;
            }
            case Constant.SOUTH_AFRICA: {
                return 6;
            }
            case Constant.CANADA: {
                return 7;
            }
            case Constant.SINGAPORE: {
                return 8;
            }
            case Constant.TAIWAN: {
                return 9;
            }
            case Constant.IRELAND: {
                return 10;
            }
            case Constant.JAPAN: {
                return 11;
            }
            case Constant.THAILAND: {
                return 12;
            }
            case Constant.KOREA: {
                return 13;
            }
            case Constant.MALAYSIA: {
                return 14;
            }
            case Constant.ESTLAND: {
                return 15;
            }
            case Constant.BRAZIL: {
                return 16;
            }
            case Constant.MEXICO: {
                return 17;
            }
            case Constant.ARGENTINA: {
                return 18;
            }
            case Constant.US: {
                return 19;
            }
            case Constant.SPAIN: {
                return 20;
            }
            case Constant.CZECH: {
                return 21;
            }
            case Constant.HONGKONG: {
                return 22;
            }
            case Constant.BULGARIA: {
                return 24;
            }
            case Constant.PERU: {
                return 49;
            }
            case Constant.NEW_ZEALAND: {
                return 50;
            }
            default: {
                return 2;
            }
        }
    }

    /**
     * Maps two-letter language strings to codes 1..17. Any unlisted string falls through to 2, the
     * same code as "en".
     */
    public static int getLanguageCodeFromString(String language) {
        switch (language) {
            case "de": {
                return 1;
            }
            case "en": {
                return 2;
            }
            case "es": {
                return 3;
            }
            case "fr": {
                return 4;
            }
            case "it": {
                return 5;
            }
            case "pt": {
                return 6;
            }
            case "nl": {
                return 7;
            }
            case "pl": {
                return 8;
            }
            case "za": {
                return 9;
            }
            case "zh": {
                return 10;
            }
            case "ja": {
                return 11;
            }
            case "ru": {
                return 12;
            }
            case "ko": {
                return 13;
            }
            case "cs": {
                return 14;
            }
            case "sk": {
                return 15;
            }
            case "nb": {
                return 16;
            }
            case "sv": {
                return 17;
            }
        }
        return 2;
    }






}
