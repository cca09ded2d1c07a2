/*
 * Shows a pager of fragments over an optional custom background and logs to Firebase Analytics how
 * long the user stayed on each page. onCreate opens the pager on page 1 and starts the inherited
 * timer. It then registers a listener: each page change logs the page being left, named by
 * getKnowPositionString, with the timer's value, then records the new page and zeroes the timer.
 * The static activity field is the context handed to the adapter and to the preference reads. The
 * activity also handles the call-permission result by dialing the stored watch phone number.
 */
package com.telratix.ViewController;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.widget.ImageView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Adapter.UserBSInformationFragmentPagerAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;

public class UserBSInformationActivity extends BaseMainActivity {

    /**
     * Pager position opened first, which getKnowPositionString names as the main page.
     */
    private static final int START_POSITION = 1;
    private static Activity activity;

    private ViewPager viewPager;
    private ImageView imageView;
    /**
     * Request code matched here and in UserHeartInformationActivity's permission switch; it must
     * differ from every other code those switches handle, since Java rejects duplicate case
     * labels.
     */
    public final static int REQUEST_CALL_PHONE = 3;

    //導入Firebase Analytics
    private FirebaseAnalytics firebaseAnalytics;

    //紀錄上一個位置
    private int knowPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;

        //取得Firebase Analytics的實體化
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setFindView();
        UserBSInformationFragmentPagerAdapter userBSInformationFragmentPagerAdapter = new UserBSInformationFragmentPagerAdapter(getSupportFragmentManager(), activity);

        // Must equal the page set below, or the first swipe logs its time under the wrong
        // page.
        knowPosition = START_POSITION;
        startTimer();

        viewPager.setAdapter(userBSInformationFragmentPagerAdapter);
        viewPager.setCurrentItem(START_POSITION);
        // Keeps up to two pages on each side of the current one alive, so for positions 0 to 2
        // every page stays created whichever one is showing.
        viewPager.setOffscreenPageLimit(2);

        //自訂背景
        String backGroundString = PreferenceConstant.getMainBackGround(activity);
        // The stored background is Base64 text of image bytes; if BitmapFactory cannot decode them
        // it returns null and the view is left with no image.
        if (backGroundString != null) {
            byte[] byteArray = Base64.decode(backGroundString, android.util.Base64.DEFAULT);//將字串轉換回Byte Array
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);//轉換回InputStream
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);//InputStream轉換回Bitmap
            imageView.setImageBitmap(bitmap);
        }

        // The listener is added after setCurrentItem, so the initial jump to START_POSITION is not
        // reported and no zero-length stay is logged.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //firebase
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceConstant.getNowUserAccount(UserBSInformationActivity.this));
                // getTime() is the stay on the page being left, measured since the timer was last
                // zeroed.
                bundle.putString("停留時間", String.valueOf(getTime()));

                // Example: open on page 1 and swipe to 0; the event logged is the one for page 1
                // (knowPosition), then knowPosition becomes 0 and the timer restarts from 0.
                String knowPositionString = getKnowPositionString(knowPosition);
                // Positions outside 0 to 2 give an empty name and log nothing, but knowPosition is
                // still updated below.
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
     * Maps a pager position to the Firebase event name for time spent there; any other position
     * returns an empty string, which the caller treats as "do not log".
     */
    private String getKnowPositionString(int position) {
        String knowPositionString;
        switch (position) {
            case 0:
                //血糖進階頁
                knowPositionString = "血糖進階頁_停留時間";
                break;

            case 1:
                //首頁
                knowPositionString = "血糖主頁_停留時間";
                break;

            case 2:
                //側邊欄
                knowPositionString = "側邊欄_停留時間";
                break;

            default:
                knowPositionString ="";
        }
        return knowPositionString;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        switch (requestCode) {
            case REQUEST_CALL_PHONE:
                // An empty grantResults means the request was cancelled, so nothing is dialed.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + PreferenceConstant.getNowUserWatchPhone(activity)));
                    // startActivity with ACTION_CALL throws SecurityException when CALL_PHONE is
                    // not held, so the permission is checked again right before dialing.
                    if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }
}
