/*
 * Shared plumbing for the main screen. On create, a background thread checks a version endpoint;
 * when the server's version number is higher than the installed version code, the APK is
 * downloaded behind a progress dialog, and the installer opens only if the package name and
 * signing certificates match this app. On start, after a two-second delay, it turns Bluetooth on,
 * checks location services and the coarse-location permission, then runs a Bluetooth LE scan that
 * connects to one named glucose or blood-pressure meter at a time. Static fields hold the adapter,
 * activity, connection, vendor service and meter helpers, so the scan and GATT callbacks share one
 * session guarded by isBusy. Activity results turn QR scans and picked photos into watch dialogs,
 * and a second back press exits.
 */
package com.telratix.ViewController;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.telratix.DataManager.LoginDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.BLEDeviceData;
import com.telratix.DataMoudle.FORABPUtil;
import com.telratix.DataMoudle.FORABloodGlucoseUtil;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.NetworkModule.ApiUtil;
import com.telratix.R;
import com.telratix.UpdatevesionBean;
import com.telratix.ViewController.Custom.CustomAddWatchDialogClass;
import com.telratix.ViewController.Custom.CustomBleResultDialogClass;
import com.telratix.ViewController.Custom.CustomEditNewWatchDialogClass;
import com.telratix.ViewController.Custom.CustomEditWatchDialogClass;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseMainActivity extends FragmentActivity {
    private static final String TAG = "BaseMainActivity";
    /**
     * Set by bleServiceCheck; startBLEScan and the reconnect paths in the GATT callbacks use it
     * directly, so they must not run before that check has found an adapter.
     */
    private static BluetoothAdapter adapter;
    /**
     * Set in onCreate; the static GATT code uses it as the connectGatt context and to run result
     * dialogs on the UI thread.
     */
    private static Activity activity;
    /**
     * Holds the latest connection opened by the scan callback; the GATT callbacks work on the gatt
     * passed to them instead.
     */
    private static BluetoothGatt bluetoothGatt;
    /**
     * Vendor service found by getCharacteristic; write and setBluetoothGattCharacteristic look up
     * the command characteristic in it, so it must belong to the current connection before any
     * command is written.
     */
    private static BluetoothGattService gattServiceOut;
    /**
     * Rebuilt by each startBLEScan; stopLeScan and the scan restarts pass this same reference, so
     * they act on the callback most recently created.
     */
    private static BluetoothAdapter.LeScanCallback leScanCallback;
    private static FORABPUtil mFORABPUtil;
    private static FORABloodGlucoseUtil mFORABloodGlucoseUtil;
    /**
     * True from the moment a meter is matched until it disconnects or answers the turn-off
     * command; while true, further scan matches are ignored so only one meter session runs.
     */
    private static boolean isBusy = false;
    public static final boolean haveBleMeasure = true;
    public static final boolean haveLeaveFunction = false;
    public static final boolean useGoogleMap = true;
    public static final boolean haveInitiativeBP = true;
    public static final boolean haveOwnPosition = false;
    public static final int EDIT_WATCH = 0x001;

    private String qrCodeResult = "";
    private String photoUrl = "";
    private Bitmap bitmap = null;
    private Dialog mDialog;
    private boolean mStatus;
    private ProgressDialog progress;
    private Timer timer;
    /**
     * Seconds counted by task on the Timer thread since startTimer reset it to zero.
     */
    private int time;



    //用來分類characteristic的分類

    public enum characteristic {
        /**
         * Maps UUID strings to constants so onDescriptorWrite can switch on them; only
         * CHARACTERISTIC_WRITE leads to any action there.
         */
        CHARACTERISTIC_CD01("00001800-0000-1000-8000-00805f9b34fb"),
        CHARACTERISTIC_CD02("00001801-0000-1000-8000-00805f9b34fb"),
        CHARACTERISTIC_CD03("00001810-0000-1000-8000-00805f9b34fb"),
        CHARACTERISTIC_CD04("0000180f-0000-1000-8000-00805f9b34fb"),
        CHARACTERISTIC_CD05("0000180a-0000-1000-8000-00805f9b34fb"),
        CHARACTERISTIC_WRITE("00001524-1212-efde-1523-785feabcd123"),
        /**
         * Returned by ByStr when no other constant matches.
         */
        err("");

        private String mCharacteristic;

        characteristic(String str) {
            this.mCharacteristic = str;
        }

        /**
         * Linear, case-sensitive comparison with the stored strings; UUID.toString yields
         * lowercase, which matches the lowercase constants. Unmatched input returns err rather
         * than null, so switch statements never receive null.
         */
        public static characteristic ByStr(String val) {
            for (characteristic cl : values()) {
                if (cl.mCharacteristic.equals(val)) {
                    return cl;
                }
            }
            return err;
        }

    }

    /**
     * Stores this instance in the static activity field first, so static BLE code has a context.
     * The version check runs on its own thread because ApiUtil.doPostVersion returns its response
     * synchronously.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        activity = this;
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    PackageManager manage = getPackageManager();
                    PackageInfo info = manage.getPackageInfo(getPackageName(), 0);
                    int installedVersionCode = info.versionCode;

                    String url = getString(R.string.version_server) + "/zhjk/control/restful/getVersionInfo";
                    // The timeout preference is in seconds and is converted to milliseconds, e.g.
                    // 10 becomes 10000.
                    String versionResult = ApiUtil.doPostVersion(url, PreferenceConstant.getConnectTimeoutSecond(getApplicationContext())*1000);

                    Gson gson = new Gson();
                    // Kept in the bean field, because handlerUpdate later reads the prompt text
                    // and download URL from it on the main thread.
                    bean = gson.fromJson(versionResult, UpdatevesionBean.class);
                    String inVersionNum = bean.getResult().getInVersionNum();

                    // inVersionNum is parsed as a decimal int: installed 12 and server "13" posts
                    // message 1, and an equal or lower value does nothing. A failed request,
                    // malformed JSON or a non-numeric value throws, is only printed, and the
                    // update is skipped.
                    if (installedVersionCode < Integer.parseInt(inVersionNum)) {
                        handlerUpdate.sendEmptyMessage(1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }).start();

    }


    /**
     * Created with the activity on the main thread, so the background thread's message is handled
     * on the UI thread. The message's what value is not examined; any message builds the dialog
     * and starts the download.
     */
    private Handler handlerUpdate = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            initProgerss();
            downloadApk();
        }
    };
    private org.xutils.common.Callback.Cancelable cancelable;

    /**
     * 下载
     */
    private void downloadApk() {
        // The URL comes from the bean filled by the version check, so this runs only after that
        // check succeeded.
        RequestParams param = new RequestParams(bean.getResult().getAppUrl());
        param.setAutoRename(true);
        param.setCancelFast(true);
        cancelable = x.http().get(param, new org.xutils.common.Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {

            }

            @Override
            public void onStarted() {
                // progress must already exist here, which is why handleMessage calls initProgerss
                // before downloadApk.
                progress.show();
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                // Only reports taken while downloading move the bar, and the max is reapplied each
                // time; e.g. total 5000000 with current 1250000 shows a quarter-full bar.
                if (isDownloading) {
                    progress.setMax((int) total);
                    progress.setProgress((int) current);
                }
            }

            @Override
            public void onSuccess(File result) {
                // Hands the downloaded file to install, which still checks its signer before
                // anything is launched.
                install(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A download error only shows a toast; onFinished still closes the dialog.
                Toast.makeText(getApplicationContext(), R.string.update_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                progress.dismiss();
            }
        });
    }

    /**
     * Written on the version-check thread and read on the main thread by initProgerss and
     * downloadApk; the handler fires only after it is set.
     */
    private UpdatevesionBean bean;

    /**
     * 初始化进度条
     */

    private void initProgerss() {
        // Built on the static activity; title and message come from the server's response.
        progress = new ProgressDialog(activity);
        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        UpdatevesionBean.ResultBean result = bean.getResult();
        progress.setTitle(result.getPromptInfo());
        progress.setMessage(result.getUpdateContent());
        // Not cancelable, and the search key is swallowed, so the dialog stays up for the whole
        // download. onFinished closes it after success, failure or cancel.
        progress.setCancelable(false);
        progress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 安装
     */
    private void install(File file) {
        // The archive is refused unless hasSameSigner confirms the same package name and the same
        // signing certificates, and the same failure toast as a download error is shown.
        if (!hasSameSigner(file)) {
            Toast.makeText(getApplicationContext(), R.string.update_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + file.getAbsolutePath()),
                "application/vnd.android.package-archive");
        startActivity(intent);
    }

    /**
     * Compares the signatures of the archive file and of the installed package as sets, so order
     * and repeats do not matter: archive {A} against installed {A} is true, {A, B} against {A} is
     * false. Unparseable archive info, missing or empty signatures, or a different package name
     * all give false.
     */
    private boolean hasSameSigner(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!getPackageName().equals(archive.packageName)) {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * getToken's return value is not used. BLE setup is posted two seconds later on a fresh
     * main-thread Handler, and each onStart posts it again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FirebaseInstanceId.getInstance().getToken();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bleInit();
            }
        }, 2000);
    }

    private void bleInit() {
        bleServiceCheck();
    }

    /**
     * Main-thread handler that holds the one-second Bluetooth re-check; onStop removes bleCheck
     * from it.
     */
    private Handler bleHandler = new Handler();
    private Runnable bleCheck = new Runnable() {
        @Override
        public void run() {
            bleServiceCheck();
        }
    };

    /**
     * Calls enable() and checks again one second later, without blocking the main thread, until
     * the adapter reports enabled; onStop ends the checks. Without an adapter nothing further runs
     * and no scan starts.
     */
    private void bleServiceCheck() {
        // Re-read on each pass and stored in the static field that the scan code uses.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (!adapter.isEnabled()) {
                adapter.enable();
                bleHandler.postDelayed(bleCheck, 1000);
                return;
            }
            // Reached only with an enabled adapter; goes on to the location check, which leads to
            // the permission check and then to the scan.
            locationServiceCheck();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 178 is the location request from checkDiscoveryPermissions: the scan starts only if the
        // first entry is ACCESS_COARSE_LOCATION and it was granted. An empty result array, which
        // Android delivers when the request is interrupted, does nothing.
        if (requestCode == 178) {
            if ((grantResults.length >= 1) &&
                    (permissions[0].equals(Manifest.permission.ACCESS_COARSE_LOCATION)) &&
                    (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                startBLEScan();
            }
        }
        // 179, 180 and 181 each rerun one MainDataManager photo action, and only when the first
        // permission was granted; a denial does nothing further.
        if (requestCode == 179) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MainDataManager.doChangeWatchFamilyPhoto(activity);
            }
        }
        if (requestCode == 180) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MainDataManager.doChangeNewWatchPhoto(activity);
            }
        }
        if (requestCode == 181) {
            if (grantResults.length >= 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                MainDataManager.doChangeWatchPhoto(activity);
            }
        }
    }


    /**
     * The callback must be built before startScanDevice, since startLeScan is handed the
     * leScanCallback field.
     */
    public static void startBLEScan() {
        System.out.println("Tobin ble start");
        scanCallback();
        startScanDevice();
    }

    private ArrayList<BLEDeviceData> devices = new ArrayList<>();

    private static void startScanDevice() {
        System.out.println("Tobin start scan");
        adapter.startLeScan(leScanCallback);
    }

    private static void scanCallback() {
        // Device scan callback.
        leScanCallback =
                new BluetoothAdapter.LeScanCallback() {

                    @Override
                    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
                        System.out.println("Tobin 掃到的機器 : " + device.getName());
                        // Names are compared exactly, and unnamed devices are skipped. A match
                        // while isBusy is false stops the scan, creates a fresh helper for that
                        // meter, marks the session busy and connects directly (autoConnect false)
                        // with that meter's callback.
                        if ((device.getName() != null) && (device.getName().length() != 0)) {
                            if (device.getName().equals("FORA GD40")) {
                                if (!isBusy) {
                                    adapter.stopLeScan(leScanCallback);
                                    System.out.println("Tobin 掃到血糖機");
                                    // The helper must exist before connecting, because the
                                    // notifications from this device are handed to it.
                                    initFORABloodGlucoseUtil();
                                    isBusy = true;
                                    bluetoothGatt = device.connectGatt(activity, false, BGGattCallback);
                                }
                            }
                            if (device.getName().equals("FORA P30 PLUS")){
                                if (!isBusy) {
                                    adapter.stopLeScan(leScanCallback);
                                    System.out.println("Tobin 掃到血壓機");
                                    initFORABPUtil();
                                    isBusy = true;
                                    bluetoothGatt = device.connectGatt(activity, false, BPGattCallback);
                                }
                            }
                        }
                    }
                };
    }

    /**
     * Stops whichever callback leScanCallback currently holds; without an adapter it does nothing.
     */
    public static void pauseScanBLE() {
        if (adapter != null) {
            adapter.stopLeScan(leScanCallback);
        }
    }

    // GATT client callbacks
    private static final BluetoothGattCallback BPGattCallback = new BluetoothGattCallback() {
        // Blood-pressure session: connecting leads to service discovery, discovery leads to
        // notification setup, the descriptor write leads to the first command, and each
        // notification is dispatched on its second byte to mFORABPUtil.
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    System.out.println("Tobin 連線成功");
                    // Services must be discovered before getCharacteristic can find the vendor
                    // service.
                    gatt.discoverServices();
                    break;
                // A disconnect ends the session: it frees isBusy, releases the gatt and restarts
                // the scan so that a later reading can be picked up.
                case BluetoothProfile.STATE_DISCONNECTED:
                    System.out.println("Tobin 連線中斷");
                    isBusy = false;
                    close(gatt);
                    adapter.startLeScan(leScanCallback);
                    break;
            }
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Only GATT_SUCCESS goes on to notification setup; other statuses are just logged, and
            // no command is sent on that connection.
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    System.out.println("Tobin 寫入成功");
                    getCharacteristic(gatt);
                    break;
                case BluetoothGatt.GATT_FAILURE:
                    System.out.println("Tobin 寫入失敗");
                    break;
                case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                    System.out.println("Tobin 未取得寫入權限");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            System.out.println("Tobin onCharacteristicWrite");
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            System.out.println("onCharacteristicRead");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            System.out.println("Tobin onCharacteristicChanged");
            System.out.println("Tobin " + characteristic.getUuid().toString());
            // Zero bytes are dropped from the list passed to the helper, so its indices shift
            // relative to the raw value: raw [0x51, 0x26, 0x00, 0x7d] becomes [0x51, 0x26, 0x7d].
            // The switch below reads the raw array instead.
            ArrayList<Byte> characteristicValues = new ArrayList<>();
            for (int i = 0; i < characteristic.getValue().length; i++) {
                if (characteristic.getValue()[i] != 0) {
                    characteristicValues.add(characteristic.getValue()[i]);
                    System.out.println("Tobin :" + intParse(characteristic, i));
                }
            }
            // Dispatches on the second raw byte, the same byte that follows 0x51 in the commands
            // written; the value must have at least two bytes.
            switch (characteristic.getValue()[1]) {
                case 0x23:
                    // 0 0x5123 Read clock time and date

                    mFORABPUtil.readClockTimeDateFormat(characteristicValues, characteristic, gatt);
                    break;
                case 0x26:

                    // 1 0x5126 Measure data
                    mFORABPUtil.measureDataFormat(characteristicValues, characteristic, gatt);


                    break;
                case 0x27:

                    // 2 0x5127 Device serial number 1
                    mFORABPUtil.deviceSerialNumber1DateFormat(characteristicValues, characteristic, gatt);


                    break;
                case 0x28:

                    // 3 0x5128 Device serial number 2
                    mFORABPUtil.deviceSerialNumber2DateFormat(characteristicValues, characteristic, gatt);


                    break;
                case 0x33:
                    // 4 0x5133 Write clock time and date
                    mFORABPUtil.writeClockDateTime(characteristicValues, characteristic, gatt);


                    break;
                case 0x50:
                    // 5 0x5150 Turn off device
                    mFORABPUtil.turnOffDevice(characteristicValues, characteristic, gatt);
                    System.out.println("Tobin 開始彈視窗");
                    // Posted to the UI thread because GATT callbacks arrive on a Binder thread.
                    // Clearing isBusy and restarting the scan here frees the session without
                    // waiting for the disconnect callback.
                    activity.runOnUiThread(bpRunnable);
                    System.out.println("Tobin 彈完了");

                    isBusy = false;
                    adapter.startLeScan(leScanCallback);


                    break;
                default:
                    break;

            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            System.out.println("Tobin onDescriptorWrite");
            UUID uuid = descriptor.getCharacteristic().getUuid();
            System.out.println("Tobin " + uuid.toString());
            // ByStr maps the characteristic's UUID. Only the vendor command characteristic, whose
            // notification descriptor setCharacteristicNotification writes, starts the command
            // exchange.
            characteristic mCharacteristic = characteristic.ByStr(uuid.toString());
            switch (mCharacteristic) {
                case CHARACTERISTIC_WRITE:
                    // request device serial number 1 once notifications are enabled
                    write(gatt, "512700000000a31b");
                    break;
                case CHARACTERISTIC_CD01:
                    break;
                case CHARACTERISTIC_CD02:
                    break;
                case CHARACTERISTIC_CD03:
                    break;
                case CHARACTERISTIC_CD04:
                    break;
                case CHARACTERISTIC_CD05:
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Same flow as BPGattCallback, but notifications go to mFORABloodGlucoseUtil and the result is
     * shown through bsRunnable.
     */
    private static final BluetoothGattCallback BGGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    System.out.println("Tobin 連線成功");
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    System.out.println("Tobin 連線中斷");
                    isBusy = false;
                    close(gatt);
                    adapter.startLeScan(leScanCallback);
                    break;
            }
        }

        @Override
        // New services discovered
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    System.out.println("Tobin 寫入成功");
                    getCharacteristic(gatt);
                    break;
                case BluetoothGatt.GATT_FAILURE:
                    System.out.println("Tobin 寫入失敗");
                    break;
                case BluetoothGatt.GATT_WRITE_NOT_PERMITTED:
                    System.out.println("Tobin 未取得寫入權限");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            System.out.println("Tobin onCharacteristicWrite");
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            System.out.println("onCharacteristicRead");
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            System.out.println("Tobin onCharacteristicChanged");
            System.out.println("Tobin " + characteristic.getUuid().toString());
            ArrayList<Byte> characteristicValues = new ArrayList<>();
            for (int i = 0; i < characteristic.getValue().length; i++) {
                if (characteristic.getValue()[i] != 0) {
                    characteristicValues.add(characteristic.getValue()[i]);
                    System.out.println("Tobin :" + intParse(characteristic, i));
                }
            }
            // Dispatches on the same second raw byte as the blood-pressure callback, routed to the
            // glucose helper.
            switch (characteristic.getValue()[1]) {
                case 0x23:
                    // 0 0x5123 Read clock time and date

                    mFORABloodGlucoseUtil.readClockTimeDateFormat(characteristicValues, characteristic, gatt);
                    break;
                case 0x26:

                    // 1 0x5126 Measure data
                    mFORABloodGlucoseUtil.measureDataFormat(characteristicValues, characteristic, gatt);


                    break;
                case 0x27:

                    // 2 0x5127 Device serial number 1
                    mFORABloodGlucoseUtil.deviceSerialNumber1DateFormat(characteristicValues, characteristic, gatt);


                    break;
                case 0x28:

                    // 3 0x5128 Device serial number 2
                    mFORABloodGlucoseUtil.deviceSerialNumber2DateFormat(characteristicValues, characteristic, gatt);


                    break;
                case 0x33:
                    // 4 0x5133 Write clock time and date
                    mFORABloodGlucoseUtil.writeClockDateTime(characteristicValues, characteristic, gatt);


                    break;
                case 0x50:
                    // 5 0x5150 Turn off device
                    mFORABloodGlucoseUtil.turnOffDevice(characteristicValues, characteristic, gatt);
                    System.out.println("Tobin 開始彈視窗");
                    // Shows the glucose result on the UI thread; as on the blood-pressure path,
                    // the session is freed here and not on disconnect.
                    activity.runOnUiThread(bsRunnable);
                    System.out.println("Tobin 彈完了");

                    isBusy = false;
                    adapter.startLeScan(leScanCallback);


                    break;
                default:
                    break;

            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            System.out.println("Tobin onDescriptorWrite");
            UUID uuid = descriptor.getCharacteristic().getUuid();
            System.out.println("Tobin " + uuid.toString());
            characteristic mCharacteristic = characteristic.ByStr(uuid.toString());
            switch (mCharacteristic) {
                case CHARACTERISTIC_WRITE:
                    // request device serial number 1 once notifications are enabled
                    write(gatt, "512700000000a31b");
                    break;
                case CHARACTERISTIC_CD01:
                    break;
                case CHARACTERISTIC_CD02:
                    break;
                case CHARACTERISTIC_CD03:
                    break;
                case CHARACTERISTIC_CD04:
                    break;
                case CHARACTERISTIC_CD05:
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Reads the value from the helper when it runs, so the helper must already hold the reading.
     * The dialog cannot be cancelled, has a transparent window background, and is given type 2
     * where bpRunnable passes 1.
     */
    private static Runnable bsRunnable = new Runnable() {
        @Override
        public void run() {
            CustomBleResultDialogClass customBleResultDialogClass = new CustomBleResultDialogClass(activity, mFORABloodGlucoseUtil.getBg(), 2);
            customBleResultDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customBleResultDialogClass.setCancelable(false);
            customBleResultDialogClass.show();
        }
    };
    private static Runnable bpRunnable = new Runnable() {
        @Override
        public void run() {
            // Joins the two helper values in the order getDbp then getSbp, e.g. 80 and 120 give
            // "80/120".
            String bpValue = mFORABPUtil.getDbp() + "/" + mFORABPUtil.getSbp();
            CustomBleResultDialogClass customBleResultDialogClass = new CustomBleResultDialogClass(activity, bpValue, 1, mFORABPUtil);
            customBleResultDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customBleResultDialogClass.setCancelable(false);
            customBleResultDialogClass.show();

        }
    };

    /**
     * A new helper is created for each matched device, with a tool whose methods write the
     * follow-up commands over the gatt they receive.
     */
    private static void initFORABPUtil() {
        mFORABPUtil = new FORABPUtil();
        mFORABPUtil.setOnFORADateFormatTool(new FORABPUtil.BPTool() {
            @Override
            public void writeClockTimeDate(BluetoothGatt gatt) {

                // The write-clock command is "5133", the helper's clock string and "a3", followed
                // by a suffix built from CalculateCheckSum. If the hex result contains letters,
                // plus comes from fillZero and only the last two characters are kept, so
                // "ffffffd2" becomes "d2". If it is all digits, it is read as a decimal int and
                // lowered by 100 when 100 or more, so "127" becomes 27.
                String clockTime = mFORABPUtil.getClockTime();
                String writeDateTime = CalculateCheckSum(getHexBytes("5133" + clockTime + "a3"));
                System.out.println(writeDateTime);
                if (!mFORABPUtil.isNumeric(writeDateTime)) {
                    System.out.println("if");
                    int index = 0;
                    String plus = mFORABPUtil.fillZero(writeDateTime);
                    if (writeDateTime.length() > 1)
                        index = writeDateTime.length() - 2;
                    writeDateTime = writeDateTime.substring(index, writeDateTime.length());
                    write(gatt, "5133" + clockTime + "a3" + plus + writeDateTime);
                } else {
                    System.out.println("else");
                    int temp = Integer.valueOf(writeDateTime);
                    if (temp >= 100) {
                        temp -= 100;
                    }
                    String plus = String.valueOf(mFORABPUtil.fillZero(temp));
                    write(gatt, "5133" + clockTime + "a3" + plus + String.valueOf(temp));
                }

            }

            @Override
            public void writeTrunOffDevice(BluetoothGatt gatt) {
                // In each fixed command, the last byte is the low byte of the sum of the bytes
                // before it: 0x51 + 0x50 + 0xa3 = 0x144 gives 0x44.
                write(gatt, "515000000000a344");
            }

            @Override
            public void disconnect(BluetoothGatt gatt) {
                close(gatt);
            }

            @Override
            public void writeMeasureData(BluetoothGatt gatt) {
                write(gatt, "512600000000a31a");
            }

            @Override
            public void writeDeviceSerialNumber2(BluetoothGatt gatt) {
                write(gatt, "512800000000a31c");
            }

            @Override
            public void readClockTimeDate(BluetoothGatt gatt) {
                write(gatt, "512300000000a317");
            }
        });
    }

    private static void initFORABloodGlucoseUtil() {
        mFORABloodGlucoseUtil = new FORABloodGlucoseUtil();

        // Same shape as the blood-pressure tool, but the method that writes turn-off is named
        // writeTurnOffDevice.
        mFORABloodGlucoseUtil.setOnFORADateFormatTool(new FORABloodGlucoseUtil.BloodGlucoseTool() {

            @Override
            public void writeTurnOffDevice(BluetoothGatt gatt)
            {
                write(gatt, "515000000000a344");
            }

            @Override
            public void disconnect(BluetoothGatt gatt)
            {
                close(gatt);
            }

            @Override
            public void writeMeasureData(BluetoothGatt gatt)
            {
                write(gatt, "512600000000a31a");
                System.out.println("Ravel 接資料?");
            }

            @Override
            public void writeDeviceSerialNumber2(BluetoothGatt gatt)
            {
                write(gatt, "512800000000a31c");

            }

            @Override
            public void writeClockTimeDate(BluetoothGatt gatt)
            {
                // The checksum suffix is built the same way as in the blood-pressure tool, using
                // this helper's fillZero and isNumeric.
                String clockTime = mFORABloodGlucoseUtil.getClockTime();
                String writeDateTime = CalculateCheckSum(getHexBytes("5133" + clockTime + "a3"));
                int index = 0;
                String plus = "";
                if (mFORABloodGlucoseUtil.isNumeric(writeDateTime) == false)
                {
                    System.out.println("if");
                    plus = mFORABloodGlucoseUtil.fillZero(writeDateTime);
                    if (writeDateTime.length() > 1)
                        index = writeDateTime.length() - 2;
                    writeDateTime = writeDateTime.substring(index, writeDateTime.length());
                    write(gatt, "5133" + clockTime + "a3" + plus + writeDateTime);
                }
                else
                {
                    System.out.println("else");
                    int temp = Integer.valueOf(writeDateTime);
                    if (temp >= 100)
                    {
                        temp -= 100;
                    }
                    plus = String.valueOf(mFORABloodGlucoseUtil.fillZero(temp));
                    write(gatt, "5133" + clockTime + "a3" + plus + String.valueOf(temp));
                }

            }

            @Override
            public void readClockTimeDate(BluetoothGatt gatt)
            {
                write(gatt, "512300000000a317");
            }
        });
    }

    /**
     * The vendor command characteristic is looked up on gattServiceOut, so getCharacteristic must
     * have run for this connection. The hex command is turned into raw bytes by getHexBytes before
     * the write.
     */
    public static void write(BluetoothGatt gatt, String command) {
        Log.e("blueKai", "write");
        Log.e("blueKai", "command: " + command);
        String writeUUID = "00001524-1212-efde-1523-785feabcd123";
        BluetoothGattCharacteristic mCharacteristic = gattServiceOut.getCharacteristic(UUID.fromString(writeUUID));
        mCharacteristic.setValue(getHexBytes(command));

        gatt.writeCharacteristic(mCharacteristic);
    }

    /**
     * Looks for the vendor service by substring match on each discovered service UUID, stores the
     * first match and enables notifications on its command characteristic. With no match nothing
     * is set up, so no command is ever sent on that connection.
     */
    public static void getCharacteristic(BluetoothGatt mBluetoothGatt) {
        System.out.println("Tobin 開始getCharacteristic");
        for (BluetoothGattService gattService : mBluetoothGatt.getServices()) {
            System.out.println("Tobin" + gattService.getUuid().toString());
            if (gattService.getUuid().toString().contains("00001523-1212-efde-1523-785feabcd123")) {
                System.out.println("Tobin getCharacteristic");
                gattServiceOut = gattService;
                setBluetoothGattCharacteristic(mBluetoothGatt, "00001524-1212-efde-1523-785feabcd123");
                break;
            }
        }
    }

    /**
     * The parameter named UUID hides java.util.UUID, which is why the class is written out in full
     * here.
     */
    public static void setBluetoothGattCharacteristic(BluetoothGatt mBluetoothGatt, String UUID) {
        BluetoothGattCharacteristic mCharacteristic = gattServiceOut.getCharacteristic(java.util.UUID.fromString(UUID));
        setCharacteristicNotification(mBluetoothGatt, mCharacteristic, true);
    }

    public static void setCharacteristicNotification(BluetoothGatt mBluetoothGatt, BluetoothGattCharacteristic mCharacteristic, boolean isCharacteristicNotification) {
        mBluetoothGatt.setCharacteristicNotification(mCharacteristic, isCharacteristicNotification);
        // 0x2902 is the standard Client Characteristic Configuration descriptor. The local
        // setCharacteristicNotification call only enables delivery on the phone; writing
        // ENABLE_NOTIFICATION_VALUE here tells the device to send notifications, and the completed
        // write fires onDescriptorWrite.
        BluetoothGattDescriptor mBluetoothGattDescriptor = mCharacteristic.getDescriptor(java.util.UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (mBluetoothGattDescriptor != null) {
            System.out.println("setCharacteristicNotification");
            mBluetoothGattDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            mBluetoothGatt.writeDescriptor(mBluetoothGattDescriptor);
        }
    }


    //定位
    private void locationServiceCheck() {
        // From API 23 (M), BLE scan results also depend on location being switched on; older
        // versions go straight to the permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LocationManager locationManager = (LocationManager)
                    getSystemService(Context.LOCATION_SERVICE);
            boolean gpsIsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean networkIsEnabled =
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With both providers off, the user is asked. Yes opens location settings with request
            // 177, whose result reruns the permission check whatever was chosen there; No cancels,
            // and no scan starts until the next onStart.
            if ((!gpsIsEnabled) && (!networkIsEnabled)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.pop_dialog_request_open_location));
                builder.setCancelable(false);
                builder.setPositiveButton(getString(R.string.pop_dialog_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                Intent settingsIntent =
                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivityForResult(settingsIntent, 177);
                            }
                        });
                builder.setNegativeButton(getString(R.string.pop_dialog_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                checkDiscoveryPermissions();
            }
        } else {
            checkDiscoveryPermissions();
        }
    }

    /**
     * With coarse location already granted, the scan starts at once; otherwise the answer arrives
     * in onRequestPermissionsResult with code 178.
     */
    private void checkDiscoveryPermissions() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_COARSE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            startBLEScan();
        } else {
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                    178);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * A single TimerTask instance: java.util.Timer throws IllegalStateException when a task is
     * scheduled a second time, so startTimer can start it only once per activity.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            time = time + 1;
        }
    };

    /**
     * Resets the count, then adds one every 1000 ms starting now, so getTime returns about 5 after
     * five seconds.
     */
    protected void startTimer() {
        time = 0;
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    protected int getTime() {
        return time;
    }

    protected void setTime(int setValue) {
        time = setValue;
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Cancelling the timer ends the count; the pending Bluetooth re-check is also removed, so
        // enable() is not retried while the activity is stopped.
        if (timer != null) {
            timer.cancel();
        }
        bleHandler.removeCallbacks(bleCheck);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Scanning stops whenever the activity pauses; the delayed bleInit from onStart starts it
        // again.
        pauseScanBLE();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("Tobin need test here 1 : " + requestCode);
        // QR code scan result
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            // LoginDataManager turns the scanner's result into a string, which is kept in
            // qrCodeResult and passed to the add-watch dialog.
            qrCodeResult = LoginDataManager.getActivityResult(requestCode, resultCode, data);
            CustomAddWatchDialogClass customAddWatchDialogClass = new CustomAddWatchDialogClass(this, qrCodeResult);
            customAddWatchDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            customAddWatchDialogClass.show();
        }

        // Returning from location settings repeats the permission check, whatever the user changed
        // there.
        if (requestCode == 177) {
            checkDiscoveryPermissions();
        }

        // The picked image's file path is read from the MediaStore DATA column. The file is
        // decoded, re-encoded as JPEG at quality 100 and stored Base64 in preferences with its
        // path, and then the edit dialog reads the saved image back. Any failure, including a null
        // Intent when the picker is cancelled, is caught and printed, and the cursor is closed if
        // it was opened.
        if (requestCode == HomeActivity.REQUEST_WATCH_PHOTO) {
            // bitmap圖片形式
            Cursor cursor = null;
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();


                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap newBitmap = BitmapFactory.decodeFile(picturePath);

                ByteArrayOutputStream bitmapByteArrayOutputStream = new ByteArrayOutputStream();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapByteArrayOutputStream);
                byte[] byteArray = bitmapByteArrayOutputStream.toByteArray();
                String imageString = new String(Base64.encodeToString(byteArray, Base64.DEFAULT));
                PreferenceConstant.setNowUserImage(this, imageString);
                PreferenceConstant.setNowUserImagePath(this, picturePath);

                int number = PreferenceConstant.getNowUserNumber(this);
                String nowUserImage = PreferenceConstant.getNowUserImage(this);
                int userQuantity = PreferenceConstant.getUserQuantity(this);
                CustomEditWatchDialogClass customEditWatchDialogClass = new CustomEditWatchDialogClass(this, PreferenceConstant.getNowUserName(this), PreferenceConstant.getNowUserWatchPhone(this), PreferenceConstant.getNowUserEmergencyCall(this), 1, number, userQuantity, nowUserImage, picturePath);
                customEditWatchDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customEditWatchDialogClass.show();


            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        // Same image handling, but the Base64 string goes straight into the new-watch dialog and
        // nothing is saved to preferences.
        if (requestCode == HomeActivity.REQUEST_NEW_WATCH_PHOTO) {
            // bitmap圖片形式
            Cursor cursor = null;
            try {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                cursor.moveToFirst();


                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                Bitmap newBitmap = BitmapFactory.decodeFile(picturePath);

                ByteArrayOutputStream bitmapByteArrayOutputStream = new ByteArrayOutputStream();
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bitmapByteArrayOutputStream);
                byte[] byteArray = bitmapByteArrayOutputStream.toByteArray();
                String imageString = new String(Base64.encodeToString(byteArray, Base64.DEFAULT));

                int userQuantity = PreferenceConstant.getUserQuantity(this);
                CustomEditNewWatchDialogClass customEditNewWatchDialogClass = new CustomEditNewWatchDialogClass(this, PreferenceConstant.getEditUserName(this), PreferenceConstant.getEditUserPhone(this), PreferenceConstant.getNewUserEmergencyCall(this), 1, userQuantity, imageString, picturePath);
                customEditNewWatchDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customEditNewWatchDialogClass.show();


            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Starts at 500 ms past the epoch, so the first back press is always more than 2000 ms later
     * and shows the toast.
     */
    long firstTime = 500L;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                long secondTime = System.currentTimeMillis();

                // A second press within 2000 ms of the last toast ends the process: toast at t, a
                // press at t+1500 exits, while a press at t+2500 shows the toast again and
                // restarts the window.
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序"
                            , Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;

                } else {
                    System.exit(0);
                }
            }
        }


        return super.onKeyDown(keyCode, event);
    }

    /**
     * Positive bytes are returned unchanged; zero and negative bytes go through byteToInt, e.g.
     * (byte) 0xC8 = -56 gives 200.
     */
    public static int intParse(BluetoothGattCharacteristic characteristic, int index) {
        if (characteristic.getValue()[index] > 0)
            return characteristic.getValue()[index];
        else
            return byteToInt(characteristic.getValue()[index]);
    }

    public int intParse(ArrayList<Byte> characteristicValues, int index)
    {
        return 0;
    }

    public static int byteToInt(byte b) {
        //Java 總是把 byte 當做有符處理；我們可以通過將其和 0xFF 進行二進位與運算來獲得無符的 byte 值
        return b & 0xFF;
    }

    /**
     * Turns each pair of hex digits, in either case, into one byte: "a31b" gives {(byte) 0xa3,
     * 0x1b}. An odd last digit is dropped by the integer division, an empty string gives an empty
     * array, and a pair that is not hex throws NumberFormatException.
     */
    public static byte[] getHexBytes(String command) {
        int number = command.length() / 2;
        char[] chars = command.toCharArray();
        String[] hexPairs = new String[number];
        byte[] bytes = new byte[number];
        int n = 0;

        for (int i = 0; i < number; i++) {
            hexPairs[i] = "" + chars[n] + chars[n + 1];
            bytes[i] = (byte) Integer.parseInt(hexPairs[i], 16);

            n = n + 2;
        }
        return bytes;
    }

    /**
     * Adds the bytes as signed values into a short and returns Integer.toHexString of the total,
     * lowercase with no leading zeros. For example, {0x51, 0x33, (byte) 0xa3} is 81 + 51 − 93 =
     * 39, giving "27". A negative total is sign-extended to eight digits such as "ffffffd2", and
     * an empty array gives "0".
     */
    public static String CalculateCheckSum(byte[] hescommand) {
        short CheckSum = 0;

        for (short i = 0; i < hescommand.length; i++) {
            CheckSum = (short) (hescommand[i] + CheckSum);
        }
        return Integer.toHexString(CheckSum);
    }

    /**
     * Disconnect is called before close; after close this gatt object cannot be used again, and a
     * new connection needs a new connectGatt.
     */
    public static void close(BluetoothGatt gatt) {
        gatt.disconnect();
        gatt.close();
    }

}
