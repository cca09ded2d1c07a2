/*
 * Tracks how long the user stays on each page of a heart-information pager and logs it to Firebase
 * Analytics. It also logs the page still showing when the activity pauses. onCreate sets
 * knowPosition to page 1, starts the inherited timer and builds the pager on that page.
 * onPageSelected logs the page being left with getTime() and zeroes the timer, while onPause logs
 * the current page without changing the position. The permission callback handles two request
 * codes: one sends an SMS to the stored watch number, the other places a call to it.
 */
package com.telratix.ViewController;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.util.Base64;
import android.widget.ImageView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Adapter.UserHeartInformationFragmentPagerAdapter;
import com.telratix.ViewController.Fragment.UserHeartInformationSecFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;

public class UserHeartInformationActivity extends BaseMainActivity {

    private static final int START_POSITION = 1;
    /**
     * Request code for sending the SMS; it must differ from
     * UserBSInformationActivity.REQUEST_CALL_PHONE (3), which the same switch handles, because
     * duplicate case labels do not compile.
     */
    private static final int REQUEST_SEND_SMS = 1;
    private static Activity activity;

    private ViewPager viewPager;
    private ImageView imageView;

    //導入Firebase Analytics
    private FirebaseAnalytics firebaseAnalytics;

    //紀錄上一個位置
    private int knowPosition;

    /**
     * Reports the stay on the page still showing when the screen leaves the foreground, a stay
     * that no page change would log; super.onPause runs first.
     */
    @Override
    protected void onPause() {
        super.onPause();

        //firebase
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceConstant.getNowUserAccount(this));
        bundle.putString("停留時間", String.valueOf(getTime()));

        String knowPositionString = getKnowPositionString(knowPosition);
        if (!knowPositionString.equals("")) {
            firebaseAnalytics.logEvent(knowPositionString, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        //取得Firebase Analytics的實體化
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // Set before the pager is built, so both the first page change and an early onPause report
        // page 1.
        knowPosition = START_POSITION;
        startTimer();

        setFindView();
        UserHeartInformationFragmentPagerAdapter userHeartInformationFragmentPagerAdapter = new UserHeartInformationFragmentPagerAdapter(getSupportFragmentManager(), activity);
        viewPager.setAdapter(userHeartInformationFragmentPagerAdapter);
        viewPager.setCurrentItem(START_POSITION);
        viewPager.setOffscreenPageLimit(2);

        //自訂背景
        String backGroundString = PreferenceConstant.getMainBackGround(activity);
        if (backGroundString != null) {
            byte[] byteArray = Base64.decode(backGroundString, android.util.Base64.DEFAULT);//將字串轉換回Byte Array
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);//轉換回InputStream
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);//InputStream轉换成Bitmap
            imageView.setImageBitmap(bitmap);
        }

        // Registered after setCurrentItem, so the initial move to START_POSITION is not logged as
        // a page change.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //firebase
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceConstant.getNowUserAccount(UserHeartInformationActivity.this));
                bundle.putString("停留時間", String.valueOf(getTime()));
                // Example: swiping from page 1 to 2 logs the main-page event for page 1 with its
                // time, then knowPosition becomes 2 and the timer restarts from 0.
                String knowPositionString = getKnowPositionString(knowPosition);
                if (!knowPositionString.equals("")) {
                    firebaseAnalytics.logEvent(knowPositionString, bundle);
                }

                knowPosition = position;
                setTime(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setFindView() {
        imageView = (ImageView) findViewById(R.id.mainBackground);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    /**
     * Maps a pager position to its Firebase event name; other positions return an empty string,
     * which both onPause and onPageSelected skip.
     */
    private String getKnowPositionString(int position) {
        String knowPositionString = null;
        switch (position) {
            case 0:
                //心率進階頁
                knowPositionString = "心率進階頁_停留時間";
                break;
            case 1:
                //心率主頁
                knowPositionString = "心率主頁_停留時間";
                break;
            case 2:
                //側邊欄
                knowPositionString = "側邊欄_停留時間";
                break;
            default:
                knowPositionString = "";
                break;
        }
        return knowPositionString;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_SEND_SMS:

                // The empty-number check comes before the grant check, so with no stored number
                // the dialog shows even if permission was denied. It also means sendTextMessage is
                // never given an empty destination, which it rejects with
                // IllegalArgumentException.
                if(PreferenceConstant.getNowUserWatchPhone(activity).equals("")){
                    // The dialog offers only a button that dismisses it; nothing is sent.
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.user_heart_sec_measure_dialog_title)
                            .setMessage(R.string.pop_dialog_please_add_phone)
                            .setPositiveButton(R.string.pop_dialog_yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .show();
                } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String toNumber = PreferenceConstant.getNowUserWatchPhone(activity);

                    String smsToUri = "smsto:" + toNumber;
                    // Example: account abc gives the body #HR#abc#1122#.
                    String smsBody = "#HR#" + PreferenceConstant.getNowUserAccount(activity) + "#1122#";

                    android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
                    PendingIntent pi = PendingIntent.getBroadcast(activity, 0, new Intent(), 0);
                    // The sent and delivery intents are null, so no send result comes back;
                    // sentSuccess below is called once the message is handed to SmsManager, not on
                    // delivery.
                    smsManager.sendTextMessage(PreferenceConstant.getNowUserWatchPhone(activity), null, smsBody, null, null);

                    UserHeartInformationSecFragment.sentSuccess();
                }
                break;

            case UserBSInformationActivity.REQUEST_CALL_PHONE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PreferenceConstant.getNowUserWatchPhone(activity)));
                    // startActivity with ACTION_CALL throws SecurityException without CALL_PHONE;
                    // returning here ends the callback with the same effect as the break.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
