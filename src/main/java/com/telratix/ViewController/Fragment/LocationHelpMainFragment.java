/*
 * Shows the watch's last reported position on a map, read from stored preferences, together with
 * its address, report time, battery level and the user's photo, and offers a confirmed phone call
 * to the watch. onCreateView initializes the map SDK. onActivityCreated then finds the views,
 * sizes the map, converts the stored coordinates and places a marker. It also schedules a one-shot
 * refresh after three minutes that fetches the watch status and starts LocationHelpActivity. The
 * timer sits in a static field so that onPause and the static cancleTimer, which
 * LocationHelpSecFragment calls, can stop it.
 */
package com.telratix.ViewController.Fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.LocationHelpActivity;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.Timer;
import java.util.TimerTask;

public class LocationHelpMainFragment extends Fragment {

    // google tag
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Analytics parameters holding the last login account under the key IMEI, sent with the call
     * event.
     */
    private Bundle bundle;

    private int screenWidth;
    private int screenHeight;
    /**
     * Display density, used to turn the 130 dp bottom panel into pixels.
     */
    private float scale;
    /**
     * Pixel height kept free below the map, subtracted from the screen height in changeViewParams.
     */
    private int bottomViewHeight;

    /**
     * Request code sent with the CALL_PHONE permission request and matched in
     * onRequestPermissionsResult.
     */
    final int REQUEST_CALL_PHONE = 3;

    private View mView;

    private TextView mapAddressView;
    private TextView mapTimeView;

    private TextView mapElectricity;
    private ImageView mapElectricityShow;

    private ImageView mapCallView;
    private View mNoView;
    private ImageView mapMainUserPhoto;

    /**
     * Watch phone number loaded in onActivityCreated; an empty string means none is stored, and
     * the call button then asks the user to add one.
     */
    String phone = "";

    /**
     * Static, so one pending refresh is shared by all instances and cancleTimer can reach it
     * without a fragment reference; each onActivityCreated replaces it with a new Timer.
     */
    private static Timer timer;
    private TimerTask timerTask;

    private MapView mapView = null;

    Dialog mDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // The map SDK must be initialized before the layout holding the MapView is inflated, so
        // this call has to stay ahead of inflate.
        SDKInitializer.initialize(getActivity().getApplicationContext());
        return inflater.inflate(R.layout.fragment_position_help_main, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());

        bundle = new Bundle();
        bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(getActivity()));

        phone = PreferenceConstant.getNowUserWatchPhone(getActivity());

        // Views are looked up through the activity, which works because onActivityCreated runs
        // after onCreateView has attached this fragment's layout; the first view with each id
        // anywhere in the activity is returned.
        mapView = (MapView) getActivity().findViewById(R.id.bmapView);
        mapAddressView = (TextView) getActivity().findViewById(R.id.position_help_main_address);
        mapCallView = (ImageView) getActivity().findViewById(R.id.position_help_main_call);
        mNoView = getActivity().findViewById(R.id.map_main_no_view);
        mapTimeView = (TextView) getActivity().findViewById(R.id.map_main_time);
        mapElectricity = (TextView) getActivity().findViewById(R.id.map_main_electricity);
        mapElectricityShow = (ImageView) getActivity().findViewById(R.id.map_main_electricity_show);
        mapMainUserPhoto = (ImageView) getActivity().findViewById(R.id.position_help_main_user_photo);

        // 取得螢幕的寬和高
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;
        scale = getActivity().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: at density 2.75, 130*2.75 =
        // 357.5, plus 0.5 gives 358.0, so 358.
        bottomViewHeight = (int) (130 * scale + 0.5f);
        // Must run after mapView is assigned above, since changeViewParams reads its layout
        // params.
        changeViewParams();

        String addressString = PreferenceConstant.getLocationHelpAddress(getActivity());
        System.out.println("Tester test address length : " + addressString.length());
        // Addresses longer than 30 characters are shown at 10 dip; one of exactly 30 keeps the
        // layout's size.
        if (addressString.length() > 30) {
            mapAddressView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        }
        // An empty string means no address of the watch's position is stored, so the no-data text
        // is shown.
        if (!addressString.equals("")) {
            mapAddressView.setText(addressString);
        } else {
            mapAddressView.setText(R.string.user_bp_main_last_measure_status_no_data);
        }

        // A non-empty stored location string replaces whatever the address branch set, including
        // the no-data text, while the text size chosen above still follows the address length.
        if (!PreferenceConstant.getLocationHelpLocationString(getActivity()).equals("")) {
            mapAddressView.setText(PreferenceConstant.getLocationHelpLocationString(getActivity()));
        }

        mapTimeView.setText(PreferenceConstant.getLocationHelpTime(getActivity()));

        // 更換大頭貼
        String nowUserImageUrl = PreferenceConstant.getNowUserImageUrl(getActivity());
        if (!nowUserImageUrl.equals("")) {
            Picasso.with(getActivity())
                    .load(nowUserImageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(mapMainUserPhoto);
        } else {
            mapMainUserPhoto.setImageResource(R.drawable.icon_user_default);
        }

        // after the delay, refresh the watch status and reopen the location help screen
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Looper.prepare();
                final Looper looper = Looper.myLooper();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // If the fragment has been detached, getActivity() returns null and
                            // starting the activity throws; the catch prints it, and finally still
                            // quits the looper.
                            MainDataManager.getWatchStatus(getActivity());
                            // Setting the status to 1 makes the restarted screen take the branch
                            // that shows the battery level.
                            PreferenceConstant.setLocationHelpTimeStatus(getActivity(), 1);
                            Intent intent = new Intent(getContext(), LocationHelpActivity.class);
                            getActivity().startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // the refresh is done, so the timer thread leaves its loop
                            looper.quit();
                        }
                    }
                }).start();
                Looper.loop();
            }
        };

        // timer
        if (PreferenceConstant.getLocationHelpTimeStatus(getActivity()) == 1) {
            mapElectricityShow.setVisibility(View.VISIBLE);
            String completeEle = PreferenceConstant.getLocationHelpElectricity(getActivity()) + "%";
            mapElectricity.setText(completeEle);
            // A new Timer is created each time because a cancelled Timer cannot schedule again.
            timer = new Timer();
            timer.schedule(timerTask, 1000 * 60 * 3);
        } else {
            timer = new Timer();
            timer.schedule(timerTask, 1000 * 60 * 3);
        }

        BaiduMap mBaiduMap = mapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        // call phone
        mapCallView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored phone, a one-button dialog asks the user to add one and nothing
                // is dialled.
                if (!phone.equals("")) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.pop_dialog_check_call_phone)
                            .setMessage(phone)
                            .setPositiveButton(R.string.pop_dialog_yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Without CALL_PHONE the tap only requests it with
                                            // code 3 and dials nothing, and
                                            // onRequestPermissionsResult places the call once it
                                            // is granted; with it, the event is logged and
                                            // ACTION_CALL dials at once.
                                            int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
                                            if (permission != PackageManager.PERMISSION_GRANTED) {
                                                ActivityCompat.requestPermissions(getActivity(),
                                                        new String[]{Manifest.permission.CALL_PHONE}, REQUEST_CALL_PHONE
                                                );
                                            } else {
                                                firebaseAnalytics.logEvent("定位主頁_撥打電話", bundle);
                                                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                                startActivity(call);
                                            }
                                        }
                                    })
                            .setNegativeButton(R.string.pop_dialog_no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.pop_dialog_please_add_phone)
                            .setPositiveButton(R.string.pop_dialog_yes,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                }
            }
        });

        // These stay 0,0 when no watch position is stored, and the marker is then placed at the
        // converted 0,0.
        float lat = 0;
        float lng = 0;

        // Both strings must be non-empty before either is parsed, so if one is missing both stay
        // 0; a non-numeric stored value makes Float.valueOf throw NumberFormatException.
        if (!PreferenceConstant.getLocationHelpLatitude(getActivity()).equals("")
                && !PreferenceConstant.getLocationHelpLongitude(getActivity()).equals("")) {
            // As a float each coordinate keeps only about seven significant digits.
            lat = Float.valueOf(PreferenceConstant.getLocationHelpLatitude(getActivity()));
            lng = Float.valueOf(PreferenceConstant.getLocationHelpLongitude(getActivity()));
        }

        // The floats are widened to double here, so precision lost in parsing is not regained.
        LatLng sourceLatLng = new LatLng(lat, lng); //源坐标（谷歌坐标）
        LatLng desLatLng;
        Log.e("wwwwwwwwwww", lat+"                 "+ lng+"");

        CoordinateConverter converter = new CoordinateConverter();
        // The input is declared as the COMMON coordinate type, and convert() returns the matching
        // point in the map's own coordinate system, which both the marker and the camera use.
        converter.from(CoordinateConverter.CoordType.COMMON);

        converter.coord(sourceLatLng);
        desLatLng = converter.convert();

        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_main_icon_pin);// 构建MarkerOption，用于在地图上添加Marker

        OverlayOptions option = new MarkerOptions().position(desLatLng).icon(bitmap);

        // Centres the camera on the converted point at zoom level 20 before the marker is added.
        MapStatus mapStatus = new MapStatus.Builder().target(desLatLng).zoom(20).build();  // 定义地图状态
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);   // 改变地图状态
        mBaiduMap.setMapStatus(mapStatusUpdate);
        mBaiduMap.addOverlay(option);

    }

/*
    地圖大小
 */

    private void changeViewParams() {
        // The cast requires the MapView's parent to be a RelativeLayout; the map gets the screen
        // height minus the bottom panel, e.g. 1920 - 390 = 1530 px.
        RelativeLayout.LayoutParams mapViewParams = (RelativeLayout.LayoutParams) mapView.getLayoutParams();
        mapViewParams.height = screenHeight - bottomViewHeight;
        mapView.setLayoutParams(mapViewParams);
    }

    /**
     * The MapView's onDestroy, onResume and onPause are forwarded from the matching fragment
     * callbacks, as the map SDK requires.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // 地图生命周期管理
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 地图生命周期管理
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // 地图生命周期管理
        mapView.onPause();

        // Cancelling here stops the pending refresh whenever the fragment pauses, and purge drops
        // the cancelled task from the queue; onResume does not reschedule it, so it starts again
        // only when onActivityCreated runs.
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CALL_PHONE: {
                // grantResults is empty when the request is interrupted, and then nothing is
                // dialled; the number is the phone field read in onActivityCreated.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                    startActivity(call);
                }
            }
        }
    }

    /**
     * Called by LocationHelpSecFragment before it opens the own-position dialog; it does nothing
     * when no timer exists, and cancelling an already cancelled Timer has no further effect.
     */
    public static void cancleTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
    }

}
