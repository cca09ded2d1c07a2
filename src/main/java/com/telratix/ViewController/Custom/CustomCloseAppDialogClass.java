/*
 * Asks the user to confirm leaving the app. On yes it logs an analytics event with the last login
 * account, then finishes the activity on a separate thread. Both buttons, and any click at all,
 * dismiss the dialog.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CustomCloseAppDialogClass extends Dialog implements View.OnClickListener {

    public Activity activity;

    //View
    public TextView yes , no , message;

    private FirebaseAnalytics firebaseAnalytics;

    public CustomCloseAppDialogClass(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate (Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The analytics instance is created here, so onClick depends on the dialog having been
        // shown first.
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_logout_dialog);

        yes = (TextView) findViewById(R.id.dialog_yes_button);
        no = (TextView) findViewById(R.id.dialog_no_button);
        message = (TextView) findViewById(R.id.close_app_dialog_message);
        message.setText(R.string.pop_dialog_close_app_message);

        yes.setOnClickListener(this);
        no.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_yes_button:

                Bundle params = new Bundle();
                params.putString("IMEI", PreferenceConstant.getLastLoginAccount(activity));
                // The event carries the last login account under the key "IMEI".
                firebaseAnalytics.logEvent("離開App", params);

                Thread mThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // finish is called from a background thread, and the dialog is
                            // dismissed in finally whether or not finish throws.
                            activity.finish();
                        }catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally {

                            dismiss();
                        }
                    }
                });

                mThread.start();
                break;

            case R.id.dialog_no_button:
                dismiss();
                break;

            default:
                break;
        }
        // Runs for every click, so the dialog closes even on the yes path before the worker thread
        // has finished.
        dismiss();
    }

}
