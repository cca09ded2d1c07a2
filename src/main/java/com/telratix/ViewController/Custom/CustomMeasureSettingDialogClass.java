/*
 * Edits measurement thresholds in a dialog whose layout is chosen by kind: 1 gives two blood
 * pressure fields, 2 gives five blood sugar fields plus a unit toggle. The current values arrive
 * through the constructor, are shown as hints, and stand in for any field left empty. For blood
 * sugar, the first two values are kept in the selected unit, converting by a factor of 18 with 50
 * as the line between the units. Saving shows a progress dialog, then a background thread writes
 * the preferences, sends the setting through MainDataManager, reloads the current month's details,
 * opens the matching information screen and finishes the calling activity.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.BaseMainActivity;
import com.telratix.ViewController.UserBPInformationActivity;
import com.telratix.ViewController.UserBSInformationActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class CustomMeasureSettingDialogClass extends Dialog implements View.OnClickListener {
    /**
     * 1 selects the blood pressure layout and save path and 2 the blood sugar ones; it is fixed in
     * the constructor.
     */
    private int kind;
    /**
     * The progress dialog shown by the yes button; the save thread's finally block closes it.
     */
    private Dialog dialog;
    private Activity activity;
    private Button measureSettingYes,measureSettingNo;
    private TextView measureSettingAllTitleTextView,measureSettingTitleOneTextView,measureSettingTitleTwoTextView,measureSettingTitleThreeTextView,measureSettingTitleFourTextView,measureSettingTitleFiveTextView;
    private EditText measureSettingTitleOneEditText,measureSettingTitleTwoEditText,measureSettingTitleThreeEditText,measureSettingTitleFourEditText,measureSettingTitleFiveEditText;
    /**
     * The current settings passed in; for kind 2, valueOne and valueTwo are rewritten in the
     * selected unit each time the unit changes.
     */
    private String valueOne,valueTwo,valueThree,valueFour,valueFive;
    /**
     * True selects the unit reached by dividing by 18 (the global button), false the mg/dL one. It
     * is only set for kind 2.
     */
    private Boolean bsUnit;
    private TextView settingBSUnitGlobal, settingBSUnitAmerican;

    public CustomMeasureSettingDialogClass(Activity a, int switchKind, String firstValue, String secondValue,
            String thirdValue, String fourthValue, String fifthValue) {
        // The window feature is requested before setContentView, as Android requires, and both
        // happen here rather than in onCreate.
        super(a);
        this.activity = a;
        valueOne = firstValue;
        valueTwo = secondValue;
        valueThree = thirdValue;
        valueFour = fourthValue;
        valueFive = fifthValue;
        kind = switchKind;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The back key and outside touches are ignored, so only the no button or a finished save
        // closes the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        switch (kind) {
            case 1:
                setContentView(R.layout.custom_measure_bp_setting_dialog);
                findBPView();
                doBPSettingText();
                break;
            case 2:
                bsUnit = PreferenceConstant.getBloodSuagrSettingUnit(a);
                // Float.valueOf throws NumberFormatException on text that is not a number, and the
                // constructor does not catch it.
                float valueOneFloat = Float.valueOf(firstValue);
                float valueTwoFloat = Float.valueOf(secondValue);
                if(bsUnit)
                {
                    // A stored 126 is above 50, so it becomes 7.0; a stored 7.0 is left as it is
                    // because it is already below the line.
                    if(valueOneFloat > 50)
                    {
                        valueOneFloat = valueOneFloat / 18;
                    }

                    if(valueTwoFloat > 50)
                    {
                        valueTwoFloat = valueTwoFloat / 18;
                    }

                    // This keeps at most one decimal and uses DecimalFormat's default HALF_EVEN
                    // rounding. 126 / 18 = 7.0 is shown as "7". The point is used in every locale,
                    // as the text is read back with Float.valueOf.
                    valueOne = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US)).format(valueOneFloat);
                    valueTwo = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US)).format(valueTwoFloat);
                }
                else
                {
                    // A stored 7.8 becomes 140.4 and the floor below makes it 140; a stored 140 is
                    // kept.
                    if(valueOneFloat < 50)
                    {
                        valueOneFloat = valueOneFloat * 18;
                    }

                    if(valueTwoFloat < 50)
                    {
                        valueTwoFloat = valueTwoFloat * 18;
                    }

                    int valueOneInt = (int)Math.floor(valueOneFloat);
                    valueOne = String.valueOf(valueOneInt);

                    int valueTwoInt = (int)Math.floor(valueTwoFloat);
                    valueTwo = String.valueOf(valueTwoInt);
                }
                // The layout is set after conversion so that doBSSettingText shows the converted
                // values as hints.
                setContentView(R.layout.custom_measure_bs_setting_dialog);
                findBSView();
                // The highlighted unit button matches the stored unit preference when the dialog
                // opens.
                if(bsUnit)
                {
                    settingBSUnitGlobalView();
                }
                else
                {
                    settingBSUnitAmericanView();
                }
                doBSSettingText();
                // The unit buttons exist only in the blood sugar layout, so they get listeners
                // only for kind 2.
                settingBSUnitAmerican.setOnClickListener(this);
                settingBSUnitGlobal.setOnClickListener(this);
                break;
            default: break;
        }
        // Both layouts use the same yes and no ids, which findBPView and findBSView each look up.
        measureSettingYes.setOnClickListener(this);
        measureSettingNo.setOnClickListener(this);
    }

    /**
     * Fills the left (global) button with white text and leaves the right one outlined with black
     * text; settingBSUnitAmericanView does the reverse.
     */
    private void settingBSUnitGlobalView()
    {
        settingBSUnitGlobal.setTextColor(Color.parseColor("#FFFFFF"));
        settingBSUnitGlobal.setBackgroundResource(R.drawable.blood_sugar_change_unit_background_filling_left);
        settingBSUnitAmerican.setBackgroundResource(R.drawable.blood_sugar_change_unit_background_not_filling_right);
        settingBSUnitAmerican.setTextColor(Color.parseColor("#000000"));
    }

    private void settingBSUnitAmericanView()
    {
        settingBSUnitAmerican.setTextColor(Color.parseColor("#FFFFFF"));
        settingBSUnitAmerican.setBackgroundResource(R.drawable.blood_sugar_change_unit_background_filling_right);
        settingBSUnitGlobal.setBackgroundResource(R.drawable.blood_sugar_change_unit_background_not_filling_left);
        settingBSUnitGlobal.setTextColor(Color.parseColor("#000000"));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The highlight is redrawn on every tap, but values convert only when the unit
            // actually changes, so a second tap does not divide again.
            case R.id.blood_sugar_unit_global:
                settingBSUnitGlobalView();

                if(!bsUnit)
                {
                    bsUnit = true;

                    // The flag is flipped first, so checkUnitValueChange converts the stored
                    // values into the new unit and refreshes the hints.
                    checkUnitValueChange();
                    String inputValueOne = measureSettingTitleOneEditText.getText().toString();
                    if (!inputValueOne.equals("")) {
                        float inputValueOneFloat = Float.valueOf(inputValueOne);

                        // Typed text is always divided, with no 50 check: 140 becomes 7.777…,
                        // formatted as "7.8".
                        inputValueOneFloat = inputValueOneFloat / 18;
                        inputValueOne = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US)).format(inputValueOneFloat);
                        measureSettingTitleOneEditText.setText(inputValueOne);
                    }

                    String inputValueTwo = measureSettingTitleTwoEditText.getText().toString();
                    if (!inputValueTwo.equals("")) {
                        float inputValueTwoFloat = Float.valueOf(inputValueTwo);
                        inputValueTwoFloat = inputValueTwoFloat / 18;
                        inputValueTwo = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US)).format(inputValueTwoFloat);
                        measureSettingTitleTwoEditText.setText(inputValueTwo);
                    }
                }
                break;
            case R.id.blood_sugar_unit_american:
                // The mirror of the global case: values convert only if the unit was global before
                // the tap.
                settingBSUnitAmericanView();
                if(bsUnit)
                {
                    bsUnit = false;

                    checkUnitValueChange();
                    String inputValueOne = measureSettingTitleOneEditText.getText().toString();
                    if (!inputValueOne.equals("")) {
                        float inputValueOneFloat = Float.valueOf(inputValueOne);

                        // 5.6 becomes 100.8 and the floor gives 100, so the field always holds a
                        // whole number after this switch.
                        int inputValueOneInt = (int)Math.floor(inputValueOneFloat * 18);
                        inputValueOne = String.valueOf(inputValueOneInt);
                        measureSettingTitleOneEditText.setText(inputValueOne);
                    }

                    String inputValueTwo = measureSettingTitleTwoEditText.getText().toString();
                    if (!inputValueTwo.equals("")) {
                        float inputValueTwoFloat = Float.valueOf(inputValueTwo);

                        int inputValueTwoInt = (int)Math.floor(inputValueTwoFloat * 18);
                        inputValueTwo = String.valueOf(inputValueTwoInt);
                        measureSettingTitleTwoEditText.setText(inputValueTwo);
                    }
                }
                break;
            case R.id.measure_setting_yes:
                // The progress dialog is shown on the UI thread before the save thread starts;
                // that thread's finally block closes it.
                dialog = ProgressDialog.show(activity, activity.getString(R.string.progress_status_save), activity.getString(R.string.progress_please_wait), true);
                switch (kind) {
                    case 1: doBPSettingYes();break;
                    case 2: doBSSettingYes();break;
                    default:break;
                }
                break;
            case R.id.measure_setting_no:
                // Closes without saving; the preferences and the server are not touched.
                dismiss();
                break;
        }
    }

    // values above 50 are treated as mg/dL and values below as mmol/L (factor 18)
    private void checkUnitValueChange()
    {
        // Reads valueOne and valueTwo, which are still in the unit selected before the tap.
        float valueOneFloat = Float.valueOf(valueOne);
        float valueTwoFloat = Float.valueOf(valueTwo);
        // Only values on the wrong side of 50 convert, so a value already in the target unit goes
        // through unchanged.
        if(bsUnit)
        {
            if(valueOneFloat > 50)
            {
                valueOneFloat = valueOneFloat / 18;
            }

            if(valueTwoFloat > 50)
            {
                valueTwoFloat = valueTwoFloat / 18;
            }

            valueOne = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US)).format(valueOneFloat);
            valueTwo = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US)).format(valueTwoFloat);
        }
        else
        {
            if(valueOneFloat < 50)
            {
                valueOneFloat = valueOneFloat * 18;
            }

            if(valueTwoFloat < 50)
            {
                valueTwoFloat = valueTwoFloat * 18;
            }

            int valueOneInt = (int)Math.floor(valueOneFloat);
            valueOne = String.valueOf(valueOneInt);

            int valueTwoInt = (int)Math.floor(valueTwoFloat);
            valueTwo = String.valueOf(valueTwoInt);
        }

        // The hints show the converted values, so an empty field displays the same value that a
        // save would use.
        measureSettingTitleOneEditText.setHint(valueOne);
        measureSettingTitleTwoEditText.setHint(valueTwo);
    }

    private void doBSSettingYes() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    // BLE scanning is paused before anything is read or stored.
                    BaseMainActivity.pauseScanBLE();

                    // An empty field falls back to the current value; for the first two fields
                    // that value is already in the unit chosen by bsUnit.
                    String inputValueOne = measureSettingTitleOneEditText.getText().toString();
                    if (inputValueOne.equals("")) {
                        inputValueOne = valueOne;
                    }
                    String inputValueTwo = measureSettingTitleTwoEditText.getText().toString();
                    if(inputValueTwo.equals("")) {
                        inputValueTwo = valueTwo;
                    }
                    String inputValueThree = measureSettingTitleThreeEditText.getText().toString();
                    if(inputValueThree.equals("")) {
                        inputValueThree = valueThree;
                    }
                    String inputValueFour = measureSettingTitleFourEditText.getText().toString();
                    if(inputValueFour.equals("")) {
                        inputValueFour = valueFour;
                    }
                    String inputValueFive = measureSettingTitleFiveEditText.getText().toString();
                    if(inputValueFive.equals("")) {
                        inputValueFive = valueFive;
                    }
                    // Read before anything is stored, so a value that cannot be read leaves the
                    // preferences as they were.
                    float inputValueOneFloat = Float.valueOf(inputValueOne);
                    float inputValueTwoFloat = Float.valueOf(inputValueTwo);
                    // The preferences keep the first two values in the unit shown on screen; only
                    // the copies sent to the server below are converted.
                    PreferenceConstant.setUserBSBeforeDinnerSetting(activity, inputValueOne);
                    PreferenceConstant.setUserBSAfterDinnerSetting(activity, inputValueTwo);
                    PreferenceConstant.setUserBSBreakTimeSetting(activity, inputValueThree);
                    PreferenceConstant.setUserBSLunchTimeSetting(activity, inputValueFour);
                    PreferenceConstant.setUserBSDinnerTimeSetting(activity, inputValueFive);


                    // the server setting is always sent in mg/dL
                    // Example: 7.8 becomes 140.4, and the floor below makes it 140. A value of 140
                    // passes through unchanged.
                    if(inputValueOneFloat < 50)
                    {
                        inputValueOneFloat = inputValueOneFloat * 18;
                    }

                    if(inputValueTwoFloat < 50)
                    {
                        inputValueTwoFloat = inputValueTwoFloat * 18;
                    }
                    int inputValueOneInt = (int)Math.floor(inputValueOneFloat);
                    inputValueOne = String.valueOf(inputValueOneInt);

                    int inputValueTwoInt = (int)Math.floor(inputValueTwoFloat);
                    inputValueTwo = String.valueOf(inputValueTwoInt);

                    // Receives the first two values converted to whole mg/dL, and the other three
                    // as entered.
                    MainDataManager.setUserBSSetting(activity, inputValueOne, inputValueTwo, inputValueThree, inputValueFour, inputValueFive);

                    Calendar mCalendar = new GregorianCalendar();
                    int intYear = mCalendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12 for the month whose
                    // details are reloaded.
                    int intMonth = mCalendar.get(Calendar.MONTH) + 1;
                    LoadingDataManager.getDetailBS(activity, intYear, intMonth);

                    MainDataManager.getUserBSSetting(activity);

                    // Any exception in an earlier step skips this line, so the stored unit changes
                    // only after every earlier step has returned.
                    PreferenceConstant.setBloodSugarSettingUnit(activity, bsUnit);

                    // Shows the blood sugar information screen and finishes the activity that
                    // opened this dialog.
                    Intent intent = new Intent(getContext(), UserBSInformationActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    // The failure message is a dialog, so it is posted to the UI thread rather
                    // than built on this thread.
                    activity.runOnUiThread(saveFailed);
                } finally {
                    // Both the progress dialog and this dialog close whether the save succeeded or
                    // failed.
                    dialog.dismiss();
                    dismiss();
                }
            }
        }).start();
    }

    /**
     * Tells the user that a save did not complete. The save thread posts it to the UI thread.
     */
    private Runnable saveFailed = new Runnable() {
        // The button has no listener, so tapping it only closes the message.
        @Override
        public void run() {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.pop_dialog_save_failed)
                    .setPositiveButton(R.string.pop_dialog_yes, null)
                    .show();
        }
    };

    /**
     * Follows the same steps as doBSSettingYes with two values and no unit conversion. An
     * exception here is only printed, with no message shown.
     */
    private void doBPSettingYes() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    BaseMainActivity.pauseScanBLE();

                    String inputValueOne = measureSettingTitleOneEditText.getText().toString();
                    if (inputValueOne.equals("")) {
                        inputValueOne = valueOne;
                    }
                    String inputValueTwo = measureSettingTitleTwoEditText.getText().toString();
                    if(inputValueTwo.equals("")) {
                        inputValueTwo = valueTwo;
                    }
                    // The text is stored as entered; no number is parsed before these writes.
                    PreferenceConstant.setUserBPSystolicSetting(activity, inputValueOne);
                    PreferenceConstant.setUserBPDiastolicSetting(activity, inputValueTwo);

                    MainDataManager.setUserBPSetting(activity, inputValueOne, inputValueTwo);

                    Calendar mCalendar = new GregorianCalendar();
                    int intYear = mCalendar.get(Calendar.YEAR);
                    int intMonth = mCalendar.get(Calendar.MONTH) + 1;
                    // Reloads blood pressure details for the current month, with the month counted
                    // from 1 as in the blood sugar save.
                    LoadingDataManager.getDetailBP(activity, intYear, intMonth);

                    MainDataManager.getUserBPSetting(activity);

                    Intent intent = new Intent(getContext(), UserBPInformationActivity.class);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dialog.dismiss();
                    dismiss();
                }
            }
        }).start();
    }

    /**
     * Sets the blood pressure titles and shows the two current values as hints.
     */
    private void doBPSettingText() {
        measureSettingAllTitleTextView.setText(R.string.measure_setting_bp_all_title);
        measureSettingTitleOneTextView.setText(R.string.measure_setting_bp_title_one);
        measureSettingTitleTwoTextView.setText(R.string.measure_setting_bp_title_two);
        measureSettingTitleOneEditText.setHint(valueOne);
        measureSettingTitleTwoEditText.setHint(valueTwo);
    }

    /**
     * Sets the five blood sugar titles; for the first two fields the hints are already in the
     * selected unit.
     */
    private void doBSSettingText() {
        measureSettingAllTitleTextView.setText(R.string.measure_setting_bs_all_title);
        measureSettingTitleOneTextView.setText(R.string.measure_setting_bs_title_one);
        measureSettingTitleTwoTextView.setText(R.string.measure_setting_bs_title_two);
        measureSettingTitleThreeTextView.setText(R.string.measure_setting_bs_title_three);
        measureSettingTitleFourTextView.setText(R.string.measure_setting_bs_title_four);
        measureSettingTitleFiveTextView.setText(R.string.measure_setting_bs_title_five);
        measureSettingTitleOneEditText.setHint(valueOne);
        measureSettingTitleTwoEditText.setHint(valueTwo);
        measureSettingTitleThreeEditText.setHint(valueThree);
        measureSettingTitleFourEditText.setHint(valueFour);
        measureSettingTitleFiveEditText.setHint(valueFive);
    }

    /**
     * Looks up only the views in the blood pressure layout; the three to five fields and the unit
     * buttons stay null, and only the blood sugar code reads them.
     */
    private void findBPView() {
        measureSettingAllTitleTextView = findViewById(R.id.measure_setting_all_title_text_view);
        measureSettingTitleOneTextView = findViewById(R.id.measure_setting_title_one_text_view);
        measureSettingTitleTwoTextView = findViewById(R.id.measure_setting_title_two_text_view);
        measureSettingTitleOneEditText = findViewById(R.id.measure_setting_title_one_edit_text);
        measureSettingTitleTwoEditText = findViewById(R.id.measure_setting_title_two_edit_text);
        measureSettingYes = findViewById(R.id.measure_setting_yes);
        measureSettingNo = findViewById(R.id.measure_setting_no);
    }

    /**
     * Looks up the unit buttons, the five titles and fields, and the shared yes and no buttons
     * from the blood sugar layout.
     */
    private void findBSView() {
        settingBSUnitGlobal = findViewById(R.id.blood_sugar_unit_global);
        settingBSUnitAmerican = findViewById(R.id.blood_sugar_unit_american);

        measureSettingAllTitleTextView = findViewById(R.id.measure_setting_all_title_text_view);
        measureSettingTitleOneTextView = findViewById(R.id.measure_setting_title_one_text_view);
        measureSettingTitleTwoTextView = findViewById(R.id.measure_setting_title_two_text_view);
        measureSettingTitleThreeTextView = findViewById(R.id.measure_setting_title_three_text_view);
        measureSettingTitleFourTextView = findViewById(R.id.measure_setting_title_four_text_view);
        measureSettingTitleFiveTextView = findViewById(R.id.measure_setting_title_five_text_view);

        measureSettingTitleOneEditText = findViewById(R.id.measure_setting_title_one_edit_text);
        measureSettingTitleTwoEditText = findViewById(R.id.measure_setting_title_two_edit_text);
        measureSettingTitleThreeEditText = findViewById(R.id.measure_setting_title_three_edit_text);
        measureSettingTitleFourEditText = findViewById(R.id.measure_setting_title_four_edit_text);
        measureSettingTitleFiveEditText = findViewById(R.id.measure_setting_title_five_edit_text);
        measureSettingYes = findViewById(R.id.measure_setting_yes);
        measureSettingNo = findViewById(R.id.measure_setting_no);
    }
}
