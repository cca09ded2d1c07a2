package com.telratix;

import android.app.Activity;
import android.content.Intent;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.ViewController.HomeActivity;
import com.telratix.ViewController.ImageActivity;
import com.telratix.ViewController.LoginCheckActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartUpTest extends AppTestBase {

    @Test
    public void firstOpenGoesToTheIntro() {
        assertEquals(ImageActivity.class, startFromLauncher().getClass());
    }

    @Test
    public void savedLoginLogsInAndOpensHome() {
        assertEquals(HomeActivity.class, startLoggedIn().getClass());
        assertEquals("860000000000001", PreferenceConstant.getNowUserAccount(app));
    }
}
