/*
 * Lets the user review and change a newly added watch's name, watch phone, emergency number, photo
 * and two on/off settings, then saves them. Both constructors fill the same layout. Hints show the
 * current values, the switches start from stored preferences, and the photo comes either from a
 * URL stored in preferences or from a Base64 string passed in. Pressing OK fills each field, using
 * the passed value when the field is left empty, and writes name and phone into the preference
 * slot chosen by the stored user quantity. It then runs the uploads on a background thread behind
 * a progress dialog. The switch listeners keep the two status fields current until then, and
 * failures are reported on the UI thread through saveFailed.
 */
package com.telratix.ViewController.Custom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;

import com.telratix.DataManager.LoginDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.BaseMainActivity;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;

public class CustomEditNewWatchDialogClass extends Dialog implements  View.OnClickListener{

    /**
     * Progress dialog of the latest OK or cancel click. The worker thread started by that click
     * dismisses it in its finally block.
     */
    Dialog dialog;

    Activity activity;
    Button editOk;
    Button editNo;
    ImageView editImage;
    EditText editInputName;
    EditText editInputPhone;
    EditText editInputEmergencyCall;
    EditText editInputPassword;
    private android.widget.Switch editSwitchAntiNoise;
    private Switch editSwitchFallDown;

    String mWatchPhone;
    String mName;
    /**
     * Chooses the OK path: 1 also uploads the photo, and any other value skips it. Only the second
     * constructor sets it, so with the first constructor it stays 0.
     */
    int mStatus;
    int mUser;
    int mUserQuantity;
    String mPhotoPath;
    /**
     * Base64 text of the new photo. Null means there is no new photo, so nothing is decoded or
     * uploaded.
     */
    String mStringBitmap;
    /**
     * Bitmap decoded from mStringBitmap in the second constructor. It is the image that the photo
     * path uploads.
     */
    Bitmap mBitmap;
    String mEmergencyPhone;

    /**
     * Final values chosen when OK is pressed. The background save thread reads them later.
     */
    String inputName;
    String inputPhone;
    String inputEmergencyCall;
    String inputPassword;

    /**
     * These mirror the two switches. They start from preferences in the constructor, the listeners
     * from setListener update them, and the save thread passes them to MainDataManager.
     */
    private boolean switchAntiStatus;
    private boolean switchFallDownStatus;

    /**
     * Builds the dialog for a watch whose photo, if any, is known only by a URL stored in
     * preferences. nowUserNumber is not read, and mStatus stays 0, so OK never uploads a photo
     * from this constructor. watchPhone and emergencyPhone must be non-null, because equals is
     * called on them.
     */
    public CustomEditNewWatchDialogClass(Activity activity, String name, String watchPhone, String emergencyPhone,
                                         int nowUserNumber){
        super(activity);
        this.activity = activity;
        System.out.println("Tester need test custom edit new 1 ");
        mName = name;
        mWatchPhone = watchPhone;
        mEmergencyPhone = emergencyPhone;

        // Must run before setContentView, because Android throws if a window feature is requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_watch_dialog);
        // Neither the back key nor a touch outside closes the dialog, so leaving it goes through
        // one of the click paths.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        editOk = (Button) findViewById(R.id.edit_watch_ok);
        editNo = (Button) findViewById(R.id.edit_watch_no);
        editImage = (ImageView) findViewById(R.id.edit_watch_image);
        editInputName = (EditText) findViewById(R.id.edit_watch_input_name);
        editInputPhone = (EditText) findViewById(R.id.edit_watch_input_watch_phone);
        editInputEmergencyCall = (EditText) findViewById(R.id.edit_watch_input_emergency_call);
        editInputPassword = (EditText) findViewById(R.id.edit_watch_input_password);

        // The shared layout contains a password field that this dialog does not use.
        editInputPassword.setVisibility(View.GONE);

        editSwitchAntiNoise = (Switch) findViewById(R.id.edit_app_user_anti_noise);
        editSwitchFallDown = (Switch) findViewById(R.id.edit_app_fall_down);

        MainDataManager.setEditTextInhibitInputSpeChat(editInputName);

        String nowAddUserImageUrl = PreferenceConstant.getNewUserPhotoUrl(activity);

        // An empty URL means no photo is stored, so the default icon is shown. The memory and
        // network policies make Picasso fetch the image again each time instead of reusing a copy
        // from its memory or disk cache.
        if(!nowAddUserImageUrl.equals("")){
            //has new user photo url
            Picasso
                    .with(activity)
                    .load(nowAddUserImageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(editImage);
        }else{
            editImage.setImageResource(R.drawable.icon_user_default);
        }
        // The fields are filled here because the listeners are attached later, in setListener. The
        // setChecked calls below therefore do not reach the listeners.
        switchAntiStatus = PreferenceConstant.getNewUserAntiNoise(activity);
        switchFallDownStatus = PreferenceConstant.getNewUserFallDown(activity);
        editSwitchAntiNoise.setChecked(PreferenceConstant.getNewUserAntiNoise(activity));
        editSwitchFallDown.setChecked(PreferenceConstant.getNewUserFallDown(activity));

        editInputName.setHint(mName);
        // An empty value shows the generic prompt instead of a blank hint. Any other value is
        // shown as the hint, so an untouched field later falls back to that value.
        if(watchPhone.equals("")){
            editInputPhone.setHint(R.string.hint_input_watch_phone);
        }else {
            editInputPhone.setHint(mWatchPhone);
        }
        if(emergencyPhone.equals("")){
            editInputEmergencyCall.setHint(R.string.hint_input_emergency_call);
        }else {
            editInputEmergencyCall.setHint(mEmergencyPhone);
        }

        setListener();
        editOk.setOnClickListener(this);
        editNo.setOnClickListener(this);
        editImage.setOnClickListener(this);
    }
    /**
     * Builds the dialog for a watch whose new photo arrives as a Base64 string. A status of 1
     * makes OK upload that photo together with photoPath, and userQuantity is stored but not read
     * in this class. phone must be non-null, and only the watch phone hint is filled here.
     */
    public CustomEditNewWatchDialogClass(Activity activity, String name, String phone, String emergencyPhone,
                                         int status, int userQuantity, String stringBitmap, String photoPath){
        super(activity);
        this.activity = activity;
        System.out.println("Tester need test custom edit new 2");
        mName = name;
        mWatchPhone = phone;
        mStatus = status;
        mUserQuantity = userQuantity;
        mPhotoPath = photoPath;
        mStringBitmap = stringBitmap;
        mEmergencyPhone = emergencyPhone;


        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_watch_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        editOk = (Button) findViewById(R.id.edit_watch_ok);
        editNo = (Button) findViewById(R.id.edit_watch_no);
        editImage = (ImageView) findViewById(R.id.edit_watch_image);
        editInputName = (EditText) findViewById(R.id.edit_watch_input_name);
        editInputPhone = (EditText) findViewById(R.id.edit_watch_input_watch_phone);
        editInputEmergencyCall = (EditText) findViewById(R.id.edit_watch_input_emergency_call);
        editInputPassword = (EditText) findViewById(R.id.edit_watch_input_password);

        // Starts with the default icon, which is replaced below when a photo string is given.
        editImage.setImageResource(R.drawable.icon_user_default);

        editSwitchAntiNoise = (Switch) findViewById(R.id.edit_app_user_anti_noise);
        editSwitchFallDown = (Switch) findViewById(R.id.edit_app_fall_down);

        MainDataManager.setEditTextInhibitInputSpeChat(editInputName);

        editInputPassword.setVisibility(View.GONE);


        switchAntiStatus = PreferenceConstant.getNewUserAntiNoise(activity);
        switchFallDownStatus = PreferenceConstant.getNewUserFallDown(activity);
        editSwitchAntiNoise.setChecked(PreferenceConstant.getNewUserAntiNoise(activity));
        editSwitchFallDown.setChecked(PreferenceConstant.getNewUserFallDown(activity));


        // Base64.decode throws IllegalArgumentException on malformed text. decodeStream returns
        // null for bytes that are not an image, which leaves the view empty.
        if(mStringBitmap != null) {
            byte[] byteArray = Base64.decode(stringBitmap, Base64.DEFAULT);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            mBitmap = BitmapFactory.decodeStream(byteArrayInputStream);
            editImage.setImageBitmap(mBitmap);
        }
        editInputName.setHint(mName);
        if(phone.equals("")){
            editInputPhone.setHint(R.string.hint_input_watch_phone);
        }else {
            editInputPhone.setHint(mWatchPhone);
        }

        setListener();
        editOk.setOnClickListener(this);
        editNo.setOnClickListener(this);
        editImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.edit_watch_ok:
                BaseMainActivity.pauseScanBLE();
                // The stored user quantity picks which of the four name and phone preference slots
                // receive this watch.
                int quantity = PreferenceConstant.getUserQuantity(activity);
                //判断输入框是否有输入内容，若无，则放原来的值
                if(editInputName.getText().toString().equals("")){
                    inputName = mName;
                }else {
                    inputName = editInputName.getText().toString();
                }
                if(editInputPhone.getText().toString().equals("")){
                    inputPhone = mWatchPhone;
                }else {
                    inputPhone = editInputPhone.getText().toString();
                }
                if(editInputEmergencyCall.getText().toString().equals("")){
                    inputEmergencyCall = mEmergencyPhone;
                }else {
                    inputEmergencyCall = editInputEmergencyCall.getText().toString();
                }
                // Stored for every quantity. Unlike name and phone, the emergency number has a
                // single preference rather than one per slot.
                PreferenceConstant.setNewUserEmergencyCall(activity, inputEmergencyCall);

                // A quantity of 2, for example, writes slot 2. A value outside 1 to 4 matches no
                // case, so name and phone are not stored locally, though they are still posted
                // below.
                switch (quantity){
                    case 1:
                        PreferenceConstant.setUserName1(activity, inputName);
                        PreferenceConstant.setUserPhone1(activity, inputPhone);
                        break;
                    case 2:
                        PreferenceConstant.setUserName2(activity, inputName);
                        PreferenceConstant.setUserPhone2(activity, inputPhone);
                        break;
                    case 3:
                        PreferenceConstant.setUserName3(activity, inputName);
                        PreferenceConstant.setUserPhone3(activity, inputPhone);
                        break;
                    case 4:
                        PreferenceConstant.setUserName4(activity, inputName);
                        PreferenceConstant.setUserPhone4(activity, inputPhone);
                        break;
                }
                // A value of 1 is only possible through the second constructor.
                if(mStatus == 1){
                    //有圖片
                    dialog = ProgressDialog.show(activity,
                            activity.getString(R.string.progress_status_save),
                            activity.getString(R.string.progress_please_wait),
                            true
                            );
                    // Moves the network calls off the UI thread. The steps run in order, and the
                    // first exception skips the rest, including startChangeActivity, and shows
                    // saveFailed.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                MainDataManager.setNewAntiNoiseStatus(activity, switchAntiStatus);
                                MainDataManager.setNewFallDownStatus(activity, switchFallDownStatus);
                                MainDataManager.postEditNewWatchInformation(activity, inputName, inputPhone);
                                MainDataManager.postNewEmergencyCall(activity);
                                // A null string means no bitmap was decoded, so only the text
                                // fields and settings are posted.
                                if(mStringBitmap != null) {
                                    MainDataManager.postEditNewWatchPhoto(activity, mBitmap, mPhotoPath);
                                }
                                // Fetches the watch photo again after the upload and before the
                                // activity change.
                                LoginDataManager.getWatchPhoto(activity);
                                MainDataManager.startChangeActivity(activity);
                                dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An AlertDialog must be built on the UI thread, so the failure
                                // notice is posted there.
                                activity.runOnUiThread(saveFailed);
                            }finally {
                                // Runs after both success and failure, so the progress dialog does
                                // not stay up either way.
                                dialog.dismiss();
                            }
                        }
                    }).start();
                }else {
                    //没图片
                    dialog = ProgressDialog.show(activity,
                            activity.getString(R.string.progress_status_save),
                            activity.getString(R.string.progress_please_wait),
                            true
                            );
                    // Same sequence without the photo upload or the photo fetch. The two status
                    // calls run in the opposite order to the photo path.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                MainDataManager.setNewFallDownStatus(activity, switchFallDownStatus);
                                MainDataManager.setNewAntiNoiseStatus(activity, switchAntiStatus);
                                MainDataManager.postEditNewWatchInformation(activity, inputName, inputPhone);
                                MainDataManager.postNewEmergencyCall(activity);
                                MainDataManager.startChangeActivity(activity);
                            } catch (Exception e) {
                                e.printStackTrace();
                                activity.runOnUiThread(saveFailed);
                            }finally {
                                dialog.dismiss();
                            }
                        }
                    }).start();

                }
                // Runs right after the thread starts, so the edit dialog closes at once while
                // saving continues behind the progress dialog.
                dismiss();
                break;

            case R.id.edit_watch_no:
                BaseMainActivity.pauseScanBLE();
                // Cancel stores nothing typed here and only calls startChangeActivity. A failure
                // there is printed but not shown to the user.
                dialog = ProgressDialog.show(activity,
                        activity.getString(R.string.progress_status_save),
                        activity.getString(R.string.progress_please_wait),
                        true
                        );
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            MainDataManager.startChangeActivity(activity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            dialog.dismiss();
                        }
                    }
                }).start();
                break;
            case R.id.edit_watch_image:
                BaseMainActivity.pauseScanBLE();
                // Storage permission is needed before the photo can be changed. If it is not held,
                // both storage permissions are requested with request code 180, which reaches the
                // activity's permission callback, and the dialog closes without starting the photo
                // change.
                int permission =ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat
                            .requestPermissions(
                                    activity,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE},
                                    180);

                    dismiss();
                }else {
                    // With permission held, the photo change starts and this dialog closes.
                    MainDataManager.doChangeNewWatchPhoto(activity);
                    dismiss();
                }

                break;

        }
    }

    /**
     * Tells the user that a save did not complete. The save threads post it to the UI thread.
     */
    private Runnable saveFailed = new Runnable() {
        @Override
        public void run() {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.pop_dialog_save_failed)
                    .setPositiveButton(R.string.pop_dialog_yes, null)
                    .show();
        }
    };

    /**
     * Attached after the switches have been set from preferences, so only later user toggles
     * change the two status fields.
     */
    private void setListener(){
        editSwitchAntiNoise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchAntiStatus = isChecked;
            }
        });
        editSwitchFallDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                switchFallDownStatus = isChecked;
            }
        });
    }
}
