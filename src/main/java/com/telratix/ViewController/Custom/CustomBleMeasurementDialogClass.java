/*
 * Shows a single Bluetooth measurement result with an icon, a value and a unit, plus a yes button
 * that closes it. The activity, value string and type are taken in the constructor and applied in
 * onCreate once the views are found.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.R;

public class CustomBleMeasurementDialogClass extends Dialog implements View.OnClickListener {

    private Activity activity;
    private String bsValue;
    /**
     * Measurement kind; only 2 (blood sugar) is handled in onCreate.
     */
    private int type;

    private TextView valueTextView , unitTextView ,yesTextView;
    private ImageView typeImageView;

    public CustomBleMeasurementDialogClass(Activity activity, String bsValue,
                                             int type) {
        super(activity);
        this.activity = activity;
        this.bsValue = bsValue;
        this.type = type;
        System.out.println("Alden 確認中斷點 5");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ble_measurement_result_dialog);
        System.out.println("Alden 確認中斷點 1");

        // The views must be found before the switch below fills them in.
        findView();

        System.out.println("Alden 確認中斷點 2");

        // For any type other than 2, the icon, value and unit keep whatever the layout defines.
        switch (type) {

            case 2:
                typeImageView.setImageResource(R.drawable.bluetooth_measurement_icon_blood_sugar);
                valueTextView.setText(bsValue);
                unitTextView.setText(activity.getString(R.string.user_bs_main_bs_unit));

                break;

            default:
                break;

        }

        yesTextView.setOnClickListener(this);

    }

    private void findView() {



        valueTextView = findViewById(R.id.ble_measurement_value_text_view);
        unitTextView = findViewById(R.id.ble_measurement_unit_text_view);
        typeImageView = findViewById(R.id.ble_measurement_image_view);
        yesTextView = findViewById(R.id.ble_measurement_yes_btn);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the yes button reacts; it closes the dialog.
            case R.id.ble_measurement_yes_btn:
                dismiss();
                break;
        }
    }
}
