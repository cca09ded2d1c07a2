/*
 * Shows temperature readings as a zoomable bar chart, read from a JSON string in the launching
 * intent under "temData". handleData turns each record into a TemperatureData object, and
 * setChartBar turns each object into a bar and a time label. The bar value is the record's
 * "weight" field divided by 10, and the label is the time-of-day part of its "time" field. The
 * left axis is fixed at 23 to 43, and when no record is parsed a no-data text replaces the chart.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.DataMoudle.TemperatureData;
import com.telratix.R;
import com.telratix.ViewController.Custom.CustomBarDataSet;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ValueFormatter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemperatureActivity extends Activity {
    private Activity activity;
    private TextView noDataView;
    private BarChart barChart;
    private List<TemperatureData> dataList;
    private TextView dateView;
    private ImageView imageView;
    private TextView completeView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);
        activity = TemperatureActivity.this;

        String temData = getIntent().getStringExtra("temData");
        setFindView();
        // The date and the time are separated by a single space, so element 0 of the split is the
        // date shown on screen.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date nowDate = new Date();
        String dateTime = formatter.format(nowDate);
        final String[] afterSplit = dateTime.split(" ");
        String date = afterSplit[0];

        dateView.setText(date);
        setClickListen();
        handleData(temData);
        // handleData always assigns a list, so the no-data view appears when that list is empty,
        // for example when the first record fails to parse.
        if(dataList!=null){
            if(dataList.size() > 0){
                noDataView.setVisibility(View.INVISIBLE);
                barChart.setVisibility(View.VISIBLE);
                setChartBar();
            }else{
                setNoDataView();
            }
        }else {
            setNoDataView();
        }

    }
    private void setNoDataView(){
        noDataView.setVisibility(View.VISIBLE);
        barChart.setVisibility(View.INVISIBLE);
    }


    /**
     * Builds two lists of the same length and order, values and labels, so bar i and label i
     * belong to the same record.
     */
    private void setChartBar(){

        List<Float> temList = new ArrayList<>();
        List<String> timeList = new ArrayList<>();
        for(int i = 0 ; i < dataList.size() ; i ++){
            String temString = dataList.get(i).getWeight();
            // The stored figure is in tenths: "365" becomes 36.5.
            Float tem = Float.valueOf(temString)/10;
            String dateString = dataList.get(i).getTime();
            // Keeps the part after the first space, so a value shaped like "yyyy-MM-dd HH:mm:ss"
            // yields "HH:mm:ss". A value with no space throws ArrayIndexOutOfBoundsException.
            String time = dateString.split(" ")[1];
            temList.add(tem);
            timeList.add(time);
        }
        List<BarEntry> chartData = new ArrayList<>();
        for(int i = 0;i < temList.size();i++){
            Float listValue = temList.get(i);
            // The loop index is the bar's x position and matches the position of its label in
            // stringList.
            chartData.add(new BarEntry(listValue,i));
        }
        CustomBarDataSet dataSet = new CustomBarDataSet(chartData, "LabelA"); // 创建第一个DataSet

        dataSet.setDrawValues(false);
        // Leaves 30 percent of each bar's slot empty as the gap between neighbouring bars.
        dataSet.setBarSpacePercent(30f);
        dataSet.setValueTextSize(15f);
        dataSet.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                // One optional decimal: 36.5 shows as "36.5" and 37.0 as "37".
                DecimalFormat mFormat = new DecimalFormat("###,###,###.#");
                return  mFormat.format(value);
            }
        });
        List<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        List<String> stringList = new ArrayList<>();
        for (int i = 0 ; i < timeList.size() ; i ++){
            stringList.add(timeList.get(i));
        }
        BarData barData = new BarData(stringList,dataSets);
        barData.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat mFormat = new DecimalFormat("###,###,###.#");
                return  mFormat.format(value);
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
        // Fixes the visible range at 23 to 43. Without setStartAtZero(false), the axis could be
        // forced down to zero and ignore the minimum of 23.
        yAxis.setAxisMaxValue(43f);
        yAxis.setStartAtZero(false);
        yAxis.setAxisMinValue(23f);
        // 21 labels over the 20-degree span give one label per whole degree: 23, 24, and so on up
        // to 43.
        yAxis.setLabelCount(21);
        yAxis.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                DecimalFormat mFormat = new DecimalFormat("###,###,###.#");
                return  mFormat.format(value);
            }
        });

        barChart.setData(barData);
        // Unlike the pedometer chart, touch, zoom and drag are on, so a long list of readings can
        // be zoomed and panned.
        barChart.setTouchEnabled(true); // 触摸效果开启
        barChart.setScaleEnabled(true); // 触摸缩放效果开启
        barChart.setDragEnabled(true); // 触摸移动效果开启
        barChart.setHighlightEnabled(false);  // Highlight效果关闭
        barChart.setDrawGridBackground(false);
        barChart.getLegend().setEnabled(false);   // 不显示图例
        barChart.getAxisRight().setEnabled(false); // 不显示右边坐标轴
        barChart.setDescription("");
        barChart.invalidate();
    }
    private void setFindView(){
        imageView = (ImageView)findViewById(R.id.mainBackground);
        barChart = (BarChart)findViewById(R.id.temperature_chart_bar);
        dateView = (TextView)findViewById(R.id.temperature_date);
        noDataView = (TextView)findViewById(R.id.temperature_no_data_text_view);
        completeView = (TextView)findViewById(R.id.temperature_complete_text_view);
    }
    /**
     * The list is created before the try, so a JSONException leaves any readings parsed before the
     * failure in place and stops the loop. Each record must have all five string keys, or
     * getString throws and ends parsing at that record.
     */
    private void handleData(String data){
        dataList = new ArrayList<>();
        try {
            JSONArray resultJSONArray = new JSONArray(data);
            JSONObject resultJSONObject = resultJSONArray.getJSONObject(0);
            JSONArray dataArr = resultJSONObject.getJSONArray("Data");
            for(int i = 0; i < dataArr.length(); i++){
                String time = dataArr.getJSONObject(i).getString("time");
                String weight = dataArr.getJSONObject(i).getString("weight");
                String bmi = dataArr.getJSONObject(i).getString("bmi");
                String body_fat = dataArr.getJSONObject(i).getString("body_fat");
                String bmiCal = dataArr.getJSONObject(i).getString("bmiCal");
                TemperatureData temData = new TemperatureData();
                temData.setTime(time);
                temData.setWeight(weight);
                temData.setBmi(bmi);
                temData.setBody_fat(body_fat);
                temData.setBmiCal(bmiCal);
                dataList.add(temData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    private void setClickListen(){
        completeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
