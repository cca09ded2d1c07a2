/*
 * A modal dialog for editing one watch user's name, watch phone, emergency call number and feature
 * switches, plus the app password for user 1 and the photo. Either constructor fills the form: the
 * first reads the stored image URL from preferences, the second receives a Base64 photo and extra
 * state from the caller. On OK, onClick falls back to the old values for blank fields and writes
 * names and phones to preferences. It then pushes names and photos to the side bar and home screen
 * and runs the server updates on a background thread behind a progress dialog. The two switch
 * listeners keep the switch status fields current until OK reads them.
 */
package com.telratix.ViewController.Custom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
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
import com.telratix.ViewController.Fragment.HomeFragmentMain;
import com.telratix.ViewController.Fragment.SideBarFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayInputStream;

/**
 * Also serves as its own click listener, so one onClick method dispatches the OK, Cancel and image
 * taps by view id.
 */
public class CustomEditWatchDialogClass extends Dialog implements android.view.View.OnClickListener {

    /**
     * The host activity, used as the Context for every preference, analytics, dialog and server
     * call, including those made from the save threads.
     */
    private Activity activity;
    private EditText editInputName, editInputWatchPhone, editInputEmergencyPhone,editInputPassword;
    private Button editOk, editNo;
    /**
     * The values the dialog opened with; they are shown as hints and reused whenever the matching
     * field is left blank.
     */
    private String mName, mWatchPhone, mEmergencyPhone;
    /**
     * What OK will save, resolved in onClick and then read by the save threads.
     */
    private String inputName, inputWatchPhone, inputEmergencyCall,inputPassword;
    private Switch editSwitchAntiNoise, editSwitchFallDown;
    private ImageView editImage;
    /**
     * mUser is the 1-based number of the user being edited and picks the preference and side bar
     * slot; mUserQuantity decides whether side bar slots line up with user numbers (value 4) or
     * sit one slot higher.
     */
    private int mUser,mUserQuantity;
    /**
     * Only the second constructor sets this; the first leaves the default 0, so its saves always
     * take the non-photo branches of onClick.
     */
    private int mStatus;
    /**
     * Photo decoded from mStringBitmap and then cropped; stays null when no Base64 string was
     * given.
     */
    private Bitmap mBitmap;
    /**
     * The progress dialog shown during a save; each save thread dismisses it in its finally block.
     */
    private Dialog dialog;
    /**
     * A non-null mStringBitmap marks a new photo to upload; mPhotoPath is passed along with the
     * bitmap to the upload call.
     */
    private String mStringBitmap, mPhotoPath;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Seeded from preferences in each constructor and updated by the switch listeners; onClick
     * compares the anti-noise one with the stored value before saving.
     */
    private boolean switchAntiStatus, switchFallDownStatus;

    /**
     * Builds the form from stored data: the photo comes from the saved image URL, and the user
     * count comes from preferences instead of from the caller.
     */
    public CustomEditWatchDialogClass(Activity a, String name, String watchPhone, String emergencyCall, int nowUserNumber) {


        super(a);
        this.activity = a;
        firebaseAnalytics = FirebaseAnalytics.getInstance(a);

        mName=name;
        mWatchPhone=watchPhone;
        mEmergencyPhone= emergencyCall;
        mUser=nowUserNumber;

        // With a count of 4, user n maps to side bar slot n; otherwise user n maps to slot n+1.
        mUserQuantity = PreferenceConstant.getUserQuantity(a);

        // The window feature has to be requested before setContentView, so these two calls cannot
        // swap.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_watch_dialog);
        // Back key and outside taps cannot close the dialog; only the buttons and the save threads
        // dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        switchAntiStatus =PreferenceConstant.getNowUserAntiNoise(activity);
        switchFallDownStatus =PreferenceConstant.getNowUserFallDown(activity);


        // Must run after setContentView, because findViewById returns null until the layout is
        // inflated.
        findView();

        MainDataManager.setEditTextInhibitInputSpeChat(editInputName);

        // An empty URL means no stored photo, so the default icon is shown. Both Picasso cache
        // policies are disabled, so the image is fetched again every time the dialog opens.
        if (!PreferenceConstant.getNowUserImageUrl(a).equals("")) {
            Picasso.with(a).load(PreferenceConstant.getNowUserImageUrl(a)).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(editImage);
        } else {
            editImage.setImageResource(R.drawable.icon_user_default);
        }

        // Only user 1 can change the password; for any other user the field is hidden.
        if(nowUserNumber!=1)
        {
            editInputPassword.setVisibility(View.GONE);
        }
        // The switches are checked before setListener runs, so these calls do not fire the
        // listeners; the status fields were already read from the same preferences.
        editSwitchAntiNoise.setChecked(PreferenceConstant.getNowUserAntiNoise(a));
        editSwitchFallDown.setChecked(PreferenceConstant.getNowUserFallDown(a));
        editInputName.setHint(mName);
        // A null watchPhone or emergencyCall would throw here. An empty one shows a generic prompt
        // instead of a blank hint.
        if (watchPhone.equals(""))
            editInputWatchPhone.setHint(R.string.hint_input_watch_phone);
        else
            editInputWatchPhone.setHint(mWatchPhone);
        if (mEmergencyPhone.equals(""))
            editInputEmergencyPhone.setHint(R.string.hint_input_emergency_call);
        else
            editInputEmergencyPhone.setHint(mEmergencyPhone);

        // Listeners are attached last, so from now on only user toggles change the switch status
        // fields.
        setListener();

        // Each tap goes to onClick, which tells the three views apart by id.
        editOk.setOnClickListener(this);
        editNo.setOnClickListener(this);
        editImage.setOnClickListener(this);
    }

    // 改圖
    public CustomEditWatchDialogClass(Activity a, String name, String watchPhone, String emergencyCall, int status, int nowUserNumber, int userQuantity, String stringBitmap, String photoPath) {
        // Reopens the form with caller-supplied values and a Base64-encoded photo, and keeps the
        // status, user count and photo path for the save.
        super(a);
        this.activity = a;
        firebaseAnalytics = FirebaseAnalytics.getInstance(a);


        mName = name;
        mWatchPhone = watchPhone;
        mEmergencyPhone = emergencyCall;
        mStatus = status;
        mUser = nowUserNumber;
        mUserQuantity = userQuantity;
        // Stored for the upload in onClick; it is only used when mStringBitmap is non-null.
        mPhotoPath = photoPath;
        mStringBitmap = stringBitmap;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_watch_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        findView();

        MainDataManager.setEditTextInhibitInputSpeChat(editInputName);

        // Read after findView here, unlike in the first constructor; order does not matter because
        // only setListener and the switches use these fields.
        switchAntiStatus =PreferenceConstant.getNowUserAntiNoise(activity);
        switchFallDownStatus =PreferenceConstant.getNowUserFallDown(activity);

        if(nowUserNumber!=1)
        {
            editInputPassword.setVisibility(View.GONE);
        }
        editSwitchAntiNoise.setChecked(PreferenceConstant.getNowUserAntiNoise(a));
        editSwitchFallDown.setChecked(PreferenceConstant.getNowUserFallDown(a));


        // With no Base64 string the image view keeps its layout default and mBitmap stays null.
        // Otherwise the bytes are decoded with the default Base64 flags and turned into a bitmap.
        if(mStringBitmap!=null) {
            byte[] bytes = Base64.decode(stringBitmap, Base64.DEFAULT);
            ByteArrayInputStream myInputStream = new ByteArrayInputStream(bytes);
            mBitmap = BitmapFactory.decodeStream(myInputStream);
            editImage.setImageBitmap(mBitmap);
        }

        editInputName.setHint(mName);
        if (mWatchPhone.equals(""))
            editInputWatchPhone.setHint(R.string.hint_input_watch_phone);
        else
            editInputWatchPhone.setHint(mWatchPhone);
        if (mEmergencyPhone.equals(""))
            editInputEmergencyPhone.setHint(R.string.hint_input_emergency_call);
        else
            editInputEmergencyPhone.setHint(mEmergencyPhone);
        // Cropping happens after the image view got the bitmap, so the dialog shows the uncropped
        // photo while the side bar and the upload receive the cropped one.
        mBitmap = MainDataManager.cropPhoto(mBitmap);

        setListener();

        editOk.setOnClickListener(this);
        editNo.setOnClickListener(this);
        editImage.setOnClickListener(this);
    }

    /**
     * OK validates and saves, Cancel just closes, and the image tap starts a photo change; any
     * other id falls through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_watch_ok:

                // BLE scanning is paused before the save starts; nothing in this dialog resumes
                // it.
                BaseMainActivity.pauseScanBLE();

                // The status field differs from the stored value only if the user toggled
                // anti-noise, so the analytics event, keyed by the last login account, fires only
                // for a changed setting.
                if (switchAntiStatus != PreferenceConstant.getNowUserAntiNoise(activity)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(activity));
                    firebaseAnalytics.logEvent("側邊欄_防打擾", bundle);
                }

                // A blank field keeps the original value. For example, leaving the name empty
                // saves mName unchanged, while typing a new name saves that text.
                if (editInputName.getText().toString().equals(""))
                    inputName = mName;
                else
                    inputName = editInputName.getText().toString();
                if (editInputWatchPhone.getText().toString().equals(""))
                    inputWatchPhone = mWatchPhone;
                else
                    inputWatchPhone = editInputWatchPhone.getText().toString();
                if (editInputEmergencyPhone.getText().toString().equals(""))
                    inputEmergencyCall = mEmergencyPhone;
                else
                    inputEmergencyCall = editInputEmergencyPhone.getText().toString();
                // The password has no fallback; an empty field means no password change, and the
                // empty case is tested first.
                inputPassword=editInputPassword.getText().toString();

                // This is written before the password check, so the emergency number is stored
                // even when a bad password makes the save stop at the alert.
                PreferenceConstant.setNowUserEmergencyCall(activity, inputEmergencyCall);

                // Empty password: save the profile only. A non-empty one must pass the length
                // check, and then the same steps run plus a password post.
                if (inputPassword.equals("")) {

                    // The name and the app user photo are pushed to the screens right away, on the
                    // UI thread, before the server calls start.
                    SideBarFragment.setSideUserName(inputName);
                    HomeFragmentMain.setHomeMainUserName(inputName);
                    if(mBitmap!=null)
                    SideBarFragment.setSideAppUserPhoto(mBitmap);

                    // Status 1 also places the photo in the user's side bar slot and later uploads
                    // it and refreshes this user's watch data. Other values update names and
                    // phones only.
                    if (mStatus == 1) {
                        // With four users, user number and side bar slot match. A mUser outside 1
                        // to 4 writes no preferences here, but the thread still posts to the
                        // server.
                        if (mUserQuantity == 4) {
                            switch (mUser) {
                                case 1:
                                    PreferenceConstant.setUserName1(activity, inputName);
                                    PreferenceConstant.setUserPhone1(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName1(inputName);
                                    SideBarFragment.setSideWatchPhoto1(mBitmap);
                                    break;
                                case 2:
                                    PreferenceConstant.setUserName2(activity, inputName);
                                    PreferenceConstant.setUserPhone2(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName2(inputName);
                                    SideBarFragment.setSideWatchPhoto2(mBitmap);
                                    break;
                                case 3:
                                    PreferenceConstant.setUserName3(activity, inputName);
                                    PreferenceConstant.setUserPhone3(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName3(inputName);
                                    SideBarFragment.setSideWatchPhoto3(mBitmap);
                                    break;
                                case 4:
                                    PreferenceConstant.setUserName4(activity, inputName);
                                    PreferenceConstant.setUserPhone4(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName4(inputName);
                                    SideBarFragment.setSideWatchPhoto4(mBitmap);
                                    break;

                            }
                        } else {
                            // with fewer than four users the side bar slots are shifted by one
                            switch (mUser) {
                                // Example: with a count of 3 and mUser 2, the name goes to
                                // preference slot 2 but to side bar slot 3. A mUser of 4 matches
                                // no case, so nothing is stored locally.
                                case 1:
                                    PreferenceConstant.setUserName1(activity, inputName);
                                    PreferenceConstant.setUserPhone1(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName2(inputName);
                                    SideBarFragment.setSideWatchPhoto2(mBitmap);
                                    break;
                                case 2:
                                    PreferenceConstant.setUserName2(activity, inputName);
                                    PreferenceConstant.setUserPhone2(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName3(inputName);
                                    SideBarFragment.setSideWatchPhoto3(mBitmap);
                                    break;
                                case 3:
                                    PreferenceConstant.setUserName3(activity, inputName);
                                    PreferenceConstant.setUserPhone3(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName4(inputName);
                                    SideBarFragment.setSideWatchPhoto4(mBitmap);
                                    break;

                            }
                        }

                        // Indeterminate progress dialog shown on the UI thread; the worker thread
                        // below dismisses it.
                        dialog = ProgressDialog.show(activity, activity.getString(R.string.progress_status_save), activity.getString(R.string.progress_please_wait), true);

                        // Server calls run off the UI thread. Any exception skips the remaining
                        // calls and the closing of this dialog, shows the failure alert, and the
                        // finally block still closes the progress dialog.
                        final Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    // The switch states go first, then the profile and the member
                                    // phone, then the photo. A failure at any step stops
                                    // everything after it.
                                    MainDataManager.setAntiNoiseStatus(activity, switchAntiStatus);
                                    MainDataManager.setFallDownStatus(activity, switchFallDownStatus);

                                    MainDataManager.postEditWatchInformation(activity, inputName, inputWatchPhone);
                                    MainDataManager.doPostEditMemberPhone(activity);

                                    // The photo upload runs only when a Base64 photo was supplied
                                    // to the second constructor, even though the side bar slots
                                    // above received mBitmap either way.
                                    if(mStringBitmap!=null) {
                                        MainDataManager.postEditWatchPhoto(activity, mBitmap, mPhotoPath);
                                    }

                                    // Reloads just this user's watch information after the edits,
                                    // then closes both dialogs. In this branch the current user
                                    // preferences are not written.
                                    LoginDataManager.getWatchInformationOnlyOne(activity, mUser);
                                    dialog.dismiss();
                                    dismiss();

                                } catch (Exception e) {
                                    // After a failure the edit dialog stays open with the entered
                                    // values, so the user can press OK again.
                                    e.printStackTrace();
                                    activity.runOnUiThread(saveFailed);
                                } finally {
                                    // Runs on success too, so the progress dialog is dismissed a
                                    // second time after the try already closed it.
                                    dialog.dismiss();
                                }
                            }
                        });
                        thread.start();

                    } else {

                        // Same slot mapping as the photo branch, but only names and phones change;
                        // the side bar photos stay as they were.
                        if (mUserQuantity == 4) {
                            switch (mUser) {
                                case 1:
                                    PreferenceConstant.setUserName1(activity, inputName);
                                    PreferenceConstant.setUserPhone1(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName1(inputName);
                                    break;
                                case 2:
                                    PreferenceConstant.setUserName2(activity, inputName);
                                    PreferenceConstant.setUserPhone2(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName2(inputName);
                                    break;
                                case 3:
                                    PreferenceConstant.setUserName3(activity, inputName);
                                    PreferenceConstant.setUserPhone3(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName3(inputName);
                                    break;
                                case 4:
                                    PreferenceConstant.setUserName4(activity, inputName);
                                    PreferenceConstant.setUserPhone4(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName4(inputName);
                                    break;

                            }
                        } else {
                            switch (mUser) {
                                case 1:
                                    PreferenceConstant.setUserName1(activity, inputName);
                                    PreferenceConstant.setUserPhone1(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName2(inputName);
                                    break;
                                case 2:
                                    PreferenceConstant.setUserName2(activity, inputName);
                                    PreferenceConstant.setUserPhone2(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName3(inputName);
                                    break;
                                case 3:
                                    PreferenceConstant.setUserName3(activity, inputName);
                                    PreferenceConstant.setUserPhone3(activity, inputWatchPhone);
                                    SideBarFragment.setSideWatchName4(inputName);
                                    break;

                            }
                        }

                        // This save posts the switches and profile and then writes the current
                        // user preferences; no photo upload and no refresh follow.
                        dialog = ProgressDialog.show(activity, activity.getString(R.string.progress_status_save), activity.getString(R.string.progress_please_wait), true);



                        final Thread thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {

                                    MainDataManager.setFallDownStatus(activity, switchFallDownStatus);
                                    MainDataManager.setAntiNoiseStatus(activity, switchAntiStatus);

                                    MainDataManager.postEditWatchInformation(activity, inputName, inputWatchPhone);
                                    MainDataManager.doPostEditMemberPhone(activity);



                                    // The current user preferences change only after every server
                                    // call returned without an exception, so a failed save leaves
                                    // them unchanged.
                                    PreferenceConstant.setNowUserName(activity, inputName);
                                    PreferenceConstant.setNowUserWatchPhone(activity, inputWatchPhone);
                                    PreferenceConstant.setNowUserAntiNoise(activity, switchAntiStatus);
                                    PreferenceConstant.setNowUserFallDown(activity, switchFallDownStatus);



                                    // Both the progress dialog and this dialog close only when the
                                    // whole sequence succeeded.
                                    dialog.dismiss();
                                    dismiss();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    activity.runOnUiThread(saveFailed);
                                } finally {
                                    dialog.dismiss();
                                }
                            }
                        });
                        thread.start();
                    }
                }else {  //input password~

                    // password must be 8 to 12 characters
                    if(inputPassword.length()>7&&inputPassword.length()<13)
                    {

                        // Reached only for a password of valid length; the screen updates match
                        // those of the empty-password path.
                        SideBarFragment.setSideUserName(inputName);
                        HomeFragmentMain.setHomeMainUserName(inputName);
                        if(mBitmap!=null)
                            SideBarFragment.setSideAppUserPhoto(mBitmap);

                        // Same split as in the empty-password path: status 1 includes photo slots,
                        // photo upload and refresh.
                        if (mStatus == 1) {

                            if (mUserQuantity == 4) {
                                switch (mUser) {
                                    case 1:
                                        PreferenceConstant.setUserName1(activity, inputName);
                                        PreferenceConstant.setUserPhone1(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName1(inputName);
                                        SideBarFragment.setSideWatchPhoto1(mBitmap);
                                        break;
                                    case 2:
                                        PreferenceConstant.setUserName2(activity, inputName);
                                        PreferenceConstant.setUserPhone2(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName2(inputName);
                                        SideBarFragment.setSideWatchPhoto2(mBitmap);
                                        break;
                                    case 3:
                                        PreferenceConstant.setUserName3(activity, inputName);
                                        PreferenceConstant.setUserPhone3(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName3(inputName);
                                        SideBarFragment.setSideWatchPhoto3(mBitmap);
                                        break;
                                    case 4:
                                        PreferenceConstant.setUserName4(activity, inputName);
                                        PreferenceConstant.setUserPhone4(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName4(inputName);
                                        SideBarFragment.setSideWatchPhoto4(mBitmap);
                                        break;

                                }
                            } else {
                                switch (mUser) {
                                    case 1:
                                        PreferenceConstant.setUserName1(activity, inputName);
                                        PreferenceConstant.setUserPhone1(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName2(inputName);
                                        SideBarFragment.setSideWatchPhoto2(mBitmap);
                                        break;
                                    case 2:
                                        PreferenceConstant.setUserName2(activity, inputName);
                                        PreferenceConstant.setUserPhone2(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName3(inputName);
                                        SideBarFragment.setSideWatchPhoto3(mBitmap);
                                        break;
                                    case 3:
                                        PreferenceConstant.setUserName3(activity, inputName);
                                        PreferenceConstant.setUserPhone3(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName4(inputName);
                                        SideBarFragment.setSideWatchPhoto4(mBitmap);
                                        break;
                                }
                            }

                            // The password is posted after the profile and before the member
                            // phone, so a profile failure means the password is never sent.
                            dialog = ProgressDialog.show(activity, activity.getString(R.string.progress_status_save), activity.getString(R.string.progress_please_wait), true);

                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        MainDataManager.setFallDownStatus(activity, switchFallDownStatus);
                                        MainDataManager.setAntiNoiseStatus(activity, switchAntiStatus);

                                        MainDataManager.postEditWatchInformation(activity, inputName, inputWatchPhone);
                                        // Example: a 10-character password is posted here, while a
                                        // 7 or 13 character one never reaches this thread and gets
                                        // the alert instead.
                                        MainDataManager.postEditAppUserPassword(activity,inputPassword);
                                        MainDataManager.doPostEditMemberPhone(activity);

                                        // Unlike the empty-password photo branch, this one writes
                                        // the current user preferences before the photo upload and
                                        // refresh.
                                        PreferenceConstant.setNowUserName(activity,inputName);
                                        PreferenceConstant.setNowUserWatchPhone(activity,inputWatchPhone);
                                        PreferenceConstant.setNowUserAntiNoise(activity, switchAntiStatus);
                                        PreferenceConstant.setNowUserFallDown(activity, switchFallDownStatus);

                                        if(mStringBitmap!=null) {
                                            MainDataManager.postEditWatchPhoto(activity, mBitmap, mPhotoPath);
                                        }


                                        LoginDataManager.getWatchInformationOnlyOne(activity, mUser);
                                        dismiss();
                                    } catch (Exception e) {
                                        System.out.println("Tester need know here 5 ");
                                        e.printStackTrace();
                                        activity.runOnUiThread(saveFailed);
                                    } finally {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            thread.start();

                        } else {

                            if (mUserQuantity == 4) {
                                switch (mUser) {
                                    case 1:
                                        PreferenceConstant.setUserName1(activity, inputName);
                                        PreferenceConstant.setUserPhone1(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName1(inputName);
                                        break;
                                    case 2:
                                        PreferenceConstant.setUserName2(activity, inputName);
                                        PreferenceConstant.setUserPhone2(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName2(inputName);
                                        break;
                                    case 3:
                                        PreferenceConstant.setUserName3(activity, inputName);
                                        PreferenceConstant.setUserPhone3(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName3(inputName);
                                        break;
                                    case 4:
                                        PreferenceConstant.setUserName4(activity, inputName);
                                        PreferenceConstant.setUserPhone4(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName4(inputName);
                                        break;

                                }
                            } else {
                                switch (mUser) {
                                    case 1:
                                        PreferenceConstant.setUserName1(activity, inputName);
                                        PreferenceConstant.setUserPhone1(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName2(inputName);
                                        break;
                                    case 2:
                                        PreferenceConstant.setUserName2(activity, inputName);
                                        PreferenceConstant.setUserPhone2(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName3(inputName);
                                        break;
                                    case 3:
                                        PreferenceConstant.setUserName3(activity, inputName);
                                        PreferenceConstant.setUserPhone3(activity, inputWatchPhone);
                                        SideBarFragment.setSideWatchName4(inputName);
                                        break;

                                }
                            }


                            // Password change without a photo: posts the switches, profile,
                            // password and member phone, then writes the current user preferences.
                            dialog = ProgressDialog.show(activity, activity.getString(R.string.progress_status_save), activity.getString(R.string.progress_please_wait), true);

                            final Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        MainDataManager.setFallDownStatus(activity, switchFallDownStatus);
                                        MainDataManager.setAntiNoiseStatus(activity, switchAntiStatus);

                                        MainDataManager.postEditWatchInformation(activity, inputName, inputWatchPhone);
                                        MainDataManager.postEditAppUserPassword(activity,inputPassword);
                                        MainDataManager.doPostEditMemberPhone(activity);

                                        PreferenceConstant.setNowUserName(activity,inputName);
                                        PreferenceConstant.setNowUserWatchPhone(activity,inputWatchPhone);
                                        PreferenceConstant.setNowUserAntiNoise(activity, switchAntiStatus);
                                        PreferenceConstant.setNowUserFallDown(activity, switchFallDownStatus);


                                        // Only this dialog is closed here; the finally block
                                        // closes the progress dialog.
                                        dismiss();

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        activity.runOnUiThread(saveFailed);
                                    } finally {
                                        // Dismisses the progress dialog on both success and
                                        // failure.
                                        dialog.dismiss();
                                    }
                                }
                            });
                            thread.start();
                        }
                    }else {
                        // The edit dialog stays open after this alert, but the emergency number
                        // was already stored before the check.
                        new AlertDialog.Builder(activity)
                                .setMessage(R.string.pop_dialog_password_need_8_12)
                                .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                }

                break;
            // Closes without saving; switch toggles only changed the status fields, so preferences
            // keep their old values.
            case R.id.edit_watch_no:
                dismiss();
                break;
            // The photo tap closes this dialog and hands off to the photo change flow, but only
            // when storage permission is already granted.
            case R.id.edit_watch_image:

                BaseMainActivity.pauseScanBLE();

                // Only write permission is checked, while both read and write are requested with
                // request code 181.
                int permissionCheck = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(
                            activity,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                            181);
                    // The dialog closes right after the request and the photo change is not
                    // started, so the user has to tap again once permission is granted.
                    dismiss();
                    break;
                }

                // MainDataManager runs the photo change with the activity, and this dialog is
                // closed right after.
                MainDataManager.doChangeWatchPhoto(activity);
                dismiss();
                break;

        }
    }

    /**
     * Tells the user that a save did not complete. The save threads post it to the UI thread.
     */
    private Runnable saveFailed = new Runnable() {
        @Override
        public void run() {
            // The save threads post this runnable through runOnUiThread, because a dialog has to
            // be built and shown on the UI thread. Its button closes it with no further action.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.pop_dialog_save_failed)
                    .setPositiveButton(R.string.pop_dialog_yes, null)
                    .show();
        }
    };

    /**
     * Each toggle only records the new state in a field; nothing is saved or sent until OK is
     * pressed.
     */
    private void setListener() {
        editSwitchAntiNoise.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                switchAntiStatus = isChecked;
            }
        });
        editSwitchFallDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                switchFallDownStatus = isChecked;
            }
        });
    }

    /**
     * Binds every widget used by the constructors and onClick; all of them must exist in the
     * layout, or the later calls on them will throw.
     */
    private void findView() {

        editOk = (Button) findViewById(R.id.edit_watch_ok);
        editNo = (Button) findViewById(R.id.edit_watch_no);
        editImage = (ImageView) findViewById(R.id.edit_watch_image);
        editInputName = (EditText) findViewById(R.id.edit_watch_input_name);
        editInputWatchPhone = (EditText) findViewById(R.id.edit_watch_input_watch_phone);
        editInputEmergencyPhone = (EditText) findViewById(R.id.edit_watch_input_emergency_call);
        editInputPassword= (EditText)findViewById(R.id.edit_watch_input_password);
        editSwitchAntiNoise = (Switch) findViewById(R.id.edit_app_user_anti_noise);
        editSwitchFallDown = (Switch) findViewById(R.id.edit_app_fall_down);
    }
}
