/*
 * Shows the devices layout and closes the screen when its back button is pressed; views are looked
 * up before the listener is attached, because setListener calls a method on deviceBackBtn.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.telratix.R;

public class ExternalDevicesActivity extends BaseMainActivity {

    private Activity activity;
    private Button deviceBackBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_devices);

        activity = this;
        findView();
        setListener();


    }

    private void setListener() {
        deviceBackBtn.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    private void findView() {
        // The cast assumes the view with this id is a Button; any other widget type throws
        // ClassCastException.
        deviceBackBtn = (Button)activity.findViewById(R.id.devices_back_button);
    }
}
