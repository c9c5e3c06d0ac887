// Stand-in for Google Maps (com.google.android.gms.maps): a support Fragment showing a plain map area.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapArea area = new MapArea(inflater.getContext(), map);
        map.setView(area);
        return area;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Unlike Google Maps, which requires the main thread for this call, this runs from any
        // thread and posts the callback even before the view exists.
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    private static class MapArea extends FrameLayout {
        private final GoogleMap map;

        MapArea(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setWillNotDraw(false);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            map.draw(canvas, this);
        }
    }
}
