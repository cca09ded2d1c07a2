/*
 * Shows the current user's heart-rate summary screen: last measurement time and how long ago it
 * was, last reading, photo, name, a call button and an auto-playing banner. One-time setup runs in
 * onActivityCreated, in this order: look up views, compute pixel sizes from the screen, resize the
 * banner area, fill the last-measure texts, wire the call button, start the banner. onResume
 * re-reads photo, name and last reading from PreferenceConstant each time the fragment comes back,
 * so those stay current while the rest stays as set up. The helper methods rely on findView having
 * filled the view fields first.
 */
package com.telratix.ViewController.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Adapter.BannerImageLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserHeartInformationMainFragment extends Fragment {

    private ImageView hbImageView;
    private TextView heartMainDistanceLastMeasureTimeTextView;
    private TextView heartMainLastMeasureStatusTextView;
    private TextView heartMainLastTimeTextView;
    private ImageView heartMainSetting;
    private TextView heartMainUserNameTextView;
    private View coverView;

    /**
     * Strings read from PreferenceConstant and kept so the matching text views can be filled from
     * them.
     */
    private String heartMainDistanceLastMeasureTimeString;
    private String heartMainHeartSetting;
    private String heartMainLastMeasureStatusString;
    private String heartMainLastTimeString;
    private ImageView heartMainPhoto;
    private ImageView heartMainUserCall;
    private TextView userHBMainTitleTextView;

    private Activity activity;

    private Bundle bundle;
    private FirebaseAnalytics firebaseAnalytics;

    private Banner hrBanner;

    /**
     * Pixel sizes used by changeViewParams; knowBannerPosition holds the last banner page reported
     * by the page listener.
     */
    private int screenHeight, screenWidth, bottomViewHeight, dragViewHeight, knowBannerPosition;

    /**
     * Request code passed with the CALL_PHONE permission request so its result can be told apart.
     */
    final int REQUEST_CALL_PHONE = 3;

    /**
     * Held in a field because the positive-button listener of the confirm dialog dials this value
     * after the click handler has returned.
     */
    private String phone = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
        // Inflate the layout for this fragment
        System.out.println("Alex need know on create view");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_user_heart_information_main, container, false);
        activity = getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must run first; every later step reads the view fields it fills.
        findView();

        // When the localized language resource is "3", the title is shrunk to 14dp.
        if( activity.getString(R.string.language).equals("3")){
            userHBMainTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        bundle = new Bundle();
        // One bundle built here is reused as the parameters of every analytics event this fragment
        // logs.
        bundle.putString("IMEI",PreferenceConstant.getLastLoginAccount(getActivity()));

        DisplayMetrics dm = new DisplayMetrics();

        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        // dp to px
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Converts dp to px, adding 0.5 before the int cast to round; at density 2.0, 130 * 2 +
        // 0.5 = 260.5 gives 260 px and 50 * 2 + 0.5 = 100.5 gives 100 px.
        bottomViewHeight = (int) (130 * scale + 0.5f);
        dragViewHeight = (int) (50 * scale + 0.5f);

        // Needs screenHeight and both converted heights, so it has to follow the lines above.
        changeViewParams();

        heartMainLastTimeString = PreferenceConstant.getLastHBDate(getActivity());
        // An empty stored date means no measurement yet; both text views then keep whatever the
        // layout shows.
        if (!heartMainLastTimeString.equals("")) {
            heartMainLastTimeTextView.setText(heartMainLastTimeString);
            // The current time is formatted as "yyyy-MM-dd HH:mm:ss" and passed with the stored
            // date to MainDataManager, whose returned string is shown unchanged.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String dts = sdf.format(date);
            heartMainDistanceLastMeasureTimeString = MainDataManager.calculationTheNumberOfDaysApart(heartMainLastTimeString, dts);
            heartMainDistanceLastMeasureTimeTextView.setText(heartMainDistanceLastMeasureTimeString);
        }

        heartMainUserCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at every click, so a number saved after setup is still picked up.
                phone = PreferenceConstant.getNowUserWatchPhone(getActivity());

                if (!phone.equals("")) {
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setTitle(R.string.pop_dialog_check_call_phone)
                            .setMessage(phone)
                            .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Logged as soon as the user confirms, before the permission
                                    // check, so it counts confirmations whether or not a call is
                                    // placed.
                                    firebaseAnalytics.logEvent("心率主頁_撥打電話", bundle);
                                    int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);

                                    // Without the permission this click only requests it and
                                    // places no call; the user has to tap call again after
                                    // granting.
                                    if (permission != PackageManager.PERMISSION_GRANTED) {
                                        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CALL_PHONE},
                                                REQUEST_CALL_PHONE);
                                    } else {
                                        // ACTION_CALL places the call directly rather than opening
                                        // the dialer.
                                        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                                        startActivity(call);
                                    }
                                }
                            }).setNegativeButton(R.string.pop_dialog_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();

                } else {
                    // No stored number: a single-button dialog asks the user to add one.
                    new android.support.v7.app.AlertDialog.Builder(getActivity())
                            .setMessage(R.string.pop_dialog_please_add_phone)
                            .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            }
        });

        setBanner();



    }

    @Override
    public void onResume() {
        super.onResume();

        System.out.println("Alex need know on resume");
        // Memory and network caches are both bypassed, so the photo is fetched again on every
        // resume and a new image at the same URL shows up.
        String nowUserImageUrl = PreferenceConstant.getNowUserImageUrl(getActivity());
        System.out.println("Alex need know on resume"+nowUserImageUrl);
        if (!nowUserImageUrl.equals("")) {
            Picasso.with(getActivity())
                    .load(nowUserImageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(heartMainPhoto);
        } else {
            heartMainPhoto.setImageResource(R.drawable.icon_user_default);
        }

        heartMainUserNameTextView.setText(PreferenceConstant.getNowUserName(getActivity()));

        heartMainLastMeasureStatusString = PreferenceConstant.getLastHB(getActivity());
        // An empty stored reading is shown as "- -" instead of a blank label.
        if (heartMainLastMeasureStatusString.equals("")) {
            heartMainLastMeasureStatusTextView.setText("- -");
        } else {
            heartMainLastMeasureStatusTextView.setText(heartMainLastMeasureStatusString);
        }
    }

    private void changeViewParams() {
        // The cast requires the banner and cover view to sit in a RelativeLayout; the banner gets
        // screenHeight minus the bottom area, e.g. 1920 - 260 = 1660 px at density 2.0.
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams) hrBanner.getLayoutParams();
        bannerParams.height = screenHeight - bottomViewHeight;
        hrBanner.setLayoutParams(bannerParams);
        // hbImageView is given the very same params instance as the banner, so both share one
        // height.
        hbImageView.setLayoutParams(bannerParams);

        RelativeLayout.LayoutParams coverViewParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
        // The cover is shorter by the drag area as well, e.g. 1660 - 100 = 1560 px.
        coverViewParams.height = screenHeight - bottomViewHeight - dragViewHeight;
        coverView.setLayoutParams(coverViewParams);
    }


    private void findView() {

        // Views are looked up through the activity, not the fragment's root view, so this only
        // works once the inflated layout is attached to the activity's window.
        hbImageView = (ImageView) getActivity().findViewById(R.id.hb_image_view);
        heartMainUserNameTextView = (TextView) getActivity().findViewById(R.id.heart_main_user_name);
        heartMainDistanceLastMeasureTimeTextView = (TextView) getActivity().findViewById(R.id.heart_main_distance_last_measure_time);
        heartMainLastMeasureStatusTextView = (TextView) getActivity().findViewById(R.id.user_heart_main_measure_status);
        heartMainLastTimeTextView = (TextView) getActivity().findViewById(R.id.heart_main_last_time);
        heartMainPhoto = (ImageView) getActivity().findViewById(R.id.heart_main_user_photo);
        heartMainSetting = (ImageView) getActivity().findViewById(R.id.heart_main_setting);
        heartMainUserCall = (ImageView) getActivity().findViewById(R.id.heart_main_call);

        hrBanner = (Banner) getActivity().findViewById(R.id.user_heart_main_banner);

        coverView = getActivity().findViewById(R.id.user_heart_cover_banner_view);

        userHBMainTitleTextView = (TextView) getActivity().findViewById(R.id.user_heart_main_title);

    }

    private void setBanner() {
        // Banner pages are drawable resource ids, turned into images by BannerImageLoader.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.heart_rate_main_demo_banner1);
        images.add(R.drawable.common_main_demo_banner1);

        hrBanner.setImageLoader(new BannerImageLoader());

        hrBanner.setImages(images);
        // Style 0, five seconds per page, and the pager's scrolling is turned off through
        // setViewPagerIsScroll(false).
        hrBanner.setBannerStyle(0);
        hrBanner.setDelayTime(5000);
        hrBanner.setViewPagerIsScroll(false);

        hrBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                             @Override
                                             public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                                             }

                                             @Override
                                             public void onPageSelected(int position) {
                                                 // Only records the selected page; nothing in this
                                                 // class reads it.
                                                 knowBannerPosition = position;
                                             }

                                             @Override
                                             public void onPageScrollStateChanged(int state) {
                                             }
                                         }

        );
        // Called last so autoplay begins with the loader, images and listener already set.
        hrBanner.start();
    }
}
