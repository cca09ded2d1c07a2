/*
 * Fills each row of a blood pressure list with the reading's time and its systolic/diastolic pair,
 * and colours a status circle by checking both values against the user's saved limits. The hosting
 * Activity is kept so those limits are read from preferences each time a row is drawn, so a
 * changed setting shows on the next redraw.
 */
package com.telratix.ViewController.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telratix.DataMoudle.BloodPressure;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;

import java.util.ArrayList;

//create the bp_list_moudle in ui
public class BloodPressureAdapter extends ArrayAdapter<BloodPressure> {

    Activity activity;

    public BloodPressureAdapter(Activity context, ArrayList<BloodPressure> bp) {
        // Passing 0 as the layout resource works because getView inflates bp_list_moudle itself
        // instead of using ArrayAdapter's default row view.
        super(context, 0, bp);
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bp_list_moudle, parent, false);
        }
        BloodPressure bloodPressure = getItem(position);
        TextView day = (TextView) convertView.findViewById(R.id.bp_list_item_day);
        TextView value = (TextView) convertView.findViewById(R.id.bp_list_item_value);
        TextView circle = (TextView) convertView.findViewById(R.id.bp_list_item_circle);
        // A recycled row keeps its old texts and circle, so every field is set on every call to
        // avoid showing a previous reading's data.
        String currentDay = bloodPressure.getmTime();
        String currentValue = bloodPressure.getmSystolic() + "/" + bloodPressure.getmDiastolic();
        day.setText(currentDay);
        value.setText(currentValue);
        int checkSystolic = Integer.valueOf(bloodPressure.getmSystolic());
        int checkDiastolic = Integer.valueOf(bloodPressure.getmDiastolic());
        int bpsSetting = Integer.valueOf(PreferenceConstant.getUserBPSystolicSetting(activity));
        int bpdSetting = Integer.valueOf(PreferenceConstant.getUserBPDiastolicSetting(activity));
        // Green only when both values are at or below their limits; for example, with limits
        // 130/85 the reading 120/80 is green, but 135/80 or 120/90 is red.
        if (checkSystolic <= bpsSetting && checkDiastolic <= bpdSetting) {
            circle.setBackgroundResource(R.drawable.circle_green);
        } else {
            circle.setBackgroundResource(R.drawable.circle_red);
        }
        return convertView;
    }
}
