/*
 * Shows a full-screen dialog with up to five saved own positions in fixed slots numbered 1 to 5,
 * read from a JSON array stored in preferences. onCreate inflates the layout, binds the views
 * through findView, paints an optional Base64-encoded background image, and fills each slot by the
 * entry's "no" field. Slots with no name get a prompt and a hidden delete icon. Tapping a slot
 * needs a non-empty Wi-Fi scan list, then opens the edit dialog and dismisses this one. Tapping
 * delete asks for confirmation, deletes and reloads on a worker thread, then the runnable swaps
 * this dialog for a fresh instance so the list is read from preferences again.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataMoudle.Position;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CustomOwnPositionListDialogClass extends Dialog implements View.OnClickListener {


    /**
     * Row containers for the five fixed slots; slot n shows the entry whose "no" is the string n,
     * and its click opens the editor for that slot.
     */
    private LinearLayout position1;
    private LinearLayout position2;
    private LinearLayout position3;
    private LinearLayout position4;
    private LinearLayout position5;

    private TextView name1;
    private TextView name2;
    private TextView name3;
    private TextView name4;
    private TextView name5;

    private TextView address1;
    private TextView address2;
    private TextView address3;
    private TextView address4;
    private TextView address5;

    private TextView mac1;
    private TextView mac2;
    private TextView mac3;
    private TextView mac4;
    private TextView mac5;

    private ImageView delete1;
    private ImageView delete2;
    private ImageView delete3;
    private ImageView delete4;
    private ImageView delete5;

    private ImageView ownPositionImageView;


    /**
     * Scan results from the latest checkWifi call; each call replaces the reference, and only its
     * size is used.
     */
    private List<ScanResult> mWifiScanResultList;

    private TextView complete;
    /**
     * Progress dialog shown while a delete runs; it is created on the UI thread and dismissed in
     * the worker thread's finally block.
     */
    public  Dialog mDialog;


    /**
     * Owning activity, used for strings, preferences, the Wi-Fi service, and as the parent of
     * every dialog this class opens.
     */
    public Activity activity;

    /**
     * The fullscreen style sizes the dialog; the activity is kept so later dialogs and preference
     * reads use it and not the dialog's own context.
     */
    public CustomOwnPositionListDialogClass(Activity a) {
        super(a, R.style.Dialog_Fullscreen);
        this.activity = a;


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_own_position_list_dialog);
        // findView has to follow setContentView, since findViewById searches the inflated layout
        // and would return null before it.
        findView();

        // When the preference is null, the background from the layout stays; Base64.decode throws
        // IllegalArgumentException on malformed input, and decodeStream returns null for bytes
        // that are not an image, which leaves the view empty.
        String backGroundString = PreferenceConstant.getMainBackGround(activity);
        if(backGroundString != null){
            byte[] decodedString = Base64.decode(backGroundString, Base64.DEFAULT);
            InputStream byteArrayInputStream = new ByteArrayInputStream(decodedString);
            Bitmap backGroundBitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            ownPositionImageView.setImageBitmap(backGroundBitmap);
        }


        // getCurrentList never returns null; on any parse failure it returns an empty list, and
        // every slot then shows the empty-slot prompt.
        ArrayList<Position> list = getCurrentList();
        int listLength = list.size();
        for(int i=0;i<listLength;i++){

            String no =list.get(i).getNo();
            String name =list.get(i).getName();
            String address =list.get(i).getAddress();
            String mac =list.get(i).getMac();

            // Entries are placed by their "no" text, not by list order: an entry with "no" "3"
            // first in the list still fills slot 3, a value outside "1" to "5" is dropped, and a
            // repeated "no" overwrites the earlier entry.
            switch (no) {
                case "1":
                    name1.setText(name);
                    address1.setText(address);
                    mac1.setText(mac);
                    break;
                case "2":
                    name2.setText(name);
                    address2.setText(address);
                    mac2.setText(mac);
                    break;
                case "3":
                    name3.setText(name);
                    address3.setText(address);
                    mac3.setText(mac);
                    break;
                case "4":
                    name4.setText(name);
                    address4.setText(address);
                    mac4.setText(mac);
                    break;
                case "5":

                    name5.setText(name);
                    address5.setText(address);
                    mac5.setText(mac);
                    break;
            }
        }

        // An empty name marks a free slot: the address view shows the prompt centred, and
        // INVISIBLE hides the delete icon while keeping its space so the rows stay aligned.
        if(name1.getText().toString().equals("")){
            address1.setText(activity.getString(R.string.own_position_set_position));
            address1.setGravity(Gravity.CENTER);
            delete1.setVisibility(View.INVISIBLE);
        }

        if(name2.getText().toString().equals("")){
            address2.setText(activity.getString(R.string.own_position_set_position));
            address2.setGravity(Gravity.CENTER);
            delete2.setVisibility(View.INVISIBLE);
        }
        if(name3.getText().toString().equals("")){
            address3.setText(activity.getString(R.string.own_position_set_position));
            address3.setGravity(Gravity.CENTER);
            delete3.setVisibility(View.INVISIBLE);
        }
        if(name4.getText().toString().equals("")){
            address4.setText(activity.getString(R.string.own_position_set_position));
            address4.setGravity(Gravity.CENTER);
            delete4.setVisibility(View.INVISIBLE);
        }
        if(name5.getText().toString().equals("")){
            address5.setText(activity.getString(R.string.own_position_set_position));
            address5.setGravity(Gravity.CENTER);
            delete5.setVisibility(View.INVISIBLE);
        }

        // Every row, delete icon and the complete button share this dialog as listener, so onClick
        // tells them apart by view id.
        position1.setOnClickListener(this);
        position2.setOnClickListener(this);
        position3.setOnClickListener(this);
        position4.setOnClickListener(this);
        position5.setOnClickListener(this);


        delete1.setOnClickListener(this);
        delete2.setOnClickListener(this);
        delete3.setOnClickListener(this);
        delete4.setOnClickListener(this);
        delete5.setOnClickListener(this);

        complete.setOnClickListener(this);
    }





    // Get currentData====================================
    private ArrayList<Position> getCurrentList() {

        // Builds the list fresh on each call from the stored JSON text, with no caching between
        // dialog instances.
        ArrayList<Position> currentList = new ArrayList<>();
        String result = PreferenceConstant.getOwnPositionData(activity);

        try {

            // Expects an array whose first object holds a "status" string and a "data" array of
            // entries with no, title, address and mac.
            JSONArray jsonRespArr1 = new JSONArray(result);

            // optString returns "" for a missing key, so an object without "status" goes to the
            // else branch; an empty outer array makes getJSONObject(0) throw, and the outer catch
            // handles it.
            String status = jsonRespArr1.getJSONObject(0).optString("status");

            if (status.equals("0")) {

                try {

                    // The inner try means a failure partway through keeps the entries already
                    // added: if the third entry lacks "mac", entries one and two are still
                    // returned.
                    JSONArray jsonRespArr2 = jsonRespArr1.getJSONObject(0).getJSONArray("data");

                    int dataInt = jsonRespArr2.length();

                    for (int x = 0; x < dataInt; x++) {

                        // get throws JSONException for a missing key; toString turns a numeric
                        // value such as 1 into "1", so it still matches the "1" case in onCreate.
                        String noString = jsonRespArr2.getJSONObject(x).get("no").toString();
                        String titleString = jsonRespArr2.getJSONObject(x).get("title").toString();
                        String addressString = jsonRespArr2.getJSONObject(x).get("address").toString();
                        String macString = jsonRespArr2.getJSONObject(x).get("mac").toString();

                        // The JSON "title" field becomes the Position name, which onCreate shows
                        // in the name view.
                        Position position = new Position(noString,titleString,addressString,macString);


                        currentList.add(position);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            } else {
                // Any status other than "0" is only logged, and the list is returned empty.
                System.out.println("Alex need know if Position error status 1");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return currentList;
    }




    /**
     * Binds each slot's row, name, address, mac and delete views by layout id; the ids must exist
     * in custom_own_position_list_dialog or the fields stay null.
     */
    private void findView() {


        position1 = (LinearLayout) findViewById(R.id.own_position1);
        name1 = (TextView) findViewById(R.id.own_position1_name);
        address1 = (TextView) findViewById(R.id.own_position1_address);
        mac1 = (TextView) findViewById(R.id.own_position1_mac);
        delete1 = (ImageView) findViewById(R.id.delete_position1_button);

        position2 = (LinearLayout) findViewById(R.id.own_position2);
        name2 = (TextView) findViewById(R.id.own_position2_name);
        address2 = (TextView) findViewById(R.id.own_position2_address);
        mac2 = (TextView) findViewById(R.id.own_position2_mac);
        delete2 = (ImageView) findViewById(R.id.delete_position2_button);

        position3 = (LinearLayout) findViewById(R.id.own_position3);
        name3 = (TextView) findViewById(R.id.own_position3_name);
        address3 = (TextView) findViewById(R.id.own_position3_address);
        mac3 = (TextView) findViewById(R.id.own_position3_mac);
        delete3 = (ImageView) findViewById(R.id.delete_position3_button);

        position4 = (LinearLayout) findViewById(R.id.own_position4);
        name4 = (TextView) findViewById(R.id.own_position4_name);
        address4 = (TextView) findViewById(R.id.own_position4_address);
        mac4 = (TextView) findViewById(R.id.own_position4_mac);
        delete4 = (ImageView) findViewById(R.id.delete_position4_button);

        position5 = (LinearLayout) findViewById(R.id.own_position5);
      name5 = (TextView) findViewById(R.id.own_position5_name);
        address5 = (TextView) findViewById(R.id.own_position5_address);
        mac5 = (TextView) findViewById(R.id.own_position5_mac);
        delete5 = (ImageView) findViewById(R.id.delete_position5_button);

        complete = (TextView) findViewById(R.id.own_position_complete);//Complete
        // This is the image view that onCreate fills with the stored background bitmap.
        ownPositionImageView = (ImageView) findViewById(R.id.custom_own_position_background);


    }


    public void onClick(View v) {
        // Dispatches on view id: delete icons confirm and remove a slot, rows open the editor, and
        // complete closes the dialog.
        switch (v.getId()) {

            case R.id.delete_position1_button:
                // The slot number goes to delOwnPositionThread as a string, the same form as the
                // "no" field read from the stored JSON.
                delOwnPositionThread(activity,"1");
                break;


            case R.id.delete_position2_button:
                delOwnPositionThread(activity,"2");
                break;
            case R.id.delete_position3_button:
                delOwnPositionThread(activity,"3");
                break;
            case R.id.delete_position4_button:
                delOwnPositionThread(activity,"4");
                break;
            case R.id.delete_position5_button:
                delOwnPositionThread(activity,"5");
                break;

            case R.id.own_position1:
                // A row opens the editor only when checkWifi finds at least one scan result;
                // otherwise an alert asks the user to check Wi-Fi.
                if (checkWifi()) {
                    String name = name1.getText().toString();
                    String address = address1.getText().toString();

                    // An empty name means the address view holds the prompt text, so empty strings
                    // go to the editor instead; a filled slot passes its current name and address
                    // for editing.
                    if (name.equals("")) {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"1","","");
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        // This list is dismissed after the editor is shown and is not reopened
                        // here, so anything that shows it again has to build a new instance.
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }else {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"1",name,address);
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }
                }else {
                    noWifiView();
                }

                break;
            case R.id.own_position2:
                if (checkWifi()) {
                    String name = name2.getText().toString();
                    String address = address2.getText().toString();

                    if (name.equals("")) {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"2","","");
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }else {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"2",name,address);
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }
                }else {
                    noWifiView();
                }
                break;
            case R.id.own_position3:
                if (checkWifi()) {
                    String name = name3.getText().toString();
                    String address = address3.getText().toString();

                    if (name.equals("")) {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"3","","");
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }else {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"3",name,address);
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }
                }else {
                    noWifiView();
                }
                break;
            case R.id.own_position4:
                if (checkWifi()) {
                    String name = name4.getText().toString();
                    String address = address4.getText().toString();

                    if (name.equals("")) {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"4","","");
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }else {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"4",name,address);
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }
                }else {
                    noWifiView();
                }
                break;
            case R.id.own_position5:
                if (checkWifi()) {
                    String name = name5.getText().toString();
                    String address = address5.getText().toString();

                    if (name.equals("")) {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"5","","");
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }else {
                        CustomEditOwnPositionDialogClass editOwnPositionDialog = new CustomEditOwnPositionDialogClass(activity,"5",name,address);
                        editOwnPositionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        editOwnPositionDialog.show();
                        CustomOwnPositionListDialogClass.this.dismiss();
                    }
                }else {
                    noWifiView();
                }
                break;

            case R.id.own_position_complete:
                // Complete only dismisses; nothing is saved here, because edits and deletes are
                // handled by the editor dialog and delOwnPositionThread.
                CustomOwnPositionListDialogClass.this.dismiss();
                break;
            default:
                break;
        }


    }

    /**
     * Shows a one-button alert that just closes itself, and the list dialog stays open underneath.
     */
    private void noWifiView() {
        new AlertDialog.Builder(activity).setMessage(activity.getString(R.string.pop_dialog_please_check_wifi))
                .setPositiveButton(activity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Returns true only when getScanResults yields a non-empty list; startScan is asynchronous, so
     * the list read right after it holds the results the system already had.
     */
    private boolean checkWifi(){
        // The WifiManager comes from the application context, not from the activity.
        WifiManager mWifiManager = (WifiManager) activity
                .getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);


        boolean canScan = false;

        if (mWifiManager.isWifiEnabled()) {
            //WIFI is open
            mWifiManager.startScan();
            // Clearing empties the list object returned by the previous call before the field is
            // pointed at the new results.
            if (mWifiScanResultList != null){
                mWifiScanResultList.clear();
            }
            mWifiManager.getConnectionInfo();
            mWifiScanResultList = mWifiManager.getScanResults();

            if (mWifiScanResultList.size() > 0) {
                canScan = true;
            } else {
                canScan = false;
            }
        }else {

            // When Wi-Fi is off, it requests enabling and reads the scan list at once; enabling is
            // not immediate, so that list can still be empty and this call then returns false.
            mWifiManager.setWifiEnabled(true);
            mWifiManager.startScan();
            if (mWifiScanResultList != null){
                mWifiScanResultList.clear();
            }
            mWifiManager.getConnectionInfo();
            mWifiScanResultList = mWifiManager.getScanResults();

            if (mWifiScanResultList.size() > 0) {
                canScan = true;
            } else {
                canScan = false;
            }
        }

        return canScan;
    }


    /**
     * Posted to the UI thread after a successful delete; it dismisses this dialog and shows a new
     * instance, whose onCreate reads the refreshed preference data.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            CustomOwnPositionListDialogClass.this.dismiss();
            CustomOwnPositionListDialogClass positionListDialog = new CustomOwnPositionListDialogClass(activity);
            // A transparent window background matches how the editor dialogs are shown elsewhere
            // in this class.
            positionListDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            positionListDialog.show();

        }
    };









    // Delete a position after confirmation, then reload the list
    private void delOwnPositionThread(final Activity mainActivity, final String no) {

        // Nothing happens until the user confirms; the negative button only closes the prompt.
        new AlertDialog.Builder(mainActivity).setMessage(activity.getString(R.string.own_position_delete_check))
                .setPositiveButton(activity.getString(R.string.pop_dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog is created on the UI thread inside the click handler
                        // and kept in mDialog so the worker thread can dismiss it when finished.
                        CustomOwnPositionListDialogClass.this.mDialog = ProgressDialog.show(mainActivity, mainActivity.getString(R.string.progress_status_delete), mainActivity.getString(R.string.progress_please_wait), true);
                        // The data-manager calls run on this separate thread instead of the UI
                        // thread, with the progress dialog covering the wait.
                        Thread deleteThread = new Thread(new Runnable()

                        {
                            public void run()

                            {

                                try {

                                    // The delete must complete before getOwnPosition reloads the
                                    // data, and the reload must complete before the runnable
                                    // reopens the list; otherwise the new dialog would read the
                                    // old data.
                                    LoadingDataManager.delOwnPosition(mainActivity, no);


                                    //Get latest jsonData
                                    LoadingDataManager.getOwnPosition(mainActivity);


                                    //send
                                    mainActivity.runOnUiThread(runnable);
                                } catch (Exception e) {
                                    // If either call throws, the runnable is never posted, so the
                                    // old list stays on screen with the deleted slot still shown.
                                    e.printStackTrace();
                                } finally {
                                    // Runs whether the calls succeed or fail, so the progress
                                    // dialog is always closed.
                                    CustomOwnPositionListDialogClass.this.mDialog.dismiss();
                                }
                            }
                        });
                        // The thread is started from the confirm handler, so the positive-button
                        // click returns at once.
                        deleteThread.start();
                    }
                }).setNegativeButton(activity.getString(R.string.pop_dialog_no), new DialogInterface.OnClickListener() {
            // Cancelling only closes the confirmation, and no thread or progress dialog is
            // created.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }


}
