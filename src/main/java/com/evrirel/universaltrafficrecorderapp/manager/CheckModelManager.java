/*
 * Reads a string camera property through the SDK session's property client and, if it equals
 * NAME_COMPARE, overwrites it with NAME_SEND. It then reports the outcome to the callback. The
 * singleton is created lazily without synchronization, so getInstance should be called from one
 * thread.
 */
package com.evrirel.universaltrafficrecorderapp.manager;

import com.evrirel.universaltrafficrecorderapp.sdk.SDKSession;
import com.icatch.wificam.customer.exception.IchCameraModeException;
import com.icatch.wificam.customer.exception.IchDevicePropException;
import com.icatch.wificam.customer.exception.IchInvalidSessionException;
import com.icatch.wificam.customer.exception.IchSocketException;

public class CheckModelManager {
    private static CheckModelManager instance;
    private static final String NAME_COMPARE = "AUDIUTR";
    private static final String NAME_SEND = "AUDIUTR_APP";

    private CheckModelManager() {}

    public static CheckModelManager getInstance() {
        if (instance == null) {
            instance = new CheckModelManager();
        }

        return instance;
    }

    public void checkModelName(onCheckModelCallback callback) {
        boolean result = false;
        try {
            // The same property id, 55331, is read here and written below.
            String modelName = SDKSession.get().getCameraPropertyClint().getCurrentStringPropertyValue(55331);
            // The null check comes first so equals is never called on null. Any value other than
            // exactly NAME_COMPARE skips the write and leaves result false.
            if ((modelName != null) && modelName.equals(NAME_COMPARE)) {
                result = SDKSession.get().getCameraPropertyClint().setStringPropertyValue(55331, NAME_SEND);
            }
        } catch (IchInvalidSessionException e) {
            e.printStackTrace();
        } catch (IchCameraModeException e) {
            e.printStackTrace();
        } catch (IchDevicePropException e) {
            e.printStackTrace();
        } catch (IchSocketException e) {
            e.printStackTrace();
        }

        // The callback runs synchronously, even after a failure, so it receives false in that
        // case. A null callback is skipped.
        if (callback != null) {
            callback.onSuccess(result);
        }
    }

    public interface onCheckModelCallback {
        void onSuccess(boolean result);
    }
}
