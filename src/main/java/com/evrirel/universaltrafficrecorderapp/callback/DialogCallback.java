/*
 * Callback a caller implements to react when a dialog is dismissed.
 */
package com.evrirel.universaltrafficrecorderapp.callback;

public interface DialogCallback {
    public void onDismiss();
}
