/*
 * Callbacks that UTREventListener delivers: one per camera event it watches, a dialog dismissal
 * and uncaught-exception messages.
 */
package com.evrirel.universaltrafficrecorderapp.listener;

public interface UTRNotify {
    void dismissDialog();
    void sdCardRemove();
    void powerOffListener();
    void utrOff();
    void sdFormatCompleted();
    void updateFWListener();
    void appError(String msg);
}
