/*
 * Package-private contract for a playback control overlay: show or hide it, with an optional
 * timeout, anchor it to a view, and bind a MediaPlayerControl.
 */
package com.evrirel.universaltrafficrecorderapp.media;

import android.view.View;
import android.widget.MediaController;

interface IMediaController {
    boolean isShowing();

    void hide();

    void show(int timeout);

    void show();

    void showOnce(View centerView);

    void setAnchorView(View view);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void setEnabled(boolean enable);
}
