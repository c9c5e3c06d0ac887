/*
 * Keeps one instance each of the ask, vertical ask, info and progress dialogs for one activity, so
 * that only one is visible at a time. Every show method first calls dismissAll, then fills in text
 * and click handlers, then shows the dialog. Button actions arrive as Thread objects and are
 * started after the dialog is dismissed, so they run off the UI thread. A null label falls back to
 * a default label, and a null action falls back to a click that only dismisses.
 */
package com.evrirel.universaltrafficrecorderapp.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evrirel.universaltrafficrecorderapp.callback.DialogCallback;

public class DialogEvent {
    private final DialogAsk.Build dialogAsk;
    private final DialogAskVerticalButton.Build dialogAskVertical;
    private final Activity activity;
    private final DialogInfo.Build dialogInfo;
    private final DialogProgress.Build dialogProgress;

    /**
     * All four dialogs are built eagerly, and the progress builder casts the activity, so the
     * activity must implement DialogProgressView.
     */
    public DialogEvent(Activity activity) {
        this.activity = activity;
        dialogAsk = new DialogAsk.Build(activity);
        dialogAskVertical = new DialogAskVerticalButton.Build(activity);
        dialogInfo = new DialogInfo.Build(activity);
        dialogProgress = new DialogProgress.Build(activity);
    }

    /**
     * With show10S true, the info dialog closes itself after 10000 ms and then starts
     * buttonFunction, if one was given.
     */
    public void showDialogInfo(String message, String textButton, Thread buttonFunction, boolean show10S) {
        dismissAll();

        dialogInfo.setMessage(message);

        // A null textButton keeps whatever label an earlier call left on the button.
        if (textButton != null) {
            dialogInfo.setButton(textButton);
        }

        if (buttonFunction != null) {
            dialogInfo.setButtonClick(buttonFunction);
        } else {
            dialogInfo.setDefaultButtonClick();
        }

        dialogInfo.show(show10S);
    }

    /**
     * autoDismissDelay is in milliseconds and is always scheduled. dialogCallback.onDismiss runs
     * only on the timeout, because a button click dismisses first and the dismiss listener cancels
     * the pending timeout.
     */
    public void showDialogInfo(String message, String textButton, Thread buttonFunction, int autoDismissDelay, DialogCallback dialogCallback) {
        dismissAll();

        dialogInfo.setMessage(message);

        if (textButton != null) {
            dialogInfo.setButton(textButton);
            dialogInfo.getButton().setVisibility(View.VISIBLE);
        } else {
            dialogInfo.getButton().setVisibility(View.GONE);
            // Setting these params after setMessage matters, because setMessage resets the gravity
            // to START; in the other order the centering would be lost.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            dialogInfo.getMessage().setLayoutParams(params);
        }

        if (buttonFunction != null) {
            dialogInfo.setButtonClick(buttonFunction);
        } else {
            dialogInfo.setDefaultButtonClick();
        }

        dialogInfo.show(autoDismissDelay, dialogCallback);
    }

    /**
     * messageVisibility takes a View visibility constant such as View.GONE and applies it to the
     * message view.
     */
    public void showDialogAsk(String message, String positiveButtonText, String negativeButtonText, Thread positiveFunction, Thread negativeFunction, int messageVisibility) {
        dismissAll();
        dialogAsk.setMessage(message);
        dialogAsk.getTvMessage().setVisibility(messageVisibility);
        if (positiveButtonText != null)
            dialogAsk.getPositiveButton().setText(positiveButtonText);
        else {
            dialogAsk.setDefaultPositiveButton();
        }

        if (negativeButtonText != null)
            dialogAsk.getNegativeButton().setText(negativeButtonText);
        else {
            dialogAsk.setDefaultNegativeButton();
        }

        // The same Thread object must not be passed for a later showing, because a Java Thread can
        // be started only once.
        if (negativeFunction != null)
            dialogAsk.getNegativeButton().setOnClickListener((view) -> {
                dialogAsk.dismiss();
                negativeFunction.start();
            });
        else {
            dialogAsk.setNegativeButtonDefaultClick();
        }

        if (positiveFunction != null)
            dialogAsk.getPositiveButton().setOnClickListener((view) -> {
                dialogAsk.dismiss();
                positiveFunction.start();
            });
        else {
            dialogAsk.setPositiveButtonDefaultClick();
        }

        // With the activity finishing, the handlers are still configured but nothing is shown.
        if (activity.isFinishing()) {
            return;
        }
        dialogAsk.show();
    }

    /**
     * Follows the same steps as showDialogAsk, but on the vertical-button dialog.
     */
    public void showDialogAskVerticalButton(String message, String positiveButtonText, String negativeButtonText, Thread positiveFunction, Thread negativeFunction, int messageVisibility) {
        dismissAll();
        dialogAskVertical.setMessage(message);
        dialogAskVertical.getTvMessage().setVisibility(messageVisibility);
        if (positiveButtonText != null)
            dialogAskVertical.getPositiveButton().setText(positiveButtonText);
        else {
            dialogAskVertical.setDefaultPositiveButton();
        }

        if (negativeButtonText != null)
            dialogAskVertical.getNegativeButton().setText(negativeButtonText);
        else {
            dialogAskVertical.setDefaultNegativeButton();
        }

        if (negativeFunction != null)
            dialogAskVertical.getNegativeButton().setOnClickListener((view) -> {
                dialogAskVertical.dismiss();
                negativeFunction.start();
            });
        else {
            dialogAskVertical.setNegativeButtonDefaultClick();
        }

        if (positiveFunction != null)
            dialogAskVertical.getPositiveButton().setOnClickListener((view) -> {
                dialogAskVertical.dismiss();
                positiveFunction.start();
            });
        else {
            dialogAskVertical.setPositiveButtonDefaultClick();
        }

        if (activity.isFinishing()) {
            return;
        }
        dialogAskVertical.show();
    }

    public void showProgressDialog(String message, boolean show10S) {
        dismissAll();
        // A null message keeps the text from the previous showing.
        if (message != null) {
            dialogProgress.setMessage(message);
        }

        dialogProgress.show(show10S);
    }

    public void dismissProgressDialog() {
        dialogProgress.dismissProgressDialog();
    }

    public void dismissAskDialog(){
        dialogAsk.dismiss();
    }

    /**
     * This method is private, so callers can close the vertical dialog only through dismissAll.
     */
    private void dismissAskVerticalDialog(){
        dialogAskVertical.dismiss();
    }

    /**
     * Each step acts only if its dialog is showing, so calling this with nothing open is harmless.
     */
    public void dismissAll(){
        dismissProgressDialog();
        dismissAskDialog();
        dismissAskVerticalDialog();
        dialogInfo.dismiss();
    }
}
