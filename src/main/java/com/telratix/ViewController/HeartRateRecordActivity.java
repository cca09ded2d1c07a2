/*
 * Draws a bar chart of heart-rate readings passed in the starting intent as a JSON string, or
 * shows a no-data message when none are usable. onCreate shows today's date, then parses the
 * hrData extra with handleHRData, which fills two parallel fields of readings and times. Only
 * after that does it call setChartBar, which builds the chart from those fields. A Timer counts
 * seconds while the screen is open and onDestroy cancels it; the complete text finishes the
 * activity.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.R;
import com.telratix.ViewController.Custom.CustomBarDataSet;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HeartRateRecordActivity extends BaseMainActivity {

    Activity activity;
    Context context;
    /**
     * Heartbeat values kept as strings, nonzero ones only; hrTimeList holds the time of the same
     * reading at the same index.
     */
    private ArrayList<String> hrDataList;

    private ArrayList<String> hrTimeList;

    private TextView mCompleteView;
    private TextView mDateView;
    private BarChart barChart;
    private String hrDataResult;
    private List<BarEntry> chartData;
    private ImageView mImageView;
    private TextView mNoDataView;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Incremented once per second on the Timer's thread from the moment onCreate schedules it.
     */
    private int time = 0;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_rate_record);

        activity = this;

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);


        timer=new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time = time + 1;
            }
        },0,1000);

        setFindView();

        // Formats now as "yyyy-MM-dd HH:mm" and keeps the part before the space, so only the date
        // reaches mDateView.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String systemTime = formatter.format(new Date());
        String[] afterSplit = systemTime.split(" ");
        String date = afterSplit[0];
        mDateView.setText(date);

        setClickListen();

        hrDataResult = getIntent().getStringExtra("hrData");

        List <String> dataList = handleHRData(hrDataResult);

        System.out.println("Alex test hr data : " + hrDataResult);

        // null means the JSON could not be parsed; an empty list means it parsed but every reading
        // was zero or there were none.
        if (dataList != null){

            if (dataList.size() > 0 ){
                mNoDataView.setVisibility(View.INVISIBLE);
                barChart.setVisibility(View.VISIBLE);
                // Must follow handleHRData, because setChartBar reads the hrDataList field rather
                // than the returned list.
                setChartBar();
            }else {
                setNoDataView();
            }

        }else{
            setNoDataView();
        }

    }

    private void setNoDataView(){
        mNoDataView.setVisibility(View.VISIBLE);
        barChart.setVisibility(View.INVISIBLE);
    }

    /**
     * Expects an array whose first object has a "Data" array of objects with "heartbeat" and
     * "time". For Data readings 72, 0 and 80 the result is ["72","80"], with the two matching
     * times in hrTimeList. Any JSONException, such as an empty outer array or a missing key, makes
     * it return null, though the fields may already hold the readings collected before the
     * failure.
     */
    private List<String>handleHRData(String result){

        try {
            JSONArray hrJSONArray = new JSONArray(result);

            JSONObject hrDataJsonObject = hrJSONArray.getJSONObject(0);

            JSONArray datArray = hrDataJsonObject.getJSONArray("Data");
            hrDataList = new ArrayList<>();
            hrTimeList = new ArrayList<>();

            int hrArrayNum = datArray.length();

            for (int i = 0; i < hrArrayNum; i ++){

                JSONObject hrCheckOneRecord = datArray.getJSONObject(i);

                String hrData = hrCheckOneRecord.get("heartbeat").toString();

                // Compares the text form, so only a value that prints exactly as "0" is dropped;
                // "0.0" would be kept.
                if (!hrData.equals("0")){
                    String hrCheckTime = hrCheckOneRecord.get("time").toString();
                    hrDataList.add(hrData);
                    hrTimeList.add(hrCheckTime);
                }
            }
            return hrDataList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void setChartBar(){
        chartData = new ArrayList<BarEntry>();
        for (int i = 0; i < hrDataList.size();i++){
            // Throws NumberFormatException for any reading that is not a plain integer string,
            // such as "72.5".
            int hrInteger = Integer.valueOf(hrDataList.get(i));
            // The loop index is the x position, so bars appear in the order the readings arrived.
            chartData.add(new BarEntry(hrInteger, i));
        }
        CustomBarDataSet dataSet = new CustomBarDataSet(chartData, "LabelA");
        dataSet.setDrawValues(false);

        // Bar与bar之间的间距
        dataSet.setBarSpacePercent(40f);
        dataSet.setValueTextSize(15);

        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // "###,###,###" prints whole numbers with thousands grouping, so 72.4 shows as
                // "72" and 1500 as "1,500".
                DecimalFormat mFormat = new DecimalFormat("###,###,###");
                return mFormat.format(value);
            }
        });
        int red = ContextCompat.getColor(activity, R.color.red);
        int white = ContextCompat.getColor(activity, R.color.white);
        // Colours are taken by bar index in turn, so bars alternate red, white, red.
        dataSet.setColors(new int[] {red, white});
        List<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);

        // One empty x label per bar: BarData needs a label for every x index, and empty strings
        // leave the axis unlabelled.
        final List<String> stringList = new ArrayList<>();
        for (int i = 0; i < hrDataList.size(); i++){
            stringList.add("");
        }

        BarData barData = new BarData(stringList, dataSets);
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat mFormat = new DecimalFormat("###,###,###");
                return mFormat.format(value);
            }
        });
        XAxis xAxis = barChart.getXAxis();
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);


        // Fixes the scale at 0 to 220 whatever the readings are, so every chart shares the same
        // vertical range.
        leftAxis.setAxisMaxValue(220f);
        leftAxis.setAxisMinValue(0f);

        leftAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat mFormat = new DecimalFormat("###,###,###");
                return mFormat.format(value);
            }
        });


        barChart.setData(barData);
        // Touch, scaling, dragging and highlighting are all turned off, leaving a static picture.
        barChart.setTouchEnabled(false);
        barChart.setScaleEnabled(false);
        barChart.setDragEnabled(false);
        barChart.setHighlightEnabled(false);
        barChart.setDrawGridBackground(false);

        Legend legend = barChart.getLegend();
        legend.setEnabled(false);

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);

        // An empty description suppresses the chart's default description text.
        barChart.setDescription("");
        barChart.invalidate();

    }

    private void setClickListen(){

        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    private void setFindView() {


        barChart = (BarChart)findViewById(R.id.heart_rate_record_chart_bar);

        mNoDataView = (TextView)findViewById(R.id.heart_record_no_data_text_view);

        mCompleteView = (TextView)findViewById(R.id.hr_record_complete_text_view);

        mImageView = (ImageView)findViewById(R.id.mainBackground);

        mDateView = (TextView)findViewById(R.id.heart_rate_record_date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the Timer thread, which would otherwise keep running after the activity is gone.
        timer.cancel();
    }
}
