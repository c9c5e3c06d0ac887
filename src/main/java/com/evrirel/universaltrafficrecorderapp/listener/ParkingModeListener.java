/*
 * Relays three parking-mode camera events from the camera SDK session to one ParkingModeNotify
 * target. get returns a lazily created singleton and, on every call, rebinds the shared static
 * target to the given context, so the last caller receives the events. addListener unregisters any
 * earlier set and then registers one inner listener per event code on the session's action client;
 * removeListener unregisters them. Each inner listener's eventNotify forwards straight to the
 * matching target method.
 */
package com.evrirel.universaltrafficrecorderapp.listener;

import android.content.Context;

import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;
import com.icatch.wificam.customer.type.ICatchEvent;

public class ParkingModeListener {
    private static ParkingModeListener instance;
    /**
     * Static and shared by all callers; it holds whichever context was passed to get last.
     */
    private static ParkingModeNotify parkingModeNotify;
    private CarFinderReadyListener carFinderReadyListener;
    private CarFinderStartListener carFinderStartListener;
    private CarFinderOffListener carFinderOffListener;
    private ParkingModeListener(){

    }

    public static ParkingModeListener get(Context context){
        if (instance == null){
            synchronized (ParkingModeListener.class){
                if (instance == null){
                    instance = new ParkingModeListener();
                }
            }
        }
        // The cast throws ClassCastException when the context does not implement
        // ParkingModeNotify, and it runs even when the singleton already exists.
        parkingModeNotify = (ParkingModeNotify)context;
        return instance;
    }

    public void addListener(){
        // Listeners from an earlier call are unregistered here before new ones are created.
        removeListener();
        carFinderOffListener = new CarFinderOffListener();
        carFinderOffListener.add();
        carFinderReadyListener = new CarFinderReadyListener();
        carFinderReadyListener.add();
        carFinderStartListener = new CarFinderStartListener();
        carFinderStartListener.add();
    }

    /**
     * Each listener is removed in its own try block, so an exception while removing one still lets
     * the others be removed; a field is set to null only when its remove call returns normally.
     */
    public void removeListener(){
        try {
            if (carFinderOffListener != null){
                carFinderOffListener.remove();
                carFinderOffListener = null;
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (carFinderReadyListener != null){
                carFinderReadyListener.remove();
                carFinderReadyListener = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (carFinderStartListener != null){
                carFinderStartListener.remove();
                carFinderStartListener = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registered under the car-finder start event. add and remove print and swallow the SDK's
     * registration errors, so a failed add leaves the object unregistered and no error reaches
     * addListener.
     */
    private class CarFinderStartListener implements ICatchWificamListener {

        void add() {
            try {
                SDKSession.get().getCameraActionClient().addCustomEventListener(
                        Constant.PTP_AUDISTR_EVENT_CAR_FINDER_START,
                        this);
            } catch (IchListenerExistsException | IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }

        void remove() {
            try {
                SDKSession.get().getCameraActionClient().delCustomEventListener(
                        Constant.PTP_AUDISTR_EVENT_CAR_FINDER_START, this);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void eventNotify(ICatchEvent iCatchEvent) {
            // Reads the static target when the event arrives, so it reaches the context given to
            // the most recent get call.
            parkingModeNotify.parkingStart();
        }
    }

    /**
     * Registers for the ACC-off event code and forwards that event to parkingOff.
     */
    private class CarFinderOffListener implements ICatchWificamListener{
        void add() {
            try {
                SDKSession.get().getCameraActionClient().addCustomEventListener(
                        Constant.PTP_AUDISTR_EVENT_ACC_OFF,
                        this);
            } catch (IchListenerExistsException | IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }

        void remove() {
            try {
                SDKSession.get().getCameraActionClient().delCustomEventListener(
                        Constant.PTP_AUDISTR_EVENT_ACC_OFF, this);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void eventNotify(ICatchEvent iCatchEvent) {
            parkingModeNotify.parkingOff();
        }
    }

    /**
     * Registers for the car-finder ready event code and forwards it to parkingReady.
     */
    private class CarFinderReadyListener implements ICatchWificamListener{
        void add() {
            try {
                SDKSession.get().getCameraActionClient().addCustomEventListener(
                        Constant.PTP_AUDISTR_EVENT_CAR_FINDER_READY,
                        this);
            } catch (IchListenerExistsException | IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }

        void remove() {
            try {
                SDKSession.get().getCameraActionClient().delCustomEventListener(
                        Constant.PTP_AUDISTR_EVENT_CAR_FINDER_READY, this);
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void eventNotify(ICatchEvent iCatchEvent) {
            parkingModeNotify.parkingReady();
        }

    }
}
