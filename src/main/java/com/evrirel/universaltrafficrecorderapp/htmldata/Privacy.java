package com.evrirel.universaltrafficrecorderapp.htmldata;

/**
 * Holds the HTML privacy notice. The market-specific texts are not part of this project, so one
 * English notice serves every country key.
 */
public class Privacy {

    public final String GENERAL;

    public Privacy() {

        GENERAL = "<p><strong>Privacy Notice</strong></p>\n" +
                "<p>This app stores on your phone only: the recordings you download from the recorder, " +
                "the recorder's Wi-Fi names and passwords, your settings and country of use, the parking " +
                "position and snapshots of the car finder, and a log file. To show the car's address, " +
                "its position is sent to the phone's address lookup service. Recordings may show people " +
                "and number plates: you are responsible for using the recorder, the app and its " +
                "recordings in line with the laws of your country, including privacy and data protection " +
                "laws.</p>";
    }

    /**
     * Returns the privacy HTML. Every key, including null, gets the same text, so get never
     * returns null.
     */
    public static String get(String locale) {
        return new Privacy().GENERAL;
    }
}
