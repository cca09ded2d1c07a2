package com.telratix;

import android.app.Activity;
import android.content.Intent;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.ImageActivity;
import com.telratix.ViewController.LoginCheckActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartUpTest extends AppTestBase {

    private Activity startFromLauncher() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginCheckActivity.class.getName(), launcher.getComponent().getClassName());
        launch(LoginCheckActivity.class, launcher);
        return follow();
    }

    @Test
    public void firstOpenGoesToTheIntro() {
        assertEquals(ImageActivity.class, startFromLauncher().getClass());
    }
}
