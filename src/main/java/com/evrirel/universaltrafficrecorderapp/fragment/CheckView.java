/*
 * Declares a single no-argument method, adjustViewsToLocale, for implementers to provide.
 */
package com.evrirel.universaltrafficrecorderapp.fragment;

interface CheckView {
    void adjustViewsToLocale();
}
