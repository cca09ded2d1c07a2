/*
 * Shows a full-screen dialog that lets the user edit the date and time of one RoundVisitData
 * record and sends the change to the server. The constructor inflates the layout, binds the views,
 * draws a saved background and loads the record's year, month, day, hour and minute into a
 * DatePicker and three wheels: AM/PM, hour and five-minute step. Pressing the complete view asks
 * for confirmation. On yes, saveData writes the chosen values back into the same RoundVisitData
 * object and doSetData posts it on a worker thread. On success both data lists are reloaded and
 * EventRemindActivity restarts at position 0; on failure an alert is shown and the dialog stays
 * open.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.DataMoudle.RoundVisitData;
import com.telratix.R;
import com.telratix.ViewController.EventRemindActivity;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

public class CustomEditEventDoctorDialog extends Dialog implements View.OnClickListener {

    private Activity mActivity;

    private ImageView backgroundImageView;
    private DatePicker datePicker;
    private WheelView ampmWheelView;
    private WheelView hourWheelView;
    private WheelView minWheelView;
    private TextView completeView;

    /**
     * The record being edited. setWheelView reads it, and saveData overwrites it in place with
     * setters, so the object passed in holds the new values before the post runs, and still holds
     * them if the post fails.
     */
    private RoundVisitData data;

    public CustomEditEventDoctorDialog(Activity activity, RoundVisitData data) {
        super(activity, R.style.Dialog_Fullscreen);
        mActivity = activity;
        this.data = data;
        // A window feature must be requested before setContentView. setFindView needs the inflated
        // layout, and setBackGround and setWheelView both use the fields it fills, so these calls
        // must keep this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_event_remind_doctor);
        // Back presses and outside touches do not close the dialog. Within this class, only a
        // successful save in doSetData dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setFindView();
        setBackGround();
        setOnClickListen();
        setWheelView();
    }

    /**
     * Fills the three wheels, then selects the entries that match the record. The adapter, skin
     * and data are set before setSelection, so each index refers to a loaded item. Every date and
     * time getter on data must return a string that Integer.valueOf can parse, or a
     * NumberFormatException escapes the constructor.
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
        // pass the i < 6 test, so only they get a leading zero.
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

        int intHour = Integer.valueOf(data.getHour());
        int intMin = Integer.valueOf(data.getMin());
        // DatePicker months are zero-based, so the stored "3" (March) is month 2.
        datePicker.updateDate(Integer.valueOf(data.getYear()), Integer.valueOf(data.getMon()) - 1,
                Integer.valueOf(data.getDay()));

        // Map the stored 24-hour value onto the 12-hour wheels
        boolean isPM = false;
        // 12 to 23 count as PM, and 0 to 11 as AM. For example, 15 selects PM and hour label "3".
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

        // Integer division rounds down to the step below: a stored minute of 17 gives index 3,
        // label "15", and a later save writes "15" back. A minute above 59 would give an index
        // past the 12 labels.
        int minSelection = intMin / 5;
        minWheelView.setSelection(minSelection);
    }

    private void setOnClickListen() {
        completeView.setOnClickListener(this);
    }

    /**
     * Looks up each view by id in the inflated layout. Every later method assumes these fields are
     * non-null.
     */
    private void setFindView() {
        backgroundImageView = (ImageView) findViewById(R.id.mainBackground);
        datePicker = (DatePicker) findViewById(R.id.event_remind_sec_date_picker);
        ampmWheelView = (WheelView) findViewById(R.id.edit_round_visit_wheel_view_ampm);
        hourWheelView = (WheelView) findViewById(R.id.edit_round_visit_wheel_view_hour);
        minWheelView = (WheelView) findViewById(R.id.edit_round_visit_wheel_view_min);
        completeView = (TextView) findViewById(R.id.edit_round_visit_complete);
    }


    /**
     * Decodes a Base64 image string from preferences into a bitmap and sets it on the background
     * view. When the preference is null, the layout's own image stays.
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
     * Only the complete view is registered with this listener, so any other id falls through to
     * default. The confirmation cannot be cancelled, so its positive button is the only way out,
     * and that path always starts a save.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_round_visit_complete:
                new AlertDialog.Builder(mActivity).setMessage(R.string.pop_please_restart_dialog).
                        setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                doSetData();
                            }
                        }).setCancelable(false).show();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the picker and wheel choices into data as strings. The month gets 1 added back and
     * the hour is converted to 24-hour form. The minute keeps the wheel label, so five minutes is
     * stored as "05", while hours carry no leading zero.
     */
    private void saveData() {
        String yearString = String.valueOf(datePicker.getYear());
        String monString = String.valueOf(datePicker.getMonth() + 1);
        String dayString = String.valueOf(datePicker.getDayOfMonth());

        String ampmString = (String) ampmWheelView.getSelectionItem();
        String hourString = (String) hourWheelView.getSelectionItem();
        String minString = (String) minWheelView.getSelectionItem();

        // % 12 turns the label "12" into 0 before any PM offset is added.
        int hourInt = Integer.valueOf(hourString) % 12;
        // This reverses the load mapping: PM "3" is stored as "15", PM "12" as "12" and AM "12" as
        // "0".
        if (ampmString.equals(mActivity.getString(R.string.event_remind_pm))) {
            hourInt = hourInt + 12;
        }

        data.setYear(yearString);
        data.setMon(monString);
        data.setDay(dayString);
        data.setHour(String.valueOf(hourInt));
        data.setMin(minString);
    }

    /**
     * saveData runs here on the UI thread and reads the widgets before the worker starts. The
     * network calls then run on the worker thread. Because data is already updated at this point,
     * a failed post leaves the new values in the record.
     */
    private void doSetData() {
        saveData();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The reply is read as a JSON array whose first object carries a "status"
                    // field.
                    String result = MainDataManager.setRoundVisitData(mActivity, data);
                    System.out.println("Robin need know result : " + result);
                    // A post that got no answer returns "", and a refused one a status other than
                    // "0": both go to the catch below.
                    if (!new JSONArray(result).getJSONObject(0).optString("status").equals("0")) {
                        throw new JSONException(result);
                    }

                    // After a successful post, both lists are fetched again so the restarted
                    // screen shows the saved record. This dialog passes startPosition 0, while the
                    // medication dialog passes 1.
                    String medData = MainDataManager.getMedData(mActivity);
                    String roundVisitData = MainDataManager.getRoundVisitData(mActivity);

                    Intent intent = new Intent(getContext(), EventRemindActivity.class);
                    intent.putExtra("startPosition", 0);
                    intent.putExtra("medData", medData);
                    intent.putExtra("roundVisitData", roundVisitData);

                    // The host activity finishes after starting the new EventRemindActivity, so
                    // the fresh screen replaces it instead of sitting above it.
                    mActivity.startActivity(intent);
                    mActivity.finish();
                    dismiss();
                } catch (Exception e) {
                    // Any failure lands here: a network error, a parse error on an empty reply,
                    // the status check above, or an exception from the two fetches.
                    System.out.println("Robin need know error : " + e);
                    e.printStackTrace();
                    // The user is told, and this dialog stays open with the chosen values.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An AlertDialog must be built and shown on the UI thread, so this
                            // runs through runOnUiThread instead of directly on the worker.
                            new AlertDialog.Builder(mActivity).setMessage(R.string.pop_dialog_save_failed)
                                    .setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), null).show();
                        }
                    });
                }
            }
        }).start();
    }

}
