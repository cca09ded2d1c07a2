/*
 * Runs a heart-rate tracking screen for the current user, who is shown by name, account and photo.
 * Confirming the track button texts a command to the watch's phone number, and successSendMessage
 * then starts a chain of background fetches. The chain reads heart-rate values logged in a
 * four-minute window, shows the newest as a three-digit number and redraws a nine-bar chart. After
 * 75 seconds a flag makes the next fetch show a verdict instead of scheduling another. The views,
 * the readings and the flags live in static fields that the UI thread and the polling threads
 * share. onStop pauses the chain and onResume restarts it; a second button places a phone call to
 * the watch.
 */
package com.telratix.ViewController.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Custom.CustomBarDataSet;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All state is static, so every instance of this fragment, and the static entry point sentSuccess,
 * read and write the same views, readings and flags.
 */
public class UserHeartInformationSecFragment extends Fragment {


    private static ImageView heartTrackStartImageView;
    private static String phone = "";
    /**
     * Gates the track button: changeView clears it when a tracking run starts and completeGetData
     * sets it again when the run ends, so a second run cannot start mid-poll.
     */
    private static Boolean canClickBtn = true;

    private static ImageView heartMeasureTrackGifView;
    private static ImageView heartMeasureTrackBtnView;
    private static ImageView heartTrackResultImageView;
    private static ImageView heartUserCall;
    private static ImageView userPhoto;

    private static TextView userName;
    private static TextView userIMEI;
    private static TextView trackValueText;
    private static TextView trackBtnText;
    private static TextView leftResultTextView;
    private static TextView leftTitleTextView;
    private static TextView trackStatusText;
    private static BarChart barChart;
    private static LinearLayout barChartLinerLayout;
    private static ImageView heartTrackGifImageView;
    private static Activity activity;
    /**
     * Raw server response from the latest fetch, kept only until it is parsed into heartList.
     */
    private static String result;
    /**
     * nowTime and endTime bound the query window sent with every fetch of one run, formatted as
     * "yyyy-MM-dd HH:mm:ss" with endTime four minutes after nowTime.
     */
    private static String nowTime;
    private static String endTime;
    /**
     * Every heartbeat value from the latest fetch, as strings in server order; it is replaced on
     * each poll, so it holds the whole window so far rather than only new readings.
     */
    private static ArrayList<String> heartList;
    private static int heartQuantity;
    /**
     * Not read by setChartBar, which declares its own local DATA_COUNT of 9.
     */
    private static int DATA_COUNT = 18;
    /**
     * Set by checkTimeOut 75 seconds into a run; getHeartResult reads it to choose between
     * scheduling another poll and showing the result.
     */
    private static Boolean checkTimeOut = false;
    private static FirebaseAnalytics firebaseAnalytics;
    /**
     * isFocusThisView is true between onResume and onStop; isPollStopped records that a poll ended
     * the chain while it was false, so onResume knows to start it again.
     */
    private static Boolean isFocusThisView = true;
    private static Boolean isPollStopped = false;
    /**
     * Bar entries rebuilt from heartList on every chart update.
     */
    static List<BarEntry> chartData;
    private static final int REQUEST_SEND_SMS = 1;
    private static final int REQUEST_CALL_PHONE = 3;
    private static Bundle bundle;
    private static int screenHeight;
    private static int screenWidth;
    private static int totalViewHeight;
    private static int centerViewHightPixel;
    private static int centerViewHightDP;
    private static int gifViewHeight;
    private static int gifViewWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        return inflater.inflate(R.layout.fragment_user_heart_information_sec, container, false);
    }

    /**
     * Views are looked up through the activity rather than the inflated view, which works here
     * because the fragment's layout is attached to the activity by this callback.
     */
    @Override public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        findView();

        // When the language resource is "3", the track button's text drops to 16dp.
        if (activity.getString(R.string.language).equals("3")){
            trackBtnText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        bundle = new Bundle();
        // The last login account goes into the bundle under "IMEI", and that bundle is sent with
        // both analytics events.
        bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(getActivity()));
        Glide.with(getActivity()).
                asGif().
                load(R.drawable.heart_rate_sec_icon_measurement).
                into(heartMeasureTrackGifView);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        float scale = getActivity().getResources().getDisplayMetrics().density;

        // Takes 107dp off the screen height and splits the rest into six slices; the centre area
        // gets five. For example, at 1920px tall and density 3: 107*3+0.5 = 321, (1920-321)/6 =
        // 266, centre = 1330px, which is 443dp.
        totalViewHeight = (screenHeight - (int) (107.0f * scale + 0.5f))/6;
        centerViewHightPixel = totalViewHeight * 5;
        centerViewHightDP = (int) (centerViewHightPixel / scale + 0.5f);

        // Converts the width to dp in place, so screenWidth holds dp from here on; at 1080px and
        // density 3 it becomes 360, which leaves a gif width of 300dp.
        screenWidth = (int) (screenWidth / scale + 0.5f);
        gifViewWidth = screenWidth - 60;
        gifViewHeight = centerViewHightPixel;
        gifViewHeight = (int) (gifViewHeight / scale + 0.5f);

        // With no text set, the chart area stays blank until setChartBar supplies data.
        barChart.setNoDataText("");

        String userNameSting = PreferenceConstant.getNowUserName(getActivity());
        // Names shorter than eight characters get a larger 30dp font.
        if (userNameSting.length() < 8) {
            userName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
        }

        userName.setText(userNameSting);
        userIMEI.setText(PreferenceConstant.getNowUserAccount(getActivity()));
        String nowUserImageUrl = PreferenceConstant.getNowUserImageUrl(getActivity());
        if (!nowUserImageUrl.equals("")) {
            // Memory and network caching are both bypassed, so a photo replaced at the same URL is
            // fetched again instead of shown from cache.
            Picasso.with(getActivity()).load(nowUserImageUrl).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(userPhoto);
        } else {
            userPhoto.setImageResource(R.drawable.icon_user_default);
        }

        setOnClickListener();
    }

    private void setOnClickListener() {
        
        heartMeasureTrackBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While a run is in progress (canClickBtn false), taps are ignored and no dialog
                // appears.
                if (canClickBtn) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_heart_sec_measure_dialog_title)
                            .setMessage(R.string.user_heart_sec_measure_dialog_message)
                            .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    firebaseAnalytics.logEvent("\u5fc3\u7387\u9032\u968e\u9801_\u5fc3\u7387\u8ffd\u8e64", bundle);
                                    int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS);
                                    // Without SEND_SMS, this tap only asks for the permission and
                                    // sends nothing; the user has to tap again once it is granted.
                                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.SEND_SMS},REQUEST_SEND_SMS);
                                    } else {

                                        // This local shadows the static phone field, which this
                                        // listener leaves unchanged.
                                        String phone = PreferenceConstant.getNowUserWatchPhone(getActivity());
                                        if (!phone.equals("")) {
                                            String uriSms = "smsto:" + phone;
                                            // The body is "#HR#", then the current user's account,
                                            // then "#1122#".
                                            String smsBody = "#HR#" + PreferenceConstant.getNowUserAccount(getActivity())+ "#1122#";
                                            SmsManager smsManager = SmsManager.getDefault();
                                            PendingIntent.getBroadcast(getActivity(), 0, new Intent(), 0);
                                            smsManager.sendTextMessage(PreferenceConstant.getNowUserWatchPhone(getActivity()), null, smsBody, null, null);
                                            // successSendMessage runs straight after
                                            // sendTextMessage returns, without waiting for any
                                            // delivery report.
                                            successSendMessage();
                                        } else {
                                            // No watch phone number is stored, so the dialog asks
                                            // the user to add one and no tracking run starts.
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(R.string.user_heart_sec_measure_dialog_title)
                                                    .setMessage(R.string.pop_dialog_please_add_phone)
                                                    .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    }).show();
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton(R.string.pop_dialog_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        heartUserCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stores the number in the static field so the confirm callback dials the same
                // number the dialog showed.
                phone = PreferenceConstant.getNowUserWatchPhone(getActivity());
                if (!phone.equals("")) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.pop_dialog_check_call_phone)
                            .setMessage(phone)
                            .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    firebaseAnalytics.logEvent("\u5fc3\u7387\u9032\u968e\u9801_\u64a5\u6253\u96fb\u8a71", bundle);
                                    int permissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
                                    // ACTION_CALL needs CALL_PHONE; without it, this tap only
                                    // requests the permission and places no call.
                                    if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(),
                                                new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_CALL_PHONE);
                                    } else {

                                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        startActivity(intent);
                                    }
                                }
                            }).setNegativeButton(R.string.pop_dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.pop_dialog_please_add_phone).setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            return;
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Starts one tracking run and must be called on a thread with a Looper (the UI thread here),
     * because new Handler() binds to the calling thread. The first fetch comes 10 seconds later
     * and the timeout flag is set at 75 seconds.
     */
    private static void successSendMessage() {
        changeView();
        checkTimeOut = false;
        // Formatting and then parsing again gives a time rounded down to whole seconds, so nowTime
        // and the four-minute endTime match the strings the server query uses.
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        nowTime = formatter.format(new Date());
        Date dt = null;
        try {
            dt = formatter.parse(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        calendar.add(Calendar.MINUTE, +4);
        Date ndt = calendar.getTime();
        endTime = formatter.format(ndt);

        new Handler().postDelayed(new Runnable() {
            public void run() {
                getHeartResult();
            }
        }, 10000);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                checkTimeOut();
            }
        }, 75000);
    }

    /**
     * Runs only to set the flag; polling is not interrupted, and the poll after this one sees the
     * flag and finishes the run.
     */
    private static void checkTimeOut() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                checkTimeOut = true;
            }
        }).start();
    }

    /**
     * Each call runs one fetch on a new worker thread. That thread either schedules the next call
     * five seconds later, shows the final result, or records that the chain stopped. Calls follow
     * one another in sequence, so only one fetch of a chain is in flight at once.
     */
    private static void getHeartResult() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    result = com.telratix.DataManager.MainDataManager.getHeartRate(activity, nowTime, endTime);
                    try {
                        // Reads the "Data" array of the first object in the response and collects
                        // each entry's "heartbeat" value as a string.
                        JSONArray dataArray = new JSONArray(result).getJSONObject(0).getJSONArray("Data");
                        heartList = new ArrayList<String>();
                        int dataLength = dataArray.length();
                        for (int i = 0; i < dataLength; i++) {
                            String heart = dataArray.getJSONObject(i).get("heartbeat").toString();
                            System.out.println("heart");
                            heartList.add(heart);
                        }
                        heartQuantity = heartList.size();
                        // Displays the newest reading. An empty Data array makes this index -1,
                        // which throws; the outer catch takes it, and the screen keeps its
                        // previous value.
                        String heartGetString = heartList.get(heartQuantity-1);
                        // Pads to three digits so the display matches its "000" start: "7" becomes
                        // "007" and "72" becomes "072"; three or more digits are left as they are.
                        switch (heartGetString.length()) {
                            case 1:
                                heartGetString = "00" + heartGetString;
                                break;
                            case 2:
                                heartGetString = "0" + heartGetString;
                                break;
                        }
                        final String heartValueString = heartGetString;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                trackValueText.setText(heartValueString);
                            }
                        });

                    } catch (JSONException e) {
                        System.out.println("Johnson no data!!");
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Polling only continues while the fragment has not been stopped. After onStop,
                // the chain ends and neither the chart update nor the completion state runs;
                // onResume starts it again.
                if (isFocusThisView) {
                    activity.runOnUiThread(changeChartBar);
                    if (!checkTimeOut) {
                        // A Handler needs a Looper on this worker thread. loop() keeps the thread
                        // running so the delayed call can be delivered, then the looper quits.
                        Looper.prepare();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                getHeartResult();
                                // Quitting after getHeartResult has started the next worker lets
                                // Looper.loop() return, so this thread ends and each poll cycle
                                // uses a fresh thread.
                                Looper.myLooper().quit();
                            }
                        }, 5000);
                        Looper.loop();
                    } else {
                        activity.runOnUiThread(completeData);
                    }
                } else {
                    isPollStopped = true;
                }
            }
        }).start();
    }

    /**
     * Rebuilds the chart as nine bars from heartList, and runs on the UI thread through
     * changeChartBar. With ten or more readings the bars are the newest nine. With fewer, the
     * readings fill the first slots and zero-height bars pad the rest, so the chart always has
     * nine slots.
     */
    private static void setChartBar() {

        // This local of 9 shadows the static DATA_COUNT of 18 for the whole method, including the
        // nine empty x-axis labels below.
        int DATA_COUNT = 9;

        chartData = new ArrayList<BarEntry>();
        if (heartList != null) {
            if (heartList.size() < DATA_COUNT + 1) {
                // When i is 0 and still below the list size, the inner loop writes every reading
                // at x positions 0 to size-1 and advances i past them. Later passes then add one
                // zero bar each. For three readings: values at 0 to 2, zeros at 3 to 8.
                for (int i = 0; i < DATA_COUNT; i++) {
                    if(i < heartList.size()){
                        for(int j =0;j<heartList.size();j++){
                            float listValue = Float.valueOf(heartList.get(j));
                            // A zero reading is drawn as 5 so it still shows as a small bar
                            // instead of disappearing into the empty padding.
                            if(listValue == 0){
                                listValue = 5;
                            }

                            chartData.add(new BarEntry(listValue, i));
                            i++;
                        }
                    }

                    // With exactly nine readings the inner loop has already filled every slot, so
                    // no padding bar is added; nine is the only size that reaches this branch.
                    if (heartList.size() > 8) {
                        System.out.println("Johnson need know heartList size : " + heartList.size());
                    } else {
                        // pad the remaining slots with empty bars
                        float listValue = 0;
                        chartData.add(new BarEntry(listValue, i));
                    }
                }
            } else {
                chartData = new ArrayList<BarEntry>();
                int i = 0;
                for (int s = DATA_COUNT; s > 0; s--) {
                    // s counts down from 9 to 1, so this reads the last nine readings, oldest
                    // first, into x positions 0 to 8.
                    float listValue = Float.valueOf(heartList.get(heartList.size() - s));
                    if (listValue == 0) {
                        listValue = 5;
                    }
                    chartData.add(new BarEntry(listValue, i));
                    i++;
                }
            }
        }


        CustomBarDataSet dataSet = new CustomBarDataSet(chartData, "LabelA");
        dataSet.setDrawValues(false);
        // Two colours are handed to the data set; how CustomBarDataSet applies them per bar is
        // decided in that class.
        dataSet.setColors(new int[]{ContextCompat.getColor(activity, R.color.red), ContextCompat.getColor(activity, R.color.white)});

        List<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(dataSet);

        List<String> stringList = new ArrayList<String>();

        for(int i =0;i<DATA_COUNT;i++){
            stringList.add("");
        }

        BarData barData = new BarData(stringList, dataSets);

        barChart.getXAxis().setDrawGridLines(false);
        YAxis yAxis = barChart.getAxisLeft();
        yAxis.setDrawLabels(false);
        yAxis.setDrawGridLines(false);
        yAxis.setDrawAxisLine(false);
        // A fixed 0 to 220 range keeps bar heights comparable between polls instead of rescaling
        // to each batch.
        yAxis.setAxisMaxValue(220);
        yAxis.setAxisMinValue(0);

        barChart.setData(barData);
        barChart.setTouchEnabled(false);
        barChart.setHighlightEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.setDescription("");
        barChart.invalidate();

    }

    /**
     * These Runnables wrap the chart update and the final result display so the worker thread can
     * post them to the UI thread with runOnUiThread.
     */
    private static Runnable changeChartBar = new Runnable() {
        @Override
        public void run() {
            setChartBar();
        }
    };

    private static Runnable completeData = new Runnable() {
        @Override
        public void run() {
            completeGetData();
        }
    };

    /**
     * Ends a tracking run on the UI thread: hides the measuring animation, re-enables the button,
     * then shows the image and text for the verdict from calculationImageResult.
     */
    private static void completeGetData() {
        System.out.println("Johnson data complete");
        heartMeasureTrackGifView.setVisibility(View.INVISIBLE);
        leftTitleTextView.setVisibility(View.VISIBLE);
        trackStatusText.setText(activity.getString(R.string.user_heart_sec_track_end));
        canClickBtn = true;
        heartMeasureTrackBtnView.setImageResource(R.drawable.heart_rate_sec_btn_measurement_starts);

        int result = calculationImageResult();
        switch (result) {
            case 0:
                heartTrackResultImageView.setImageResource(R.drawable.heart_rate_sec_icon_measure_result_success);
                leftResultTextView.setText(activity.getString(R.string.user_heart_sec_track_result_success));
                break;
            case 1:
                heartTrackResultImageView.setImageResource(R.drawable.heart_rate_sec_icon_measure_result_watch_off);
                leftResultTextView.setText(activity.getString(R.string.user_heart_sec_track_result_watch_off));
                break;
            case 2:
                heartTrackResultImageView.setImageResource(R.drawable.heart_rate_sec_icon_measure_result_low);
                leftResultTextView.setText(activity.getString(R.string.user_heart_sec_track_result_low));
                break;
        }
        leftResultTextView.setVisibility(View.VISIBLE);
        heartTrackResultImageView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns 0 for a normal run, 1 when too few or mostly zero readings came back, and 2 when
     * most readings are below 46. A null heartList (no fetch ever parsed) counts as 0.
     */
    private static int calculationImageResult() {
        int result = 0;
        int noData = 0;
        int lowData = 0;
        int checkData;
        if (heartList != null) {
            // Fewer than two readings (zero or one) counts as code 1.
            if (heartList.size() < 2) {
                result = 1;
            } else {
                for (int i = 0; i < heartQuantity; i++) {
                    checkData = Integer.valueOf(heartList.get(i));
                    if (checkData == 0) {
                        noData++;
                    } else if (checkData < 46) {
                        lowData++;
                    }
                }

                // The threshold is size/2 - 1 in integer maths: with six readings, three or more
                // zeros give 1. With two or three readings the threshold is 0, so a single zero is
                // enough.
                if (noData > heartList.size() / 2 - 1) {
                    result = 1;
                }

                // Checked after the zero count, so code 2 replaces code 1 when both limits are
                // exceeded.
                if (lowData > heartList.size() / 2 - 1) {
                    result = 2;
                }
            }
        }
        return result;
    }

    /**
     * Puts the screen into its tracking state: hides the earlier result, resets the value to "000"
     * and disables the button until completeGetData runs.
     */
    private static void changeView() {
        leftTitleTextView.setVisibility(View.INVISIBLE);
        leftResultTextView.setVisibility(View.INVISIBLE);
        heartTrackStartImageView.setVisibility(View.INVISIBLE);
        heartTrackResultImageView.setVisibility(View.INVISIBLE);
        heartMeasureTrackBtnView.setImageResource(R.drawable.heart_rate_sec_btn_measurement);
        trackStatusText.setText(activity.getString(R.string.user_heart_sec_tracking));
        trackBtnText.setText(activity.getString(R.string.user_heart_sec_btn_tracking));
        trackValueText.setText("000");
        barChart.invalidate();
        canClickBtn = false;
        heartMeasureTrackGifView.setVisibility(View.VISIBLE);
    }

    private void findView() {
        heartMeasureTrackGifView = (ImageView) getActivity().findViewById(R.id.heart_sec_heart_measure_track_gif);
        heartMeasureTrackBtnView = (ImageView) getActivity().findViewById(R.id.heart_rate_sec_track_btn_background);
        heartTrackResultImageView = (ImageView) getActivity().findViewById(R.id.heart_sec_heart_measure_transparent_result);
        heartUserCall = (ImageView) getActivity().findViewById(R.id.heart_sec_call);
        userPhoto = (ImageView) getActivity().findViewById(R.id.heart_sec_user_photo);
        heartTrackStartImageView = (ImageView) getActivity().findViewById(R.id.heart_sec_heart_measure_track_start_image);
        userName = (TextView) getActivity().findViewById(R.id.heart_sec_user_name);
        userIMEI = (TextView) getActivity().findViewById(R.id.heart_sec_user_imei);
        trackValueText = (TextView) getActivity().findViewById(R.id.heart_sec_heart_measure_value);
        trackBtnText = (TextView) getActivity().findViewById(R.id.heart_sec_track_btn_text);
        trackStatusText = (TextView) getActivity().findViewById(R.id.heart_sec_heart_measure_track_status_text);
        leftResultTextView = (TextView) getActivity().findViewById(R.id.heart_sec_heart_measure_transparent_result_string);
        leftTitleTextView = (TextView) getActivity().findViewById(R.id.title_text_view);
        barChart = (BarChart) getActivity().findViewById(R.id.heart_sec_heart_measure_track_list);
    }

    /**
     * Re-allows polling when the fragment returns, and restarts a chain that onStop ended.
     */
    @Override
    public void onResume() {
        super.onResume();
        isFocusThisView = true;
        // Polling restarts only if a poll actually ended the chain while the fragment was stopped.
        // If a poll is still pending, it will see the restored flag and carry on by itself.
        if (isPollStopped) {
            isPollStopped = false;
            getHeartResult();
        }
    }

    /**
     * Lets other code start the tracking display and polling after an SMS has been sent elsewhere;
     * like successSendMessage it has to be called on a thread with a Looper.
     */
    public static void sentSuccess(){
        successSendMessage();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Already-running polls are not cancelled; the next poll to finish sees this flag, skips
        // the chart and the rescheduling, and sets isPollStopped.
        isFocusThisView = false;
    }
}
