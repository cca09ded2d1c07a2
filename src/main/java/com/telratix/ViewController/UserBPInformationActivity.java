/*
 * Hosts the blood-pressure ViewPager and opens it on page 1. If a Base64 image is stored in
 * preferences, it is used as the background. Each time the user changes page, a Firebase Analytics
 * event is logged with the time spent on the page being left. The class also handles the
 * permission results that lead to sending an SMS command to the stored watch phone number, or to
 * calling that number.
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
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.util.Base64;
import android.widget.ImageView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Adapter.UserBPInformationFragmentPagerAdapter;
import com.telratix.ViewController.Fragment.UserBPInformationMainFragment;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.ByteArrayInputStream;

public class UserBPInformationActivity extends BaseMainActivity {


    private ImageView imageView;
    private static Activity activity;
    private DrawerLayout drawerLayout;
    /**
     * Request codes that come back to onRequestPermissionsResult: 1 selects the SMS branch and 3
     * selects the call branch.
     */
    private static final int REQUEST_SEND_SMS = 1;
    final int REQUEST_CALL_PHONE = 3;
    private ViewPager viewPager;
    private static final int START_POSITION = 1;


    /**
     * Index of the page currently shown; it is read when leaving that page, to choose the
     * analytics event name.
     */
    private int knowPosition;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = UserBPInformationActivity.this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        setFindView();

        knowPosition = START_POSITION;
        startTimer();
        setFindView();
        UserBPInformationFragmentPagerAdapter userBPInformationFragmentPagerAdapter = new UserBPInformationFragmentPagerAdapter(
                getSupportFragmentManager(), activity);

        viewPager.setAdapter(userBPInformationFragmentPagerAdapter);
        viewPager.setCurrentItem(START_POSITION);
        // Keeps up to two pages on each side of the current one alive, so nearby fragments are not
        // recreated on every swipe.
        viewPager.setOffscreenPageLimit(2);
        // With no stored value, the layout's default background stays. Otherwise the Base64 text
        // is decoded to bytes and then to a Bitmap. If the bytes are not an image, BitmapFactory
        // gives null.
        String backGroundString = PreferenceConstant.getMainBackGround(activity);
        if(backGroundString!=null){
            byte[] byteArray = Base64.decode(backGroundString,Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            Bitmap bitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            imageView.setImageBitmap(bitmap);
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // Log how long the previously shown page was viewed
                Bundle bundle = new Bundle();
                // Each event carries the current account as the item id and the dwell time under
                // its own key.
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, PreferenceConstant.getNowUserAccount(UserBPInformationActivity.this));
                bundle.putString("停留時間",String.valueOf(getTime()));
                // Uses the old knowPosition, not the new position, so the event names the page
                // being left. Going from page 1 to page 0 logs page 1's event, then updates
                // knowPosition to 0.
                String knowPositionString = getKnowPositionString(knowPosition);
                if(!knowPositionString.equals(""))
                    firebaseAnalytics.logEvent(knowPositionString,bundle);


                knowPosition = position;
                // Resets the dwell counter so the next logged value starts from this page change.
                setTime(0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Maps pages 0, 1 and 2 to event names. Any other index returns "", which makes onPageSelected
     * skip logging.
     */
    private String getKnowPositionString(int position){
        String knowPositionString = "";
        switch (position){
            case 0:
                knowPositionString = "血壓進階頁_停留時間";
                break;
            case 1:
                knowPositionString = "血壓主頁_停留時間";
                break;
            case 2 :
                knowPositionString = "側邊欄_停留時間";

        }
        return knowPositionString;
    }


    private void setFindView(){
        imageView = (ImageView)findViewById(R.id.mainBackground);
        viewPager = (ViewPager)findViewById(R.id.viewPager);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SEND_SMS: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // An empty stored phone number means there is nowhere to send to, so a dialog
                    // asks the user to add one and nothing is sent.
                    String phone = PreferenceConstant.getNowUserWatchPhone(activity);
                    if(phone.equals("")){
                        new AlertDialog.Builder(activity)
                                .setTitle(R.string.user_heart_sec_measure_dialog_title)
                                .setMessage(
                                        R.string.pop_dialog_please_add_phone)
                                .setPositiveButton(
                                        R.string.pop_dialog_yes,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog,
                                                                int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .show();
                    }
                    else {

                        // The message body is the current account placed between fixed markers.
                        String data = "#BP#" + PreferenceConstant.getNowUserAccount(activity) + "#1122#";

                        SmsManager smsManager = SmsManager.getDefault();
                        Intent sentIntent = new Intent();
                        PendingIntent sentPI = PendingIntent.getBroadcast(activity, 0, sentIntent, 0);
                        // The sent and delivery intents are null here, so no send-status callback
                        // reaches this screen.
                        smsManager.sendTextMessage(PreferenceConstant.getNowUserWatchPhone(activity), null, data, null, null);
                        // Notifies the main fragment through a static call once the SMS has been
                        // handed to SmsManager.
                        UserBPInformationMainFragment.startBPTrackStep();
                    }
                }
                return;
            }
            case REQUEST_CALL_PHONE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(
                            Intent.ACTION_CALL,
                            Uri.parse("tel:" + PreferenceConstant.getNowUserWatchPhone(activity)));
                    // Starting an ACTION_CALL intent without CALL_PHONE throws SecurityException,
                    // so the permission is checked again right before the call starts.
                    if (ActivityCompat.checkSelfPermission(UserBPInformationActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        startActivity(intent);
                    }
                }
                return;
            }
        }
    }

}
