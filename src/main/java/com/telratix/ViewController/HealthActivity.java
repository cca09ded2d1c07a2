/*
 * Shows the health layout and closes the screen when its close image is tapped; views are looked
 * up before setListen because the listener is attached to closeBtn.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.telratix.R;

public class HealthActivity extends BaseMainActivity {

    private Activity activity;
    private ImageView closeBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health);

        activity = this;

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
        // Uses the doctor close-button id inside the health layout; setListen throws if this
        // layout has no view with that id.
        closeBtn = (ImageView) activity.findViewById(R.id.doctor_close_btn);

    }
}
