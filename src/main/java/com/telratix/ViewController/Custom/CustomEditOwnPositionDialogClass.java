/*
 * Shows a full-screen dialog for editing one saved own position: its name, its address, the Wi-Fi
 * BSSID it is tied to, and a point on a Baidu map. On creation it scans Wi-Fi, switching Wi-Fi on
 * first if it is off. When results exist, the first result's BSSID fills the MAC field and the map
 * is centred on the stored location with a draggable pin. When there are none, an alert is shown
 * and the dialog closes. Pressing yes converts the pin's position, then saves and reloads the
 * positions on a background thread and reopens the position list through the static runnable;
 * pressing no reopens the list straight away.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.List;

public class CustomEditOwnPositionDialogClass extends Dialog implements View.OnClickListener {

    /**
     * Static so the static runnable can reach it. Each new dialog overwrites it, so the runnable
     * always uses the activity of the latest dialog.
     */
    private static Activity activity;
    /**
     * Identifier of the position being edited, passed unchanged to setOwnPosition.
     */
    private String no;
    private String name;
    private String address;

    private Button btnYes;
    private Button btnNo;
    private EditText editName;
    private EditText editAddress;
    private TextView editMac;
    private MapView mapView;
    private Marker marker;

    private WifiManager mWifiManager;
    private List<ScanResult> mWifiScanResultList;

    /**
     * Values sent to setOwnPosition. completeLatLng stays null until yes is pressed.
     */
    private String macAddress;
    private String postNameString;
    private String postAddressString;
    private String completeLatLng;

    /**
     * Opens a new position list dialog with a transparent window background. It touches views, so
     * background threads post it through runOnUiThread.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            CustomOwnPositionListDialogClass positionListDialog =
                    new CustomOwnPositionListDialogClass(activity);
            positionListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            positionListDialog.show();
        }
    };

    /**
     * Only stores the arguments. The views, the scan and the map are set up in onCreate.
     */
    public CustomEditOwnPositionDialogClass(Activity activity, String no, String name, String address) {
        super(activity, R.style.Dialog_Fullscreen);
        this.activity = activity;
        this.no = no;
        this.name = name;
        this.address = address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_own_position);

        findView();

        editName.setHint(name);
        editAddress.setHint(address);

        Window mWindow = getWindow();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        mWindow.getAttributes().dimAmount = 0f;

        mWifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean canScan;
        // If Wi-Fi is off it is switched on and scanned straight away. WifiManager.startScan only
        // requests a scan, and getScanResults returns whatever the system already holds, so just
        // after enabling Wi-Fi the list can be empty and the failure branch runs.
        if(mWifiManager.isWifiEnabled()){
            //已开启WIFI
            canScan = startScan();
        }else {
            //未开启WIFI
            mWifiManager.setWifiEnabled(true);
            canScan = startScan();
        }

        // The one scan's result decides whether the map is set up. A failing scan shows the Wi-Fi
        // alert.
        if(canScan == true){
            //刷新地图
            BaiduMap mBaiduMap = mapView.getMap();

            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

            // An empty saved coordinate becomes 0. A non-numeric one makes Double.valueOf throw
            // NumberFormatException.
            double lat = 0.0, lng = 0.0;
            if(PreferenceConstant.getLocationLatitude(activity).equals("")){
                lat = 0.0;
            }else {
                lat = Double.valueOf(PreferenceConstant.getLocationLatitude(activity));
            }
            if(PreferenceConstant.getLocationLongitude(activity).equals("")){
                lng = 0.0;
            }else {
                lng = Double.valueOf(PreferenceConstant.getLocationLongitude(activity));
            }
            LatLng desLatLng = new LatLng(lat, lng);

            // The stored coordinate is treated as a common one and converted into Baidu's own
            // system before it positions the map and the pin.
            CoordinateConverter converter  = new CoordinateConverter();
            converter.from(CoordinateConverter.CoordType.COMMON);
            converter.coord(desLatLng);
            desLatLng = converter.convert();

            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_main_icon_pin);
            OverlayOptions option = new MarkerOptions()
                    .draggable(true)
                    .position(desLatLng)
                    .icon(bitmap);

            // Zoom level 20 centres the map closely on the stored point.
            MapStatus mapStatus = new MapStatus.Builder()
                    .target(desLatLng)
                    .zoom(20.0f)
                    .build();

            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);

            mBaiduMap.setMapStatus(mapStatusUpdate);
            //在地图上添加Marker，并显示
            marker = (Marker) mBaiduMap.addOverlay(option);

            // Dragging only logs the new position. The yes button reads the pin's position itself,
            // so a drag is kept only when yes is pressed.
            mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker marker) {

                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    System.out.println("Tester test position : " + marker.getPosition());
                    LatLng latLng = marker.getPosition();
                    String lat = String.valueOf(latLng.latitude);
                    String lng = String.valueOf(latLng.longitude);
                    System.out.println("Tester test position string : " + lat + " , " + lng);
                }

                @Override
                public void onMarkerDragStart(Marker marker) {

                }
            });
        }else {
            //没有WIFI信息，回到  自定义点列表
            // Posted, because dismiss() does nothing while show() is still creating the dialog.
            btnYes.post(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            });
        }




        // Set in both branches. In the failure branch the dialog is already queued to close.
        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    /**
     * Starts a scan, reads the current results, and returns true when at least one network is
     * listed. In that case the first entry's BSSID, for example aa:bb:cc:dd:ee:ff, is stored
     * without colons as aabbccddeeff and shown in the MAC field. Otherwise it shows the Wi-Fi
     * alert and returns false.
     */
    private boolean startScan(){
        boolean canScan;
        mWifiManager.startScan();
        if(mWifiScanResultList != null){
            mWifiScanResultList.clear();
        }
        mWifiManager.getConnectionInfo();
        // 得到扫描结果
        mWifiScanResultList = mWifiManager.getScanResults();
        if(mWifiScanResultList.size() > 0){
            canScan = true;
            macAddress = mWifiScanResultList.get(0).BSSID;
            macAddress = macAddress.replace(":", "");
            editMac.setText(macAddress);
        }else {
            canScan = false;

            // Pressing the alert's button reopens the list. Nothing is saved, as no position was
            // picked.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.pop_dialog_please_check_wifi)
                    .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    if(completeLatLng != null) {
                                        LoadingDataManager.setOwnPosition(activity, no, postNameString,
                                                postAddressString, macAddress, completeLatLng);
                                    }

                                    LoadingDataManager.getOwnPosition(activity);
                                    // The position list reopens on the UI thread after the reload.
                                    activity.runOnUiThread(runnable);
                                }
                            }).start();
                        }
                    })
                    .show();
        }
        return canScan;
    }

    /**
     * Every caller makes a new dialog, so once dismissed it is not shown again and the map view
     * is released.
     */
    @Override
    protected void onStop() {
        super.onStop();
        mapView.onDestroy();
    }

    private void findView(){
        mapView = (MapView) findViewById(R.id.own_position_map_view);
        btnYes = (Button) findViewById(R.id.edit_own_position_yes);
        btnNo = (Button) findViewById(R.id.edit_own_position_no);
        editName = (EditText) findViewById(R.id.edit_own_position_name);
        editAddress = (EditText) findViewById(R.id.edit_own_position_address);
        editMac = (TextView) findViewById(R.id.edit_own_position_mac);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_own_position_yes:
                // Both strings are reset on each yes press, so no value from an earlier press
                // carries over.
                postNameString = "";
                postAddressString = "";
                if(editName.getText().toString().equals("")){
                    //為空，用原值
                    postNameString = name;
                }else {
                    //有輸入
                    postNameString = editName.getText().toString();
                }
                if(editAddress.getText().toString().equals("")){
                    //為空，用原值
                    postAddressString = address;
                }else {
                    //有輸入
                    postAddressString = editAddress.getText().toString();
                }

                // The pin's position is in Baidu coordinates. bd09togcj02 takes longitude first
                // and returns longitude at index 0 and latitude at index 1, as the two lines below
                // read them.
                LatLng latLng = marker.getPosition();
                double[] doubles = LoadingDataManager.bd09togcj02(latLng.longitude, latLng.latitude);

                String lat = String.valueOf(doubles[1]);
                String lng = String.valueOf(doubles[0]);
                System.out.println("Tester test lat lng : " + lat + " , " + lng);
                // Sent as one latitude,longitude string. For example, latitude 22.5 and longitude
                // 114.1 become 22.5,114.1.
                completeLatLng = lat + "," + lng;


                final Dialog mDialog = ProgressDialog.show(activity,
                        activity.getString(R.string.progress_status_save),
                        activity.getString(R.string.progress_please_wait),
                        true
                        );

                // Saves, reloads the positions, posts the list dialog to the UI thread and then
                // closes the progress dialog, all in that order.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDataManager.setOwnPosition(activity, no, postNameString,
                                postAddressString, macAddress, completeLatLng);

                        LoadingDataManager.getOwnPosition(activity);
                        activity.runOnUiThread(runnable);
                        mDialog.dismiss();
                    }
                }).start();

                // Closes this dialog at once. The list appears once the thread has finished
                // reloading.
                dismiss();
                break;
            // Saves nothing and reopens the list directly on the UI thread.
            case R.id.edit_own_position_no:
                dismiss();
                CustomOwnPositionListDialogClass positionListDialog =
                        new CustomOwnPositionListDialogClass(activity);
                positionListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                positionListDialog.show();
                break;
        }
    }
}
