/*
 * Shows one month of a user's blood pressure: the user's photo and name, the month, a list of
 * readings, a trend icon with a status text, and up to four readings above the user's limits. All
 * data comes from stored preferences. The reading list is parsed from a stored JSON string, while
 * the latest reading and the systolic and diastolic limits are numbers stored as text. Views and
 * the activity are kept in static fields, set in onCreateView and onActivityCreated, so the static
 * changeBPView and setBPMonth can refresh the screen without an instance. onResume sets up the
 * month picker, the header and the month text, then calls changeBPView to fill in the rest.
 */
package com.telratix.ViewController.Fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telratix.DataManager.LoadingDataManager;
import com.telratix.DataManager.MainDataManager;
import com.telratix.DataMoudle.BloodPressure;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.R;
import com.telratix.ViewController.Adapter.BloodPressureAdapter;
import com.telratix.ViewController.Custom.CustomChangeMonthDialogClass;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//血壓詳細-月份
public class UserBPInformationSecFragment extends Fragment {

    //View
    private static View bpSecTopMonth;
    /**
     * Static view references filled by findViewId; every static method below assumes they are set
     * and still belong to the shown layout.
     */
    private static ImageView bpSecTrendView;
    private static ImageView bpSecUserPhotoImageView;
    private static TextView bpSecUserName;
    private static TextView bpSecTotalStatus;
    private static TextView bpSecMonth;
    private static TextView bpSecMonthEnglish;
    private static TextView bpSecTrendNoData;
    private static ListView listView;

    /**
     * Four fixed rows (day, systolic, diastolic) for the first high readings; changeBPView clears
     * them before filling, so old values never remain.
     */
    private static TextView bpSecDay1;
    private static TextView bpSecDay2;
    private static TextView bpSecDay3;
    private static TextView bpSecDay4;
    private static TextView bpSecSys1;
    private static TextView bpSecSys2;
    private static TextView bpSecSys3;
    private static TextView bpSecSys4;
    private static TextView bpSecDias1;
    private static TextView bpSecDias2;
    private static TextView bpSecDias3;
    private static TextView bpSecDias4;

    private static TextView userBPMainTitleTextView;


    //血壓資料

    private static int bpsSettingValue;
    /**
     * Limits are reread on each changeBPView call. A reading is high when its systolic value
     * exceeds the systolic limit or its diastolic value exceeds the diastolic limit.
     */
    private static int bpdSettingValue;
    private static String totalStatus;
    /**
     * Kept between calls: if getBPTrend returns a code other than 0, 1 or 2, the previous text
     * (empty at first) is reused in totalStatus.
     */
    private static String stringTrend = "";
    private static String status;

    /**
     * Set in onCreateView and used as the context by the static methods, so they only work after
     * the fragment's view has been created.
     */
    private static Activity activity;

    //Firebase
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Event parameters built once in onActivityCreated from the last login account and sent with
     * every month-switch event.
     */
    private Bundle bundle;

    public UserBPInformationSecFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_user_bp_information_sec, container, false);
        activity = getActivity();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are looked up here rather than in onCreateView because findViewId searches the
        // activity's hierarchy, which holds this fragment's view only once it is attached.
        super.onActivityCreated(savedInstanceState);

        //findViewId
        findViewId();
        //Firebase
        firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
        bundle = new Bundle();
        bundle.putString("IMEI", PreferenceConstant.getLastLoginAccount(getActivity()));


    }

    public void onResume(){
        super.onResume();

        //语言设定为"3"时标题font变小
        if (activity.getString(R.string.language).equals("3")) {
            // Only the title size changes; other language values keep the size from the layout.
            userBPMainTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        // Runs on every resume, so the click listener is replaced each time with a month list
        // built from the current date.
        setDatePicker();
        String nowUserImageUrl = PreferenceConstant.getNowUserImageUrl(getActivity());
        if (!nowUserImageUrl.equals("")) {
            // Memory and network caches are both skipped, so the photo is fetched again on every
            // resume and a new image at the same URL appears; an empty URL falls back to the
            // default icon.
            Picasso.with(getActivity())
                    .load(nowUserImageUrl)
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .networkPolicy(NetworkPolicy.NO_CACHE, NetworkPolicy.NO_STORE)
                    .into(bpSecUserPhotoImageView);
        } else {
            bpSecUserPhotoImageView.setImageResource(R.drawable.icon_user_default);
        }
        bpSecUserName.setText(PreferenceConstant.getNowUserName(getActivity()));

        //月份顯示
        Calendar calendar = new GregorianCalendar();
        // Calendar.MONTH is zero-based, so the number shown adds one while getMonthString gets the
        // raw index; for example, MONTH 0 shows "1" together with the name for index 0.
        int intMonth = calendar.get(Calendar.MONTH);


        String stringMonth = String.valueOf(intMonth+1);
        String stringMonthEnglish = "/" + MainDataManager.getMonthString(intMonth);

        bpSecMonth.setText(stringMonth);
        bpSecMonthEnglish.setText(stringMonthEnglish);

        // The labels above always show the current month; setBPMonth can change them later.
        changeBPView();
    }

    /**
     * Rebuilds the status, list, trend and high-reading rows from stored data. It is static, so it
     * can be called without the fragment instance, but activity and the views must already be set.
     */
    public static void changeBPView() {

        int bpsValue = 0;
        int bpdValue = 0;
        // With no stored last reading, both values stay 0, which is at or below any non-negative
        // limit, so the status is normal.
        if (!PreferenceConstant.getLastBPSystolic(activity).equals("") && !PreferenceConstant.getLastBPDiastolic(activity).equals("")) {
            bpsValue = Integer.valueOf(PreferenceConstant.getLastBPSystolic(activity));
            bpdValue = Integer.valueOf(PreferenceConstant.getLastBPDiastolic(activity));
        }

        // Integer.valueOf throws NumberFormatException if a stored limit is empty or not a number.
        bpsSettingValue = Integer.valueOf(PreferenceConstant.getUserBPSystolicSetting(activity));
        bpdSettingValue = Integer.valueOf(PreferenceConstant.getUserBPDiastolicSetting(activity));


        // Both values must be within their limits for normal; for example, limits 140/90 with a
        // last reading of 135/95 give high, because 95 > 90.
        if ((bpsValue <= bpsSettingValue) && (bpdValue <= bpdSettingValue)) {
            status = String.valueOf(activity.getString(R.string.user_bp_sec_normal));
        } else {
            status = String.valueOf(activity.getString(R.string.user_bp_sec_high));
        }

        ArrayList<BloodPressure> arrayList = getArrayList(activity);

        BloodPressureAdapter mAdapter = new BloodPressureAdapter(activity, arrayList);
        listView.setAdapter(mAdapter);
        // Alpha 00 makes the divider fully transparent, so the 10-pixel divider height only adds
        // space between rows.
        listView.setDivider(new ColorDrawable(Color.parseColor("#00ff0000")));
        listView.setDividerHeight(10);


        // A trend needs at least four readings; getArrayList parses the stored JSON again for this
        // call.
        if (arrayList.size() > 3) {
            int trend = LoadingDataManager.getBPTrend(activity, getArrayList(activity));
            bpSecTrendView.setVisibility(View.VISIBLE);
            bpSecTrendNoData.setVisibility(View.INVISIBLE);
            switch (trend) {
                case 0:
                    stringTrend = String.valueOf(activity.getString(R.string.user_bp_sec_trend_down));
                    bpSecTrendView.setImageResource(R.drawable.bp_sec_img_trend_decline);
                    break;
                case 1:
                    stringTrend = String.valueOf(activity.getString(R.string.user_bp_sec_trend_stable));
                    bpSecTrendView.setImageResource(R.drawable.bp_sec_img_trend_stable);
                    break;
                case 2:
                    stringTrend = String.valueOf(activity.getString(R.string.user_bp_sec_trend_up));
                    bpSecTrendView.setImageResource(R.drawable.bp_sec_img_trend_rise);
                    break;
                default:
                    break;
            }
            // Joins the trend text and the status, separated by "/".
            totalStatus = stringTrend + "/" + status;
        } else {
            totalStatus = String.valueOf(activity.getString(R.string.user_bp_sec_not_enough));
            bpSecTrendView.setVisibility(View.INVISIBLE);
            bpSecTrendNoData.setVisibility(View.VISIBLE);
        }
        bpSecTotalStatus.setText(totalStatus);

        // Keeps list order, so the rows show the first high readings in stored order, not the
        // largest values.
        ArrayList<BloodPressure> highList = new ArrayList<>();
        for (int j = 0; j < arrayList.size(); j++) {
            int getBPSValue = Integer.valueOf(arrayList.get(j).getmSystolic());
            int getBPDValue = Integer.valueOf(arrayList.get(j).getmDiastolic());
            if ((getBPSValue > bpsSettingValue) || (getBPDValue > bpdSettingValue)) {
                highList.add(arrayList.get(j));
            }

        }

        //Initial
        bpSecDay1.setText("");
        bpSecSys1.setText("");
        bpSecDias1.setText("");
        bpSecDay2.setText("");
        bpSecSys2.setText("");
        bpSecDias2.setText("");
        bpSecDay3.setText("");
        bpSecSys3.setText("");
        bpSecDias3.setText("");
        bpSecDay4.setText("");
        bpSecSys4.setText("");
        bpSecDias4.setText("");

        // More than three high readings fill all four rows, and the rest are ignored. The switch
        // below fills one to three rows and leaves the others blank; zero high readings changes
        // nothing.
        if(highList.size() >3){
            bpSecDay1.setText(highList.get(0).getmTime());
            bpSecSys1.setText(highList.get(0).getmSystolic());
            bpSecDias1.setText(highList.get(0).getmDiastolic());
            bpSecDay2.setText(highList.get(1).getmTime());
            bpSecSys2.setText(highList.get(1).getmSystolic());
            bpSecDias2.setText(highList.get(1).getmDiastolic());
            bpSecDay3.setText(highList.get(2).getmTime());
            bpSecSys3.setText(highList.get(2).getmSystolic());
            bpSecDias3.setText(highList.get(2).getmDiastolic());
            bpSecDay4.setText(highList.get(3).getmTime());
            bpSecSys4.setText(highList.get(3).getmSystolic());
            bpSecDias4.setText(highList.get(3).getmDiastolic());

        } else {
            switch (highList.size()) {
                case 1:
                    bpSecDay1.setText(highList.get(0).getmTime());
                    bpSecSys1.setText(highList.get(0).getmSystolic());
                    bpSecDias1.setText(highList.get(0).getmDiastolic());

                    break;
                case 2:
                    bpSecDay1.setText(highList.get(0).getmTime());
                    bpSecSys1.setText(highList.get(0).getmSystolic());
                    bpSecDias1.setText(highList.get(0).getmDiastolic());
                    bpSecDay2.setText(highList.get(1).getmTime());
                    bpSecSys2.setText(highList.get(1).getmSystolic());
                    bpSecDias2.setText(highList.get(1).getmDiastolic());
                    break;
                case 3:
                    bpSecDay1.setText(highList.get(0).getmTime());
                    bpSecSys1.setText(highList.get(0).getmSystolic());
                    bpSecDias1.setText(highList.get(0).getmDiastolic());
                    bpSecDay2.setText(highList.get(1).getmTime());
                    bpSecSys2.setText(highList.get(1).getmSystolic());
                    bpSecDias2.setText(highList.get(1).getmDiastolic());
                    bpSecDay3.setText(highList.get(2).getmTime());
                    bpSecSys3.setText(highList.get(2).getmSystolic());
                    bpSecDias3.setText(highList.get(2).getmDiastolic());

                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Builds the month list from today's year and one-based month, reverses the order
     * MainDataManager returns, and opens the month dialog on tap.
     */
    private void setDatePicker() {

        Calendar calendar = Calendar.getInstance();

        //月份清單
        List<String> arrayList = MainDataManager.getLastTwoYearList(getContext(), String.valueOf(calendar.get(Calendar.YEAR)), String.valueOf(calendar.get(Calendar.MONTH) + 1));
        Collections.reverse(arrayList);

        bpSecTopMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Firebase
                firebaseAnalytics.logEvent("血壓進階頁_月份切換", bundle);

                // The list was captured when the listener was set, so it reflects the date of the
                // last onResume.
                CustomChangeMonthDialogClass customChangeMonthDialogClass = new CustomChangeMonthDialogClass(getActivity(), arrayList, 1);
                customChangeMonthDialogClass.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                customChangeMonthDialogClass.show();
            }
        });
    }


    /**
     * Parses the stored detail JSON: a top-level array whose first object carries "status" and a
     * "Data" array of objects with time, systolic and diastolic. Returns an empty list when the
     * JSON can't be parsed or the status isn't "0".
     */
    private static ArrayList<BloodPressure> getArrayList(Activity activity) {
        ArrayList<BloodPressure> bloodPressures;

        String response = PreferenceConstant.getDetailBP(activity);

        bloodPressures = new ArrayList<>();
        try {
            JSONArray jsonRespArr = new JSONArray(response);
            JSONObject resultJson = jsonRespArr.getJSONObject(0);
            // Only status "0" counts as success; any other value is printed with the raw response
            // and gives an empty list.
            if (resultJson.optString("status").equals("0")) {
                try {

                    JSONArray dataArray = jsonRespArr.getJSONObject(0).getJSONArray("Data");
                    int dataLength = dataArray.length();

                    for (int i = 0; i < dataLength; i++) {

                        // get(...).toString() turns numbers and strings alike into text; a missing
                        // key throws JSONException, which ends the loop.
                        String time = dataArray.getJSONObject(i).get("time").toString();
                        String bps = dataArray.getJSONObject(i).get("systolic").toString();
                        String bpd = dataArray.getJSONObject(i).get("diastolic").toString();

                        //skip empty readings
                        if(!bps.equals("0") && !bpd.equals("0")){

                            //time format: date (yyyy-MM-dd), a space, then the time
                            String date = time.split(" ")[0];
                            // Keeps only the day, the third dash-separated part of the text before
                            // the first space, as the list label.
                            String onlyDay = date.split("-")[2];

                            // Reached only when neither value is the string "0", so zeroed
                            // readings never reach the list or the high rows.
                            BloodPressure bloodPressure = new BloodPressure(onlyDay, bps, bpd);
                            bloodPressures.add(bloodPressure);
                        }

                    }
                    return bloodPressures;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("Alex need know if BP status is 1" + response);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached after any JSONException; the list holds the readings added before the failure,
        // possibly none.
        System.out.println("Alex need know bloodPressures : " + bloodPressures);
        return bloodPressures;
    }

    /**
     * Every lookup goes through the activity, so these ids must be unique in the whole activity
     * layout, and this must run after the fragment view is attached.
     */
    private void findViewId() {
        bpSecTopMonth = getActivity().findViewById(R.id.bp_sec_top_month);
        bpSecTrendView = (ImageView) getActivity().findViewById(R.id.bp_sec_trend);
        bpSecUserPhotoImageView = (ImageView) getActivity().findViewById(R.id.bp_sec_user_photo);
        bpSecUserName = (TextView) getActivity().findViewById(R.id.bp_sec_user_name);
        bpSecTotalStatus = (TextView) getActivity().findViewById(R.id.bp_sec_status);
        bpSecMonth = (TextView) getActivity().findViewById(R.id.bp_sec_month_content);
        bpSecMonthEnglish = (TextView) getActivity().findViewById(R.id.bp_sec_month_english);
        bpSecTrendNoData = (TextView) getActivity().findViewById(R.id.bp_sec_trend_no_data_text_view);
        listView = (ListView) getActivity().findViewById(R.id.bp_detail_list_view);

        bpSecDay1 = (TextView) getActivity().findViewById(R.id.bp_sec_day1);
        bpSecDay2 = (TextView) getActivity().findViewById(R.id.bp_sec_day2);
        bpSecDay3 = (TextView) getActivity().findViewById(R.id.bp_sec_day3);
        bpSecDay4 = (TextView) getActivity().findViewById(R.id.bp_sec_day4);
        bpSecSys1 = (TextView) getActivity().findViewById(R.id.bp_sec_sys1);
        bpSecSys2 = (TextView) getActivity().findViewById(R.id.bp_sec_sys2);
        bpSecSys3 = (TextView) getActivity().findViewById(R.id.bp_sec_sys3);
        bpSecSys4 = (TextView) getActivity().findViewById(R.id.bp_sec_sys4);
        bpSecDias1 = (TextView) getActivity().findViewById(R.id.bp_sec_dias1);
        bpSecDias2 = (TextView) getActivity().findViewById(R.id.bp_sec_dias2);
        bpSecDias3 = (TextView) getActivity().findViewById(R.id.bp_sec_dias3);
        bpSecDias4 = (TextView) getActivity().findViewById(R.id.bp_sec_dias4);

        userBPMainTitleTextView = (TextView)getActivity().findViewById(R.id.user_bp_main_title);
    }

    /**
     * Updates only the month labels, adding the same "/" prefix as onResume; it doesn't reload
     * readings, which changeBPView does from whatever is stored.
     */
    public static void setBPMonth(String month, String monthEnglish){
        bpSecMonth.setText(month);
        String completeMonthEnglish = "/" + monthEnglish;
        bpSecMonthEnglish.setText(completeMonthEnglish);
    }

}
