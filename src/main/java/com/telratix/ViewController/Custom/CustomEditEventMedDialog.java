/*
 * Shows a full-screen dialog for editing one medication reminder: a time of day on three wheels,
 * plus seven text views that each toggle between an on and an off background. The constructor
 * reads the reminder from a Bundle (a number, an "HH:mm" time, seven flags, an enabled flag and an
 * id), paints the toggles and selects the wheels to match the time. Pressing the complete view
 * asks for confirmation. On yes, saveData packs the choices into a new Bundle of strings and
 * doSetData posts it on a worker thread. On success both data lists are reloaded and
 * EventRemindActivity restarts at position 1; on failure an alert is shown and the dialog stays
 * open.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.EventRemindActivity;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class CustomEditEventMedDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;

    private ImageView backgroundImageView;
    private WheelView ampmWheelView;
    private WheelView hourWheelView;
    private WheelView minWheelView;
    private TextView completeView;
    /**
     * One TextView per toggle. Each view's background mirrors the flag with the same number among
     * bw1 to bw7.
     */
    private TextView w1;
    private TextView w2;
    private TextView w3;
    private TextView w4;
    private TextView w5;
    private TextView w6;
    private TextView w7;

    /**
     * Toggle states. They are seeded from the bundle keys "w1" to "w7", flipped by onClick, and
     * written out by saveData under "t1_hex" to "t7_hex".
     */
    private boolean bw1;
    private boolean bw2;
    private boolean bw3;
    private boolean bw4;
    private boolean bw5;
    private boolean bw6;
    private boolean bw7;

    /**
     * bundleData is the input, read once by getBundleData. saveData is rebuilt on every saveData
     * call and then read by the worker thread in doSetData.
     */
    private Bundle bundleData;
    private Bundle saveData;

    /**
     * Only time drives the wheels. no, isOpen and medID are never changed here and go through
     * unchanged to the s_team, isvalid and s_id keys.
     */
    private String time;
    private int no;
    private boolean isOpen;
    private String medID;

    public CustomEditEventMedDialog(Activity activity, Bundle bundle) {
        super(activity, R.style.Dialog_Fullscreen);
        mActivity = activity;
        bundleData = bundle;
        // setFindView must run before getBundleData, which paints the toggle views through
        // setDataInView. getBundleData must run before setWheelView, which parses time.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_event_remind_med);
        // Within this class, only a successful save in doSetData dismisses the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setFindView();
        setBackGround();
        getBundleData();
        setOnClickListen();
        setWheelView();
    }

    /**
     * A stored Base64 string is decoded into the background bitmap; a null preference leaves the
     * layout's image as it is.
     */
    private void setBackGround() {
        String backGroundString = PreferenceConstant.getMainBackGround(getContext());
        if (backGroundString != null) {
            byte[] byteArray = Base64.decode(backGroundString, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            backgroundImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Builds the same wheels as the round visit dialog but selects them from the time string. The
     * adapter, skin and data must be set before setSelection.
     */
    private void setWheelView() {
        List<String> ampm = new ArrayList<>();
        ampm.add(mActivity.getString(R.string.event_remind_am));
        ampm.add(mActivity.getString(R.string.event_remind_pm));

        List<String> hour = new ArrayList<>();
        for (int i = 1; i < 13; i++) {
            hour.add(String.valueOf(i));
        }

        List<String> min = new ArrayList<>();
        // Stepping by 5 from 0 to 55 gives 12 labels: "00", "05", "10" up to "55". Only 0 and 5
        // get a leading zero.
        for (int i = 0; i < 60; i += 5) {
            if (i < 6) {
                String value = "0" + String.valueOf(i);
                min.add(value);
            } else {
                min.add(String.valueOf(i));
            }
        }

        ampmWheelView.setWheelAdapter(new ArrayWheelAdapter(mActivity));
        hourWheelView.setWheelAdapter(new ArrayWheelAdapter(mActivity));
        minWheelView.setWheelAdapter(new ArrayWheelAdapter(mActivity));

        ampmWheelView.setSkin(WheelView.Skin.Common);
        hourWheelView.setSkin(WheelView.Skin.Common);
        minWheelView.setSkin(WheelView.Skin.Common);

        ampmWheelView.setWheelData(ampm);
        hourWheelView.setWheelData(hour);
        minWheelView.setWheelData(min);

        // time is stored as "HH:mm" in 24-hour form
        String[] splitTime = time.split(":");
        // The bundle must hold "time" with a colon. Minutes from 0 to 59 keep the index within the
        // 12 labels.
        int intHour = Integer.valueOf(splitTime[0]);
        int intMin = Integer.valueOf(splitTime[1]);

        boolean isPM = false;
        // 12 to 23 count as PM, and 0 to 11 as AM. For example, "15:20" selects PM, hour "3" and
        // minute "20".
        if (intHour >= 12) {
            isPM = true;
            intHour -= 12;
        }

        if (isPM) {
            ampmWheelView.setSelection(1);
        } else {
            ampmWheelView.setSelection(0);
        }

        // Hour labels run from "1" to "12", so 3 gives index 2 and 0 (12 o'clock) gives index 11.
        int hourSelection = (intHour + 11) % 12;
        hourWheelView.setSelection(hourSelection);

        // Integer division rounds down: "08:47" selects minute index 9, label "45", and a later
        // save sends "45".
        int minSelection = intMin / 5;
        minWheelView.setSelection(minSelection);
    }

    private void setOnClickListen() {
        w1.setOnClickListener(this);
        w2.setOnClickListener(this);
        w3.setOnClickListener(this);
        w4.setOnClickListener(this);
        w5.setOnClickListener(this);
        w6.setOnClickListener(this);
        w7.setOnClickListener(this);
        completeView.setOnClickListener(this);
    }

    /**
     * Sets the on or off background for a toggle view. It only redraws and never touches a flag,
     * so callers update the flag first.
     */
    private void changeView(TextView textView, boolean open) {
        if (open) {
            textView.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background);
        } else {
            textView.setBackgroundResource(R.drawable.event_remind_week_text_view_fillet_background_no);
        }
    }

    /**
     * Bundle defaults apply to missing keys: a boolean reads as false, an int as 0 and a string as
     * null. A null time then makes setWheelView throw when it splits it. setDataInView runs here
     * so the toggles show their loaded state before any click.
     */
    private void getBundleData() {
        no = bundleData.getInt("no");
        time = bundleData.getString("time");
        bw1 = bundleData.getBoolean("w1");
        bw2 = bundleData.getBoolean("w2");
        bw3 = bundleData.getBoolean("w3");
        bw4 = bundleData.getBoolean("w4");
        bw5 = bundleData.getBoolean("w5");
        bw6 = bundleData.getBoolean("w6");
        bw7 = bundleData.getBoolean("w7");
        isOpen = bundleData.getBoolean("isOpen");
        medID = bundleData.getString("medID");
        setDataInView();
    }

    private void setDataInView() {
        changeView(w1, bw1);
        changeView(w2, bw2);
        changeView(w3, bw3);
        changeView(w4, bw4);
        changeView(w5, bw5);
        changeView(w6, bw6);
        changeView(w7, bw7);
    }

    private void setFindView() {
        backgroundImageView = (ImageView) findViewById(R.id.mainBackground);
        ampmWheelView = (WheelView) findViewById(R.id.edit_med_wheel_view_ampm);
        hourWheelView = (WheelView) findViewById(R.id.edit_med_wheel_view_hour);
        minWheelView = (WheelView) findViewById(R.id.edit_med_wheel_view_min);
        w1 = (TextView) findViewById(R.id.edit_med_w1);
        w2 = (TextView) findViewById(R.id.edit_med_w2);
        w3 = (TextView) findViewById(R.id.edit_med_w3);
        w4 = (TextView) findViewById(R.id.edit_med_w4);
        w5 = (TextView) findViewById(R.id.edit_med_w5);
        w6 = (TextView) findViewById(R.id.edit_med_w6);
        w7 = (TextView) findViewById(R.id.edit_med_w7);
        completeView = (TextView) findViewById(R.id.edit_event_remind_complete);
    }

    /**
     * Each toggle press flips its flag and redraws the view, so two presses restore the loaded
     * state. Nothing is sent until the complete view is confirmed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_event_remind_complete:
                new AlertDialog.Builder(mActivity).setMessage(R.string.pop_please_restart_dialog).
                        setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doSetData();
                            }
                        }).setCancelable(false).show();
                break;
            case R.id.edit_med_w1:
                bw1 = !bw1;
                changeView(w1, bw1);
                break;
            case R.id.edit_med_w2:
                bw2 = !bw2;
                changeView(w2, bw2);
                break;
            case R.id.edit_med_w3:
                bw3 = !bw3;
                changeView(w3, bw3);
                break;
            case R.id.edit_med_w4:
                bw4 = !bw4;
                changeView(w4, bw4);
                break;
            case R.id.edit_med_w5:
                bw5 = !bw5;
                changeView(w5, bw5);
                break;
            case R.id.edit_med_w6:
                bw6 = !bw6;
                changeView(w6, bw6);
                break;
            case R.id.edit_med_w7:
                bw7 = !bw7;
                changeView(w7, bw7);
                break;
            default:
                break;
        }
    }

    /**
     * saveData builds the outgoing Bundle on the UI thread before the worker starts, so the worker
     * reads a finished bundle and never touches the widgets. No input object is changed, so a
     * failed post leaves bundleData as it was.
     */
    private void doSetData() {
        saveData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply is checked as for round visits: a JSON array whose first object
                    // must carry status "0".
                    String result = MainDataManager.setMedData(mActivity, saveData);
                    System.out.println("Robin need know result : " + result);
                    // A post that got no answer returns "", and a refused one a status other than
                    // "0": both go to the catch below.
                    if (!new JSONArray(result).getJSONObject(0).optString("status").equals("0")) {
                        throw new JSONException(result);
                    }

                    String medData = MainDataManager.getMedData(mActivity);
                    String roundVisitData = MainDataManager.getRoundVisitData(mActivity);

                    Intent intent = new Intent(getContext(), EventRemindActivity.class);
                    // This dialog passes startPosition 1, where the round visit dialog passes 0.
                    intent.putExtra("startPosition", 1);
                    intent.putExtra("medData", medData);
                    intent.putExtra("roundVisitData", roundVisitData);

                    // The new EventRemindActivity gets the freshly fetched lists, and the host
                    // activity finishes after starting it.
                    mActivity.startActivity(intent);
                    mActivity.finish();
                    dismiss();
                } catch (Exception e) {
                    // Any failure lands here, from a network error to an unparsable or refused
                    // reply.
                    System.out.println("Robin need know error : " + e);
                    e.printStackTrace();
                    // The user is told, and this dialog stays open with the chosen values.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This call is posted through runOnUiThread because the surrounding
                            // code runs on the worker thread.
                            new AlertDialog.Builder(mActivity).setMessage(R.string.pop_dialog_save_failed)
                                    .setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), null).show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Packs the reminder into string values under the keys the post expects. s_team takes no,
     * s_hour takes the 24-hour hour without padding, and s_min takes the wheel label. For example,
     * AM "7" with "05" gives s_hour "7" and s_min "05".
     */
    private void saveData() {
        String ampmString = (String) ampmWheelView.getSelectionItem();
        String hourString = (String) hourWheelView.getSelectionItem();
        String minString = (String) minWheelView.getSelectionItem();

        int hourInt = Integer.valueOf(hourString) % 12;
        // This reverses the load mapping: PM "9" becomes 21, PM "12" becomes 12 and AM "12" 0.
        if (ampmString.equals(mActivity.getString(R.string.event_remind_pm))) {
            hourInt = hourInt + 12;
        }

        // A fresh Bundle on each call, so a repeated save carries no keys left over from an
        // earlier one.
        saveData = new Bundle();
        saveData.putString("s_team", String.valueOf(no));
        saveData.putString("s_hour", String.valueOf(hourInt));
        saveData.putString("s_min", String.valueOf(minString));
        // Each flag goes out as "1" or "0" under its matching key, so all seven keys are present
        // in every save.
        if (bw1) {
            saveData.putString("t1_hex", "1");
        } else {
            saveData.putString("t1_hex", "0");
        }
        if (bw2) {
            saveData.putString("t2_hex", "1");
        } else {
            saveData.putString("t2_hex", "0");
        }
        if (bw3) {
            saveData.putString("t3_hex", "1");
        } else {
            saveData.putString("t3_hex", "0");
        }
        if (bw4) {
            saveData.putString("t4_hex", "1");
        } else {
            saveData.putString("t4_hex", "0");
        }
        if (bw5) {
            saveData.putString("t5_hex", "1");
        } else {
            saveData.putString("t5_hex", "0");
        }
        if (bw6) {
            saveData.putString("t6_hex", "1");
        } else {
            saveData.putString("t6_hex", "0");
        }
        if (bw7) {
            saveData.putString("t7_hex", "1");
        } else {
            saveData.putString("t7_hex", "0");
        }
        // s_id is null if the input bundle had no "medID". isvalid sends isOpen as "Y" or "N".
        saveData.putString("s_id", medID);
        if (isOpen) {
            saveData.putString("isvalid", "Y");
        } else {
            saveData.putString("isvalid", "N");
        }
    }

}
