/*
 * Callbacks for the three parking-mode events, one method per camera event code.
 */
package com.evrirel.universaltrafficrecorderapp.listener;

public interface ParkingModeNotify {
    void parkingStart();
    void parkingOff();
    void parkingReady();
}
