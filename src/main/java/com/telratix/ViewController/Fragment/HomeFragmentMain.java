/*
 * Home screen fragment that, once its activity is created, fills the user name, city, temperature
 * and date texts from PreferenceConstant and MainDataManager and sets up taps. A long press on the
 * root layout asks HomeActivity to change the background, the doctor text offers to place a phone
 * call, and the health text opens HealthActivity. The text views are static, so
 * setHomeMainUserName can update the name from outside; it relies on setFindView having run first.
 */
package com.telratix.ViewController.Fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PermissionUtils;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.HealthActivity;
import com.telratix.ViewController.HomeActivity;

import java.util.ArrayList;

public class HomeFragmentMain extends Fragment {

    /**
     * Static so setHomeMainUserName can reach them without an instance; they hold the views of the
     * instance that most recently ran setFindView.
     */
    private static TextView userText;
    private static TextView cityText;
    private static TextView tempText;
    private static TextView dateText;
    private static TextView yearText;
    private static TextView weekText;
    private static TextView doctorText;
    private static TextView healthText;
    RelativeLayout relativeLayout;

    public HomeFragmentMain() {
        // Empty constructor required for fragment subclasses
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        return inflater.inflate(R.layout.fragment_home_main, container,
                false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setFindView();
        userText.setText(PreferenceConstant.getNowUserName(getActivity()));

        // The stored temperature gets a "°C" suffix, so 25 shows as "25°C".
        String temp = String.valueOf(PreferenceConstant.getWeatherTemp(getActivity())) + "°C";
        cityText.setText(PreferenceConstant.getUserCity(getActivity()));
        tempText.setText(temp);

        // The list is read by position and must hold at least four entries: entries 0 and 1 are
        // joined with a space for the year line, entry 2 is the date and entry 3 is the weekday.
        ArrayList<String> arrayList = MainDataManager.getTime(getActivity());
        yearText.setText(arrayList.get(0) + " " + arrayList.get(1));
        dateText.setText(arrayList.get(2));
        weekText.setText(arrayList.get(3));
        if (getString(R.string.language).equals("3")){
            weekText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        }

        relativeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                HomeActivity.doSetBackGround();
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        doctorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirmation dialog with a confirm button that places the call and a cancel
                // button whose handler does nothing beyond the dialog closing.
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("拨打电话");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        call("4000000000");
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                builder.create().show();
            }
        });
        healthText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HealthActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 打电话
     */
    private void call(String phone) {
        // The call starts only when PermissionUtils reports CALL_PHONE as granted; otherwise this
        // method does nothing.
        if (PermissionUtils.isGrantedAllPermission(getActivity(), new String[] { Manifest.permission.CALL_PHONE }, "电话", true)) {
            // ACTION_CALL places the call directly rather than opening the dialer, which is why
            // the CALL_PHONE check above is needed.
            Intent intent = new Intent(Intent.ACTION_CALL,
                    Uri.parse("tel:" + phone));
            startActivity(intent);
        }
    }

    private void setFindView() {
        // Views are found through the activity, which works because this runs from
        // onActivityCreated, after the layout is attached.
        relativeLayout = (RelativeLayout) getActivity().findViewById(R.id.fragment_home);
        dateText = (TextView) getActivity().findViewById(R.id.home_main_text_date_date);
        yearText = (TextView) getActivity().findViewById(R.id.home_main_text_date_year);
        weekText = (TextView) getActivity().findViewById(R.id.home_main_text_date_week);
        tempText = (TextView) getActivity().findViewById(R.id.home_main_text_temp);
        cityText = (TextView) getActivity().findViewById(R.id.home_main_text_city);
        userText = (TextView) getActivity().findViewById(R.id.home_main_user_name);
        healthText = (TextView) getActivity().findViewById(R.id.home_health);
        doctorText = (TextView) getActivity().findViewById(R.id.home_doctor);
    }

    /**
     * Must be called only after some instance's onActivityCreated has set userText; before that
     * the static field is still null.
     */
    public static void setHomeMainUserName(String nowUserName) {
        userText.setText(nowUserName);
    }
}
