package com.evrirel.universaltrafficrecorderapp.htmldata;

/**
 * Holds the HTML terms of use. The market-specific texts are not part of this project, so one
 * English text serves every country key.
 */
public class TermOfUse {

    public final String GENERAL;

    public TermOfUse() {

        GENERAL = "<p><strong>Terms of Use</strong></p>\n" +
                "<p>This app controls the recorder over its Wi-Fi and stores on your phone the recordings " +
                "you download, the recorder's Wi-Fi names and passwords, your settings, the car finder's " +
                "parking position and snapshots, and a log file. You are solely responsible for using " +
                "the recorder, the app and its recordings lawfully, including the laws on privacy, data " +
                "protection and road traffic where you use them. Do not use the app while driving.</p>";
    }

    /**
     * Returns the terms-of-use HTML. Every key, including null, gets the same text, so get never
     * returns null.
     */
    public static String get(String locale) {
        return new TermOfUse().GENERAL;
    }
}
