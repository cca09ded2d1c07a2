/*
 * Shows a modal dialog for editing one of three family contacts' name, phone and photo, backed by
 * PreferenceConstant storage and mirrored into HomeFragmentSec. One constructor shows the stored
 * photo for a given slot; the other shows a freshly picked bitmap, crops it and keeps it for
 * upload. Both put the stored name and phone into the fields as hints, so an untouched field keeps
 * its stored value on OK. OK writes the values locally and to HomeFragmentSec, then a background
 * thread posts the member phone and, when a bitmap is held, the photo, with a progress dialog
 * shown until it ends. Tapping the image checks storage permission before starting a photo change,
 * and every click closes the dialog.
 */
package com.telratix.ViewController.Custom;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Fragment.HomeFragmentSec;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

public class CustomEditFamilyDialogClass extends Dialog implements View.OnClickListener {
    private Activity activity;
    private Button editOk, editNo;
    private ImageView editImage;
    private EditText editInputName, editInputPhone;
    private int mUser;
    private String mName, mPhone;

    /**
     * Progress dialog shown during the save; it is created on the UI thread and dismissed in the
     * worker thread's finally block.
     */
    private Dialog mDialog;
    private String mImagePath;
    /**
     * Stays null in the slot-based constructor; when set, OK also uploads it and refreshes
     * HomeFragmentSec's photo for the slot.
     */
    private Bitmap mBitmap = null;
    /**
     * Values that OK saves: the typed text, or the stored value when the field is left empty.
     */
    private String inputName, inputPhone;

    /**
     * User picks the slot whose stored data is shown and must be 1, 2 or 3; any other value leaves
     * mName null, so the equals check after the switch throws NullPointerException.
     */
    public CustomEditFamilyDialogClass(Activity a, int User) {
        super(a);
        activity = a;
        mUser = User;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_family_dialog);
        // With both turned off, the back key and outside taps cannot close the dialog, so only the
        // dismiss calls in onClick do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        editOk = (Button) findViewById(R.id.edit_family_ok);
        editNo = (Button) findViewById(R.id.edit_family_no);
        editImage = (ImageView) findViewById(R.id.edit_family_image);
        editInputName = (EditText) findViewById(R.id.edit_family_input_name);
        editInputPhone = (EditText) findViewById(R.id.edit_family_input_phone);
        MainDataManager.setEditTextInhibitInputSpeChat(editInputName);
        switch (User) {
            case 1:
                mName = PreferenceConstant.getNowUserFamilyName1(a);
                mPhone = PreferenceConstant.getNowUserFamilyPhone1(a);
                if (mName.equals("")) {
                    editInputName.setHint(a.getString(R.string.hint_input_name));
                }
                if (mName.equals("")) {
                    editInputPhone.setHint(a.getString(R.string.hint_input_phone));
                }
                String m1Photo = PreferenceConstant.getNowUserFamilyPhoto1(a);
                // An empty string or this fixed URL falls back to the bundled default drawable;
                // otherwise Picasso loads the URL while skipping both memory and disk caches, so a
                // photo replaced at the same URL is fetched anew each time the dialog opens.
                if (!m1Photo.equals("http://ap1.family-app.example:8080/service/css/image/ic_launcher.png") && !m1Photo.equals("")) {
                    Picasso.with(a)
                            .load(m1Photo)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(editImage);
                } else {
                    editImage.setImageResource(R.drawable.icon_user_default);
                }
                break;
            case 2:
                mName = PreferenceConstant.getNowUserFamilyName2(a);
                mPhone = PreferenceConstant.getNowUserFamilyPhone2(a);
                String m2Photo = PreferenceConstant.getNowUserFamilyPhoto2(a);
                if (!m2Photo.equals("http://ap1.family-app.example:8080/service/css/image/ic_launcher.png") && !m2Photo.equals("")) {
                    Picasso.with(a)
                            .load(m2Photo)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(editImage);
                } else {
                    editImage.setImageResource(R.drawable.icon_user_default);
                }
                break;
            case 3:
                mName = PreferenceConstant.getNowUserFamilyName3(a);
                mPhone = PreferenceConstant.getNowUserFamilyPhone3(a);
                if (mName.equals("")) {
                    editInputName.setHint(a.getString(R.string.hint_input_name));
                }
                if (mName.equals("")) {
                    editInputPhone.setHint(a.getString(R.string.hint_input_phone));
                }
                String m3Photo = PreferenceConstant.getNowUserFamilyPhoto3(a);
                if (!m3Photo.equals("http://ap1.family-app.example:8080/service/css/image/ic_launcher.png") && !m3Photo.equals("")) {
                    Picasso.with(a)
                            .load(m3Photo)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                            .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                            .into(editImage);
                } else {
                    editImage.setImageResource(R.drawable.icon_user_default);
                }
                break;
        }

        // Stored values go in as hints, not text, so the fields start empty; onClick reads an
        // empty field as keeping the stored value.
        if (mName.equals("")) {
            editInputName.setHint(a.getString(R.string.hint_input_name));
        } else {
            editInputName.setHint(mName);
        }
        if (mPhone.equals("")) {
            editInputPhone.setHint(a.getString(R.string.hint_input_phone));
        } else {
            editInputPhone.setHint(mPhone);
        }

        editOk.setOnClickListener(this);
        editNo.setOnClickListener(this);
        editImage.setOnClickListener(this);
    }

    /**
     * Used after a new photo has been picked; the slot comes from HomeFragmentSec.familyNumber
     * instead of a parameter, and it must be 1 to 3 for the same reason as in the other
     * constructor.
     */
    public CustomEditFamilyDialogClass(Activity a, Bitmap bitmap, String imagePath) {
        super(a);
        activity = a;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_edit_family_dialog);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        editOk = (Button) findViewById(R.id.edit_family_ok);
        editNo = (Button) findViewById(R.id.edit_family_no);
        editImage = (ImageView) findViewById(R.id.edit_family_image);
        editInputName = (EditText) findViewById(R.id.edit_family_input_name);
        editInputPhone = (EditText) findViewById(R.id.edit_family_input_phone);
        MainDataManager.setEditTextInhibitInputSpeChat(editInputName);

        mBitmap = bitmap;
        mImagePath = imagePath;
        // The uncropped bitmap is what the user sees; only the cropped copy assigned next is
        // uploaded and handed to HomeFragmentSec.
        editImage.setImageBitmap(mBitmap); //set插入的图片

        // From here on, mBitmap refers to the cropped result, which the save thread reads.
        mBitmap = MainDataManager.cropPhoto(mBitmap);

        switch (HomeFragmentSec.familyNumber) {
            case 1:
                mName = PreferenceConstant.getNowUserFamilyName1(a);
                mPhone = PreferenceConstant.getNowUserFamilyPhone1(a);
                if (mName.equals("")) {
                    editInputName.setHint(a.getString(R.string.hint_input_name));
                }
                if (mName.equals("")) {
                    editInputPhone.setHint(a.getString(R.string.hint_input_phone));
                }
                break;
            case 2:
                mName = PreferenceConstant.getNowUserFamilyName2(a);
                mPhone = PreferenceConstant.getNowUserFamilyPhone2(a);
                if (mName.equals("")) {
                    editInputName.setHint(a.getString(R.string.hint_input_name));
                }
                if (mName.equals("")) {
                    editInputPhone.setHint(a.getString(R.string.hint_input_phone));
                }
                break;
            case 3:
                mName = PreferenceConstant.getNowUserFamilyName3(a);
                mPhone = PreferenceConstant.getNowUserFamilyPhone3(a);
                if (mName.equals("")) {
                    editInputName.setHint(a.getString(R.string.hint_input_name));
                }
                if (mName.equals("")) {
                    editInputPhone.setHint(a.getString(R.string.hint_input_phone));
                }
                break;
        }

        if (mName.equals("")) {
            editInputName.setHint(a.getString(R.string.hint_input_name));
        } else {
            editInputName.setHint(mName);
        }
        if (mPhone.equals("")) {
            editInputPhone.setHint(a.getString(R.string.hint_input_phone));
        } else {
            editInputPhone.setHint(mPhone);
        }

        editOk.setOnClickListener(this);
        editNo.setOnClickListener(this);
        editImage.setOnClickListener(this);
    }

    /**
     * Tells the user that a save did not complete. The save thread posts it to the UI thread.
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
     * Handles the three views registered in the constructors; whichever branch runs, the dismiss
     * at the end closes this dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_family_ok:
                // An empty field means the user kept the hint, so the stored value is reused; for
                // example, a blank name field saves mName unchanged, while a typed phone replaces
                // mPhone.
                if (editInputName.getText().toString().equals("")) {
                    inputName = mName;
                } else {
                    inputName = editInputName.getText().toString();
                }
                if (editInputPhone.getText().toString().equals("")) {
                    inputPhone = mPhone;
                } else {
                    inputPhone = editInputPhone.getText().toString();
                }

                // The slot written is HomeFragmentSec.familyNumber, not mUser, so callers must set
                // it to the slot being edited; local storage and the fragment are both updated
                // before any network call starts.
                switch (HomeFragmentSec.familyNumber) {
                    case 1:
                        PreferenceConstant.setNowUserFamilyName1(activity, inputName);
                        PreferenceConstant.setNowUserFamilyPhone1(activity, inputPhone);
                        HomeFragmentSec.setSecFamilyName1(inputName);
                        HomeFragmentSec.setSecFamilyPhone1(inputPhone);
                        break;
                    case 2:
                        PreferenceConstant.setNowUserFamilyName2(activity, inputName);
                        PreferenceConstant.setNowUserFamilyPhone2(activity, inputPhone);
                        HomeFragmentSec.setSecFamilyName2(inputName);
                        HomeFragmentSec.setSecFamilyPhone2(inputPhone);
                        break;
                    case 3:
                        PreferenceConstant.setNowUserFamilyName3(activity, inputName);
                        PreferenceConstant.setNowUserFamilyPhone3(activity, inputPhone);
                        HomeFragmentSec.setSecFamilyName3(inputName);
                        HomeFragmentSec.setSecFamilyPhone3(inputPhone);
                        break;
                }

                // Indeterminate progress dialog; the worker's finally block dismisses it whether
                // the posts succeed or throw.
                mDialog = ProgressDialog.show(activity, activity.getString(R.string.progress_status_save),
                        activity.getString(R.string.progress_please_wait), true);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Runs off the UI thread; an exception from the member post skips the
                            // photo upload and goes straight to the catch.
                            MainDataManager.doPostEditMemberPhone(activity);
                            if (mBitmap != null) {
                                MainDataManager.postEditFamilyPhoto(activity, mBitmap, mImagePath, HomeFragmentSec.familyNumber);
                                // HomeFragmentSec's photo is updated only after
                                // postEditFamilyPhoto returns, and familyNumber is read again when
                                // this runnable runs on the UI thread, so a change to it in the
                                // meantime would update a different slot.
                                activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                switch (HomeFragmentSec.familyNumber) {
                                    case 1:
                                        HomeFragmentSec.setSecFamilyPhoto1(mBitmap);
                                        break;
                                    case 2:
                                        HomeFragmentSec.setSecFamilyPhoto2(mBitmap);
                                        break;
                                    case 3:
                                        HomeFragmentSec.setSecFamilyPhoto3(mBitmap);
                                        break;
                                }
                                }
                                });
                            }
                        } catch (Exception e) {
                            // The user is told, but values already saved locally are not rolled
                            // back.
                            e.printStackTrace();
                            activity.runOnUiThread(saveFailed);
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
                break;
            // Cancel saves nothing; the dismiss after the switch closes the dialog.
            case R.id.edit_family_no:
                break;
            case R.id.edit_family_image:
                // Without write-storage permission, both storage permissions are requested and the
                // dialog closes without starting the photo change; the result reaches the activity
                // under request code 179.
                int permission = ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, 179);
                    dismiss();
                } else {
                    // With permission already granted, the photo change is started through
                    // MainDataManager and this dialog then closes.
                    MainDataManager.doChangeWatchFamilyPhoto(activity);
                    dismiss();
                }
                break;
            default:
                break;
        }
        // Runs for every view id, so the dialog closes after each click; on OK, the save thread
        // keeps running after the dialog is gone.
        dismiss();
    }
}
