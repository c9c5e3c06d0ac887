/*
 * Unit tests of the static Utils decoders that turn a recording's user data records into voltage,
 * g-sensor axes, GPS position and speed, channel and recorder time, and of the split that cuts
 * user data at each '$'. @Before pins the default locale to US and the zone to UTC, and @After
 * restores the saved ones, so decimal points and parsed times do not depend on the machine.
 */
package com.evrirel.universaltrafficrecorderapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.evrirel.universaltrafficrecorderapp.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The decoders of the recorder's user data in utils/Utils (records of a recording, split on '$'). */
@RunWith(RobolectricTestRunner.class)
public class UtilsDecoderTest {
    /**
     * An RMC sentence without its leading '$', as split leaves it: latitude 4845.8000 N, longitude
     * 01125.5070 E, speed 27.5 knots.
     */
    private static final String RMC = "GPRMC,081500.00,A,4845.8000,N,01125.5070,E,27.5,90.0,120324,,,A*5D";
    private Locale locale;
    private TimeZone zone;

    @Before
    public void fixLocale() {
        locale = Locale.getDefault();
        zone = TimeZone.getDefault();
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
        TimeZone.setDefault(zone);
    }

    @Test
    public void voltIsMillivoltsToVoltsWithTwoDecimals() {
        // 12426 mV is 12.426 V, which rounds to two decimals. Whole values drop their zeros, and
        // an empty or non-numeric field gives 0.
        assertEquals("12.43", Utils.getUserDataVolt("V12426"));
        assertEquals("12", Utils.getUserDataVolt("V12000"));
        assertEquals("0.05", Utils.getUserDataVolt("V50"));
        assertEquals("0", Utils.getUserDataVolt("V"));
        assertEquals("0", Utils.getUserDataVolt("Vx12"));
    }

    @Test
    public void gSensorBytesAreOffset128TimesMilliG() {
        // "MGS:" then one unsigned byte each for X, Y, Z
        byte[] record = {'M', 'G', 'S', ':', (byte) 0x80, 0x7f, (byte) 0xa0};
        // Each axis is (byte - 128) * 0.032: 0x80 gives 0, 0x7f gives -1 * 0.032, and 0xa0 gives
        // 32 * 0.032 = 1.024. A record cut short gives 0 for the axes it lacks.
        assertEquals(0.0f, Utils.getUserDataSensorX(record), 0);
        assertEquals(-0.032f, Utils.getUserDataSensorY(record), 1e-6);
        assertEquals(1.024f, Utils.getUserDataSensorZ(record), 1e-6);
        byte[] extremes = {'M', 'G', 'S', ':', (byte) 0xff, 0x00, 0x01};
        // The range ends: 0xff is 127 steps, giving 4.064, and 0x00 is -128 steps, giving -4.096.
        assertEquals(4.064f, Utils.getUserDataSensorX(extremes), 1e-6);
        assertEquals(-4.096f, Utils.getUserDataSensorY(extremes), 1e-6);
        assertEquals(-4.064f, Utils.getUserDataSensorZ(extremes), 1e-6);
        byte[] cut = {'M', 'G', 'S', ':', 0x10};
        assertEquals(0.0f, Utils.getUserDataSensorY(cut), 0);
        assertEquals(0.0f, Utils.getUserDataSensorZ(cut), 0);
    }

    @Test
    public void gpsPositionIsDegreesAndMinutesToSignedDegrees() {
        // Degrees and minutes become degrees: 48 + 45.8/60 = 48.763333 and 11 + 25.507/60 =
        // 11.425117. S and W make the value negative, and empty fields give +0.
        assertEquals("+48.763333  +11.425117", Utils.getUserDataGPS(RMC));
        assertEquals("-33.8688  -151.20576", Utils.getUserDataGPS("GPRMC,0,A,3352.1280,S,15112.3456,W,0.0"));
        assertEquals("+0  +0", Utils.getUserDataGPS("GPRMC,0,V,,N,,E,,"));
        // The numeric form takes DDMM.MMMM times 10000, so 4845.8000 becomes 48458000.
        assertEquals(48.763333, Utils.calculateLatLong(48458000d), 1e-6);
    }

    @Test
    public void speedIsKnotsToKilometresPerHour() {
        // 27.5 knots * 1.852 = 50.93 km/h, shown with three decimals and cut to 50 as an int.
        // Likewise 99.99 knots gives 185.18, cut to 185.
        assertEquals("50.930", Utils.getUserDataSpeed(RMC));
        assertEquals(50, Utils.getSpeedFromUserData(RMC));
        assertEquals("0.000", Utils.getUserDataSpeed("GPRMC,0,A,1,N,1,E,0.0"));
        assertEquals(0, Utils.getSpeedFromUserData("GPRMC,0,A,1,N,1,E,0.0"));
        assertEquals(185, Utils.getSpeedFromUserData("GPRMC,0,A,1,N,1,E,99.99"));
    }

    @Test
    public void channelIsTheDigitAfterCh() {
        assertEquals(1, Utils.getChanel("ICH:1"));
        assertEquals(0, Utils.getChanel("ICH:0"));
        // unreadable: front and rear are assumed
        assertEquals(1, Utils.getChanel("ICH:"));
        assertEquals(1, Utils.getChanel("ICH:x"));
        assertEquals(1, Utils.getChanel("IX0"));
    }

    @Test
    public void recorderTimeAndDate() {
        long ms = Utils.getTimeMs("20240313T091500.0");
        // The recorder's yyyyMMdd'T'HHmmss.S form is read as UTC; null or any other form gives 0.
        assertEquals(1710321300000L, ms);
        assertEquals("20240313T091500.0", Utils.getDate(ms, "yyyyMMdd'T'HHmmss.S"));
        assertEquals("2024.03.13 09:15:00", Utils.getDate(ms, "yyyy.MM.dd' 'HH:mm:ss"));
        assertEquals(0, Utils.getTimeMs(null));
        assertEquals(0, Utils.getTimeMs("2024-03-13 09:15"));
        assertEquals("00:00:00", Utils.getTimeFormat(0));
        // Seconds become hours, minutes and seconds: 3725 s is 1 h 2 min 5 s. Hours do not wrap at
        // 24, so 90000 s is 25:00:00.
        assertEquals("01:02:05", Utils.getTimeFormat(3725));
        assertEquals("25:00:00", Utils.getTimeFormat(90000));
    }

    @Test
    public void userDataSplitsOnDollar() {
        // ISO-8859-1 maps each char to one byte, so the expected pieces compare byte for byte.
        List<byte[]> parts = Utils.split(new byte[]{'$'}, "x$ICH:1$V12426$MGS:".getBytes(StandardCharsets.ISO_8859_1));
        String[] expected = {"x", "ICH:1", "V12426", "MGS:"};
        assertEquals(expected.length, parts.size());
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(expected[i].getBytes(StandardCharsets.ISO_8859_1), parts.get(i));
        }
    }
}
