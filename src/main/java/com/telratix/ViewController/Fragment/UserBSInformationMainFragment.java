/*
 * Shows the blood-sugar home page: the user's photo and name, the last stored reading and its
 * time, how long ago it was taken, and a rotating banner of two local images. Every value comes
 * from stored preferences, and nothing here queries a server. onCreateView keeps the host
 * activity. onActivityCreated then looks up views, sizes them from the screen height, and wires
 * the call, settings and banner handlers. onResume refreshes the photo, name and reading on each
 * return. onStart and onStop start and stop the banner's rotation. The call button shares the
 * phone field with the permission callback.
 */
package com.telratix.ViewController.Fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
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
import com.telratix.ViewController.Custom.CustomMeasureSettingDialogClass;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @class UserBSInformationMain
 * @abstract 血糖資訊首頁片段
 */
public class UserBSInformationMainFragment extends Fragment {

    private ImageView bsMainPhoto,bsMainSetting,bsMainUserCall,bsBannerImageView;
    private TextView bsMainDistanceLastMeasureTimeTextView, bsMainUserNameTextView,bsMainLastMeasureStatusTextView,bsMainLastTimeTextView,bsUnitTextView,userBSMainTitleTextView;

    private String bsMainDistanceLastMeasureTimeString,bsMainBsSetting,bsMainLastMeasureStatusString,bsMainLastTimeString;
    private Banner bsBanner;
    private View coverView;

    private Activity activity;

    /**
     * Pixel heights of the bottom and drag areas, worked out from dp in onActivityCreated;
     * changeViewParams reads them, so they must be set before it runs.
     */
    private int bottomViewHeight,dragViewHeight;
    private int screenWidth, screenHeight;

    private FirebaseAnalytics firebaseAnalytics;
    private Bundle bundle;

    /**
     * Request code that ties the CALL_PHONE permission request to the branch in
     * onRequestPermissionsResult.
     */
    final int REQUEST_CALL_PHONE = 3;
    /**
     * Filled when the call button is pressed, so that a call placed later from the permission
     * callback dials the same number.
     */
    private String phone ="";

    public UserBSInformationMainFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_user_bs_information_main, container, false);

        // Kept for the unit and threshold lookups in onResume.
        activity= getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity, so this has to run after the fragment's layout is
        // attached, which is why it happens here and not in onCreateView.
        findView();

        // With the language resource set to "3", the title is shrunk to 14dip.
        if (activity.getString(R.string.language).equals("3")){
            userBSMainTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        }
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        // One bundle carrying the last login account goes with every analytics event this page
        // logs.
        bundle = new Bundle();
        bundle.putString("IMEI",PreferenceConstant.getLastLoginAccount(getActivity()));

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        //計算 bottom view 和 drag view 的 height
        float scale = getActivity().getResources().getDisplayMetrics().density;
        // Converts 130dp to pixels, rounding to the nearest whole pixel; at density 3.0 this is
        // 130*3+0.5 = 390.5, truncated to 390.
        bottomViewHeight = (int) (130 * scale + 0.5f);
        // The same conversion for 50dp; at density 3.0 it gives 150.
        dragViewHeight = (int) (50 * scale + 0.5f);

        // Needs the screen height and the two heights above, so it must come after them.
        changeViewParams();

        //從 setting 裏面取出上次測量時間
        bsMainLastTimeString = PreferenceConstant.getLastBSTime(getActivity());
        bsMainLastTimeTextView.setText(bsMainLastTimeString);
        System.out.println("Robin need know bs time : "+bsMainLastTimeString);

        // The current time is formatted in this pattern and handed to
        // calculationTheNumberOfDaysApart together with the stored last-measure time to produce
        // the "since last measure" text.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//形別化的定義
        Date date=new Date();
        String dts = sdf.format(date);//将当前日期转化成時間

        bsMainDistanceLastMeasureTimeString = MainDataManager.calculationTheNumberOfDaysApart(bsMainLastTimeString,dts);
        bsMainDistanceLastMeasureTimeTextView.setText(bsMainDistanceLastMeasureTimeString);

        /*
        @method call phone
         */
        bsMainUserCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read again on every press, so a phone number changed elsewhere
                // takes effect without rebuilding the fragment.
                phone = PreferenceConstant.getNowUserWatchPhone(getActivity());
                if (!phone.equals("")){
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.pop_dialog_check_call_phone)
                            .setMessage(phone)
                            .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    firebaseAnalytics.logEvent("血糖主頁_撥打電話",bundle);
                                    int permission = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
                                    // Without the permission, a request is made and the call waits
                                    // for onRequestPermissionsResult; with it, the number is
                                    // dialled at once.
                                    if (permission !=PackageManager.PERMISSION_GRANTED){
                                        ActivityCompat.requestPermissions(getActivity(),new String[] {Manifest.permission.CALL_PHONE},REQUEST_CALL_PHONE );
                                    }else {
                                        Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                                        startActivity(call);
                                    }
                                }
                            }).setNegativeButton(R.string.pop_dialog_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }).show();
                }else {
                    // With no number stored, only a notice with a single dismiss button is shown.
                    new AlertDialog.Builder(getActivity())
                            .setMessage(R.string.pop_dialog_please_add_phone)
                            .setPositiveButton(R.string.pop_dialog_yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogInterface.dismiss();
                                }
                            }).show();

                }

            }
        });

        /*
        @Method setting
        @Abstract 點擊後會彈跳出pop-up 視窗
         */
        bsMainSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firebaseAnalytics.logEvent("血糖主頁_設定",bundle);
                // The dialog receives the fixed value 2 and five stored settings, which are read
                // fresh on each press.
                CustomMeasureSettingDialogClass customMeasureSettingDialogClass = new CustomMeasureSettingDialogClass(getActivity(), 2, PreferenceConstant.getUserBSBeforeDinnerSetting(getActivity()), PreferenceConstant.getUserBSAfterDinnerSetting(getActivity()),PreferenceConstant.getUserBSBreakTimeSetting(getActivity()) ,PreferenceConstant.getUserBSLunchTimeSetting(getActivity()),PreferenceConstant.getUserBSDinnerTimeSetting(getActivity()));
                customMeasureSettingDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                customMeasureSettingDialogClass.show();
            }
        });

        // Called last, because the banner click handler logs through firebaseAnalytics and bundle,
        // which are set above.
        setBanner();
    }

    @Override
    public void onResume() {
        super.onResume();
        //從 share preference 裏面取得使用者照片
        String nowUserImageUrl = PreferenceConstant.getNowUserImageUrl(getActivity());
        // An empty URL falls back to the built-in default icon.
        if (!nowUserImageUrl.equals("")) {
            //讀取使用者照片
            Picasso.with(getActivity()).load(nowUserImageUrl).memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(bsMainPhoto);
        }else {
            bsMainPhoto.setImageResource(R.drawable.icon_user_default);
        }

        bsMainUserNameTextView.setText(PreferenceConstant.getNowUserName(getActivity()));

        //取得最後測量血糖紀錄
        bsMainLastMeasureStatusString = PreferenceConstant.getLastBS(getActivity());
        // With no stored reading, the value shows "- -", and the unit, color and threshold are
        // left untouched.
        if (!bsMainLastMeasureStatusString.equals("")){
            float bsMainLastMeasureStatusFloat = Float.valueOf(bsMainLastMeasureStatusString);
            //依照血糖單位設定，決定該顯示哪個單位
            boolean bsUnit = PreferenceConstant.getBloodSuagrSettingUnit(activity);
            // With the setting true, a value above 50 is divided by 18 and shown with at most one
            // decimal. For example, 126 becomes 7.0, shown as "7", and 99 becomes 5.5. Values at
            // or below 50 are only reformatted.
            if (bsUnit){
                //mg/dl and mmol/L
                bsUnitTextView.setText(getString(R.string.blood_sugar_unit_global));

                if (bsMainLastMeasureStatusFloat > 50){
                    bsMainLastMeasureStatusFloat = bsMainLastMeasureStatusFloat/18;
                }
                DecimalFormat fmt = new DecimalFormat("###,###,###.#");
                bsMainLastMeasureStatusString = fmt.format(bsMainLastMeasureStatusFloat);
            }else {
                bsUnitTextView.setText(getString(R.string.blood_sugar_unit_american));
                // With the setting false, a value below 50 is multiplied by 18 and floored. For
                // example, 5.5 becomes 99. A stored value of 50 or more is shown exactly as
                // stored.
                if (bsMainLastMeasureStatusFloat < 50){
                    bsMainLastMeasureStatusFloat = bsMainLastMeasureStatusFloat*18;

                    int bsMainLastMeasureStatusInt = (int) Math.floor(bsMainLastMeasureStatusFloat);
                    bsMainLastMeasureStatusString = String.valueOf(bsMainLastMeasureStatusInt);
                }
            }

            bsMainLastMeasureStatusTextView.setText(bsMainLastMeasureStatusString);

            // The threshold depends on the last measure time and the unit. The comparison below
            // uses the converted float, so both are on the same scale.
            float standardValue = MainDataManager.checkDinner(activity,bsMainLastTimeString,bsUnit);

            // A reading above the threshold gets one text color; any other reading gets the second
            // color.
            if (bsMainLastMeasureStatusFloat > standardValue){
                bsMainLastMeasureStatusTextView.setTextColor(Color.parseColor("#F44336"));
            }else {
                bsMainLastMeasureStatusTextView.setTextColor(Color.parseColor("#454647"));
            }
        }else {
            bsMainLastMeasureStatusTextView.setText("- -");
        }
    }

    /**
     *
     * @method findView
     * @abstract 將該頁面中所有 xml 中元素取出，並給予 ID
     */
    private void findView() {
        bsBannerImageView=getActivity().findViewById(R.id.bs_image_view);
        bsMainUserNameTextView = getActivity().findViewById(R.id.bs_main_user_name);
        bsMainDistanceLastMeasureTimeTextView = getActivity().findViewById(R.id.bs_main_distance_last_measure_time);
        bsMainLastMeasureStatusTextView = getActivity().findViewById(R.id.user_bs_main_measure_status);
        bsMainLastTimeTextView = getActivity().findViewById(R.id.bs_main_last_time);


        bsMainPhoto = getActivity().findViewById(R.id.bs_main_user_photo);
        bsMainSetting = getActivity().findViewById(R.id.bs_main_setting);
        bsMainUserCall = getActivity().findViewById(R.id.bs_main_call);
        bsBanner = getActivity().findViewById(R.id.user_bs_main_banner);
        bsUnitTextView = getActivity().findViewById(R.id.bs_main_bs_unit);
        coverView = getActivity().findViewById(R.id.user_bs_cover_banner_view);

        userBSMainTitleTextView = getActivity().findViewById(R.id.user_bs_main_title);

    }

    /**
     *
     * @method changeViewParams
     * @abstract 動態改變該頁面的 view height。
     *           因為需要依據不同型號的手機，調整 view 顯示的大小等等
     */
    private void changeViewParams() {
        // The banner is the full screen height minus the bottom area. With a 1920px screen at
        // density 3.0, that is 1920-390 = 1530.
        RelativeLayout.LayoutParams bannerParams = (RelativeLayout.LayoutParams)bsBanner.getLayoutParams();
        bannerParams.height = screenHeight-bottomViewHeight;
        bsBanner.setLayoutParams(bannerParams);
        // The image view receives the same LayoutParams instance as the banner, so the two share
        // it and always have the same height.
        bsBannerImageView.setLayoutParams(bannerParams);

        RelativeLayout.LayoutParams coverViewParams = (RelativeLayout.LayoutParams)coverView.getLayoutParams();
        // The cover additionally leaves room for the drag area; in the same example it is 1530-150
        // = 1380.
        coverViewParams.height = screenHeight-bottomViewHeight-dragViewHeight;
        coverView.setLayoutParams(coverViewParams);



    }

    @Override
    public void onStop() {
        super.onStop();
        //結束輪播
        bsBanner.stopAutoPlay();
    }

    @Override
    public void onStart() {
        super.onStart();
        //開始輪播
        bsBanner.startAutoPlay();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode){
            case REQUEST_CALL_PHONE :
                // The number saved in phone when the dialog was confirmed is dialled, and only if
                // the first result is a grant. An empty or denied result does nothing.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    Intent call = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone));
                    startActivity(call);
                }
                break;
        }
    }

    /**
     * @method Set up banner for local resources
     * @abstract 設定血糖首頁的 banner 廣告
     */
    private void setBanner(){
        // Both images are local drawables, so no loading from the network is involved.
        List<Integer> images = new ArrayList<>();
        images.add(R.drawable.bs_main_demo_banner1);
        images.add(R.drawable.common_main_demo_banner1);

        bsBanner.setImageLoader(new BannerImageLoader());
        bsBanner.setImages(images);
        // Style 0, a 5000 ms interval between pages, and manual swiping turned off, so pages
        // change only through auto-play.
        bsBanner.setBannerStyle(0);
        bsBanner.setDelayTime(5000);
        bsBanner.setViewPagerIsScroll(false);
        bsBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position matches the order of images above: 0 is the first drawable and 1 is
                // the second. Each click logs its own event and opens a fixed web address through
                // ACTION_VIEW. Any other position does nothing.
                switch (position){
                    case 0:
                        firebaseAnalytics.logEvent("血糖主頁_廣告Banner_Fora血糖機",bundle);
                        Uri uri = Uri.parse("http://www.glucometer-shop.example/glucometer-GD40b.html");
                        Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                        startActivity(intent);
                        break;
                    case 1:
                        firebaseAnalytics.logEvent("血糖主頁_廣告Banner_魔膳",bundle);
                        Uri uri2 = Uri.parse("http://www.diet-partner.example/");
                        Intent intent2 = new Intent(Intent.ACTION_VIEW,uri2);
                        startActivity(intent2);
                        break;
                }
            }
        });
        //start
        bsBanner.start();
    }


}
