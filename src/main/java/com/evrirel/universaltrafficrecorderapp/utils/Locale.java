/*
 * Holds language_COUNTRY tags as java.util.Locale.toString formats them; the simple name clashes
 * with java.util.Locale, so qualify one of them where both are used.
 */
package com.evrirel.universaltrafficrecorderapp.utils;

public class Locale {
    public static final String NETHERLAND =  "nl_NL";
    public static final String PORTUGAL =  "pt_PT";
    public static final String PORTUGAL_BRAZIL = "pt_BR";
    public static final String POLISH = "pl_PL";
    public static final String RUSSIAN = "ru_RU";
}
