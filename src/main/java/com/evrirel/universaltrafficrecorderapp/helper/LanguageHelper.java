/*
 * Turns the default locale string into a short code. Most locales keep only the part before the
 * first underscore, five English variants keep their region, and Traditional Chinese becomes
 * "#Hant".
 */
package com.evrirel.universaltrafficrecorderapp.helper;

import java.util.Locale;

/**
 * Helper class for getting Language
 */

public class LanguageHelper {


    public static String getCodeWithoutRegion() {
        String languageStr = Locale.getDefault().toString();
        String[] languageParts = languageStr.split("_");


        switch (languageStr) {
            case "en_GB":
            case "en_IE":
            case "en_AU":
            case "en_NZ":
            case "en_SG":
                // These English variants keep their region
                break;
            case "zh_TW":
                languageStr = "#Hant";
                break;
            default:
                // Covers script-tagged locales such as "zh_HK_#Hant". Other locales are cut down,
                // for example "de_DE" to "de".
                if (languageStr.contains("zh") && languageStr.contains("Hant")) {
                    languageStr = "#Hant";
                } else if (!(languageParts.length == 0)) {
                    languageStr = languageParts[0];
                }
                break;
        }

        return languageStr;
    }
}
