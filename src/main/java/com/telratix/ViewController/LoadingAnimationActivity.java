package com.telratix.ViewController;

import android.app.Activity;
import android.os.Bundle;

/**
 * Declares no layout and overrides no lifecycle method.
 */
public class LoadingAnimationActivity extends Activity {

    Bundle getBundle = getIntent().getExtras();

}
