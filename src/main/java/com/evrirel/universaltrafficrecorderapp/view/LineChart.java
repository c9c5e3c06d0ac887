/*
 * Draws three-axis sensor samples as a line chart. The constructor finds the chart and its
 * LineLayout grid overlay in the given view. setUp styles the chart, turns each raw byte-array
 * sample into X, Y and Z values through Utils, and hands three colored data sets to the chart.
 * clear empties the chart and hides the grid. The entry, label and data-set lists are fields
 * reused across calls and are cleared before being refilled, so repeated setUp calls replace
 * earlier data rather than append to it.
 */
package com.evrirel.universaltrafficrecorderapp.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.evrirel.universaltrafficrecorderapp.R;
import com.evrirel.universaltrafficrecorderapp.utils.Log;
import com.evrirel.universaltrafficrecorderapp.utils.Utils;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Line Chart Class
 */
public class LineChart {
    private final com.github.mikephil.charting.charts.LineChart lineChart;
    private final LineLayout lineLayout;
    private final Context context;

    /**
     * Holds the three data sets handed to LineData; it is cleared and refilled in the order X, Y,
     * Z on each setUp that has enough samples.
     */
    private final List<ILineDataSet> dataSets;
    private final List<Entry> xSensor;
    private final List<Entry> ySensor;
    private final List<Entry> zSensor;
    /**
     * Kept the same length as each entry list, because both are filled with the same index filter.
     */
    private final List<String> xLabels;

    public LineChart(View view) {
        lineChart = view.findViewById(R.id.chart);
        lineLayout = view.findViewById(R.id.lineLayout);
        context = view.getContext();

        dataSets = new ArrayList<>();
        xSensor = new ArrayList<>();
        ySensor = new ArrayList<>();
        zSensor = new ArrayList<>();
        xLabels = new ArrayList<>();

        // An empty no-data text keeps the chart blank, rather than showing a message, until setUp
        // supplies data.
        lineChart.setNoDataText("");
    }

    /** clear data in chart */
    public void clear() {
        // Empties the chart and hides the dashed grid overlay drawn by LineLayout.
        lineChart.clear();
        lineLayout.setVisible(false);
    }

    public void setUp(List<byte[]> gSensorDatas) {
        // Touch, drag, scale, double-tap zoom and the legend are turned off, so the chart is a
        // fixed plot.
        lineChart.setTouchEnabled(false);
        lineChart.setDragEnabled(false);
        lineChart.setScaleEnabled(false);
        lineChart.setDoubleTapToZoomEnabled(false);
        lineChart.setDrawGridBackground(false);
        lineChart.setDescription("");
        lineChart.getLegend().setEnabled(false);

        XAxis x = lineChart.getXAxis();
        x.removeAllLimitLines();
        x.enableGridDashedLine(10f, 10f, 0f);
        x.setDrawAxisLine(false);
        // Grid lines are dashed 10 on and 10 off; the x axis shows gridlines but no labels.
        x.setDrawLabels(false);
        x.setGridColor(Color.WHITE);

        YAxis y = lineChart.getAxisLeft();
        y.removeAllLimitLines();
        y.enableGridDashedLine(10f, 10f, 0f);
        y.setDrawAxisLine(false);
        // The range is fixed at -2.3 to 2.3, so the scale does not change with the data; with
        // force set to false, 5 is a requested label count rather than an exact one.
        y.setAxisMaxValue(2.3f);
        y.setAxisMinValue(-2.3f);
        y.setLabelCount(5, false);
        y.setTextColor(context.getResources().getColor(R.color.white));
        y.setGridColor(Color.WHITE);

        // The right axis repeats the left axis settings, so both sides show the same scale even
        // though all three data sets depend on the left axis.
        YAxis y2 = lineChart.getAxisRight();
        y2.removeAllLimitLines();
        y2.enableGridDashedLine(10f, 10f, 0f);
        y2.setDrawAxisLine(false);
        y2.setAxisMaxValue(2.3f);
        y2.setAxisMinValue(-2.3f);
        y2.setLabelCount(5, false);
        y2.setTextColor(context.getResources().getColor(R.color.white));
        y2.setGridColor(Color.WHITE);


        // At least two samples are needed. With zero or one sample, the else branch logs and hides
        // the grid overlay instead of drawing; a null list throws here.
        if (gSensorDatas.size() > 1) {
            xLabels.clear();
            // Above 41 samples, every 20th sample is plotted, starting at index 0: for 100
            // samples, indices 0, 20, 40, 60 and 80 give 5 labels and 5 points.
            if (gSensorDatas.size() > 41) {
                for (int i = 0; i < gSensorDatas.size(); i++) {
                    if (i % 20 == 0) {
                        xLabels.add(String.valueOf(gSensorDatas.get(i)));
                    }
                }
            }
            else {
                xLabels.add(String.valueOf(gSensorDatas.get(0)));
                xLabels.add(String.valueOf(gSensorDatas.get(1)));
            }

            xSensor.clear();
            ySensor.clear();
            zSensor.clear();
            if (gSensorDatas.size() > 41) {
                // j is the x position of each kept sample and counts 0, 1, 2 and so on,
                // independent of the sample index i.
                int j = 0;
                for (int i = 0; i < gSensorDatas.size(); i++) {
                    if (i % 20 == 0) {
                        xSensor.add(new Entry(Utils.getUserDataSensorX(gSensorDatas.get(i)).floatValue(), j));
                        ySensor.add(new Entry(Utils.getUserDataSensorY(gSensorDatas.get(i)).floatValue(), j));
                        zSensor.add(new Entry(Utils.getUserDataSensorZ(gSensorDatas.get(i)).floatValue(), j));

                        j++;
                    }
                }
            }
            else {
                // With 2 to 41 samples, two points at x 0 and 1 are drawn, from the first two
                // samples.
                xSensor.add(new Entry(Utils.getUserDataSensorX(gSensorDatas.get(0)).floatValue(), 0));
                ySensor.add(new Entry(Utils.getUserDataSensorY(gSensorDatas.get(0)).floatValue(), 0));
                zSensor.add(new Entry(Utils.getUserDataSensorZ(gSensorDatas.get(0)).floatValue(), 0));

                xSensor.add(new Entry(Utils.getUserDataSensorX(gSensorDatas.get(1)).floatValue(), 1));
                ySensor.add(new Entry(Utils.getUserDataSensorY(gSensorDatas.get(1)).floatValue(), 1));
                zSensor.add(new Entry(Utils.getUserDataSensorZ(gSensorDatas.get(1)).floatValue(), 1));
            }

            // The three data sets differ only in source list, label and line color (blue for X,
            // red for Y, green for Z); transparent circles of zero radius leave just a thin line.
            LineDataSet dataSetX = new LineDataSet(xSensor, "X-Sensor");
            dataSetX.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSetX.setColor(Color.BLUE);
            dataSetX.setCircleColor(Color.TRANSPARENT);
            dataSetX.setLineWidth(0.5f);
            dataSetX.setCircleRadius(0f);
            dataSetX.setFillAlpha(65);
            dataSetX.setFillColor(ColorTemplate.getHoloBlue());
            dataSetX.setHighLightColor(Color.rgb(244, 117, 117));
            dataSetX.setDrawCircleHole(false);

            LineDataSet dataSetY = new LineDataSet(ySensor, "Y-Sensor");
            dataSetY.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSetY.setColor(Color.RED);
            dataSetY.setCircleColor(Color.TRANSPARENT);
            dataSetY.setLineWidth(0.5f);
            dataSetY.setCircleRadius(0f);
            dataSetY.setFillAlpha(65);
            dataSetY.setFillColor(ColorTemplate.getHoloBlue());
            dataSetY.setHighLightColor(Color.rgb(244, 117, 117));
            dataSetY.setDrawCircleHole(false);

            LineDataSet dataSetZ = new LineDataSet(zSensor, "Z-Sensor");
            dataSetZ.setAxisDependency(YAxis.AxisDependency.LEFT);
            dataSetZ.setColor(Color.GREEN);
            dataSetZ.setCircleColor(Color.TRANSPARENT);
            dataSetZ.setLineWidth(0.5f);
            dataSetZ.setCircleRadius(0f);
            dataSetZ.setFillAlpha(65);
            dataSetZ.setFillColor(ColorTemplate.getHoloBlue());
            dataSetZ.setHighLightColor(Color.rgb(244, 117, 117));
            dataSetZ.setDrawCircleHole(false);

            dataSets.clear();
            dataSets.add(dataSetX);
            dataSets.add(dataSetY);
            dataSets.add(dataSetZ);

            // create a data object with the datasets
            LineData data = new LineData(xLabels, dataSets);
            // Transparent value text hides the per-point numbers the chart would otherwise print.
            data.setValueTextColor(Color.TRANSPARENT);

            // set data
            lineChart.setData(data);
            lineChart.invalidate();
        }
        else {
            Log.e("Chart", "Can not get Data");
            lineLayout.setVisible(false);
        }
    }
}
