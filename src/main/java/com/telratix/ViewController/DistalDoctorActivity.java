/*
 * Shows a single screen from its layout and closes it when the close image is tapped; onCreate
 * sets the layout, then looks up the close view, then attaches a listener that finishes the
 * activity.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telratix.R;

public class DistalDoctorActivity extends BaseMainActivity {

    private Activity activity;
    private ImageView closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor);

        activity = this;

        // Must run before setListen, which calls a method on closeBtn and would throw while it is
        // still null.
        findView();
        setListen();
    }

    private void setListen() {
        closeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
    }

    private void findView() {
        closeBtn = (ImageView) activity.findViewById(R.id.doctor_close_btn);

    }
}
