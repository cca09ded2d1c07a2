/*
 * Shows pages from ImageFragmentPagerAdapter and reports how long the screen was open. A TimerTask
 * adds one to time every second from onCreate onward. onStop logs that count to Firebase Analytics
 * and cancels the Timer.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.telratix.R;
import com.telratix.ViewController.Adapter.ImageFragmentPagerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Timer;
import java.util.TimerTask;

public class ImageActivity extends FragmentActivity {

    Activity activity;
    Context context;


    private Timer timer;

    private int time;
    private FirebaseAnalytics firebaseAnalytics;

    ViewPager viewPager;

    /**
     * A TimerTask can be scheduled only once, so this field can be used only by the single Timer
     * created in onCreate.
     */
    private TimerTask task = new TimerTask()
    {
        @Override
        public void run()
        {
            time = time + 1;

        }

    };



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;

        context = this;

        firebaseAnalytics = FirebaseAnalytics.getInstance(this);



        viewPager = (ViewPager)findViewById(R.id.viewPager);

        timer = new Timer();
        timer.schedule(task, 0, 1000);

        ImageFragmentPagerAdapter imageFragmentPagerAdapter = new ImageFragmentPagerAdapter(getSupportFragmentManager() ,activity);
        viewPager.setAdapter(imageFragmentPagerAdapter);

    }

    @Override
    protected void onStop() {
        super.onStop();
        Bundle bundle = new Bundle();
        bundle.putString("停留時間",String.valueOf(time));
        firebaseAnalytics.logEvent("形象頁_停留時間", bundle);
        // After cancel the Timer cannot run again, and onCreate is not repeated on restart, so a
        // later onStop logs the same count again.
        timer.cancel();
    }
}
