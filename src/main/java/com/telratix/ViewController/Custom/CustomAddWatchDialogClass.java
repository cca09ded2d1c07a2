/*
 * Shows a dialog for adding a watch by account and password, with the account field pre-filled
 * from a scanned QR code. Tapping add pauses BLE scanning, shows a progress dialog and calls
 * MainDataManager.addGroupMember on a worker thread. On status 0 it fetches the new user's photo
 * and anti-noise, fall-down and emergency-call data, then opens CustomEditNewWatchDialogClass on
 * the UI thread. On status 1 it changes the progress text to a login-failure message. The progress
 * dialog is shared by the click handler, both runnables and the worker's finally block.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.telratix.DataManager.LoginDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.BaseMainActivity;

public class CustomAddWatchDialogClass extends Dialog implements View.OnClickListener {
    public Activity activity;
    private EditText addInputAccount,addInputPassword;
    private Button addWatch,addQrcode,addClose;
    /**
     * Scanned QR code text; onCreate copies it into the account field.
     */
    private String qrCodeResult;
    /**
     * Created only by the add click, so changeMessage and the worker's finally block need that
     * click to have run first.
     */
    public ProgressDialog dialog;
    /**
     * Written by the worker thread from addGroupMember's return value.
     */
    private int loginStatus;


    public CustomAddWatchDialogClass(Activity activity, String qrCode) {
        super(activity);
        this.activity = activity;
        this.qrCodeResult=qrCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_add_watch_dialog);

        addInputAccount=findViewById(R.id.add_input_account);
        addInputPassword=findViewById(R.id.add_input_password);
        addWatch=findViewById(R.id.add_button);
        addQrcode=findViewById(R.id.add_qrCode_button);
        addClose=findViewById(R.id.add_close_button);

        // Pre-fills the account with the scanned code so the user only has to type the password.
        addInputAccount.setText(qrCodeResult);
        addWatch.setOnClickListener(this);
        addQrcode.setOnClickListener(this);
        addClose.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.add_button:
                // BLE scanning is paused before the add request starts.
                BaseMainActivity.pauseScanBLE();

                dialog = ProgressDialog.show(activity,activity.getString(R.string.progress_status_add),
                        activity.getString(R.string.progress_please_wait),true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // The field texts are read on the worker thread, so they hold whatever
                            // was typed when the thread reached this line.
                            loginStatus = MainDataManager.addGroupMember(activity,addInputAccount.getText().toString(),addInputPassword.getText().toString());

                            System.out.println("Alden need know loginStatus : "+loginStatus);
                            // 0 leads to the edit dialog and 1 to the failure message. Any other
                            // status changes no UI, but the progress dialog is still dismissed in
                            // finally.
                            switch (loginStatus)
                            {
                                case 0:
                                    LoginDataManager.getAddUserPhoto(activity);
                                    MainDataManager.getNewAntiNoiseStatus(activity);
                                    MainDataManager.getNewFallDownStatus(activity);
                                    MainDataManager.getNewEmergencyCall(activity);
                                    // Posted only after the four fetches above have returned, so
                                    // the edit dialog opens after them.
                                    activity.runOnUiThread(dialogEditView);

                                    break;
                                case 1:
                                    activity.runOnUiThread(changeMessage);
                                    break;
                            }

                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally {

                            try {
                                // Keeps the progress dialog on screen for two seconds before
                                // dismissal, which leaves the failure message time to be read.
                                Thread.sleep(2000);
                            }catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            dialog.dismiss();
                        }
                    }
                }).start();

                break;
            case R.id.add_qrCode_button:

                LoginDataManager.doQrCodeClick(activity);

                break;
            case R.id.add_close_button:

                dismiss();
                break;

            default:
                dismiss();
                break;

        }

        // Runs after every branch, so this dialog closes on any click. The add thread keeps
        // running and its progress dialog stays until the finally block.
        dismiss();

    }




    /**
     * Must run on the UI thread because it changes the shared progress dialog's title and message.
     */
    private Runnable changeMessage = new Runnable() {
        @Override
        public void run() {

            dialog.setTitle(R.string.progress_status_login_failed);
            dialog.setMessage(activity.getString(R.string.progress_status_login_failed_message));
            return ;
        }
    };

    /**
     * Reads the name, phone, emergency call and user count from PreferenceConstant and shows the
     * edit dialog with them.
     */
    private Runnable dialogEditView = new Runnable() {
        @Override
        public void run() {

            int nowUserQuantity = PreferenceConstant.getUserQuantity(activity);
            CustomEditNewWatchDialogClass customEditNewWatchDialogClass = new CustomEditNewWatchDialogClass(activity,
                    PreferenceConstant.getEditUserName(activity), PreferenceConstant.getEditUserPhone(activity),
                    PreferenceConstant.getNewUserEmergencyCall(activity), nowUserQuantity);
            // A transparent window background leaves only the layout's own shapes visible.
            customEditNewWatchDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(
                    android.graphics.Color.TRANSPARENT));
            customEditNewWatchDialogClass.show();

        }
    };
}
