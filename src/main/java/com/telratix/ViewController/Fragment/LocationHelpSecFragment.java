/*
 * Runs the secondary panel of the location help screen, whose buttons act on the watch's stored
 * position and phone number. findViewId must run before setListener, which gives each button its
 * handler. Navigation and the nearby-hospital search hand a URI to the map app when it is
 * installed, and otherwise offer a download page. The pin button sends a fixed-format text message
 * to the watch's number, and the own-position button stops LocationHelpMainFragment's pending
 * refresh and opens a dialog. Taps are logged to Firebase Analytics with the login account under
 * the key IMEI, and the heart-rate button does nothing.
 */
package com.telratix.ViewController.Fragment;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Custom.CustomOwnPositionListDialogClass;
import com.baidu.mapapi.model.LatLng;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LocationHelpSecFragment extends Fragment {

    /**
     * Static, so all instances share these references and each findViewId call overwrites them
     * with the views of the current activity.
     */
    private static LinearLayout mMap_sec_nav, mMap_sec_hospital, mMap_sec_heartrate,
                                mMap_sec_pin, mMap_sec_own_position;
    /**
     * Reused by the download-page handlers below.
     */
    private Intent intent;
    /**
     * Request code for the SEND_SMS permission request, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_SEND_SMS = 1;

    // google tag
    private FirebaseAnalytics firebaseAnalytics;

    private Bundle bundle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        return inflater.inflate(R.layout.fragment_position_help_sec, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        bundle = new Bundle();
        bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(getActivity()) );

        // Order matters: setListener dereferences the views that findViewId stores, and both run
        // after onCreateView, so the activity lookup finds this fragment's layout.
        findViewId();

        setListener();
    }

    private void findViewId() {
        mMap_sec_nav = (LinearLayout)getActivity().findViewById(R.id.map_sec_nav);
        mMap_sec_hospital = (LinearLayout)getActivity().findViewById(R.id.map_sec_hospital);
        mMap_sec_heartrate = (LinearLayout)getActivity().findViewById(R.id.map_sec_heartrate);
        mMap_sec_pin = (LinearLayout)getActivity().findViewById(R.id.map_sec_pin);
        mMap_sec_own_position = (LinearLayout)getActivity().findViewById(R.id.map_sec_own_position);
    }

    private void setListener() {

        mMap_sec_own_position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling first keeps the three-minute refresh from starting
                // LocationHelpActivity again while the dialog is open.
                LocationHelpMainFragment.cancleTimer();
                CustomOwnPositionListDialogClass ownPositionDialog = new CustomOwnPositionListDialogClass(getActivity());
                // A transparent window background leaves only the dialog layout's own drawing
                // visible.
                ownPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ownPositionDialog.show();

            }
        });

        mMap_sec_nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                firebaseAnalytics.logEvent("定位進階頁_導航", bundle);

                // isInstallByread is asked about the map app's package, and its answer decides
                // between sending the URI and offering the download page.
                if (MainDataManager.isInstallByread("com.baidu.BaiduMap")) {

                    // Each coordinate defaults to 0 and is parsed on its own, so a missing
                    // latitude with a stored longitude of 121.5 still navigates to 0,121.5; only
                    // both being 0 shows the no-data dialog, and a non-numeric stored value makes
                    // Float.valueOf throw.
                    float helpLng = 0, helpLat = 0;

                    if (!PreferenceConstant.getLocationHelpLatitude(getActivity()).equals("")) {
                        helpLat = Float.valueOf(PreferenceConstant.getLocationHelpLatitude(getActivity()));
                    }

                    if (!PreferenceConstant.getLocationHelpLongitude(getActivity()).equals("")) {
                        helpLng = Float.valueOf(PreferenceConstant.getLocationHelpLongitude(getActivity()));
                    }

                    if (helpLng == 0 && helpLat == 0) {
                        new AlertDialog.Builder(getActivity())
                                .setMessage(R.string.location_help_sec_if_no_data)
                                .setPositiveButton(getString(R.string.pop_dialog_yes),
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        })
                                .show();
                    } else {
                        LatLng sourceLatLng = new LatLng(helpLat, helpLng);
                        // 调用地图app导航
                        String slat = Double.toString(sourceLatLng.latitude);
                        String slng = Double.toString(sourceLatLng.longitude);
                        String url = "baidumap://map/direction?origin=&destination=" + slat + "," + slng + "&mode=driving";
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
                } else {
                    // The dialog cannot be dismissed with Back or an outside tap; its only button
                    // closes it and opens the app's download page in whatever handles web links.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.location_help_sec_please_install_baidu_map)
                            .setPositiveButton(getString(R.string.pop_dialog_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                intent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://shouji.baidu.com/software/11385164.html"));
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                intent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://shouji.baidu.com/software/11385164.html"));
                                                startActivity(intent);
                                            }
                                        }
                                    })
                            .setCancelable(false)
                            .show();

                }

            }
        });

        mMap_sec_hospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logs the same event name as the navigation button.
                firebaseAnalytics.logEvent("定位進階頁_導航", bundle);

                if (MainDataManager.isInstallByread("com.baidu.BaiduMap")) {
                    // 调用地图app搜索附近医院
                    String url = "baidumap://map/place/search?query=醫院&radius=500";
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.location_help_sec_please_install_baidu_map)
                            .setPositiveButton(getString(R.string.pop_dialog_yes),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            try {
                                                intent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://shouji.baidu.com/software/11385164.html"));
                                                startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                intent = new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("http://shouji.baidu.com/software/11385164.html"));
                                                startActivity(intent);
                                            }
                                        }
                                    })
                            .setCancelable(false)
                            .show();

                }
            }
        });

        // No action is attached to the heart-rate button, so taps do nothing.
        mMap_sec_heartrate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mMap_sec_pin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Logged on the tap, before the confirmation, so declined confirmations are
                // counted too.
                firebaseAnalytics.logEvent("定位進階頁_主動定位", bundle);

                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.location_help_sec_pin_dialog_title)
                        .setMessage(R.string.location_help_sec_pin_dialog_message)
                        .setPositiveButton(R.string.pop_dialog_yes,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Without SEND_SMS, yes only requests it with code 1 and
                                        // sends nothing now; onRequestPermissionsResult sends the
                                        // message once permission is granted.
                                        int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.SEND_SMS);
                                        if (permission != PackageManager.PERMISSION_GRANTED) {
                                            ActivityCompat.requestPermissions(getActivity(),
                                                    new String[]{Manifest.permission.SEND_SMS}, REQUEST_SEND_SMS
                                            );
                                        } else {
                                            String phone = PreferenceConstant.getNowUserWatchPhone(getActivity());
                                            String smsbody;
                                            // An empty stored phone shows a prompt to add one
                                            // instead of sending.
                                            if (!phone.equals("")) {
                                                String number = "smsto:" + phone;//如果用SmsManager 则此资料可为任意字串
                                                // The body wraps the current account between fixed
                                                // markers, e.g. account A1 gives #gPs#A1#1122#.
                                                smsbody = "#gPs#" + PreferenceConstant.getNowUserAccount(getActivity()) + "#1122#";
                                                SmsManager smsManager = SmsManager.getDefault();
                                                PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, new Intent(), 0);
                                                // Sent straight through SmsManager with null sent
                                                // and delivery intents, so no result of the send
                                                // comes back to this fragment.
                                                smsManager.sendTextMessage(PreferenceConstant.getNowUserWatchPhone(getActivity()), null, smsbody, null, null);

                                            } else {
                                                new AlertDialog.Builder(getActivity())
                                                        .setTitle(R.string.location_help_sec_pin_dialog_title)
                                                        .setMessage(R.string.pop_dialog_please_add_phone)
                                                        .setPositiveButton(R.string.pop_dialog_yes,
                                                                new DialogInterface.OnClickListener() {
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        dialog.dismiss();
                                                                    }
                                                                }).show();
                                            }

                                        }

                                        // Runs on every path, closing the confirmation whether the
                                        // message was sent, permission was requested or the
                                        // add-phone prompt was shown.
                                        dialog.dismiss();

                                    }
                                })
                        .setNegativeButton(R.string.pop_dialog_no,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_SEND_SMS:
                // grantResults is empty when the request is interrupted, and then nothing is sent;
                // on grant, the phone and body are read again from preferences and the same
                // message as the pin dialog's is sent.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {//用户同意程式取得权限
                    String phone = PreferenceConstant.getNowUserWatchPhone(getActivity());
                    String number = "smsto:" + phone;//如果用SmsManager 则此资料可为任意字串
                    String smsbody = "#gPs#" + PreferenceConstant.getNowUserAccount(getActivity()) + "#1122#";
                    SmsManager smsManager = SmsManager.getDefault();
                    PendingIntent pi = PendingIntent.getBroadcast(getActivity(), 0, new Intent(), 0);
                    smsManager.sendTextMessage(PreferenceConstant.getNowUserWatchPhone(getActivity()), null, smsbody, null, null);
                }
                break;
        }
    }

}
