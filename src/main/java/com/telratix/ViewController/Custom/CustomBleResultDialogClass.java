/*
 * Shows a Bluetooth blood-pressure or blood-sugar reading and uploads it to the measure server on
 * a background thread. onCreate fills the views according to the type, then calls the matching
 * upload method. Each upload builds a JSON payload with MeasureJsonFormat and stamps it with the
 * current time in seconds. It hashes key, timestamp and JSON with SHA-256 as uppercase hex and
 * passes URL, type code and name-value pairs to MeasureHttpPostData. URL, TYPE and ValuePair are
 * fields that the upload thread reads after the method returns.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.telratix.DataManager.MeasureFieldName;
import com.telratix.DataManager.MeasureHttpPostData;
import com.telratix.DataManager.MeasureJsonFormat;
import com.telratix.DataMoudle.ChangeDateFormat;
import com.telratix.DataMoudle.FORABPUtil;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;

import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.http.NameValuePair;

public class CustomBleResultDialogClass extends Dialog implements View.OnClickListener {

    private Activity activity;
    private int measurementType;

    private FORABPUtil mFORABPUtil ;
    private String value;
    /**
     * Keeps the reading exactly as received; the blood-sugar upload sends this, not the converted
     * display value.
     */
    private String noChangeBsValue;

    private TextView valueTextView , unitTextView ,yesTextView;
    private ImageView typeImageView;

    /**
     * Set just before the upload thread starts and read inside it.
     */
    String URL ,TYPE;
    List<NameValuePair> ValuePair ;

    public CustomBleResultDialogClass(Activity activity, String value, int type) {
        super(activity);
        this.activity = activity;
        this.value = value;
        this.noChangeBsValue = value;
        this.measurementType = type;
    }

    /**
     * Type 1 needs this constructor, because doPostBLEBPValue reads diastolic, systolic, heart
     * rate and year from mFORABPUtil.
     */
    public CustomBleResultDialogClass(Activity activity , String value, int type , FORABPUtil mBPUtil ) {
        super(activity);
        this.activity = activity;
        this.mFORABPUtil = mBPUtil ;
        this.value = value;
        this.noChangeBsValue = value;
        this.measurementType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ble_measurement_result_dialog);

        valueTextView = findViewById(R.id.ble_measurement_value_text_view);
        unitTextView = findViewById(R.id.ble_measurement_unit_text_view);
        typeImageView = findViewById(R.id.ble_measurement_image_view);
        yesTextView = findViewById(R.id.ble_measurement_yes_btn);

        switch (measurementType) {
            case 1:

                // Blood pressure is shown as received, with no conversion.
                valueTextView.setText(value);
                unitTextView.setText(activity.getString(R.string.home_sec_banner_title_bp_unit));
                typeImageView.setImageResource(R.drawable.bluetooth_measurement_icon_blood_pressure);

                doPostBLEBPValue();

                break;
            case 2:

                // A value that isn't a number throws NumberFormatException here.
                float floatBSValue = Float.valueOf(value);

                // values above 50 are taken as mg/dL and converted to mmol/L
                if (floatBSValue > 50)
                {
                    floatBSValue = floatBSValue/18;
                }

                // Keeps at most one decimal and drops a trailing zero. For example, 100 becomes
                // 5.555… and shows as "5.6", 126 becomes 7.0 and shows as "7", and 6.2 is below 50
                // and stays "6.2".
                value = new DecimalFormat("###,###,###.#").format(floatBSValue);

                typeImageView.setImageResource(R.drawable.bluetooth_measurement_icon_blood_sugar);
                valueTextView.setText(value);
                unitTextView.setText(activity.getString(R.string.user_bs_main_bs_unit));
                doPostBLEBSValue();
                break;

            default:
                break;
        }

        yesTextView.setOnClickListener(this);

    }


    private void doPostBLEBPValue ()
    {

        MeasureJsonFormat json = new MeasureJsonFormat();

        final String IMEI = PreferenceConstant.getNowUserAccount(activity);
         // The payload uses type code 0x36, the current user account, CreateDate for both time
         // fields, and the FORABPUtil readings.
         final String dataJson = json.jsonformat("0x36", IMEI, "N", "N", "1", ChangeDateFormat.CreateDate(),
                 ChangeDateFormat.CreateDate(), "1", "1", mFORABPUtil.getDbp(), mFORABPUtil.getSbp(), "1",
                 mFORABPUtil.getHeart(), "Y", "1", "1", (mFORABPUtil.getYear()));

        String Gkey = "YOUR_GKEY";
        String GkeyId = "1";

        MeasureFieldName fn = new MeasureFieldName();
        // The timestamp is Unix seconds; the same string feeds both the hash and the name-value
        // pairs.
        Long tsLong = System.currentTimeMillis() / 1000;
        String TimeStamp = tsLong.toString();

        URL = activity.getString(R.string.measure_server) + "/service/APP/UploadBloodPressureData.html";
        System.out.println("Brent URL = " + URL);
        TYPE = "0x36";

        // The hash covers key, timestamp and JSON in that order, so a change to any one of them
        // changes the hash.
        String DataHash = encrypt(Gkey, TimeStamp, dataJson);


        ValuePair = fn.NameValuePair(DataHash, GkeyId, TimeStamp, dataJson);

        Thread httpPost = new Thread(){
            @Override
            public void run() {
                try {
                    MeasureHttpPostData httpData = new MeasureHttpPostData(URL, TYPE, ValuePair,activity);
                    // Clears the shared list once MeasureHttpPostData's constructor has returned.
                    ValuePair = null;

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        httpPost.start();

    }


    private void doPostBLEBSValue ()
    {

        MeasureJsonFormat json = new MeasureJsonFormat();

        final String IMEI = PreferenceConstant.getNowUserAccount(activity);
        // Sends the raw reading from noChangeBsValue with type code 0x37.
        final String dataJson = json.jsonformat("0x37", IMEI, "1",
                noChangeBsValue, ChangeDateFormat.CreateDate(), "0", "0");

        String Gkey = "YOUR_GKEY";
        String GkeyId = "1";

        MeasureFieldName fn = new MeasureFieldName();
        Long tsLong = System.currentTimeMillis() / 1000;
        String TimeStamp = tsLong.toString();

        URL = activity.getString(R.string.measure_server) + "/service/APP/UploadBloodSugarData.html";
        System.out.println("Brent URL = " + URL);
        TYPE = "0x37";

        String DataHash = encrypt(Gkey, TimeStamp, dataJson);

        ValuePair = fn.NameValuePair(DataHash, GkeyId, TimeStamp, dataJson);

        Thread httpPost = new Thread(){
            @Override
            public void run() {
                try {
                    MeasureHttpPostData httpData = new MeasureHttpPostData(URL, TYPE, ValuePair,activity);
                    ValuePair = null;

                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        httpPost.start();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ble_measurement_yes_btn:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Concatenates key, timestamp and JSON, encodes them with the platform default charset, and
     * returns the SHA-256 digest as 64 uppercase hex characters.
     */
    public static String encrypt(String key, String timeStamp, String dataJson) {
        String dataStructure = key + timeStamp + dataJson;
        MessageDigest SHA = null;
        String hash= "";

        try{
            SHA = MessageDigest.getInstance("SHA-256");
            SHA.update(dataStructure.getBytes());
        }catch(Exception e){
            e.printStackTrace();
            // If the digest can't be created, the method returns an empty string.
            return hash;
        }
        hash = byte2Hex(SHA.digest());
        return hash;
    }
    /**
     * Each byte is masked to 0–255 and written as two hex digits. For example, -1 becomes "ff" and
     * 10 becomes "a", which is padded to "0a"; the whole result is then uppercased.
     */
    private static String byte2Hex(byte[] b) { // 二進制轉十六進制
        String hs = "";
        String stmp = "";
        for (int n = 0; n < b.length; n++) {
            stmp = (java.lang.Integer.toHexString(b[n] & 0xFF));
            if (stmp.length() == 1)
                hs = hs + "0" + stmp;
            else
                hs = hs + stmp;
        }
        return hs.toUpperCase();
    }
}
