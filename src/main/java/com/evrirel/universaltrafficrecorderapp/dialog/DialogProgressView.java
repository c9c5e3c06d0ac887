/*
 * Lets the progress dialog's host activity learn that the dialog closed on timeout.
 */
package com.evrirel.universaltrafficrecorderapp.dialog;

public interface DialogProgressView {
    public void onAutoDismiss();
}
