/*
 * Shows a one-time introductory screen and measures how long it stays open. A Timer thread bumps a
 * seconds counter while the screen is up. Tapping either the close text or the image logs that
 * count with the last login account to Firebase Analytics, clears the first-login flag in
 * preferences, opens HomeActivity and finishes. onDestroy cancels the timer so its thread stops
 * with the activity.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

public class FirstTourActivity extends Activity {

    Activity activity;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Written by the timer thread and read on the UI thread, so volatile makes each tick visible
     * to the click handlers.
     */
    private volatile int time = 0;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_login_tour);

        final TextView textView = (TextView)findViewById(R.id.first_login_close_btn);
        ImageView imageView = (ImageView)findViewById(R.id.first_login_image_view);

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        timer=new Timer();
        // Zero delay means the first tick runs at once, so a tap 3.5 seconds in sees time 4, not
        // 3.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                time = time + 1;
            }
        },0,1000);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(FirstTourActivity.this));
                bundle.putString("停留時間",String.valueOf(time));
                firebaseAnalytics.logEvent("教學頁_停留時間", bundle);
                // Cleared before HomeActivity starts, so the flag is already false when the next
                // screen reads preferences.
                PreferenceConstant.setLoginFirstStatus(FirstTourActivity.this, false);
                Intent intent = new Intent(FirstTourActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Does exactly what the close text's handler does, so a tap on the image also ends the
        // tour.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(FirstTourActivity.this));
                bundle.putString("停留時間",String.valueOf(time));
                firebaseAnalytics.logEvent("教學頁_停留時間", bundle);
                PreferenceConstant.setLoginFirstStatus(FirstTourActivity.this, false);
                Intent intent = new Intent(FirstTourActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
