/*
 * A link span whose click passes its stored URL to a callback instead of the default URLSpan
 * action of opening it; with a null callback, a click does nothing.
 */
package com.evrirel.universaltrafficrecorderapp.helper.html;

import android.text.style.URLSpan;
import android.view.View;

public class CustomURLSpan extends URLSpan {
    private final URLCallback callback;

    public interface URLCallback {
        void onOpenURL(String url);
    }

    CustomURLSpan(String url, URLCallback callback) {
        super(url);
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        String url = getURL();
        if (callback != null)
            callback.onOpenURL(url);
    }
}
