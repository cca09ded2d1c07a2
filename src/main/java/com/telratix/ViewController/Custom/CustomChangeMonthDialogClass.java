/*
 * Lets the user pick a year-month from a wheel list and reloads blood-pressure or blood-sugar
 * detail data for it. The constructor builds the whole non-cancelable view and preselects the last
 * entry. On yes, it parses year and month out of the selected text, with positions that depend on
 * the language resource. It then loads BP or BS data on a worker thread chosen by kind and posts a
 * UI update that refreshes the matching fragment's view and month label. monthSelection is written
 * on the UI thread before the worker starts and read again by the posted runnable.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.R;
import com.telratix.ViewController.BaseMainActivity;
import com.telratix.ViewController.Fragment.UserBPInformationSecFragment;
import com.telratix.ViewController.Fragment.UserBSInformationSecFragment;
import com.wx.wheelview.adapter.ArrayWheelAdapter;
import com.wx.wheelview.widget.WheelView;

import java.util.List;

public class CustomChangeMonthDialogClass extends Dialog implements View.OnClickListener{

    private WheelView wheelView;
    private Activity activity;
    private List<String> list;
    /**
     * 1 selects blood-pressure data and 2 selects blood-sugar data; other values load nothing.
     */
    private int kind = 0;
    private Button button_yes, button_no;

    private String yearSelection, monthSelection;

    public CustomChangeMonthDialogClass(Activity activity, List<String> list, int kind )
    {
        super(activity);
        this.activity = activity;
        this.list = list;
        this.kind = kind;

        // The layout is set in the constructor rather than onCreate. Because the dialog can't be
        // cancelled by back or an outside touch, only the two buttons close it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_wheel_view_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findView();

        wheelView.setWheelAdapter(new ArrayWheelAdapter(activity));
        wheelView.setSkin(WheelView.Skin.Common);

        wheelView.setWheelData(list);

        // Starts on the last list entry.
        wheelView.setSelection(list.size()-1);

        button_no.setOnClickListener(this);
        button_yes.setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.dialog_wheel_view_month_yes:
                BaseMainActivity.pauseScanBLE();

                String language = activity.getResources().getString(R.string.language);
                String selection = (String) wheelView.getSelectionItem();
                // The first four characters of the selected text are taken as the year.
                yearSelection = selection.substring(0,4);
                final int yearInt = Integer.valueOf(yearSelection);

                // the month position in the item text depends on the language
                if (language.equals("3"))
                {
                    // For language "3", an 8-character item gives a one-digit month at index 6,
                    // and other lengths take indices 6–7. For other languages, a 10-character item
                    // gives index 7, and other lengths take indices 7–8.
                    if (selection.length() ==8)
                        monthSelection = selection.substring(6,7);
                    else
                        monthSelection = selection.substring(6,8);

                }else  if (selection.length() == 10) {
                    monthSelection = selection.substring(7, 8);
                }else {
                    monthSelection = selection.substring(7, 9);
                }

                // Non-numeric text in the extracted slice throws NumberFormatException on the UI
                // thread, before any loading starts.
                final int monthInt = Integer.valueOf(monthSelection);


                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            switch (kind)
                            {
                                case 1:
                                    LoadingDataManager.getDetailBP(activity, yearInt, monthInt);
                                    break;

                                case 2:
                                    LoadingDataManager.getDetailBS(activity, yearInt, monthInt);
                                    break;
                            }

                            // The UI update is posted only after the load call returns; if the
                            // load throws, neither the update nor the dismiss runs.
                            activity.runOnUiThread(runnable);

                            dismiss();

                        }catch (Exception e)
                        {
                            e.printStackTrace();

                        }
                    }
                });

                mThread.start();

                break;

            case R.id.dialog_wheel_view_month_no:
                dismiss();
                break;
        }
    }

    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // Converts to a zero-based month for getMonthString; for example, selection "3" passes
            // 2.
            final int month = Integer.valueOf(monthSelection)-1;

            String monthString = MainDataManager.getMonthString(month);

            switch (kind)
            {
                case 1:

                    UserBPInformationSecFragment.changeBPView();
                    UserBPInformationSecFragment.setBPMonth(monthSelection, monthString);
                    break;

                case 2:

                    UserBSInformationSecFragment.changeBSView();
                    UserBSInformationSecFragment.setBSMonth(monthSelection, monthString);

                    break;

            }

        }
    };


    private void findView() {

        wheelView = (WheelView) findViewById(R.id.dialog_wheel_view);
        button_yes = (Button) findViewById(R.id.dialog_wheel_view_month_yes);
        button_no = (Button) findViewById(R.id.dialog_wheel_view_month_no);

    }
}
