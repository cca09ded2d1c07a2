/*
 * Acts as a launch screen that reads the device's last known location and, after a 2 second delay,
 * routes to another screen based on flags kept in preferences. If neither location permission is
 * held, it asks for fine location first, and onRequestPermissionsResult then schedules the same
 * delayed routing. goActivity saves the coordinates and, on a worker thread, opens the intro image
 * screen on first open, opens the login screen, or logs in automatically with the stored account
 * and password. A failed automatic login sets canLogin false, and the checkLogin runnable on the
 * UI thread asks the user to log in again.
 */
package com.telratix.ViewController;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataManager.LoginDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.baidu.mapapi.SDKInitializer;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LoginCheckActivity extends Activity implements LocationListener {
    /**
     * Code that onRequestPermissionsResult matches to recognise this permission reply.
     */
    private static final int REQUEST_FINE_LOCATION_PERMISSION = 102;
    Activity activity;
    /**
     * Set by the login thread before checkLogin is posted; checkLogin shows its dialog only when
     * this is false.
     */
    boolean canLogin;
    /**
     * Both stay 0 when no location is known.
     */
    double locationX = 0;
    double locationY = 0;
    /**
     * Null until a location is read; goActivity stores them as they are, so with no fix or no
     * permission null is what reaches preferences.
     */
    String latitude = null;
    String longitude = null;
    LocationManager mgr;
    /**
     * Minimum time in milliseconds between location updates; the distance argument passed beside
     * it is the literal 5000 meters.
     */
    final static int MIN_TIME = 5000;
    /**
     * Login flag from preferences; 1 triggers the automatic login in goActivity.
     */
    int loginStatus;
    /**
     * First-open flag from preferences; when true the intro image screen opens instead of any
     * login.
     */
    boolean firstOpen;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_login_check);

        // Stores 1 as the current user number each time this screen is created.
        PreferenceConstant.setNowUserNumber(LoginCheckActivity.this, 1);

        activity = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Coarse, low-power criteria; passing false to getBestProvider lets it pick a provider
        // even if that provider is disabled.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String best = mgr.getBestProvider(criteria, false);

        // Continues only if fine or coarse permission is already held; with neither, routing is
        // scheduled later from onRequestPermissionsResult instead of here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            // getLastKnownLocation may return null, which updateLocation handles by zeroing the
            // coordinates.
            Location location = mgr.getLastKnownLocation(best);
            updateLocation(location);
            // Registers this activity for updates; onDestroy removes the registration.
            mgr.requestLocationUpdates(best, MIN_TIME, 5000, this);

            loginStatus = PreferenceConstant.getLoginStatus(LoginCheckActivity.this);
            firstOpen = PreferenceConstant.getOpenFirstStatus(LoginCheckActivity.this);

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    goActivity();
                }
            };
            // Routes after 2000 ms; the Handler posts to the UI thread because onCreate runs
            // there.
            new Handler().postDelayed(r,2000);

        }
    }
    private void goActivity(){
        // Location is saved before any routing, whether or not a fix was found.
        PreferenceConstant.setLocationLatitude(activity, latitude);
        PreferenceConstant.setLocationLongitude(activity, longitude);
        Thread checkLoginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Three routes: first open goes to ImageActivity, login flag 1 tries an automatic
                // login, and any other flag goes to LoginActivity.
                if (!firstOpen) {
                    if (loginStatus == 1) {
                        // The network login runs on this worker thread with the account and
                        // password stored in preferences; 0 loads the user's data and opens home,
                        // 1 marks failure.
                        int loginResult = LoginDataManager.doLoginClick(LoginCheckActivity.this.activity, PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));

                        switch (loginResult) {
                            case 0:
                                //讀資料
                                LoginDataManager.getUserBPInfo(activity);
                                LoginDataManager.getUserBSInfo(activity);
                                LoginDataManager.getWatchPhoto(activity);
                                LoginDataManager.getLocation(activity);
                                MainDataManager.getAntiNoiseStatus(activity);
                                MainDataManager.getFallDownStatus(activity);
                                LoginDataManager.getFamilyInformation(activity);
                                LoadingDataManager.getCity(activity);
                                // Weather is fetched only when LoginDataManager allows it for this
                                // activity.
                                if (LoginDataManager.canIGetWeather(LoginCheckActivity.this.activity)) {
                                    MainDataManager.getWeather(activity);
                                }
                                // On success HomeActivity starts and this screen finishes;
                                // checkLogin still runs below but shows nothing because canLogin
                                // is true.
                                canLogin = true;
                                Intent intent = new Intent(LoginCheckActivity.this, HomeActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            case 1:
                                canLogin = false;
                                break;
                        }
                        // A result other than 0 or 1 leaves canLogin at its default false, so the
                        // log-in-again dialog appears then too.
                        runOnUiThread(checkLogin);
                    } else {
                        Intent intent = new Intent(LoginCheckActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Intent intent = new Intent(LoginCheckActivity.this, ImageActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        checkLoginThread.start();
    }

    private void updateLocation(Location location) {
        // A null location zeroes locationX and locationY but leaves latitude and longitude at
        // their previous strings, which start as null.
        if (location != null) {
            locationX = location.getLatitude();
            locationY = location.getLongitude();
            System.out.print("Marlow 1 LAT : " + locationX + "/n LON : " + locationY);
            latitude = String.valueOf(locationX);
            longitude = String.valueOf(locationY);

        } else {
            locationX = 0;
            locationY = 0;
            System.out.print("Marlow 2 LAT : " + locationX + "/n LON : " + locationY);
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in onCreate or getLoc.
        mgr.removeUpdates(this);
    }

    /**
     * Runs on the UI thread because it builds a dialog; the dialog cannot be cancelled, so its
     * button is the only way on, to LoginActivity.
     */
    private Runnable checkLogin = new Runnable() {
        @Override
        public void run() {
            if (!canLogin) {
                new AlertDialog.Builder(LoginCheckActivity.this)
                        .setMessage(R.string.pop_dialog_please_login_again)
                        .setPositiveButton(getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                Intent intent = new Intent(LoginCheckActivity.this, LoginActivity.class);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }
        }
    };

    /**
     * Routing is scheduled whether or not the permission was granted. Location is read only when
     * it was, so a refusal is not asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the location request is handled; other codes get just the super call.
        if (requestCode == REQUEST_FINE_LOCATION_PERMISSION) {
            // An empty grantResults counts as a denial, so no location is read, but routing below
            // is still scheduled.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getLoc();
            }

            // The flags are read here because onCreate skips reading them when permission was
            // missing.
            activity = this;
            loginStatus = PreferenceConstant.getLoginStatus(activity);
            firstOpen = PreferenceConstant.getOpenFirstStatus(activity);
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    goActivity();
                }
            };
            new Handler().postDelayed(r,2000);
        }
    }

    private void requestLocationPermission() {
        // Runtime permission requests exist from Android M; below it permissions come with
        // install, so onCreate takes its granted branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasLocationPermission = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                // Only fine location is requested; the reply arrives in
                // onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_FINE_LOCATION_PERMISSION);
            }
        }
    }

    private void getLoc() {
        // Same provider choice as onCreate, repeated now that the permission has been granted.
        mgr = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(false);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(false);
        criteria.setPowerRequirement(Criteria.POWER_LOW);
        String best = mgr.getBestProvider(criteria, false);

        // Location calls need a granted permission, so they run only after this check passes.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else {
            Location location = mgr.getLastKnownLocation(best);
            updateLocation(location);
            mgr.requestLocationUpdates(best, MIN_TIME, 5000, this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sticky immersive fullscreen is set again each time the window regains focus.
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
