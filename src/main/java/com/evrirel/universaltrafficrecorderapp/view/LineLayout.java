/*
 * Draws a fixed grid of dashed, semi-transparent white horizontal lines. onSizeChanged rebuilds
 * four groups of five paths from the view size. onDraw strokes four lines of each group, but only
 * while the visible flag set through setVisible is true. The paths exist only after the first size
 * change.
 */
package com.evrirel.universaltrafficrecorderapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * LineLayout Class
 */
public class LineLayout extends View {
    private Paint paintLine;
    private final Path[] pathsList1 = new Path[5];
    private final Path[] pathsList2 = new Path[5];
    private final Path[] pathsList3 = new Path[5];
    private final Path[] pathsList4 = new Path[5];
    /**
     * Starts false, so nothing is drawn until setVisible(true) is called.
     */
    private boolean visible = false;

    public LineLayout(Context context) {
        super(context);

        init();
    }

    public LineLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        paintLine = new Paint();
        paintLine.setColor(Color.WHITE);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeWidth(1f);
        paintLine.setPathEffect(new DashPathEffect(new float[]{10f, 10f}, 0f));
        // Alpha is set after setColor because setColor replaces the whole color, including its
        // alpha.
        paintLine.setAlpha(120);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // All coordinates use integer arithmetic before they become floats: for w of 360, startx
        // is 21 and endx is 340.
        final float startx = w / 18 + 1;
        final float endx = 17 * w / 18;

        final float starty1 = h * 164 / 1000;
        final float starty2 = h * 334 / 1000;
        final float starty3 = h * 504 / 1000;
        final float starty4 = h * 674 / 1000;

        // Groups start at 16.4%, 33.4%, 50.4% and 67.4% of the height, and lines in a group are
        // 3.49% of the height apart: for h of 1000, group 1 lies at 164, 198, 232, 266 and 300.
        final float controlH = 349 * h / 10000;

        for (int i = 0; i < pathsList1.length; i++) {
            pathsList1[i] = new Path();
            pathsList1[i].moveTo(startx, i * controlH + starty1);
            // The control point has the same y as the line, so each quadratic curve is a straight
            // horizontal line.
            pathsList1[i].quadTo(w / 2, i * controlH + starty1, endx, i * controlH + starty1);
        }

        for (int i = 0; i < pathsList2.length; i++) {
            pathsList2[i] = new Path();
            pathsList2[i].moveTo(startx, i * controlH + starty2);
            pathsList2[i].quadTo(w / 2, i * controlH + starty2, endx, i * controlH + starty2);
        }

        for (int i = 0; i < pathsList3.length; i++) {
            pathsList3[i] = new Path();
            pathsList3[i].moveTo(startx, i * controlH + starty3);
            pathsList3[i].quadTo(w / 2, i * controlH + starty3, endx, i * controlH + starty3);
        }

        for (int i = 0; i < pathsList4.length; i++) {
            pathsList4[i] = new Path();
            pathsList4[i].moveTo(startx, i * controlH + starty4);
            pathsList4[i].quadTo(w / 2, i * controlH + starty4, endx, i * controlH + starty4);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (visible) {
            // The loop starts at 1, so the first path of each group is built but never drawn,
            // which leaves 16 lines in all.
            for (int i = 1; i < pathsList1.length; i++) {
                canvas.drawPath(pathsList1[i], paintLine);
                canvas.drawPath(pathsList2[i], paintLine);
                canvas.drawPath(pathsList3[i], paintLine);
                canvas.drawPath(pathsList4[i], paintLine);
            }
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        // invalidate schedules onDraw so the change shows on the next draw.
        invalidate();
    }
}
