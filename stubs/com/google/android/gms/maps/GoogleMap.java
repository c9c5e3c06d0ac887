// Stand-in for Google Maps (com.google.android.gms.maps): keeps camera, markers and the my-location flag; draws a plain area with the markers.
package com.google.android.gms.maps;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private boolean myLocationEnabled;
    private View view;

    GoogleMap() {
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        invalidate();
    }

    public void addMarker(MarkerOptions options) {
        markers.add(options);
        invalidate();
    }

    public void clear() {
        markers.clear();
        invalidate();
    }

    /**
     * Only stored here, while Google Maps draws the user's location and throws SecurityException
     * without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    void setView(View view) {
        this.view = view;
    }

    private void invalidate() {
        if (view != null) {
            view.invalidate();
        }
    }

    /** Plain background; each marker's icon is placed by a Mercator projection around the camera target. */
    void draw(Canvas canvas, View v) {
        // Google Maps draws map tiles, but this stub paints only a flat colour and the marker
        // icons.
        canvas.drawColor(Color.rgb(229, 227, 223));
        double world = 256 * Math.pow(2, zoom) * v.getResources().getDisplayMetrics().density;
        for (MarkerOptions m : markers) {
            if (m.getPosition() == null || m.getIcon() == null) {
                continue;
            }
            Drawable icon = v.getResources().getDrawable(m.getIcon().getResourceId());
            int x = (int) (v.getWidth() / 2 + (projectX(m.getPosition()) - projectX(target)) * world);
            int y = (int) (v.getHeight() / 2 + (projectY(m.getPosition()) - projectY(target)) * world);
            int w = icon.getIntrinsicWidth();
            int h = icon.getIntrinsicHeight();
            // The icon's bottom centre sits on the position.
            icon.setBounds(x - w / 2, y - h, x + w / 2, y);
            icon.draw(canvas);
        }
    }

    private static double projectX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double projectY(LatLng p) {
        double s = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
