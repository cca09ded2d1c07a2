/*
 * Hosts the location pages of LocationHelpFragmentPagerAdapter in a full-screen pager over the
 * saved background image, and logs to Firebase Analytics how long each page stayed selected.
 * knowPosition holds the page in view. On every page change the value of getTime is logged under
 * that page's event name, then knowPosition moves to the new page and the count restarts. Once the
 * user grants the SMS or call permission, onRequestPermissionsResult texts or calls the stored
 * watch number.
 */
package com.telratix.ViewController;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Adapter.LocationHelpFragmentPagerAdapter;
import com.telratix.ViewController.Custom.CustomMapViewPager;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;

public class LocationHelpActivity extends BaseMainActivity {

    /**
     * Static, so it holds the most recently created instance and can outlive it; the permission
     * handler reads preferences through it.
     */
    private static Activity activity;

    private CustomMapViewPager viewPager;
    private ImageView imageView;

    private  FirebaseAnalytics firebaseAnalytics;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        activity = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Set before the listener exists, so the first page change is logged under the start
        // page's event.
        knowPosition = START_POSITION;
        startTimer();

        setFindView();


        LocationHelpFragmentPagerAdapter locationHelpFragmentPagerAdapter = new LocationHelpFragmentPagerAdapter(getSupportFragmentManager(),activity);
        viewPager.setAdapter(locationHelpFragmentPagerAdapter);
        // The page-change listener is added after this call, so opening on page 1 logs nothing.
        viewPager.setCurrentItem(START_POSITION);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the pager still handles swipes
                // itself.
                return false;
            }
        });

        String backGroundString = PreferenceConstant.getMainBackGround(activity);
        if (backGroundString != null){

            byte[] byteArray = Base64.decode(backGroundString, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            imageView.setImageBitmap(bitmap);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int newPosition) {

                // Log how long the previous page was shown, then restart the count
                Bundle bundle = new Bundle();
                bundle.putString("item_id", PreferenceConstant.getNowUserAccount(LocationHelpActivity.this));
                bundle.putString("停留時間",String.valueOf(getTime()));
                String knowPositionEvent = getKnowPositionString(knowPosition);
                if (!knowPositionEvent.equals("")){
                    firebaseAnalytics.logEvent(knowPositionEvent, bundle);
                }

                knowPosition = newPosition;
                setTime(0);
            }
            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });


    }

    /**
     * Maps a page index to its analytics event name; for example 2 gives the side-bar event, and
     * any index other than 0, 1 or 2 gives "", which onPageSelected skips.
     */
    private String getKnowPositionString(int position){
        String newString = "";

        switch (position){
            case 0:
                newString = "定位進階頁_停留時間";
                break;
            case 1:
                newString = "定位主頁_停留時間";
                break;
            case 2:
                newString = "側邊欄_停留時間";
                break;
        }

        return newString;
    }

    private void setFindView() {

        imageView = (ImageView) findViewById(R.id.mainBackground);
        viewPager = (CustomMapViewPager)findViewById(R.id.viewPager);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied each time focus returns, because the system can clear these flags, for
            // example after a dialog; sticky immersive lets a swipe show the bars only briefly.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Request codes that onRequestPermissionsResult matches to choose between texting and calling.
     */
    private static final int REQUEST_SEND_SMS = 1;
    private static final int REQUEST_CALL = 3;
    private static final int START_POSITION = 1;

    private int knowPosition;

    // Once granted, sends the location query SMS to the watch or calls it
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults){
        switch (requestCode){
            case REQUEST_SEND_SMS:
                // grantResults can be empty when the request was interrupted, hence the length
                // check before reading index 0.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    String saveWatchPhone = PreferenceConstant.getNowUserWatchPhone(activity);
                    String address = "smsto:" + saveWatchPhone;
                    // Message text is the current account wrapped between fixed markers.
                    String body = "#gPs#" + PreferenceConstant.getNowUserAccount(activity) + "#1122#";
                    SmsManager smsManager = SmsManager.getDefault();
                    PendingIntent sentIntent = PendingIntent.getBroadcast(activity, 0, new Intent(), 0);
                    // Sent with null sent and delivery intents, so no outcome of the send is
                    // reported back.
                    smsManager.sendTextMessage(PreferenceConstant.getNowUserWatchPhone(activity), null, body, null, null);



                }
                break;


            case REQUEST_CALL:

                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    String no = "tel:" + PreferenceConstant.getNowUserWatchPhone(activity);

                    Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(no));

                    // Checks CALL_PHONE again before ACTION_CALL, which places the call without
                    // user confirmation and requires that permission.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(callIntent);
                    }
                }
                break;
        }
    }

}
