/*
 * Callback with a single hook, onPrepared, for a session becoming ready.
 */
package com.evrirel.universaltrafficrecorderapp.callback;

public interface SessionPrepared {
    public void onPrepared();
}
