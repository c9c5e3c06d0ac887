/*
 * Connects a single UTRNotify target to camera SDK events and to uncaught exceptions in the app.
 * get returns a lazily created singleton and rebinds the shared static target on each call.
 * addListener clears any earlier registration, installs a default uncaught-exception handler and
 * registers five inner listeners. Two of them go through addEventListener, for SD card removal and
 * disconnection, and three go through addCustomEventListener, for power off, firmware update
 * readiness and SD format. removeListener undoes all of this and restores the earlier exception
 * handler last, and each inner listener's eventNotify forwards to one target method.
 */
package com.evrirel.universaltrafficrecorderapp.listener;

import com.evrirel.universaltrafficrecorderapp.fragment.SettingFragment;
import com.evrirel.universaltrafficrecorderapp.operate.AppOperate;
import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.evrirel.universaltrafficrecorderapp.utils.Constant;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.icatch.wificam.customer.ICatchWificamListener;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchListenerExistsException;
import com.icatch.wificam.customer.exception.IchListenerNotExistsException;
import com.icatch.wificam.customer.type.ICatchEvent;

public class UTREventListener {

    private final String TAG = "UTREventListener";
    private static UTREventListener instance;
    /**
     * Static, so every event, crash report and addCustomEvent callback reaches the target passed
     * to the most recent get call.
     */
    private static UTRNotify utrNotify;
    private SDFormatListener mSDFormatListener;
    private UpdateFWListener mUpdateFWListener;
    private PowerOffEventListener powerOffEventListener;
    /**
     * Set by startCrashAppListener and cleared by removeListener; a non-null value means this
     * class's handler is installed.
     */
    private Thread.UncaughtExceptionHandler mUEHandler;
    /**
     * The default handler found when this class's handler was installed; removeListener puts it
     * back.
     */
    private Thread.UncaughtExceptionHandler mPreviousUEHandler;
    private UTROffListener utrOffListener;
    private SDCardRemoveListener sdCardRemoveListener;

    private UTREventListener(){

    }

    /**
     * The target may be any UTRNotify; it is stored even when the singleton already exists,
     * replacing the earlier one.
     */
    public static UTREventListener get(UTRNotify notifyTarget){
        if (instance == null){
            synchronized (UTREventListener.class){
                if (instance == null){
                    instance = new UTREventListener();
                }
            }
        }
        utrNotify = notifyTarget;
        return instance;
    }

    public void addListener(){
        // Besides unregistering SDK listeners, this restores the saved exception handler. A second
        // addListener therefore saves the real previous handler rather than its own, which would
        // otherwise report each crash twice.
        removeListener();
        // This replaces the process default handler for every thread. The previous handler is
        // saved and still called after each report.
        startCrashAppListener();
        sdCardRemoveListener = new SDCardRemoveListener();
        sdCardRemoveListener.add();
        utrOffListener = new UTROffListener();
        utrOffListener.add();
        powerOffEventListener = new PowerOffEventListener();
        powerOffEventListener.add();
        mUpdateFWListener = new UpdateFWListener();
        mUpdateFWListener.add();
        mSDFormatListener = new SDFormatListener();
        mSDFormatListener.add();
    }

    /**
     * Every step has its own try block, so one failing removal does not stop the rest; a field is
     * set to null only after its removal returns normally.
     */
    public void removeListener(){
        try {
            if (sdCardRemoveListener != null){
                sdCardRemoveListener.remove();
                sdCardRemoveListener = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (utrOffListener != null){
                utrOffListener.remove();
                utrOffListener = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (powerOffEventListener != null){
                powerOffEventListener.remove();
                powerOffEventListener = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (mUpdateFWListener != null){
                mUpdateFWListener.remove();
                mUpdateFWListener = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (mSDFormatListener != null){
                mSDFormatListener.remove();
                mSDFormatListener = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            if (mUEHandler != null){
                // Restores the handler that was set before addListener.
                Thread.setDefaultUncaughtExceptionHandler(mPreviousUEHandler);
                // Clearing the field makes a second removeListener call skip the restore.
                mUEHandler = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }



    /**
     * Registers a new anonymous listener for the given custom event code and returns the SDK's
     * result, or false when a listener already exists or the session is invalid. The listener is
     * not stored, so removeListener does not unregister it.
     */
    public boolean addCustomEvent(int eventType) {
        try {
            ICatchWificamListener iCatchWificamListener = iCatchEvent -> {
                // While SettingFragment.needConnectAgain is true the event is ignored; otherwise
                // the target is told to dismiss its dialog.
                if (!SettingFragment.needConnectAgain){
                    utrNotify.dismissDialog();
                }

            };
            return SDKSession.get().getCameraActionClient().addCustomEventListener(eventType, iCatchWificamListener);
        } catch (IchListenerExistsException | IchInvalidSessionException e) {
            return false;
        }
    }

    /**
     * Order inside the handler is log first, then appError on the target, then the previous
     * handler, so the target is told before the previous handler runs.
     */
    private void startCrashAppListener() {
        mPreviousUEHandler = Thread.getDefaultUncaughtExceptionHandler();
        mUEHandler = (thread, ex) -> {
            Log.e(TAG, ex.getMessage());
            // The target is read from the static field when the crash happens, not when the
            // handler was installed.
            utrNotify.appError(ex.getMessage());
            if (mPreviousUEHandler != null) mPreviousUEHandler.uncaughtException(thread, ex);
        };
        Thread.setDefaultUncaughtExceptionHandler(mUEHandler);
    }

    /**
     * Catches every exception in add and remove, so a failed registration is only printed.
     */
    class SDFormatListener implements ICatchWificamListener {

        void add() {
            try {
                SDKSession.get().getCameraActionClient().addCustomEventListener(
                        Constant.SD_FORMAT_EVENT,
                        this);
                Log.d(TAG,"Add SDFormatListener");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void remove() {
            try {
                SDKSession.get().getCameraActionClient().delCustomEventListener(
                        Constant.SD_FORMAT_EVENT, this);
                Log.d(TAG,"Remove SDFormatListener");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void eventNotify(ICatchEvent iCatchEvent) {
            utrNotify.sdFormatCompleted();
        }
    }

    class UpdateFWListener implements ICatchWificamListener {
        void add() {
            try {
                SDKSession.get().getCameraActionClient().addCustomEventListener(
                        Constant.PTP_AUDISTR_EVENT_FW_UPDATE_READY,
                        this);
                Log.d(TAG,"Add UpdateFWListener");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        void remove() {
            try {
                SDKSession.get().getCameraActionClient().delCustomEventListener(
                        Constant.PTP_AUDISTR_EVENT_FW_UPDATE_READY, this);
                Log.d(TAG,"Remove UpdateFWListener");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void eventNotify(ICatchEvent iCatchEvent) {
            utrNotify.updateFWListener();
        }
    }

    /**
     * These methods catch only the SDK's checked exceptions, unlike SDFormatListener, so a runtime
     * exception from the session escapes addListener or lands in removeListener's try block.
     */
    class PowerOffEventListener implements ICatchWificamListener {
        void add() {
            try {
                SDKSession.get().getCameraActionClient().addCustomEventListener(
                        Constant.ICATCH_EVENT_POWER_OFF,
                        this);
                Log.d(TAG,"Add PowerOffEventListener");
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerExistsException e) {
                e.printStackTrace();
            }

        }

        void remove() {
            try {
                SDKSession.get().getCameraActionClient().delCustomEventListener(
                        Constant.ICATCH_EVENT_POWER_OFF,
                        this);
                Log.d(TAG,"Remove PowerOffEventListener");
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void eventNotify(ICatchEvent iCatchEvent) {
            utrNotify.powerOffListener();
        }
    }

    /**
     * Uses addEventListener and delEventListener rather than the custom-event calls, as
     * UTROffListener does.
     */
    class SDCardRemoveListener implements ICatchWificamListener {

        void add() {
            try {
                SDKSession.get().getCameraActionClient().addEventListener(
                        Constant.ICATCH_EVENT_SDCARD_REMOVED,
                        this);
                Log.d(TAG,"Add SDCardRemoveListener");
            } catch (IchListenerExistsException | IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }

        void remove() {
            try {
                SDKSession.get().getCameraActionClient().delEventListener(
                        Constant.ICATCH_EVENT_SDCARD_REMOVED, this);
                Log.d(TAG,"Remove SDCardRemoveListener");
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void eventNotify(ICatchEvent iCatchEvent) {
            // The app state is set before the target is told, so the target already sees the
            // SD-removed state.
            AppOperate.getInstances().setState(AppOperate.STATE_EVENT_SD_REMOVED);
            utrNotify.sdCardRemove();
        }
    }

    /**
     * Private, unlike the other inner listeners; it forwards the disconnection event to utrOff.
     */
    private class UTROffListener implements ICatchWificamListener {

        void add() {
            try {
                SDKSession.get().getCameraActionClient().addEventListener(
                        Constant.ICATCH_EVENT_CONNECTION_DISCONNECTED,
                        this);
                Log.d(TAG,"Add UTROffListener");
            } catch (IchListenerExistsException | IchInvalidSessionException e) {
                e.printStackTrace();
            }
        }

        void remove() {
            try {
                SDKSession.get().getCameraActionClient().delEventListener(
                        Constant.ICATCH_EVENT_CONNECTION_DISCONNECTED, this);
                Log.d(TAG,"Remove UTROffListener");
            } catch (IchInvalidSessionException e) {
                e.printStackTrace();
            } catch (IchListenerNotExistsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void eventNotify(ICatchEvent iCatchEvent) {
            utrNotify.utrOff();
        }
    }

}
