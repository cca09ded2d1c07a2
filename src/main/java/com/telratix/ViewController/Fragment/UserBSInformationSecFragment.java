/*
 * Shows the detailed blood-sugar page: the user's photo, name and unit label, a list of stored
 * readings, a trend icon and text, and a month label with a month-picker dialog. Readings are
 * parsed from a JSON string kept in preferences, converted and formatted, and handed to
 * BloodSugarAdapter. The views and the activity sit in static fields so that changeBSView and
 * setBSMonth can be called without a fragment reference, for example from the month dialog. Both
 * static methods depend on onCreateView and findView having already run, because they use whatever
 * views the most recent instance stored.
 */
package com.telratix.ViewController.Fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.BloodSugar;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Adapter.BloodSugarAdapter;
import com.telratix.ViewController.Custom.CustomChangeMonthDialogClass;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @class UserBSInformationSec
 * @abstract 血糖資訊進階片段
 */
public class UserBSInformationSecFragment extends Fragment {

    /**
     * Static, so the static update methods can reach these views. Each new fragment instance
     * overwrites them in findView.
     */
    private static ImageView bsSecUserPhotoImageView, bsSecTrendView;
    private static TextView bsSecUserName, bsSecMonthContent, bsSecMonthEnglish,bsSecStatus,bsSecTrendNoData,bsSecUnit;

    private View monthTopView;
    private static ListView listView;

    private static String status ;

    private static Activity activity;

    private FirebaseAnalytics firebaseAnalytics;
    private Bundle bundle;

    /**
     * Keeps the last trend text between calls. A trend code other than 1 or 2 leaves the previous
     * text in place, and the first such call shows "".
     */
    private static String stringTrend = "";

    public UserBSInformationSecFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle saveInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_user_bs_information_sec, container, false);
        // Stored in the static field that changeBSView and getArrayList read.
        activity= getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findView();

        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        bundle = new Bundle();
        bundle.putString("IMEI",PreferenceConstant.getLastLoginAccount(getActivity()));

        // Only the unit label depends on this setting here; the values in the list are converted
        // the same way in either case.
        boolean bsUnit = PreferenceConstant.getBloodSuagrSettingUnit(activity);//true ：公制毫克/分升 or 國際通用單位毫莫爾/升，false：美制
        if (bsUnit){
            //mg/dl and mmol/L
            bsSecUnit.setText(getString(R.string.blood_sugar_unit_global));
        }else {
            //㎎/㎗
            bsSecUnit.setText(getString(R.string.blood_sugar_unit_american));
        }

        //從 share preference 裏面取得使用者照片
        String nowUserImageUrl = PreferenceConstant.getNowUserImageUrl(getActivity());
        if (!nowUserImageUrl.equals("")) {
            //讀取使用者照片
            Picasso.with(getActivity()).load(nowUserImageUrl).memoryPolicy(MemoryPolicy.NO_CACHE,MemoryPolicy.NO_STORE).networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE).into(bsSecUserPhotoImageView);
        }else {
            bsSecUserPhotoImageView.setImageResource(R.drawable.icon_user_default);
        }

        bsSecUserName.setText(PreferenceConstant.getNowUserName(getActivity()));

        // Runs before changeBSView, which then sets the month label to the current month.
        setDatePicker();

        changeBSView();
    }

    /*
        @method changeBSView
        @abstract 任何有影響到血糖搜尋結果會呼叫此方法
     */
    public static void changeBSView(){
        // The list is rebuilt from preferences on every call, so the latest stored JSON is always
        // what gets shown.
        ArrayList<BloodSugar> arrayList = getArrayList(activity);
        BloodSugarAdapter bloodSugarAdapter = new BloodSugarAdapter(activity,arrayList);
        listView.setAdapter(bloodSugarAdapter);
        // The divider color has zero alpha, so the 20px gap between rows stays transparent.
        listView.setDivider(new ColorDrawable(Color.parseColor("#00ff0000")));
        listView.setDividerHeight(20);
        // Only more than three readings produce a trend. With three or fewer, the "not enough
        // data" text and view replace the icon.
        if (arrayList.size() > 3){
            //依據使用者的血糖資料分析趨勢
            int trend = LoadingDataManager.getBSTrend(activity,getArrayList(activity));
            bsSecTrendNoData.setVisibility(View.INVISIBLE);
            bsSecTrendView.setVisibility(View.VISIBLE);
            switch (trend){
                case 1:
                    stringTrend = activity.getString(R.string.user_bp_sec_trend_stable);//"穩定";
                    bsSecTrendView.setImageResource(R.drawable.bs_sec_img_trend_stable);
                    break;
                case 2 :
                    stringTrend = activity.getString(R.string.user_bp_sec_trend_up);//"上升";
                    bsSecTrendView.setImageResource(R.drawable.bs_sec_img_trend_rise);
                    break;
            }
        }else {
            stringTrend = activity.getString(R.string.user_bp_sec_not_enough);//"資料量不足";
            bsSecTrendNoData.setVisibility(View.VISIBLE);
            bsSecTrendView.setVisibility(View.INVISIBLE);
        }

        bsSecStatus.setText(stringTrend);
        //設置日期顯示文字
        int intMonth = new GregorianCalendar().get(Calendar.MONTH);
        String stringMonth = String.valueOf(intMonth+1);
        String stringMonthEnglish = "/"+MainDataManager.getMonthString(intMonth);

        bsSecMonthContent.setText(stringMonth);
        bsSecMonthEnglish.setText(stringMonthEnglish);
    }

    private void setDatePicker(){
        Calendar calendar = Calendar.getInstance();
        // The current year and the month counted from 1, for example 2024 and 3, are the starting
        // point for getLastTwoYearList.
        String standardYear = String.valueOf(calendar.get(calendar.YEAR));
        int standardMonth = calendar.get(calendar.MONTH) + 1;

        List<String> arrayList = MainDataManager.getLastTwoYearList(getContext(),standardYear,String.valueOf(standardMonth));

        // Reverses the order returned by getLastTwoYearList before it reaches the dialog.
        Collections.reverse(arrayList);

        monthTopView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firebaseAnalytics.logEvent("血糖進階頁_月份切換",bundle);
                // The list built once in setDatePicker is reused on every press, so the month
                // range is fixed when the page is created.
                CustomChangeMonthDialogClass customChangeMonthDialogClass = new CustomChangeMonthDialogClass(getActivity(),arrayList,2);
                customChangeMonthDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                customChangeMonthDialogClass.show();
            }
        });

    }

    /**
     *
     * @method findView
     * @abstract 將該頁面中所有 xml 中元素取出，並給予 ID
     */
    private void findView() {
        bsSecUnit=getActivity().findViewById(R.id.bs_sec_unit);
        monthTopView = getActivity().findViewById(R.id.bs_sec_top_month);
        bsSecTrendView=getActivity().findViewById(R.id.bs_sec_trend);
        bsSecUserPhotoImageView= getActivity().findViewById(R.id.bs_sec_user_photo);
        bsSecMonthContent =getActivity().findViewById(R.id.bs_sec_month_content);
        bsSecMonthEnglish =getActivity().findViewById(R.id.bs_sec_month_english);
        bsSecUserName =getActivity().findViewById(R.id.bs_sec_user_name);
        bsSecStatus=getActivity().findViewById(R.id.bs_sec_status);
        bsSecTrendNoData=getActivity().findViewById(R.id.bs_sec_trend_no_data_text_view);

        listView =  getActivity().findViewById(R.id.bs_detail_list_view);
    }

    /*
        @method getArrayList
        @abstract 設定所有紀錄的 list
     */
    private static ArrayList<BloodSugar> getArrayList(Activity activity){
        //儲存所有 BloodSugar Object 的 Arraylist
        ArrayList<BloodSugar> currentList = new ArrayList<>();

        // Expects a JSON array whose first object carries "status" and a "Data" array of objects
        // with "time" and "bloodglucose".
        String response = PreferenceConstant.getDetailBS(activity);

        try {
            JSONArray jsonRespArr = new JSONArray(response);
            JSONObject resultJson = jsonRespArr.getJSONObject(0);
            // Any status other than "0" produces an empty list.
            if (resultJson.optString("status").equals("0")) {
                try {
                    JSONArray dataArray=jsonRespArr.getJSONObject(0).getJSONArray("Data");
                    int dataLength =dataArray.length();
                    for (int i =0;i<dataLength;i++){

                        // Keeps only the first two colon-separated parts, so "08:30:15" becomes
                        // "08:30".
                        String[] afterSplit=dataArray.getJSONObject(i).get("time").toString().split(":");
                        String time;
                        time=afterSplit[0]+":"+afterSplit[1];
                        String bs = dataArray.getJSONObject(i).get("bloodglucose").toString();
                        float floatBs = Float.parseFloat(bs);

                        // No unit setting is consulted here: every value above 50 is divided by
                        // 18. For example, 126 becomes "7" and 99 becomes "5.5".
                        if (floatBs > 50) {
                            floatBs = floatBs/18;
                        }
                        // The US symbols keep a dot as the decimal separator whatever the device
                        // locale.
                        DecimalFormat fmt = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US));
                        bs = fmt.format(floatBs);

                        String day = "";

                        BloodSugar currentBloodSugar = new BloodSugar(day,time,bs);
                        currentList.add(currentBloodSugar);
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("Robin need know if BP status is 1" + response);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return currentList;
    }


    /**
     * Overrides the month label with values supplied by the caller and adds the "/" prefix to the
     * second part. A later changeBSView call resets it to the current month.
     */
    public static void setBSMonth(String month, String monthEnglish){
        bsSecMonthContent.setText(month);
        monthEnglish = "/" + monthEnglish;
        bsSecMonthEnglish.setText(monthEnglish);
    }
}
