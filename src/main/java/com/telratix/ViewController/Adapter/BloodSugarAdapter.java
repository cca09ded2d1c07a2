/*
 * Fills each row of a blood sugar list with the reading's time, its value rewritten in the scale
 * chosen in preferences, and a red or green circle. The same unit flag is passed with the
 * reading's time to MainDataManager.checkDinner, which returns the limit that the displayed value
 * is compared against.
 */
package com.telratix.ViewController.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.BloodSugar;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

//create the bs_list_moudle in ui
public class BloodSugarAdapter extends ArrayAdapter<BloodSugar> {

    Activity activity;

    public BloodSugarAdapter(Activity context, ArrayList<BloodSugar> bs) {
        super(context, 0, bs);
        activity = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // A recycled row is reused as is, and every text and background below is overwritten
            // for the new position.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.bs_list_moudle, parent, false);
        }
        BloodSugar bloodSugar = getItem(position);
        TextView day = (TextView) convertView.findViewById(R.id.bs_list_item_day);
        TextView value = (TextView) convertView.findViewById(R.id.bs_list_item_value);
        TextView circle = (TextView) convertView.findViewById(R.id.bs_list_item_circle);
        String currentTime = bloodSugar.getTime();
        String currentValue = bloodSugar.getBS();
        day.setText(currentTime);
        float checkValue = Float.valueOf(currentValue);
        boolean bsUnit = PreferenceConstant.getBloodSuagrSettingUnit(activity);
        if (bsUnit) {
            // A stored value above 50 is treated as being in the other scale and divided by 18.
            // For example, 126 becomes 7 and 130 becomes about 7.22, which shows as 7.2 because
            // the pattern keeps at most one decimal place and groups thousands.
            if (checkValue > 50){
                checkValue = checkValue /18;
            }
            DecimalFormat format = new DecimalFormat("###,###,###.#");
            currentValue = format.format(checkValue);
        } else {
            // Here a value below 50 is multiplied by 18 and then floored for display. For example,
            // 6.45 becomes 116.1 and shows as 116, while the check below still uses 116.1.
            if (checkValue < 50) {
                checkValue = checkValue * 18;
            }
            int valueInt = (int) Math.floor(checkValue);
            currentValue = String.valueOf(valueInt);
        }
        value.setText(currentValue);
        float standardValue = MainDataManager.checkDinner(activity, currentTime, bsUnit);
        if (checkValue > standardValue) {
            circle.setBackgroundResource(R.drawable.circle_red);
        } else {
            circle.setBackgroundResource(R.drawable.circle_green);
        }
        return convertView;
    }
}
