/*
 * Turns plain addresses in a TextView into clickable links and sends each click to a handler
 * chosen by the link's form. getTransformation first lets Linkify add web, email and map spans to
 * the view's own text. It then swaps every URLSpan in that text for a CustomURLSpan whose lambda
 * tests the URL against the web, phone and email patterns and the geo: prefix, in that order, so
 * the first match wins. Web links go to the GetURLCallback, and the other kinds start an activity
 * from the stored context.
 */
package com.evrirel.universaltrafficrecorderapp.helper.html;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.Spannable;
import android.text.Spanned;
import android.text.method.TransformationMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

public class LinkTransformationMethod implements TransformationMethod {
    private final Context context;
    private final GetURLCallback callback;

    public LinkTransformationMethod(Context context, GetURLCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // This edits the view's current text, not source, which is why the spans are read back
            // from textView.getText() below.
            Linkify.addLinks(textView, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.MAP_ADDRESSES);

            if (textView.getText() != null && textView.getText() instanceof Spannable) {
                Spannable text = (Spannable) textView.getText();
                // When the text is spannable, the linked view text is returned in place of source;
                // otherwise source comes back unchanged.
                source = text;

                URLSpan[] spans = text.getSpans(0, textView.length(), URLSpan.class);

                // Replace each link span with one that routes clicks by link type
                for (int i = spans.length - 1; i >= 0; i--) {
                    URLSpan span = spans[i];
                    int start = text.getSpanStart(span);
                    int end = text.getSpanEnd(span);
                    String url = span.getURL();

                    text.removeSpan(span);
                    text.setSpan(new CustomURLSpan(url, urlPress -> {
                        if (Patterns.WEB_URL.matcher(urlPress).matches()) {
                            if (callback != null)
                                callback.onGetURL(urlPress);
                        } else if (Patterns.PHONE.matcher(urlPress).matches()) {
                            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + urlPress));
                            context.startActivity(phoneIntent);
                        } else if (Patterns.EMAIL_ADDRESS.matcher(urlPress.replace("mailto:", "")).matches()) {
                            Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse(urlPress));
                            context.startActivity(emailIntent);
                        } else if (urlPress.startsWith("geo:")) {
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlPress));
                            context.startActivity(mapIntent);
                        }
                    }), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

        }

        return source;
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {

    }

    public interface GetURLCallback {
        void onGetURL(String url);
    }
}
