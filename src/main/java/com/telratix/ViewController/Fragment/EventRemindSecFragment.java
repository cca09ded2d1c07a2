/*
 * Shows two round-visit reminder records, taken from the hosting activity's intent extra
 * "roundVisitData", as two bars that each have a time, a date and an on/off switch.
 * onActivityCreated first looks up the views through the activity, then parses the JSON into
 * dataList. Only when exactly two records come out does it fill the bars and attach their
 * listeners. Tapping a bar opens an edit dialog on that bar's record. Flipping a switch asks for
 * confirmation, updates that record's on/off flag and saves it on a worker thread through
 * MainDataManager; a failed save is rolled back by showSetFail on the UI thread.
 */
package com.telratix.ViewController.Fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.RoundVisitData;
import com.telratix.R;
import com.telratix.ViewController.Custom.CustomEditEventDoctorDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventRemindSecFragment extends Fragment {

    private Activity mActivity;
    /**
     * Parsed records in bar order, filled by handleRoundVisitData: index 0 backs bar 1 and index 1
     * backs bar 2.
     */
    private List<RoundVisitData> dataList;
    private LinearLayout bar1View;
    private LinearLayout bar2View;
    private TextView bar1Time;
    private TextView bar1Date;
    private Switch bar1Switch;
    private TextView bar2Time;
    private TextView bar2Date;
    private Switch bar2Switch;
    /**
     * Record picked by the latest bar or switch click; each click reassigns it, and doClickBar
     * passes it to the edit dialog.
     */
    private RoundVisitData data;

    public EventRemindSecFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        return inflater.inflate(R.layout.fragment_event_remind_sec,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than the inflated view, which works because
        // onActivityCreated runs after onCreateView has attached the layout.
        mActivity = getActivity();
        setFindView();
        // A JSON error here shows a load-failed dialog and leaves dataList with fewer than two
        // records.
        handleRoundVisitData(mActivity.getIntent().getStringExtra("roundVisitData"));
        // A partial parse, for example one record read before a JSONException, leaves size 1, so
        // the bars stay unfilled and have no listeners.
        if (dataList.size() == 2) {
            setDataInView();
            setOnClickListen();
        }
    }

    private void setOnClickListen() {
        bar1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickBar(1);
            }
        });
        bar2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickBar(2);
            }
        });

        bar1Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already toggled by the time this runs. The dialog cannot be
                // cancelled and has only a confirm button, so the user must go on to save the new
                // state.
                new AlertDialog.Builder(mActivity).setMessage(R.string.pop_please_restart_dialog).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // isChecked now reads the toggled state, which becomes the record's new
                        // on/off value before it is sent.
                        data = dataList.get(0);
                        data.setOn_off(bar1Switch.isChecked());
                        // The save runs off the main thread on the bar's own record. If it fails,
                        // showSetFail puts the switch and the record back and tells the user.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String result = MainDataManager.setRoundVisitData(mActivity, dataList.get(0));
                                    System.out.println("Alex need know result : " + result);
                                    // The reply must be a JSON array whose first object has status
                                    // "0". Any other or missing status counts as a failure and
                                    // rolls the switch back.
                                    if (!new JSONArray(result).getJSONObject(0).optString("status").equals("0")) {
                                        showSetFail(bar1Switch, dataList.get(0));
                                    }
                                }catch (Exception e){
                                    System.out.println("Alex need know error : " + e);
                                    e.printStackTrace();
                                    showSetFail(bar1Switch, dataList.get(0));
                                }
                            }
                        }).start();
                    }
                }).setCancelable(false).show();

            }
        });

        bar2Switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(mActivity).setMessage(R.string.pop_please_restart_dialog).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Same flow as bar 1's switch, using record index 1 and bar2Switch.
                        data = dataList.get(1);
                        data.setOn_off(bar2Switch.isChecked());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String result = MainDataManager.setRoundVisitData(mActivity,dataList.get(1));
                                    System.out.println("Alex need know result : " + result);
                                    if (!new JSONArray(result).getJSONObject(0).optString("status").equals("0")) {
                                        showSetFail(bar2Switch, dataList.get(1));
                                    }
                                }catch (Exception e){
                                    System.out.println("Alex need know error : " + e);
                                    e.printStackTrace();
                                    showSetFail(bar2Switch, dataList.get(1));
                                }
                            }
                        }).start();
                    }
                }).setCancelable(false).show();

            }
        });
    }

    /**
     * Called from a switch's worker thread when its save failed. Puts the switch and the record's
     * on/off state back and tells the user.
     */
    private void showSetFail(final Switch barSwitch, final RoundVisitData barData) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A single flip undoes the user's toggle, because the save was attempted on the
                // toggled state. The record then copies the restored state so that it matches the
                // switch again.
                barSwitch.setChecked(!barSwitch.isChecked());
                barData.setOn_off(barSwitch.isChecked());
                new AlertDialog.Builder(mActivity).setMessage(R.string.pop_dialog_save_failed).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), null).show();
            }
        });
    }

    private void doClickBar(int number) {
        // With number 1 or 2 data points at that bar's record; any other number leaves data
        // unchanged, so the dialog would open on the last picked record.
        switch (number){
            case 1:
                data = dataList.get(0);
                break;
            case 2:
                data = dataList.get(1);
        }
        CustomEditEventDoctorDialog doctorDialog = new CustomEditEventDoctorDialog(mActivity,data);
        doctorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//设置弹出的对话框圆角，一定要加。
        doctorDialog.show();
    }

    private void setDataInView() {
        RoundVisitData data1 = dataList.get(0);
        // Fields are joined as stored, with no zero padding, so hour "9" and min "5" show as
        // "9:5"; the date is year/mon/day in the same way.
        String time1 = data1.getHour() + ":" + data1.getMin();
        String date1 = data1.getYear() + "/" + data1.getMon() + "/" + data1.getDay();
        bar1Time.setText(time1);
        bar1Date.setText(date1);
        bar1Switch.setChecked(data1.getOn_off());

        System.out.println("Alex need know : "+ date1 +"," + time1);

        RoundVisitData data2 = dataList.get(1);
        String time2 = data2.getHour() + ":" + data2.getMin();
        String date2 = data2.getYear() + "/" + data2.getMon() + "/" + data2.getDay();
        System.out.println("Alex need know : "+ date2 +"," + time2);

        bar2Time.setText(time2);
        bar2Date.setText(date2);
        bar2Switch.setChecked(data2.getOn_off());
    }

    /**
     * Expects an array whose first object holds a "Data" array, and reads exactly its first two
     * entries. Fewer entries throw a JSONException after the records already added.
     */
    private void handleRoundVisitData(String data) {
        dataList = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(data);
            JSONObject objectArr = arr.getJSONObject(0);
            JSONArray dataArr = objectArr.getJSONArray("Data");
            for (int i = 0; i < 2;i++) {
                JSONObject resultJson = dataArr.getJSONObject(i);
                String team = resultJson.optString("team");
                String year = resultJson.optString("year");
                String mon = resultJson.optString("mon");
                String day = resultJson.optString("day");
                String hour = resultJson.optString("hour");
                String min = resultJson.optString("min");
                String week1 = resultJson.optString("week1");
                String week2 = resultJson.optString("week2");
                String week3 = resultJson.optString("week3");
                String week4 = resultJson.optString("week4");
                String week5 = resultJson.optString("week5");
                String week6 = resultJson.optString("week6");
                String week7 = resultJson.optString("week7");
                String s_id = resultJson.optString("s_id");
                String on_off = resultJson.optString("on_off");
                // Only the exact string "Y" means on; any other value, including a missing key,
                // gives false.
                boolean onOff = on_off.equals("Y");
                RoundVisitData roundVisitData = new RoundVisitData(team,year,mon,day,hour,min,week1,week2,week3,week4,week5,week6,week7,s_id,onOff);
                dataList.add(roundVisitData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Runs on the main thread, because this method is called from onActivityCreated, so
            // the dialog can be shown directly.
            new AlertDialog.Builder(mActivity).setMessage(R.string.pop_dialog_load_failed).setPositiveButton(mActivity.getString(R.string.pop_dialog_yes), null).show();
        }

    }

    private void setFindView() {
        bar1View = (LinearLayout) mActivity.findViewById(R.id.round_visit_bar1_view);
        bar1Time = (TextView) mActivity.findViewById(R.id.round_visit_bar1_time);
        bar1Date = (TextView) mActivity.findViewById(R.id.round_visit_bar1_date);
        bar1Switch = (Switch) mActivity.findViewById(R.id.round_visit_bar1_switch);

        bar2View = (LinearLayout) mActivity.findViewById(R.id.round_visit_bar2_view);
        bar2Time = (TextView) mActivity.findViewById(R.id.round_visit_bar2_time);
        bar2Date = (TextView) mActivity.findViewById(R.id.round_visit_bar2_date);
        bar2Switch = (Switch) mActivity.findViewById(R.id.round_visit_bar2_switch);
    }
}
