/*
 * Collects shared constants in a class with no state or methods: preference and intent keys,
 * locale-style tags, date patterns, gallery list filter ids, and integer event and property codes
 * grouped under heading comments. All fields are static final primitives or strings, so the
 * compiler copies their values into the classes that use them, and after changing one, every such
 * class must be recompiled.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

public class Constant {

    /**
     * The value equals the constant's own name, as with PASS, SSID and WIFI_TYPE.
     */
    public static final String LIST_PLAY_VIDEO = "LIST_PLAY_VIDEO";

    //countries
    public static final String ARGENTINA = "es_AR";
    /**
     * Values take the language or language_COUNTRY form that java.util.Locale.toString returns.
     * Several of them, such as BRAZIL as pt, SOUTH_AFRICA as af and GERMANY as de, hold only a
     * language, so an exact match against a full tag such as pt_BR fails.
     */
    public static final String AUSTRALIA = "en_AU";
    public static final String BRAZIL = "pt";
    public static final String CANADA = "en_CA";
    public static final String GERMANY = "de";
    public static final String HONGKONG = "zh_HK";
    public static final String IRELAND = "en_IE";
    public static final String JAPAN = "ja";
    public static final String KOREA = "ko";
    public static final String MALAYSIA = "ms";
    public static final String MEXICO = "es_MX";
    public static final String NEW_ZEALAND = "en_NZ";
    public static final String RUSSIA = "ru";
    public static final String SINGAPORE = "en_SG";
    public static final String SOUTH_AFRICA = "af";
    public static final String SPAIN = "es";
    /**
     * Holds only the script suffix that Locale.toString writes after a '#', as in zh_TW_#Hant, and
     * is neither a language nor a country.
     */
    public static final String TAIWAN = "#Hant";
    public static final String BRITISH = "en_GB";
    public static final String US = "en_US";
    public static final String PERU = "es_PE";
    public static final String POLAND = "pl";
    public static final String BULGARIA = "bg";
    public static final String CZECH = "cs";
    public static final String FRENCH = "fr";
    public static final String THAILAND = "th";

    //SP
    public static final String PASS = "PASS";
    public static final String SSID = "SSID";

    //Default WIFI
    public static final String DEFAULT_SSID = "AUDIUTR";
    /**
     * DefaultValue.WIFI_AP_SSID and WIFI_AP_PASS hold the same two strings as separate literals,
     * so editing one pair leaves the other unchanged.
     */
    public static final String DEFAULT_PASSWORD = "1234567890";

    //Gallery
    public static final String ICATCH_FILE_DATE_FORMAT = "yyyyMMdd_HHmmss";
    /**
     * Both are SimpleDateFormat patterns: the first reads eight date digits, an underscore and six
     * time digits, with HH as hours 0 to 23; in the second, MM is the month and would mean minutes
     * if it were lowercase.
     */
    public static final String SECTION_DATE_FORMAT = "yyyy/MM/dd";
    /**
     * The four list filter ids run from 0 to 3 without gaps.
     */
    public static final int UTR_LIST_ALL = 0;
    public static final int UTR_LIST_DRIVING = 1;
    public static final int UTR_LIST_PARKING = 2;
    public static final int UTR_LIST_EVENT = 3;

    // ICATCH EVENT
    public final static int ICATCH_EVENT_CONNECTION_DISCONNECTED = 0x0004a;

    /**
     * Leading zeros in hex literals do not change the value: 0x0004a equals 0x4a and 0x0E301
     * equals 0xe301.
     */
    public final static int ICATCH_EVENT_SDCARD_REMOVED = 0x013;
    public final static int ICATCH_EVENT_FW_UPDATE_COMPLETED = 0x0E301;

    public final static int ICATCH_EVENT_POWER_OFF = 0x0f011;
    /**
     * ESTLAND is a language tag like those in the country group, and WIFI_TYPE is a key named like
     * its value, though both sit among the event codes.
     */
    public static final String ESTLAND = "et";
    public static final String WIFI_TYPE = "WIFI_TYPE";
    // AUDI EVENT
    public static final int PTP_AUDISTR_EVENT_CAR_FINDER_START      = 0xf001;
    /**
     * SD_FORMAT_EVENT shares the 0xf001 to 0xf00b block with the prefixed events; 0xf003 and
     * 0xf004 are not assigned in this class.
     */
    public static final int SD_FORMAT_EVENT                         = 0xf002;
    public static final int PTP_AUDISTR_EVENT_GALLERY_START_DONE    = 0xf005;
    public static final int PTP_AUDISTR_EVENT_GALLERY_STOP_DONE     = 0xf006;
    public static final int PTP_AUDISTR_EVENT_SETTING_START_DONE    = 0xf007;
    public static final int PTP_AUDISTR_EVENT_SETTING_STOP_DONE     = 0xf008;
    public static final int PTP_AUDISTR_EVENT_FW_UPDATE_READY       = 0xf009;
    public static final int PTP_AUDISTR_EVENT_CAR_FINDER_READY      = 0xf00a;
    public static final int PTP_AUDISTR_EVENT_ACC_OFF               = 0xf00b;

    //PIMA
    public static final int PIMA_DPC_AUDISTR_CTL_LIVEVIEW           = 0xd735;
    public static final int PIMA_DPC_AUDISTR_SET_CAR_FINDER         = 0xd733;
    public static final int PIMA_DPC_AUDISTR_SET_FW_UPDATE_START    = 0xd732;
    public static final int PIMA_DPC_AUDISTR_SET_GALLERY_START      = 0xd72e;
    public static final int PIMA_DPC_AUDISTR_SET_GALLERY_STOP       = 0xd72f;
    public static final int PIMA_DPC_AUDISTR_SET_SETTING_START      = 0xd730;
    public static final int PIMA_DPC_AUDISTR_SET_SETTING_STOP       = 0xd731;
    public static final int PIMA_DPC_AUDISTR_CFG_CHANNEL_NUM        = 0xd736;
    public static final int PIMA_DPC_AUDISTR_GET_STREAMING_USER_DATA = 0xd738;
    public static final int PIMA_DPC_AUDISTR_GET_SDCARD_RECORDING_PERIOD = 0xd739;
    /**
     * This one is written in decimal: 55331 is 0xd823. Likewise 55310 and 55311 at the end of the
     * class are 0xd80e and 0xd80f, right after LIVE_USERDATA at 0xd80d, so check both notations
     * for clashes when adding a code.
     */
    public static final int PIMA_DPC_AUDISTR_GET_MODELNAME = 55331;
    /**
     * 0x0060 lies outside the 0xd7xx and 0xd8xx ranges used by the other PIMA_DPC codes.
     */
    public static final int PIMA_DPC_AUDISTR_SET_UPDATE_CHECK_2     = 0x0060;

    /**
     * The codes that follow are not in numeric order; for example, SECURITY_LED at 0xd718 comes
     * after AP_PASSWORD at 0xd806. No two int constants in this class share a value.
     */
    public static final int CAMERA                     = 0xd720;
    public static final int FACTORY_SET                = 0xd721;
    public static final int EVENT_RADA                 = 0xd722;
    public static final int EVENT_G_SHOCK              = 0xd723;
    public static final int SPEED                      = 0xd724;
    public static final int VOLT                       = 0xd725;
    public static final int X                          = 0xd726;
    public static final int Y                          = 0xd727;
    public static final int Z                          = 0xd728;
    public static final int STR                        = 0xd729;
    public static final int LANGUAGE                   = 0xd72d;
    public static final int CAR_FINDER_TRANSFER_COMPLETE   = 0xd734;
    public static final int GMT                             = 0xd737;
    public static final int COUNTRY_SET                     = 0xd73b;
    public static final int LATITUDE                        = 0xd803;
    public static final int LONGITUDE                       = 0xd804;
    public static final int AP_SSID                         = 0xd805;
    public static final int AP_PASSWORD                     = 0xd806;
    public static final int SECURITY_LED                    = 0xd718;
    public static final int SECURITY_PASSWORD               = 0xd802;
    public static final int ST_SSID                         = 0xd807;
    public static final int ST_PASSWORD                     = 0xd808;
    public static final int ST_SECURITY                     = 0xd72b;
    /**
     * 0x0d72a equals 0xd72a, one below ST_SECURITY.
     */
    public static final int AP_SECURITY                     = 0x0d72a;
    public static final int PIMA_DPC_AUDISTR_SET_PATH_FOR_USER_DATA = 0xd80c;
    public static final int PIMA_DPC_AUDISTR_GET_CAR_FINDER_FRONT_PATH = 0xd809;
    public static final int PIMA_DPC_AUDISTR_GET_CAR_FINDER_REAR_PATH = 0xd80a;
    /**
     * 0x05011 lies outside the 0xd7xx range of the neighbouring ETCETREA codes.
     */
    public static final int ETCETREA_DATE_TIME          = 0x05011;
    public static final int ETCETREA_GPS                = 0xd70c;
    public static final int ETCETREA_MIC                = 0xd70d;
    public static final int ETCETREA_SPEAKER            = 0xd70e;

    /**
     * The MODE_ codes fill every value from 0xd701 to 0xd70b, in mixed order in the file.
     * Numerically they are followed by ETCETREA at 0xd70c to 0xd70e and OVERLAY at 0xd711, 0xd712
     * and 0xd715.
     */
    public static final int MODE_PARKING                = 0xd702;
    public static final int MODE_PERSONAL               = 0xd703;
    public static final int MODE_DRIVING_REAR_SOLUTION  = 0xd707;
    public static final int MODE_DRIVING_FRAME_RATE     = 0xd706;
    public static final int MODE_DRIVING                = 0xd701;
    public static final int MODE_DRIVING_DRIVING        = 0xd704;
    public static final int MODE_DRIVING_FRONT_SOLUTION = 0xd705;
    public static final int LIVE_USERDATA               = 0xd80d;
    public static final int MODE_DRIVING_G_SENSOR       = 0xd708;
    public static final int OVERLAY_DATE                = 0xd711;
    public static final int OVERLAY_TIME                = 0xd712;


    public static final int OVERLAY_SPEED               = 0xd715;
    public static final int MODE_PARKING_PARKING        = 0xd709;
    public static final int MODE_PARKING_G_SENSOR       = 0xd70a;
    public static final int MODE_RADA                   = 0xd70b;


    public static final int PIMA_DPC_AUDISTR_GET_MICOM_VERSION = 55310;
    public static final int PIMA_DPC_AUDISTR_GET_RADAR_VERSION = 55311;

}
