/*
 * Runs a page that shows one user's blood pressure and a timed measurement track. A tap sends an
 * SMS to the watch's phone number. A chain of background threads then steps a progress value from
 * 0 to 100, one step each 750 ms, fetching readings at fixed steps and handing display work to the
 * UI thread through static Runnables. Views, progress, readings and the time window are static
 * fields shared by the UI thread and these workers, so findView must have run before a track
 * starts. At 100 the readings from the last parsed fetch are averaged and compared with the user's
 * systolic and diastolic settings loaded in onResume.
 */
package com.telratix.ViewController.Fragment;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Custom.CustomMeasureSettingDialogClass;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.HorizontalBarChart;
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
 * Most state is static, so the static track methods can reach views and data without an instance,
 * and every instance of this fragment shares one track.
 */
public class UserBPInformationMainFragment extends Fragment {

    /**
     * Set in onCreateView; the worker threads use it to post Runnables to the UI thread and to
     * call the data manager.
     */
    private static Activity activity;

    //layout
    private TextView userBPMainTitleTextView;
    /**
     * Static so the static track methods and Runnables can update these views from posted
     * UI-thread work; they are filled by findView.
     */
    private static ImageView bpMainTrackImage, bpMainSetting, bpMainPhoto, bpMainUserCall;
    private static ImageView bpADImage, bpMainMeasurementProgressImage, bpMainGifView;
    private static TextView bpMainMeasurementProgressText, bpMainTrackText, bpMainMeasureBps, bpMainMeasureBpd, bpMainTrackResultText;
    private LinearLayout bpMainTopAllBlock;
    private TextView bpMainUserNameTextView;
    private TextView bpMainDistanceLastMeasureTimeTextView;
    private static LinearLayout bpMainFirstBlock, bpMainSecBlock, bpMainThirdBlock;
    private static HorizontalBarChart barChart;

    //parameter
    private int screenHeight, screenWidth, bottomViewHeight, dragViewHeight;
    /**
     * Step counter from 0 to 100. Each worker thread reads it, and the delayed Runnable increments
     * it before starting the next thread, so only one thread advances it at a time.
     */
    private static int progress;
    private Bundle bundle;


    //startTrackParam
    private static String bpMainLastTimeString, bpMainDistanceLastMeasureTimeString, bpMainBpsSetting, bpMainBpdSetting;
    /**
     * Written on worker threads and read on the UI thread by the posted Runnables. nowTime and
     * endTime bound the window for every fetch of the current track.
     */
    private static String result, lastBPSString, lastBPDString, nowTime, endTime;
    /**
     * Raw systolic and diastolic strings from the last response of this track that parsed. They
     * are emptied when a track starts, so completeBPTrack shows the error if no fetch gets that far.
     */
    private static ArrayList bpsList, bpdList;
    /**
     * Gates the track button: false from startBPTrackChangeView until changeBPTrackCompleteView
     * sets it back, so a second track cannot start while one runs.
     */
    private static Boolean canClickBtn = true;
    /**
     * Posted once per step so the percentage text and progress image follow the current progress
     * value.
     */
    private static Runnable changeBPTrackRunnable = new Runnable() {
        @Override
        public void run() { changeBPTrackView(); }
    };
    /**
     * Posted after a successful mid-track fetch. It shows the latest pair and redraws the bar
     * chart from the same strings.
     */
    private static Runnable changeChartBar = new Runnable() {
        @Override
        public void run() {
            bpMainMeasureBps.setText(lastBPSString);
            bpMainMeasureBpd.setText(lastBPDString);
            setChartBar();
        }
    };
    /**
     * Posted once, when progress reaches 100, to show the averaged result or the error dialog.
     */
    private static Runnable completeBPTrackRunnable = new Runnable() {
        @Override
        public void run() { completeBPTrack(); }
    };
    private FirebaseAnalytics firebaseAnalytics;

    //CallParam
    final int REQUEST_CALL_PHONE = 3;
    private static final int REQUEST_SEND_SMS = 1;
    /**
     * Held as a field so the confirm dialog's listener dials the number read when the call icon
     * was tapped.
     */
    private String phone = "";

    public UserBPInformationMainFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {

        // The layout is inflated here, but its views are looked up later through the activity in
        // findView.
        View rootView = inflater.inflate(R.layout.fragment_user_bp_information_main, container, false);
        activity = getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView searches the activity's hierarchy rather than rootView, so it runs here, after
        // the fragment's view has been attached.
        findView();

        // When the localized language string equals "3", the start text is shrunk to 18dp.
        if(getString(R.string.language).equals("3")){
            bpMainTrackText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        bundle = new Bundle();
        // The same bundle, carrying the last login account, is attached to every analytics event
        // this page logs.
        bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(getActivity()));

        // An empty no-data text keeps the chart blank until the first reading is drawn.
        barChart.setNoDataText("");

        // Loads the animated GIF into the view that changeBPTrackCompleteView hides at the end of
        // a track.
        Glide.with(getActivity())
                .asGif()
                .load(R.drawable.blood_pressure_main_measurement_progress_chart_radar)
                .into(bpMainGifView);

    }

    /**
     * Sizes the image to the screen height minus the bottom area. For example, 1920 px minus 260
     * px at density 2.0 gives 1660 px.
     */
    private void changeViewParams() {
        RelativeLayout.LayoutParams adImageParams = (RelativeLayout.LayoutParams) bpADImage.getLayoutParams();
        adImageParams.height = (this.screenHeight - this.bottomViewHeight);
        bpADImage.setLayoutParams(adImageParams);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Same language check as in onActivityCreated, applied to the title text.
        if(activity.getString(R.string.language).equals("3")){
            userBPMainTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        // Re-read at each resume; completeBPTrack compares the averaged readings with these
        // strings as integers.
        bpMainBpsSetting = PreferenceConstant.getUserBPSystolicSetting(getActivity());
        bpMainBpdSetting = PreferenceConstant.getUserBPDiastolicSetting(getActivity());
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        this.screenHeight = dm.heightPixels;
        this.screenWidth = dm.widthPixels;

        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Converts 130dp to pixels with rounding: at density 2.0, 130 * 2 + 0.5 = 260.5, which
        // truncates to 260.
        this.bottomViewHeight = ((int) ((130 * scale) + 0.5f));
        this.dragViewHeight = ((int) ((50 * scale) + 0.5f));
        changeViewParams();
        // Listeners are set again on each resume, replacing the previous ones on the same views.
        setClickListener();

        bpMainLastTimeString = PreferenceConstant.getLastBPTime(getActivity());

        bpMainUserNameTextView.setText(PreferenceConstant.getNowUserName(getActivity()));

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        String dts = sdf.format(date);

        // Passes the stored last measurement time and the current time, both as "yyyy-MM-dd
        // HH:mm:ss" text, to the data manager to get the text for the gap between them.
        bpMainDistanceLastMeasureTimeString = MainDataManager.calculationTheNumberOfDaysApart(bpMainLastTimeString, dts);
        bpMainDistanceLastMeasureTimeTextView.setText(bpMainDistanceLastMeasureTimeString);

        String nowUserImageUrl = PreferenceConstant.getNowUserImageUrl(getActivity());
        // An empty URL shows the default icon. Otherwise Picasso skips its memory and disk caches
        // both when reading and when writing, so the photo is fetched again on each resume.
        if (!nowUserImageUrl.equals("")) {
            Picasso.with(getActivity()).load(nowUserImageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(bpMainPhoto);
        } else {
            bpMainPhoto.setImageResource(R.drawable.icon_user_default);
        }
    }

    /**
     * Wires the three icons: the track button (confirm, SMS, start track), the settings dialog and
     * the call button.
     */
    private void setClickListener() {
        bpMainTrackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println("Dev test canClickBtn : " + String.valueOf(canClickBtn));

                // While a track runs, taps on the button do nothing; no dialog is shown.
                if (canClickBtn) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.user_heart_sec_measure_dialog_title)
                            .setMessage(R.string.user_heart_sec_measure_dialog_message)
                            .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    firebaseAnalytics.logEvent("心率進階頁_心率追蹤", bundle);
                                    // Without SEND_SMS the tap only requests the permission and no
                                    // track starts; the user has to tap again after granting it.
                                    int PermissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS);
                                    if (PermissionCheck != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.SEND_SMS},
                                                REQUEST_SEND_SMS);
                                    } else {
                                        // An empty watch number shows a prompt to add one, and no
                                        // SMS is sent.
                                        String phone = PreferenceConstant.getNowUserWatchPhone(getActivity());

                                        if (!phone.equals("")) {

                                            String s = "smsto:" + phone;
                                            String smsBody = "#BP#" + PreferenceConstant.getNowUserAccount(getActivity()) + "#1122#";
                                            SmsManager smsManager = SmsManager.getDefault();
                                            PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0,
                                                    new Intent(), 0);
                                            // Sends the command text straight to the watch number.
                                            // With null sent and delivery intents, the track
                                            // starts at once without waiting for any confirmation.
                                            smsManager.sendTextMessage(PreferenceConstant.getNowUserWatchPhone(getActivity()), null, smsBody, null,
                                                    null);

                                            // Called from the UI thread, so the view changes at
                                            // the start of startBPTrackStep happen there before
                                            // the worker thread is started.
                                            startBPTrackStep();
                                        } else {
                                            new AlertDialog.Builder(getActivity())
                                                    .setTitle(R.string.user_heart_sec_measure_dialog_title)
                                                    .setMessage(R.string.pop_dialog_please_add_phone)
                                                    .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    })
                                                    .show();
                                        }
                                    }
                                    // The confirm dialog is dismissed on every path, after the SMS
                                    // branch has finished.
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.pop_dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

        bpMainSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firebaseAnalytics.logEvent("血壓主頁_設定", bundle);
                // Opens the settings dialog with the current systolic and diastolic thresholds
                // loaded in onResume.
                CustomMeasureSettingDialogClass customMeasureSettingDialogClass = new CustomMeasureSettingDialogClass(getActivity(), 1,
                        bpMainBpsSetting, bpMainBpdSetting, "", "", "");
                customMeasureSettingDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customMeasureSettingDialogClass.show();
            }
        });

        bpMainUserCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The number is re-read on each tap, so a number changed elsewhere is used without
                // a resume.
                phone = PreferenceConstant.getNowUserWatchPhone(getActivity());

                if (!phone.equals("")) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.pop_dialog_check_call_phone)
                            .setMessage(phone)
                            .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    firebaseAnalytics.logEvent("血壓主頁_撥打電話", bundle);
                                    int PermissionCheck = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
                                    if (PermissionCheck != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_CALL_PHONE);
                                    } else {
                                        // ACTION_CALL places the call directly and needs
                                        // CALL_PHONE; without it only the permission is requested
                                        // and the user must confirm again.
                                        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        startActivity(call);
                                    }
                                }
                            })
                            .setNegativeButton(R.string.pop_dialog_no, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.pop_dialog_please_add_phone)
                            .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
        });
    }

    /**
     * Resets the track state and starts the first worker thread. It relies on findView having set
     * the static views and on activity being set.
     */
    public static void startBPTrackStep() {

        startBPTrackChangeView();

        // Formatting and then parsing back drops milliseconds, so the window start matches the
        // text sent in each fetch.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        nowTime = formatter.format(new Date());
        Date dt = null;
        try {
            dt = formatter.parse(nowTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dt);
        // The fetch window is four minutes long; for example, 10:00:00 gives an endTime of
        // 10:04:00.
        calendar.add(Calendar.MINUTE, 4);
        Date ndt = calendar.getTime();
        endTime = formatter.format(ndt);
        progress = 0;
        // Empty until a fetch of this run parses, so the previous run's readings are not averaged.
        bpsList = new ArrayList();
        bpdList = new ArrayList();
        // Clears the previous track's bars, then re-applies the axis and style settings before any
        // new data is set.
        barChart.clear();
        chartBarSetting();
        bpMainMeasureBps.setText("- -");
        bpMainMeasureBpd.setText("- -");
        bpMainTrackResultText.setText(R.string.user_bp_main_measurement);
        startBPTrack();
    }

    /**
     * Disables axes, legend, grid and touch, so only the two bars are visible.
     */
    private static void chartBarSetting() {
        barChart.getXAxis().setEnabled(false);
        barChart.setTouchEnabled(false);
        barChart.setHighlightEnabled(false);
        barChart.setDrawGridBackground(false);
        barChart.getLegend().setEnabled(false);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        // Fixes the value range at 0 to 220, so bar lengths are comparable between tracks.
        barChart.getAxisLeft().setAxisMaxValue(220f);
        barChart.getAxisLeft().setAxisMinValue(0f);
        barChart.setDescription("");
    }

    /**
     * Each call starts one new thread for one step. That thread posts the view update, fetches at
     * certain steps, then waits 750 ms on its own Looper before starting the next step's thread.
     * For example, 100 steps at 750 ms take about 75 seconds plus the fetch times.
     */
    private static void startBPTrack() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // One progress step per run; the next step is scheduled after 750 ms,
                // track data is fetched at fixed progress points
                activity.runOnUiThread(changeBPTrackRunnable);

                // At 100 no fetch or further step happens; only the completion Runnable is posted.
                if (progress != 100) {
                    // Each step runs on a new thread, so prepare is called once per thread before
                    // its Handler is created.
                    Looper.prepare();
                    switch (progress) {
                        case 25:
                            // Fetches at steps 25, 45, 60 and 80 also update the on-screen pair
                            // and the chart; they run on this thread before the delay is
                            // scheduled.
                            doGetBPTrackData();
                            break;
                        case 45:
                            doGetBPTrackData();
                            break;
                        case 60:
                            doGetBPTrackData();
                            break;
                        case 80:
                            doGetBPTrackData();
                            break;
                        // The last fetch refreshes the lists and last strings but posts no chart
                        // update, since completeBPTrack redraws from the averages right after.
                        case 99:
                            try {
                                result = MainDataManager.getBPTrackData(activity, nowTime, endTime);
                                System.out.println("Dev need check result : " + result);
                                try {
                                    JSONArray trackDataArray = new JSONArray(result);
                                    JSONArray dataArray = trackDataArray.getJSONObject(0).getJSONArray("Data");
                                    bpsList = new ArrayList();
                                    bpdList = new ArrayList();
                                    for (int i = 0, dataLength = dataArray.length(); i < dataLength; i++) {
                                        String bps = dataArray.getJSONObject(i).get("systolic").toString();
                                        String bpd = dataArray.getJSONObject(i).get("diastolic").toString();
                                        System.out.println("bps , bpd : " + bps + " , " + bpd);
                                        bpsList.add(bps);
                                        bpdList.add(bpd);
                                    }

                                    int bpsListQuantity = bpsList.size();
                                    int bpdListQuantity = bpdList.size();
                                    lastBPSString = String.valueOf(bpsList.get(bpsListQuantity - 1));
                                    lastBPDString = String.valueOf(bpdList.get(bpdListQuantity - 1));
                                } catch (JSONException e) {
                                    System.out.println("Dev errorrrrr!!");
                                    e.printStackTrace();
                                }
                            } catch (Exception e) {
                                System.out.println("Dev errorrrrr!!");
                                e.printStackTrace();
                            }
                            break;
                    }
                    // new Handler() binds to this thread's Looper, so the delayed step runs here,
                    // then starts the next thread and quits this Looper so the thread can finish.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progress++;
                            startBPTrack();
                            Looper.myLooper().quit();
                        }
                    }, 750);
                    // Blocks this thread so the delayed runnable can run on it; it then quits.
                    Looper.loop();

                } else {
                    // The view update for 100% is posted before this, so the progress text and
                    // image reach their final state before the result is shown.
                    activity.runOnUiThread(completeBPTrackRunnable);
                }
            }
        }).start();
    }

    /**
     * Runs on a worker thread and makes a blocking call. The lists are replaced only after the
     * "Data" array is found, so a response that fails to parse earlier leaves the previous fetch's
     * readings in place.
     */
    private static void doGetBPTrackData() {
        try {
            // The response is expected to be a JSON array whose first object holds a "Data" array
            // of objects with "systolic" and "diastolic" fields.
            result = MainDataManager.getBPTrackData(activity, nowTime, endTime);
            System.out.println("Dev need check result : " + result);
            try {
                JSONArray trackDataArray = new JSONArray(result);
                // An empty "Data" array leaves both lists empty; get(-1) below then throws, the
                // outer catch takes it, and no chart update is posted.
                JSONArray dataArray = trackDataArray.getJSONObject(0).getJSONArray("Data");
                bpsList = new ArrayList();
                bpdList = new ArrayList();
                for (int i = 0, dataLength = dataArray.length(); i < dataLength; i++) {
                    String bps = dataArray.getJSONObject(i).get("systolic").toString();
                    String bpd = dataArray.getJSONObject(i).get("diastolic").toString();
                    System.out.println("bps , bpd : " + bps + " , " + bpd);
                    bpsList.add(bps);
                    bpdList.add(bpd);
                }

                int bpsListQuantity = bpsList.size();
                int bpdListQuantity = bpdList.size();
                // The newest pair is taken as the last element, so the order of the response is
                // what decides which reading appears on screen.
                lastBPSString = String.valueOf(bpsList.get(bpsListQuantity - 1));
                lastBPDString = String.valueOf(bpdList.get(bpdListQuantity - 1));
                System.out.println("Dev check bps bpd : " + lastBPSString + "," + lastBPDString);
                // View work is posted to the UI thread because this method runs on a worker
                // thread.
                activity.runOnUiThread(changeChartBar);
            } catch (JSONException e) {
                System.out.println("Dev errorrrrr!!");
                e.printStackTrace();
            }
        } catch (Exception e) {
            System.out.println("Dev errorrrrr!!");
            e.printStackTrace();
        }
    }

    /**
     * Redraws the chart from lastBPSString and lastBPDString, so both must hold numeric text when
     * it is called.
     */
    private static void setChartBar() {
        Float lastBPSFloat = Float.valueOf(lastBPSString);
        Float lastBPDFloat = Float.valueOf(lastBPDString);
        ArrayList<BarEntry> entries = new ArrayList<>();
        // Diastolic goes at x index 0 and systolic at x index 1, so each pair appears as two bars.
        entries.add(new BarEntry(lastBPDFloat, 0));
        entries.add(new BarEntry(lastBPSFloat, 1));

        BarDataSet dataSet = new BarDataSet(entries, "");
        dataSet.setDrawValues(false);
        dataSet.setColor(ContextCompat.getColor(activity, R.color.white));
        List<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(dataSet);
        List<String> stringList = new ArrayList<>();
        stringList.add("");
        stringList.add("");
        // The two empty labels match the two entries' x indexes, so no axis text is drawn.
        BarData data = new BarData(stringList, dataSets);
        barChart.setData(data);
        // Each redraw animates the bars upward over 2000 ms.
        barChart.animateY(2000);
        barChart.invalidate();
    }

    /**
     * Runs on the UI thread after progress reaches 100. It works only from the lists left by the
     * last fetch that parsed, not from all fetches of the track.
     */
    private static void completeBPTrack() {

        changeBPTrackCompleteView();

        // Null only before any track has started. The button is reset but the result text is left
        // as it was.
        if (null == bpsList){
            return;
        }else if (bpsList.size() > 0){
            int totalBPS = 0;
            int totalBPD = 0;
            // The lists come from the same loop, so they have equal length; each entry must be an
            // integer string for Integer.valueOf.
            for (int i = 0; i < bpsList.size(); i++) {
                totalBPS = totalBPS + Integer.valueOf(bpsList.get(i).toString());
                totalBPD = totalBPD + Integer.valueOf(bpdList.get(i).toString());
            }

            // Integer division truncates; for example, readings 120, 125 and 131 total 376, which
            // gives an average of 125.
            int averageBPS = totalBPS / bpsList.size();
            int averageBPD = totalBPD / bpdList.size();

            lastBPSString = String.valueOf(averageBPS);
            lastBPDString = String.valueOf(averageBPD);

            System.out.println("Dev need check bps bpd : " + totalBPS + ", " + totalBPD +  ";" + averageBPS + ", " + averageBPD);
            bpMainMeasureBps.setText(lastBPSString);
            bpMainMeasureBpd.setText(lastBPDString);

            // The settings from onResume must be integer strings for these calls.
            int bpsSetting = Integer.valueOf(bpMainBpsSetting);
            int bpdSetting = Integer.valueOf(bpMainBpdSetting);

            int lastBPSValue = Integer.valueOf(lastBPSString);
            int lastBPDValue = Integer.valueOf(lastBPDString);

            // "Normal" only when both averages are at or below their settings. For example, with
            // settings of 130 and 85, averages of 125 and 86 give the high message.
            if (lastBPSValue <= bpsSetting && lastBPDValue <= bpdSetting) {
                bpMainTrackResultText.setText(activity.getString(R.string.user_bp_sec_normal));
            } else {
                bpMainTrackResultText.setText(activity.getString(R.string.user_bp_sec_high));
            }

            // Redraws the chart from the averages now held in lastBPSString and lastBPDString.
            setChartBar();
        }else{ //如果 bpsList size < 1
            // A track in which no fetch parsed, or none had readings, ends with the error message
            // instead of a result.
            bpMainTrackResultText.setText(activity.getString(R.string.measure_end));
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.measure_error_message)
                    .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * Re-enables the start button and restores its image and text; runs at the start of every
     * completion path.
     */
    private static void changeBPTrackCompleteView() {
        canClickBtn = true;
        bpMainTrackImage.setImageResource(R.drawable.blood_pressure_main_btn_measurement_starts);
        bpMainTrackText.setText(R.string.user_bp_main_measure_start);
        bpMainGifView.setVisibility(View.INVISIBLE);
    }

    /**
     * The text shows every step, but the image changes only at multiples of 5. For example, step
     * 37 shows "37%" with the image set at 35.
     */
    private static void changeBPTrackView() {
        String progressString = String.valueOf(progress) + "%";
        bpMainMeasurementProgressText.setText(progressString);

        // Steps with no case leave the previous image in place.
        switch (progress) {
            case 0:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart00);
                break;
            case 5:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart01);
                break;
            case 10:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart02);
                break;

            case 15:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart03);
                break;
            case 20:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart04);
                break;
            case 25:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart05);
                break;
            case 30:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart06);
                break;
            case 35:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart07);
                break;
            case 40:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart08);
                break;
            case 45:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart09);
                break;
            case 50:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart10);
                break;
            case 55:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart11);
                break;
            case 60:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart12);
                break;
            case 65:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart13);
                break;
            case 70:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart14);
                break;
            case 75:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart15);
                break;
            case 80:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart16);
                break;
            case 85:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart17);
                break;
            case 90:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart18);
                break;
            case 95:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart19);
                break;
            case 100:
                bpMainMeasurementProgressImage.setImageResource(R.drawable.blood_pressure_main_measurement_progress_chart20);
                break;
        }
    }

    /**
     * Disables the button and shows the measurement blocks before the first step is posted.
     */
    private static void startBPTrackChangeView() {
        canClickBtn = false;
        // Hides the image sized in changeViewParams so the measurement blocks are visible in its
        // place.
        bpADImage.setVisibility(View.INVISIBLE);

        System.out.println("Dev test canClickBtn : " + String.valueOf(canClickBtn));

        bpMainTrackImage.setImageResource(R.drawable.blood_pressure_main_btn_measurement);
        bpMainTrackText.setText(R.string.user_bp_main_measurement);

        bpMainFirstBlock.setVisibility(View.VISIBLE);
        bpMainSecBlock.setVisibility(View.VISIBLE);
        bpMainThirdBlock.setVisibility(View.VISIBLE);
    }

    /**
     * Every lookup goes through the activity, so each ID must be unique in the activity's whole
     * hierarchy, or the first match is returned.
     */
    private void findView() {
        bpADImage = (ImageView) getActivity().findViewById(R.id.bp_image_view);
        bpMainGifView = (ImageView) getActivity().findViewById(R.id.bp_main_measurement_progress_gif);
        bpMainTrackText = (TextView) getActivity().findViewById(R.id.bp_main_start_bp_track_text);
        bpMainTrackImage = (ImageView) getActivity().findViewById(R.id.bp_main_start_bp_track_image);
        bpMainMeasurementProgressImage = (ImageView) getActivity().findViewById(R.id.bp_main_measurement_progress_image);
        bpMainFirstBlock = (LinearLayout) getActivity().findViewById(R.id.bp_main_top_block);
        bpMainSecBlock = (LinearLayout) getActivity().findViewById(R.id.bp_main_sec_block);
        bpMainThirdBlock = (LinearLayout) getActivity().findViewById(R.id.bp_main_third_block);
        bpMainMeasurementProgressText = (TextView) getActivity().findViewById(R.id.bp_main_measurement_progress_text);
        bpMainMeasureBps = (TextView) getActivity().findViewById(R.id.bp_main_measure_bps);
        bpMainMeasureBpd = (TextView) getActivity().findViewById(R.id.bp_main_measure_bpd);
        bpMainTopAllBlock = (LinearLayout) getActivity().findViewById(R.id.bp_main_top_all_block);
        bpMainUserNameTextView = (TextView) getActivity().findViewById(R.id.bp_main_user_name);
        bpMainDistanceLastMeasureTimeTextView = (TextView) getActivity().findViewById(R.id.bp_main_distance_last_measure_time);
        bpMainPhoto = (ImageView) getActivity().findViewById(R.id.bp_main_user_photo);
        bpMainUserCall = (ImageView) getActivity().findViewById(R.id.bp_main_call);
        bpMainSetting = (ImageView) getActivity().findViewById(R.id.bp_main_setting);
        bpMainTrackResultText = (TextView) getActivity().findViewById(R.id.bp_main_track_result_text);
        userBPMainTitleTextView = (TextView) getActivity().findViewById(R.id.user_bp_main_title);
        barChart = (HorizontalBarChart) getActivity().findViewById(R.id.bp_main_horizontal_bar_chart);
    }

}
