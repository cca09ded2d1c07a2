/*
 * Shows a confirmation dialog for logging out, built in onCreate with a yes and a no button that
 * both route through onClick. Yes logs an analytics event, shows a progress dialog and, on a
 * background thread, sets the stored login status to 0, opens LoginActivity and finishes the
 * calling activity. No, like yes, just closes the dialog.
 */
package com.telratix.ViewController.Custom;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.LoginActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

public class CustomLogoutDialogClass extends Dialog implements View.OnClickListener {

    public Activity activity;
    public Dialog dialog;
    public TextView yes, no;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * The activity is kept for the analytics instance, the progress dialog, the preferences and
     * the navigation to LoginActivity.
     */
    public CustomLogoutDialogClass(Activity a) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The analytics instance is fetched before the buttons get their listener, so it is set
        // whenever onClick runs.
        super.onCreate(savedInstanceState);
        // firebase analytics
        firebaseAnalytics = FirebaseAnalytics.getInstance(activity);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_logout_dialog);

        yes = findViewById(R.id.dialog_yes_button);
        no = findViewById(R.id.dialog_no_button);
        yes.setOnClickListener(this);
        no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_yes_button:
                // The event carries the last login account under the key "IMEI"; the event name is
                // a fixed escaped string.
                Bundle bundle = new Bundle();
                bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(activity));
                firebaseAnalytics.logEvent("\u5074\u908a\u6b04_\u767b\u51fa", bundle);

                dialog = ProgressDialog.show(activity, activity.getString(R.string.progress_status_logout), activity.getString(R.string.progress_please_wait), true);
                // The progress dialog is shown before this thread starts, and the finally block
                // closes it whether or not the steps inside throw.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            // logout
                            PreferenceConstant.setLoginStatus(activity, 0);

                            dismiss();
                            Intent intent = new Intent(activity, LoginActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            dialog.dismiss();
                        }
                    }
                }).start();

                break;
            case R.id.dialog_no_button:
                dismiss();
                break;
        }
        // Runs for either button after its case, so the confirmation dialog is closed on every
        // click.
        dismiss();
    }
}
