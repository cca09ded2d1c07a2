/*
 * Shows a home sub-page with the latest blood pressure and blood sugar readings and three family
 * contacts, all read from PreferenceConstant. onCreateView inflates the layout, and
 * onActivityCreated then finds the views, fills them in and attaches listeners. A tap on a contact
 * asks to confirm and then places a phone call, asking for CALL_PHONE permission first if it is
 * missing. A long press opens CustomEditFamilyDialogClass for that contact. Both gestures log a
 * Firebase event, and static setters let other code refresh a contact's name, phone or photo after
 * an edit.
 */
package com.telratix.ViewController.Fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Custom.CustomEditFamilyDialogClass;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;

/**
 * A Fragment whose widget references live in static fields, so every instance and the static
 * setters share the views found by the most recent findView call.
 */
public class HomeFragmentSec extends Fragment {

    // ui
    static ImageView sec_banner;
    /**
     * Blood pressure text, blood sugar value text and blood sugar unit label, filled once in
     * onActivityCreated.
     */
    static TextView banner1;
    static TextView banner2;
    static TextView banner2Unit;

    /**
     * Photo, name and phone views for contacts 1 to 3. They stay null until findView runs, so
     * calling any static setter before that throws NullPointerException.
     */
    static ImageView sec_family_1_image;
    static ImageView sec_family_2_image;
    static ImageView sec_family_3_image;
    static TextView sec_family_1_name;
    static TextView sec_family_2_name;
    static TextView sec_family_3_name;
    static TextView sec_family_1_phone;
    static TextView sec_family_2_phone;
    static TextView sec_family_3_phone;
    /**
     * Clickable rows for each contact; setListener attaches the tap and long-press handlers to
     * them.
     */
    LinearLayout sec_family_1_all;
    LinearLayout sec_family_2_all;
    LinearLayout sec_family_3_all;

    /**
     * Set to 1, 2 or 3 by a long press just before the edit dialog opens, and public so code
     * outside this class can read which contact is being edited.
     */
    public static int familyNumber;   // use for Dialog public
    Bitmap bitmap;

    /**
     * Request code passed to requestPermissions when CALL_PHONE is not yet granted.
     */
    final int REQUEST_CALL_PHONE = 3;
    /**
     * Number chosen by the last tap. The confirm button's listener reads it later, so each new tap
     * overwrites it.
     */
    String mPhone;

    // google add
    private FirebaseAnalytics firebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {


        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_sec, container,
                false);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // data analystic for firebase
        firebaseAnalytics = FirebaseAnalytics.getInstance(this.getActivity());

        // set View
        findView();

        // get data
        String bps = PreferenceConstant.getLastBPSystolic(getActivity());
        // Each stored reading is a string, and an empty string means no reading exists.
        String bpd = PreferenceConstant.getLastBPDiastolic(getActivity());
        String bs = PreferenceConstant.getLastBS(getActivity());

        // set information
        String BPData = bps + " / " + bpd;
        // Only the systolic value decides whether the no-data text appears; the diastolic value is
        // appended as stored.
        if (bps.equals("")) {
            banner1.setText(R.string.info_sample_no_data);
        } else {
            banner1.setText(BPData);
        }

        // blood sugar setting
        boolean bsUnit = PreferenceConstant.getBloodSuagrSettingUnit(getActivity());
        // The stored value must parse as a float, because Float.valueOf throws
        // NumberFormatException on any other text.
        if (bs.equals("")) {
            banner2.setText(R.string.info_sample_no_data);
        } else {
            // The unit of the stored number is judged by its size: above 50 is taken as
            // mg/dL-scale and below 50 as mmol/L-scale, with 18 as the conversion factor. A value
            // of exactly 50 is left unchanged in both branches.
            float bsFloat = Float.valueOf(bs);
            // For the global unit, 110 becomes 110 / 18 = 6.11, shown as "6.1", while 126 becomes
            // 7.0 and is shown as "7" because the pattern drops a trailing zero.
            if (bsUnit) {
                if (bsFloat > 50) {
                    bsFloat = bsFloat / 18;
                }
                bs = new DecimalFormat("###,###,###.#").format(bsFloat);
            } else {
                // For the other unit, 6.1 becomes 6.1 * 18 ≈ 109.8, and flooring it shows "109". A
                // value of 120 is kept and shown as "120".
                if (bsFloat < 50) {
                    bsFloat = bsFloat * 18;
                }
                int bsInt = (int) Math.floor(bsFloat);
                bs = String.valueOf(bsInt);
            }
            banner2.setText(bs);
        }

        // The unit label follows the same preference as the conversion above, so the number and
        // the label always agree.
        if (bsUnit) {
            banner2Unit.setText(getString(R.string.blood_sugar_unit_global));
        } else {
            banner2Unit.setText(getString(R.string.blood_sugar_unit_american));
        }

        // user set information
        // family 1 photo
        final String familyPhoto1Url = PreferenceConstant.getNowUserFamilyPhoto1(getActivity());
        System.out.println("Alex need know url 1 : " + familyPhoto1Url);
        // An empty URL and this fixed server URL are handled the same way: the bundled default
        // user icon is shown and nothing is downloaded. Contacts 2 and 3 below repeat this logic
        // with their own preferences and views.
        if (familyPhoto1Url.equals("http://api.server.example:8080/app/css/image/ic_launcher.png") || (familyPhoto1Url.equals(""))) {
            // no image
            sec_family_1_image.setImageResource(R.drawable.icon_user_default);
        } else {
            // has image
            if (!familyPhoto1Url.equals("")) {
                // With the no-cache and no-store policies, Picasso downloads the photo again on
                // every load and keeps no copy, so a changed photo behind the same URL still
                // appears.
                Picasso.with(getActivity())
                        .load(familyPhoto1Url)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(sec_family_1_image);
            }
        }

        // family 2 photo
        final String familyPhoto2Url = PreferenceConstant.getNowUserFamilyPhoto2(getActivity());
        System.out.println("Alex need know url 2 : " + familyPhoto2Url);
        if (familyPhoto2Url.equals("http://api.server.example:8080/app/css/image/ic_launcher.png") || (familyPhoto2Url.equals(""))) {
            // no image
            sec_family_2_image.setImageResource(R.drawable.icon_user_default);
        } else {
            // has image
            if (!familyPhoto2Url.equals("")) {
                Picasso.with(getActivity())
                        .load(familyPhoto2Url)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(sec_family_2_image);
            }
        }

        // family 3 photo
        final String familyPhoto3Url = PreferenceConstant.getNowUserFamilyPhoto3(getActivity());
        System.out.println("Alex need know url 3 : " + familyPhoto3Url);
        if (familyPhoto3Url.equals("http://api.server.example:8080/app/css/image/ic_launcher.png") || (familyPhoto3Url.equals(""))) {
            // no image
            sec_family_3_image.setImageResource(R.drawable.icon_user_default);
        } else {
            // has image
            if (!familyPhoto3Url.equals("")) {
                Picasso.with(getActivity())
                        .load(familyPhoto3Url)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                        .into(sec_family_3_image);
            }
        }


        // Names and phones are shown exactly as stored, including empty strings.
        sec_family_1_name.setText(PreferenceConstant.getNowUserFamilyName1(getActivity()));
        sec_family_1_phone.setText(PreferenceConstant.getNowUserFamilyPhone1(getActivity()));
        sec_family_2_name.setText(PreferenceConstant.getNowUserFamilyName2(getActivity()));
        sec_family_2_phone.setText(PreferenceConstant.getNowUserFamilyPhone2(getActivity()));
        sec_family_3_name.setText(PreferenceConstant.getNowUserFamilyName3(getActivity()));
        sec_family_3_phone.setText(PreferenceConstant.getNowUserFamilyPhone3(getActivity()));
        // click event
        setListener();

    }


    /**
     * Views are looked up through the hosting activity rather than the fragment's own root. This
     * works here because onActivityCreated runs after onCreateView has returned the inflated
     * layout and the layout has been added to the activity.
     */
    private void findView() {

        banner1 = (TextView) getActivity().findViewById(R.id.left_information1);
        banner2 = (TextView) getActivity().findViewById(R.id.left_information2);
        banner2Unit = (TextView) getActivity().findViewById(R.id.home_sec_bs_unit);

        sec_family_1_image = (ImageView) getActivity().findViewById(R.id.left_family1_image);
        sec_family_2_image = (ImageView) getActivity().findViewById(R.id.left_family2_image);
        sec_family_3_image = (ImageView) getActivity().findViewById(R.id.left_family3_image);

        sec_family_1_name = (TextView) getActivity().findViewById(R.id.left_family1_name);
        sec_family_2_name = (TextView) getActivity().findViewById(R.id.left_family2_name);
        sec_family_3_name = (TextView) getActivity().findViewById(R.id.left_family3_name);

        sec_family_1_phone = (TextView) getActivity().findViewById(R.id.left_family1_phone);
        sec_family_2_phone = (TextView) getActivity().findViewById(R.id.left_family2_phone);
        sec_family_3_phone = (TextView) getActivity().findViewById(R.id.left_family3_phone);

        sec_family_1_all = (LinearLayout) getActivity().findViewById(R.id.left_family1_all);
        sec_family_2_all = (LinearLayout) getActivity().findViewById(R.id.left_family2_all);
        sec_family_3_all = (LinearLayout) getActivity().findViewById(R.id.left_family3_all);

    }

    /**
     * Gives each of the three rows the same pair of gestures and differs only in the contact
     * index. For contact 1 the tap calls checkPermission before logging, while rows 2 and 3 log
     * first; either way both run on the same tap.
     */
    private void setListener() {

        // The phone number is read fresh from preferences on each tap, so an edit saved through
        // the dialog takes effect without rebuilding the listeners.
        sec_family_1_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // here is call
                checkPermission(PreferenceConstant.getNowUserFamilyPhone1(getActivity()));
                sentFireBaseData(1);
            }
        });

        // Returning true consumes the long press, so releasing the finger does not also trigger
        // the tap handler and start a call.
        sec_family_1_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                familyNumber = 1;
                sentFireBaseData(2);
                CustomEditFamilyDialogClass customEditFamilyDialogClass =
                        new CustomEditFamilyDialogClass(getActivity(), familyNumber);
                // The transparent window background lets the dialog's own layout show without the
                // default dialog frame behind it.
                customEditFamilyDialogClass.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                customEditFamilyDialogClass.show();
                return true;
            }
        });

        sec_family_2_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // here is call
                sentFireBaseData(1);
                checkPermission(PreferenceConstant.getNowUserFamilyPhone2(getActivity()));

            }
        });

        sec_family_2_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                familyNumber = 2;
                sentFireBaseData(2);
                CustomEditFamilyDialogClass customEditFamilyDialogClass =
                        new CustomEditFamilyDialogClass(getActivity(), familyNumber);
                customEditFamilyDialogClass.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                customEditFamilyDialogClass.show();
                return true;
            }
        });

        sec_family_3_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // here is call
                sentFireBaseData(1);
                checkPermission(PreferenceConstant.getNowUserFamilyPhone3(getActivity()));

            }
        });

        sec_family_3_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                familyNumber = 3;
                sentFireBaseData(2);
                CustomEditFamilyDialogClass customEditFamilyDialogClass =
                        new CustomEditFamilyDialogClass(getActivity(), familyNumber);
                customEditFamilyDialogClass.getWindow().setBackgroundDrawable(
                        new ColorDrawable(Color.TRANSPARENT));
                customEditFamilyDialogClass.show();
                return true;
            }
        });
    }

    // here is data analystic for firebase
    private void sentFireBaseData(int kind) {
        // Every event carries the last login account under the "IMEI" key.
        Bundle bundle = new Bundle();
        bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(getActivity()));

        // Kind 1 logs a call event and kind 2 logs an edit event. Any other kind logs nothing,
        // although the bundle is still built.
        switch (kind) {
            case 1:
                firebaseAnalytics.logEvent("首頁進階頁_撥打親情電話", bundle);
                break;
            case 2:
                firebaseAnalytics.logEvent("首頁進階頁_編輯親情聯絡人", bundle);
                break;

        }
    }

    /**
     * Shows one of two dialogs depending on whether a phone number is stored; the call itself
     * happens only after the user confirms.
     */
    private void checkPermission(String phone) {
        // check phone
        mPhone = phone;

        // here is call
        if (mPhone.equals("")) {
            // An empty number cannot be called, so the user only gets a prompt to add one, with a
            // single button that closes it.
            new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.pop_dialog_please_add_phone)
                    .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // The dialog shows the number passed in, but the positive button dials mPhone. The two
            // match unless another tap replaces mPhone while this dialog is open.
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.pop_dialog_check_call_phone)
                    .setMessage(phone)
                    .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // check you own phone permission
                            int permission = ActivityCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CALL_PHONE);
                            // Permission is checked when the user confirms rather than when the
                            // row is tapped, so revoking it between the two steps is still caught.
                            if (permission != PackageManager.PERMISSION_GRANTED) {// no permission

                                // The request goes through the activity, so its result is
                                // delivered to the activity. Nothing in this class places the call
                                // once permission is granted, so the user has to tap the contact
                                // again.
                                ActivityCompat.requestPermissions(getActivity(),
                                        new String[]{android.Manifest.permission.CALL_PHONE},   // 權限內容
                                        REQUEST_CALL_PHONE);
                            } else {
                                // is ok

                                Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mPhone));
                                // ACTION_CALL dials straight away without opening the dialer,
                                // which is why it needs the CALL_PHONE permission checked above.
                                startActivity(call);
                            }
                        }
                    })
                    .setNegativeButton(R.string.pop_dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    // public from other for update UI (family)
    public static void setSecFamilyName1(String inputName) {
        // These nine setters write straight into the shared static views. They only work after
        // findView has run, and they change what is displayed but nothing stored in preferences.
        sec_family_1_name.setText(inputName);
    }

    public static void setSecFamilyPhone1(String inputPhone) {
        sec_family_1_phone.setText(inputPhone);
    }

    /**
     * Sets a decoded bitmap directly, replacing whatever Picasso or the default icon had put in
     * the view.
     */
    public static void setSecFamilyPhoto1(Bitmap bitmap) {
        sec_family_1_image.setImageBitmap(bitmap);
    }

    public static void setSecFamilyName2(String inputName) {
        sec_family_2_name.setText(inputName);
    }

    public static void setSecFamilyPhone2(String inputPhone) {
        sec_family_2_phone.setText(inputPhone);
    }

    public static void setSecFamilyPhoto2(Bitmap bitmap) {
        sec_family_2_image.setImageBitmap(bitmap);
    }

    public static void setSecFamilyName3(String inputName) {
        sec_family_3_name.setText(inputName);
    }

    public static void setSecFamilyPhone3(String inputPhone) {
        sec_family_3_phone.setText(inputPhone);
    }

    public static void setSecFamilyPhoto3(Bitmap bitmap) {
        sec_family_3_image.setImageBitmap(bitmap);
    }
}
