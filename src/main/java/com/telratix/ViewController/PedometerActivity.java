/*
 * Shows today's hourly step counts as a fixed, non-interactive bar chart, read from a JSON string
 * passed in the launching intent under "pedData". onCreate binds the views, shows today's date,
 * and turns the JSON into 24 integers with savePedometerData. If that succeeds, setChartBar draws
 * one bar per hour, with labels "00" to "23". If parsing fails, only the no-data text is shown. A
 * Timer started in onCreate counts seconds on a background thread until onDestroy cancels it.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.R;
import com.telratix.ViewController.Custom.CustomBarDataSet;
import com.github.mikephil.charting.charts.BarChart;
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

public class PedometerActivity extends BaseMainActivity {
    Context context;
    Activity activity;
    private String pedometerDataResult;
    private ArrayList<String> pedometerDataList;
    private ArrayList<String> pedometerTimeList;
    private List<BarEntry> chartData;
    private TextView mCompleteView;
    private TextView mDateView;
    private TextView mNoDataView;
    private BarChart barChart;
    private ImageView mImageView;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Seconds counter, written only by the timer task on the Timer's own thread.
     */
    private int time = 0;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedometer);
        activity = PedometerActivity.this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The task runs with no initial delay and then every 1000 ms, so time becomes 1 at once
        // and is about n+1 after n seconds.
        timer = new Timer();
        TimerTask timetask = new TimerTask() {
            @Override
            public void run() {
                time = time + 1;
            }
        };
        timer.schedule(timetask, 0 ,1000);

        setFindView();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date nowDate = new Date();
        String dateTime = formatter.format(nowDate);
        // The pattern puts a single space between the date and the clock time, so element 0 is
        // always the yyyy-MM-dd part that is shown.
        final String[] afterSplit = dateTime.split(" ");
        String date = afterSplit[0];
        mDateView.setText(date);
        setClickListen();
        // Empty states are handled by mNoDataView, so the chart's own empty text is blanked to
        // avoid drawing two messages.
        barChart.setNoDataText("");
        pedometerDataResult = getIntent().getStringExtra("pedData");

        List<Integer> pedData = savePedometerData(pedometerDataResult);
        // savePedometerData returns null when the JSON cannot be parsed, and that case falls back
        // to the no-data text.
        if(pedData!=null){
            if(pedData.size() > 0){
               mNoDataView.setVisibility(View.INVISIBLE);
                barChart.setVisibility(View.VISIBLE);
                setChartBar(pedData);
            }else{
                setNoDataView();
            }
        }else {
            setNoDataView();
        }
    }
    /**
     * INVISIBLE rather than GONE keeps the layout space of both views, so swapping them does not
     * shift the screen.
     */
    private void setNoDataView(){
        mNoDataView.setVisibility(View.VISIBLE);
        barChart.setVisibility(View.INVISIBLE);
    }

    /**
     * Expects an array whose first object holds a "Data" array, whose first object has the keys
     * h00 through h23. A JSONException at any step skips the rest and returns null. Success
     * returns exactly 24 values, with index 0 being h00.
     */
    private List<Integer> savePedometerData(String pedometerData) {
        List<Integer> pedList = null;
        try {
            JSONArray pedJsonArray = new JSONArray(pedometerData);
            JSONObject dataJson = pedJsonArray.getJSONObject(0);
            JSONArray pedDataJsonArray=dataJson.getJSONArray("Data");
            JSONObject pedObjects=pedDataJsonArray.getJSONObject(0);

            List<String> pedOri = new ArrayList<String>();
            // The fixed key order makes list index equal the hour, which setChartBar relies on to
            // line bars up with the labels "00".."23".
            pedOri.add(pedObjects.get("h00").toString());
            pedOri.add(pedObjects.get("h01").toString());
            pedOri.add(pedObjects.get("h02").toString());
            pedOri.add(pedObjects.get("h03").toString());
            pedOri.add(pedObjects.get("h04").toString());
            pedOri.add(pedObjects.get("h05").toString());
            pedOri.add(pedObjects.get("h06").toString());
            pedOri.add(pedObjects.get("h07").toString());
            pedOri.add(pedObjects.get("h08").toString());
            pedOri.add(pedObjects.get("h09").toString());
            pedOri.add(pedObjects.get("h10").toString());
            pedOri.add(pedObjects.get("h11").toString());
            pedOri.add(pedObjects.get("h12").toString());
            pedOri.add(pedObjects.get("h13").toString());
            pedOri.add(pedObjects.get("h14").toString());
            pedOri.add(pedObjects.get("h15").toString());
            pedOri.add(pedObjects.get("h16").toString());
            pedOri.add(pedObjects.get("h17").toString());
            pedOri.add(pedObjects.get("h18").toString());
            pedOri.add(pedObjects.get("h19").toString());
            pedOri.add(pedObjects.get("h20").toString());
            pedOri.add(pedObjects.get("h21").toString());
            pedOri.add(pedObjects.get("h22").toString());
            pedOri.add(pedObjects.get("h23").toString());

            pedList = new ArrayList<Integer>();
            for (int index = 0; index < pedOri.size(); index++) {
                // Each value is read through toString, so both a JSON number 120 and a string
                // "120" become Integer 120.
                pedList.add(Integer.valueOf(pedOri.get(index)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pedList;
    }
    private void handlePedData(String pedometerData){

        try {
            JSONArray pedJsonArray = new JSONArray(pedometerData);
            JSONObject dataJson = pedJsonArray.getJSONObject(0);
            JSONArray pedDataJsonArray=dataJson.getJSONArray("Data");

            pedometerDataList = new ArrayList<>();
            pedometerTimeList = new ArrayList<>();
            for (int counter = 0 ; counter < pedDataJsonArray.length() ; counter++){
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        
    }
    /**
     * Index i is both the bar's x position and the index of its hour label, so pedData must be in
     * hour order.
     */
    private void setChartBar(List<Integer> pedData){
        chartData = new ArrayList<>();
        for(int i = 0;i < pedData.size();i++){
            Integer listValue = pedData.get(i);
            chartData.add(new BarEntry(listValue,i));
        }
        CustomBarDataSet dataSet = new CustomBarDataSet(chartData, "LabelA"); // 创建第一个DataSet

        // Values are not drawn on the bars, so the text size and formatter here take effect only
        // if drawing is switched on.
        dataSet.setDrawValues(false);
        dataSet.setValueTextSize(13f);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // Grouping pattern with no decimals: 12345.0 is shown as "12,345".
                DecimalFormat mFormat = new DecimalFormat("###,###,###");
                return  mFormat.format(value);
            }
        });
        List<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        List<String> stringList = new ArrayList<>();
        // Builds 24 two-digit labels, so i=3 gives "03" and i=15 gives "15", one per hour entry.
        for (int i = 0 ; i < 24 ; i ++){
            String value;
            if(i < 10 ){
                value = "0"+String.valueOf(i);
            }else {
                value = String.valueOf(i);
            }
            stringList.add(value);
        }
        System.out.println("Alex test stringList : " + stringList);
        // The label list length (24) matches the number of hourly entries, so each bar has a
        // label.
        BarData barData = new BarData(stringList,dataSets);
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
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawLabels(true);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawAxisLine(true);
        // Pins the left axis at zero so bar heights compare true step counts.
        yAxis.setAxisMinValue(0f);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat mFormat = new DecimalFormat("###,###,###");
                return  mFormat.format(value);
            }
        });

        // Data and axis settings are all applied before invalidate, which redraws the chart once
        // with the final setup.
        barChart.setData(barData);
        barChart.setTouchEnabled(false); // 触摸点击效果关闭
        barChart.setScaleEnabled(false); // 触摸缩放效果关闭
        barChart.setDragEnabled(false); // 触摸移动效果关闭
        barChart.setHighlightEnabled(false);  // Highlight效果关闭
        barChart.setDrawGridBackground(false);
        barChart.getLegend().setEnabled(false);   // 不显示图例
        barChart.getAxisRight().setEnabled(false); // 不显示右边坐标轴

        barChart.setDescription("");
        barChart.invalidate();
    }
    private void setClickListen(){

        // The complete text view just closes this screen.
        mCompleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }
    private void setFindView(){
        mNoDataView = (TextView)findViewById(R.id.pedometer_no_data_text_view);
        barChart = (BarChart)findViewById(R.id.pedometer_chart_bar);
        mCompleteView = (TextView)findViewById(R.id.pedometer_complete_text_view);
        mImageView = (ImageView)findViewById(R.id.mainBackground);
        mDateView = (TextView)findViewById(R.id.pedometer_date);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the counting thread, which would otherwise keep running after the screen is gone.
        timer.cancel();
    }

}
