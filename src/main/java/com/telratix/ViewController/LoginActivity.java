/*
 * Drives a login screen that reuses one text field and one button for three steps: the first click
 * reveals the numeric account field, the second stores the account and turns the field into a
 * password field, and the third stores the password and logs in on a worker thread. The current
 * step is held as the button's label in loginBtnDownString, and each click compares it with string
 * resources to pick a branch. A QR scan can supply the account instead; onActivityResult then
 * jumps straight to the password step. The login thread hands UI changes back through the
 * changeMessage and backInputAccount runnables via runOnUiThread.
 */
package com.telratix.ViewController;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataManager.LoginDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.baidu.mapapi.SDKInitializer;
import com.google.firebase.analytics.FirebaseAnalytics;

public class LoginActivity extends Activity {

    /**
     * Filled at step two or from a QR scan; read later by the login thread and put back into the
     * field by backInputAccount.
     */
    private String account = "";
    private String password = "";
    private String loginEditHintString;
    /**
     * Label now on loginBtnDown and also the step marker the click listener switches on, so it
     * must always be reassigned together with the button text.
     */
    private String loginBtnDownString;
    private Button loginBtnQrCode;
    private Button loginBtnDown;
    private EditText loginEditText;
    /**
     * Created fresh for each login attempt; changeMessage and the login thread both use it, so it
     * must exist before either runs.
     */
    private ProgressDialog dialog;
    private Activity activity;
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        activity = this;
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        // The field is prefilled with the last account kept in preferences.
        String lastUserAccount = PreferenceConstant.getLastLoginAccount(LoginActivity.this);
        // findView needs the layout from setContentView; the view fields stay null until it runs.
        findView();

        loginBtnDownString = getString(R.string.login_manual_login);
        loginBtnDown.setText(loginBtnDownString);
        loginEditText.setHint(getString(R.string.hint_input_account));
        loginEditText.setText(lastUserAccount);


        loginBtnDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Step one: the label still reads the manual-login text, so hide the QR button and
                // show the account field.
                if (loginBtnDownString.equals(getString(R.string.login_manual_login))) {
                    Bundle params = new Bundle();
                    firebaseAnalytics.logEvent("登入_一般登入", params);
                    loginBtnQrCode.setVisibility(View.INVISIBLE);
                    loginEditText.setVisibility(View.VISIBLE);
                    // Account input is numeric; the same field switches to password mode at the
                    // next step.
                    loginEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    loginBtnDownString = getString(R.string.login_yes);
                    loginBtnDown.setText(loginBtnDownString);
                    loginBtnDown.setBackgroundColor(getResources().getColor(R.color.login_btn_blue_green));
                } else if (loginBtnDownString.equals(getString(R.string.login_yes))) {
                    // Step two: keep the typed account, then clear the field and reuse it for the
                    // password.
                    account = loginEditText.getText().toString();
                    loginEditText.setText("");
                    loginEditText.setHint(getString(R.string.hint_input_password));
                    loginEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String acceptedChars = "1234567890qwertyuiopasdfghjklzxcvbnm";
                    // The key listener accepts only digits and lowercase ASCII letters, so
                    // uppercase letters and symbols cannot be typed.
                    loginEditText.setKeyListener(DigitsKeyListener.getInstance(acceptedChars));
                    loginBtnDownString = getString(R.string.login_login);
                    loginBtnDown.setText(loginBtnDownString);
                } else if (loginBtnDownString.equals(getString(R.string.login_login))) {
                    // Step three: read the password and show a progress dialog that neither back
                    // nor an outside touch can close while the login runs.
                    password = loginEditText.getText().toString();
                    dialog = new ProgressDialog(LoginActivity.this);
                    dialog.setTitle(R.string.progress_status_login);
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setMessage(getString(R.string.progress_please_wait));
                    dialog.show();
                    Thread loginThread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Network login runs here on the worker thread; 0 leads to the
                                // data loads and the next screen, 1 to the failure message, and
                                // any other value matches no case.
                                int loginStatus = LoginDataManager.doLoginClick(LoginActivity.this, account, password);
                                switch (loginStatus) {
                                    case 0:
                                        //讀資料
                                        MainDataManager.getWeather(activity);
                                        // These loads are called one after another on this worker
                                        // thread before the next screen is started, so the dialog
                                        // stays up while they run.
                                        LoginDataManager.getUserBPInfo(activity);
                                        LoginDataManager.getUserBSInfo(activity);
                                        LoginDataManager.getWatchPhoto(activity);
                                        MainDataManager.getAntiNoiseStatus(activity);
                                        MainDataManager.getFallDownStatus(activity);
                                        LoginDataManager.getFamilyInformation(activity);
                                        LoadingDataManager.getCity(activity);
                                        //切換頁面
                                        if (PreferenceConstant.getLoginFirstStatus(activity)){
                                            // The first-login flag in preferences chooses the tour
                                            // screen over the home screen.
                                            Intent intent = new Intent(activity, FirstTourActivity.class);
                                            startActivity(intent);
                                        }else{
                                            Intent intent = new Intent(activity, HomeActivity.class);
                                            activity.startActivity(intent);
                                        }

                                        // Closes this screen; the dialog is dismissed here and
                                        // again in the finally block.
                                        finish();
                                        dialog.dismiss();
                                        break;
                                    case 1:
                                        // On failure the dialog stays open and shows the failure
                                        // title and message during the pause below.
                                        runOnUiThread(changeMessage);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // The finally block runs after every outcome, success included: it
                                // waits 2 seconds so the dialog can be read, puts the form back at
                                // step two, then closes the dialog.
                                try {
                                    Thread.sleep(2000);
                                    runOnUiThread(backInputAccount);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        }
                    });
                    loginThread.start();
                }

            }
        });
        loginBtnQrCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                firebaseAnalytics.logEvent("登入_QRCode登入", params);
                // The scan result comes back through onActivityResult.
                LoginDataManager.doQrCodeClick(LoginActivity.this);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // LoginDataManager reads the scan result; null means nothing usable came back and the form
        // is left unchanged.
        String barcordResult = LoginDataManager.getActivityResult(requestCode, resultCode, data);
        if (barcordResult != null) {
            // The scanned text becomes the account, so the form skips step two and lands on the
            // password step with the login label.
            account = barcordResult;
            loginBtnQrCode.setVisibility(View.INVISIBLE);
            loginEditText.setVisibility(View.VISIBLE);
            loginEditText.setText("");
            loginEditText.setHint(R.string.hint_input_password);
            loginEditText.setHint(getString(R.string.hint_input_password));
            loginEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            loginBtnDownString = getString(R.string.login_login);
            loginBtnDown.setText(loginBtnDownString);
            loginBtnDown.setBackgroundColor(getResources().getColor(R.color.login_btn_blue_green));
        }
    }


    private void findView() {
        loginBtnQrCode = (Button) findViewById(R.id.login_btn_qr_code);
        loginBtnDown = (Button) findViewById(R.id.login_btn_down);
        loginEditText = (EditText) findViewById(R.id.login_edit);
    }

    /**
     * Posted from the login thread on failure; it changes the dialog, so it must run on the UI
     * thread.
     */
    private Runnable changeMessage = new Runnable() {
        @Override
        public void run() {
            dialog.setMessage(getString(R.string.progress_status_login_failed_message));
            dialog.setTitle(R.string.progress_status_login_failed);
        }
    };
    /**
     * Returns the form to step two: account restored in the field, numeric input, and the label
     * set to login_yes so the next click reads the account again.
     */
    private Runnable backInputAccount = new Runnable() {
        @Override
        public void run() {
            loginEditText.setHint(R.string.hint_input_account);
            loginEditText.setText(account);
            loginEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // Drops the password masking left from step three so the account shows as plain text.
            loginEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            loginBtnDownString = getString(R.string.login_yes);
            loginBtnDown.setText(loginBtnDownString);
        }
    };

    /**
     * Sticky immersive fullscreen is set again each time the window regains focus.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
}
