package com.telratix.ViewController;

import android.app.Activity;
import android.os.Bundle;

/**
 * Declares no layout; onCreate only keeps the extras of the starting intent.
 */
public class LoadingAnimationActivity extends Activity {

    Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extras = getIntent().getExtras();
    }

}
