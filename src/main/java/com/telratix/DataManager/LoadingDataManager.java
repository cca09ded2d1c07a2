/*
 * Fetches a monitored member's blood pressure, blood sugar, location and phone whitelist from the
 * app's server, reverse-geocodes stored coordinates, and converts between map coordinate systems.
 * Every server call follows the same path: the base address from PreferenceConstant plus an API
 * page, an Attribute built from the last login account and password, a form body from
 * getPostContent that always starts with userAccount, account, data and timeStamp, then
 * ApiUtil.doPost. The response parsers expect a JSON array whose first object has status "0" on
 * success, and they write what they extract back into PreferenceConstant. The geocoding methods
 * read coordinates from those same preferences, choose a provider from the language string
 * resource, and store an address or a city. The static coordinate helpers share the pi, a and ee
 * fields.
 */
package com.telratix.DataManager;

import android.app.Activity;
import android.util.Log;

import com.telratix.DataMoudle.Attribute;
import com.telratix.DataMoudle.BloodPressure;
import com.telratix.DataMoudle.BloodSugar;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.DataMoudle.WhiteListData;
import com.telratix.NetworkModule.ApiUtil;
import com.telratix.R;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every method is static, and pi, a and ee are read by gcj02towgs84 and
 * the two transform helpers.
 */
public class LoadingDataManager {
    static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
    static double pi = 3.1415926535897932384626;  // pi
    static double a = 6378245.0;//长半轴
    static double ee = 0.00669342162296594323;  //第一偏心率平方
    /**
     * Requests one month of blood-pressure records for the account now being viewed, caches the
     * raw response, then checks its newest entry. The month is not zero-padded, so month 3 gives a
     * Start of year-3-01 00:00:00.
     */
    public static void getDetailBP(Activity activity, int intYear, int intMonth){
        String bpUrl = PreferenceConstant.getAddress(activity) + "API/AppGetBPData.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String year = String.valueOf(intYear);
        String month = String.valueOf(intMonth);
        String firstDate = year + "-" + month + "-01 00:00:00";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        // The end defaults to the present moment, so a request for the current month covers only
        // the days up to now.
        String endDate = df.format(c.getTime());
        // current month without its leading zero
        String currentMonth = String.valueOf(Integer.parseInt(endDate.substring(5,7)));
        // Both sides of the month comparison are unpadded: month comes from String.valueOf(int)
        // and currentMonth from parseInt. Any other month, or the same month in another year, ends
        // on its last day at 23:59:00. For example, month 4 gives day 30.
        if(!month.equals(currentMonth) || !year.equals(endDate.substring(0,4))){
            System.out.println("Dana show : " + endDate.substring(6,7));
            int days = howManyMonthDays(year, month);
            endDate = year + "-" + month + "-" + days + " 23:59:00";
        }
        // Pairs are written in this order as key=value joined by '&'. The dates are added exactly
        // as built above.
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data",attribute.getHash(),
                "timeStamp",attribute.getTimeStamp(),
                "Start",firstDate,
                "End",endDate);


        // The timeout preference is in seconds, and doPost gets it in milliseconds. For example,
        // 15 becomes 15000.
        String bpResult = ApiUtil.doPost(attribute.getAccount(),bpUrl,postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        // The raw text is cached before any parsing, so the stored BP data is whatever the server
        // returned, even if it later fails to parse.
        PreferenceConstant.setDetailBP(activity, bpResult);
        checkHaveNewBP(activity,bpResult);

    }

    /**
     * On status "0" with a non-empty Data array, hands the array and the index of its last element
     * to LoginDataManager.checkIfValueZero. An empty top-level array makes getJSONObject(0) throw,
     * and the outer catch only prints it, so nothing is passed on.
     */
    private static void checkHaveNewBP(Activity activity,String bpResult) {
        try {
            JSONArray jsonRespArr = new JSONArray(bpResult);
            // optString yields "" for a missing status, so a response without one is treated as
            // failure rather than throwing.
            if (jsonRespArr.getJSONObject(0).optString("status").equals("0")) {
                try {
                    JSONArray dataArray = jsonRespArr.getJSONObject(0).getJSONArray("Data");
                    int dataLength = dataArray.length();
                    if (dataLength > 0){
                        LoginDataManager.checkIfValueZero(activity,dataArray,dataLength-1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same Start/End rules as getDetailBP, including the full-month end for past months.
     * Here the Attribute is built after the dates rather than before.
     */
    public static void getDetailBS(Activity activity, int intYear, int intMonth){
        String bsUrl = PreferenceConstant.getAddress(activity) + "API/AppGetBSData.html";
        String year = String.valueOf(intYear);
        String month = String.valueOf(intMonth);
        String firstDate = year + "-" + month + "-01 00:00:00";
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar c = Calendar.getInstance();
        String endDate = df.format(c.getTime());
        // current month without its leading zero
        String currentMonth = String.valueOf(Integer.parseInt(endDate.substring(5,7)));
        if(!month.equals(currentMonth) || !year.equals(endDate.substring(0,4))){
            int days = howManyMonthDays(year, month);
            endDate = year + "-" + month + "-" + days + " 23:59:00";
        }
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account",  PreferenceConstant.getNowUserAccount(activity),
                "data",attribute.getHash(),
                "timeStamp",attribute.getTimeStamp(),
                "Start",firstDate,
                "End",endDate);
        String bsResult = ApiUtil.doPost(attribute.getAccount(),bsUrl,postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        // As with BP, the raw response is cached before checkHaveNewBS parses it.
        PreferenceConstant.setDetailBS(activity, bsResult);

        checkHaveNewBS(activity,bsResult);


    }

    /**
     * Takes the last element of Data as the newest reading and stores its time and value. Nothing
     * is stored when the status is not "0" or Data is empty.
     */
    private static void checkHaveNewBS(Activity activity,String bsResult) {
        try {
            JSONArray jsonRespArr = new JSONArray(bsResult);
            if (jsonRespArr.getJSONObject(0).optString("status").equals("0")) {
                try {
                    JSONArray dataArray = jsonRespArr.getJSONObject(0).getJSONArray("Data");
                    int dataLength = dataArray.length();
                    if (dataLength > 0){
                        //last data
                        String time = dataArray.getJSONObject(dataLength - 1).get("time").toString();
                        String bs = dataArray.getJSONObject(dataLength - 1).get("bloodglucose").toString();
                        // Keeps the time up to minutes by joining the first two ':' pieces, e.g.
                        // "… 08:15:30" becomes "… 08:15". This expects at least one ':' in time.
                        String[] splitTime = time.split(":");
                        String completeTime = splitTime[0] + ":" + splitTime[1];
                        float floatBs = Float.parseFloat(bs);
                        // Values above 50 are divided by 18, e.g. 126 becomes 7.0 and 100 becomes
                        // about 5.56. Values of 50 or less are kept as they are.
                        if (floatBs > 50){
                            floatBs = floatBs / 18f;
                        }
                        // The pattern keeps at most one decimal and drops a trailing zero, so 7.0
                        // gives "7" and 5.555… gives "5.6". Locale.US keeps '.' as the decimal
                        // separator whatever the device locale.
                        bs = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US)).format(floatBs);

                        PreferenceConstant.setLastBSTime(activity,completeTime);
                        PreferenceConstant.setLastBS(activity,bs);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Month 2 gets 29 days in a leap year, else 28; any value outside 1..12 falls through the switch and yields 0.
     */
    private static int howManyMonthDays(String year, String month) {
        int days = 0;
        // A non-numeric month makes Integer.valueOf throw NumberFormatException instead of
        // returning 0.
        int monthInt = Integer.valueOf(month);

        switch(monthInt){
            case 1 :
                days = 31;
                break;
            case 2 :
                // GregorianCalendar.isLeapYear counts years divisible by 4 as leap, except
                // centuries not divisible by 400.
                days = new GregorianCalendar().isLeapYear(Integer.valueOf(year)) ? 29 : 28;
                break;
            case 3 :
                days = 31;
                break;
            case 4 :
                days = 30;
                break;
            case 5 :
                days = 31;
                break;
            case 6 :
                days = 30;
                break;
            case 7 :
                days = 31;
                break;
            case 8 :
                days = 31;
                break;
            case 9 :
                days = 30;
                break;
            case 10 :
                days = 31;
                break;
            case 11 :
                days = 30;
                break;
            case 12 :
                days = 31;
                break;
        }
        return days;
    }

    /**
     * Even indices are keys and odd indices are values, with '&' before every key except the
     * first. For example ("a","1","b","2") gives "a=1&b=2". Values are appended exactly as passed,
     * and a repeated key is kept each time, which setWhiteList depends on for its array fields.
     */
    private static String getPostContent(String... param){

        StringBuffer sb = new StringBuffer("");
        for (int i=0;i<param.length;i++){

            if((i%2) == 0){
                if (sb.length()>0){
                    sb.append("&");
                }
                sb.append(param[i]).append("=");
            }else{
                sb.append(param[i]);
            }
        }
        return sb.toString();
    }
    /**
     * Fetches the member's help location and passes the response to saveLocationHelpResultData.
     * That method is the one that updates the stored help time, coordinates and location text.
     */
    public static void getLocationHelp(Activity activity){
        String locationUrl = PreferenceConstant.getAddress(activity) + "API/AppGetSOSLocation.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp());

        String locationResult = ApiUtil.doPost(attribute.getAccount(),locationUrl,postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Dana need know location : " + locationResult);
        saveLocationHelpResultData(locationResult,activity);
    }

    /*
    * 獲取自己的位置數據
    *
    * */
    public static void getOwnPosition(Activity activity){
        // Stores the raw own-position response without parsing it or checking its status.
        String locationUrl = PreferenceConstant.getAddress(activity) + "API/AppGetMemberWifi.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp());

        String ownPositionResult = ApiUtil.doPost(attribute.getAccount(),locationUrl,postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Dana need know own Position result : " + ownPositionResult);
        PreferenceConstant.setOwnPositionData(activity, ownPositionResult);
    }

    /*
    * 設定自己的位置數據
    *
    * */
    public static void setOwnPosition(Activity activity,String no,String name,String address,String mac,String latlng){
        // Only name and address go through the one-argument URLEncoder.encode, which uses the
        // platform default charset. no, mac and latlng are sent unchanged.
        String locationUrl = PreferenceConstant.getAddress(activity) + "API/AppSetMemberWifi.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp(),
                "no", no,
                "name", URLEncoder.encode(name),
                "mac", mac,
                "gps_latlng", latlng,
                "address", URLEncoder.encode(address));

        // The response is only logged; the caller gets no result and no preference is written.
        String setOwnPositionResult = ApiUtil.doPost(attribute.getAccount(),locationUrl,postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Dana need know set own position result : " + setOwnPositionResult);
    }

    /*
    * 刪除自己的位置數據
    *
    * */
    public static void delOwnPosition(Activity activity, String no){
        // The record to remove is identified by no alone. The response is only logged, as in
        // setOwnPosition.
        String locationUrl = PreferenceConstant.getAddress(activity) + "API/AppDelMemberWifi.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp(),
                "no", no);

        String delOwnPositionResult = ApiUtil.doPost(attribute.getAccount(),locationUrl,postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Dana need know own Position result : " + delOwnPositionResult);
    }

    /**
     * A response whose status is not "0" leaves the previously stored help values untouched.
     */
    public static void saveLocationHelpResultData(String mResult,Activity activity){
        try {
            JSONArray jsonRespArr = new JSONArray(mResult);
            if (jsonRespArr.getJSONObject(0).optString("status").equals("0")) {
                try {

                    // The four fields are cleared before parsing, so a failure partway through
                    // leaves the unread ones empty rather than stale.
                    PreferenceConstant.setLocationHelpTime(activity,"");
                    PreferenceConstant.setLocationHelpLatitude(activity,"");
                    PreferenceConstant.setLocationHelpLongitude(activity,"");
                    PreferenceConstant.setLocationHelpLocationString(activity,"");


                    // Reads the lowercase "data" key here, unlike "Data" in the BP/BS responses,
                    // plus the first element of "station" for the coordinates.
                    JSONObject data = jsonRespArr.getJSONObject(0).getJSONArray("data").getJSONObject(0);
                    JSONArray locationArray = jsonRespArr.getJSONObject(0).getJSONArray("station");

                    String lat = locationArray.getJSONObject(0).get("latitude").toString();
                    String lon = locationArray.getJSONObject(0).get("longitude").toString();

                    // The fields are written in this order. If "location" is missing, data.get
                    // throws after time, latitude and longitude are already saved.
                    PreferenceConstant.setLocationHelpTime(activity,data.get("watch_time").toString());
                    PreferenceConstant.setLocationHelpLatitude(activity,lat);
                    PreferenceConstant.setLocationHelpLongitude(activity,lon);
                    PreferenceConstant.setLocationHelpLocationString(activity,data.get("location").toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs at least two readings, otherwise get(1) or get(lastIndex-1) throws. Compares the average of
     * the first two with the average of the last two systolic values: 2 for a rise above 3, 0 for
     * a fall above 3, else 1. E.g. first 120 and 124 (average 122), last 128 and 130 (average
     * 129): 129 − 122 = 7 > 3, so 2.
     */
    public static int getBPTrend(Activity activity, ArrayList<BloodPressure> arrayList){
        int checkTrend = 3;
        int lastIndex = arrayList.size() - 1;
        int trend = 0;
        float bp1 = Float.valueOf(arrayList.get(0).getmSystolic());
        float bp2 = Float.valueOf(arrayList.get(1).getmSystolic());
        float bpLast1 = Float.valueOf(arrayList.get(lastIndex).getmSystolic());
        float bpLast2 = Float.valueOf(arrayList.get(lastIndex -1).getmSystolic());

        System.out.println("Dana need know bs : " + bp1 + "," + bp2 + "," + bpLast1 + "," + bpLast2);
        float bpFirst = (bp1 + bp2) / 2;
        float bpLast = (bpLast1 + bpLast2) / 2;
        // A difference of exactly 3 meets neither strict test, so it counts as stable (1).
        if (bpLast - bpFirst > checkTrend){
            trend = 2;
        }else if(bpFirst - bpLast > checkTrend){
            trend = 0;
        }else{
            trend = 1;
        }
        return trend;
    }

    /**
     * Uses the same first-two versus last-two averaging and threshold of 3 as getBPTrend, and
     * needs at least two readings. Only a rise above 3 gives 2; anything else, including a large
     * fall, gives 1, so 0 is never returned.
     */
    public static int getBSTrend(Activity activity, ArrayList<BloodSugar> arrayList){
        int checkTrend = 3;
        int lastIndex = arrayList.size() - 1;
        int trend = 0;
        float bs1 = Float.valueOf(arrayList.get(0).getBS());
        float bs2 = Float.valueOf(arrayList.get(1).getBS());
        float bsLast1 = Float.valueOf(arrayList.get(lastIndex).getBS());
        float bsLast2 = Float.valueOf(arrayList.get(lastIndex -1).getBS());
        float bsFirst = (bs1 + bs2) / 2;
        float bsLast = (bsLast1 + bsLast2) / 2;
        if (bsLast - bsFirst > checkTrend){
            trend = 2;
        }else{
            trend = 1;
        }
        return trend;
    }

    /**
    * 獲取白名單的API
    *
     */
    public static String getWhiteList(Activity activity){
        // Returns the raw response for the caller to parse; no preference is written.
        String whiteListUrl = PreferenceConstant.getAddress(activity) + "API/AppGetWhiteList.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp()
                );
        return ApiUtil.doPost(attribute.getAccount(),whiteListUrl,postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
    }

    /**
    * 提交白名單設定變更的API
    *
     */
    public static String setWhiteList(Activity activity, WhiteListData data){
        String whiteListUrl = PreferenceConstant.getAddress(activity) + "API/AppEditWhiteList.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        // Each whitelist field is sent as a repeated "[]" key in the order 1, 2, 3. The on/off
        // value goes unencoded, while names, phones and relations are URL-encoded.
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp(),
                "whiteListOn",data.getOnOff(),
                "whitelistName[]",URLEncoder.encode(data.getName1()),
                "whitelistName[]",URLEncoder.encode(data.getName2()),
                "whitelistName[]",URLEncoder.encode(data.getName3()),
                "whitelistPhone[]",URLEncoder.encode(data.getPhone1()),
                "whitelistPhone[]",URLEncoder.encode(data.getPhone2()),
                "whitelistPhone[]",URLEncoder.encode(data.getPhone3()),
                "whitelistRelation[]",URLEncoder.encode(data.getFamily1()),
                "whitelistRelation[]",URLEncoder.encode(data.getFamily2()),
                "whitelistRelation[]",URLEncoder.encode(data.getFamily3())
        );
        return ApiUtil.doPost(attribute.getAccount(),whiteListUrl,postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
    }

    /*
    * 位置求助轉成真實地址 ([1]是繁體中文google map,[2]是百度,[3]是英文google map)
    *
    * */
    public static void getAddress(Activity activity){
        String jsonResponse = null;

        // The stored help coordinates must be numeric. The empty strings written by
        // saveLocationHelpResultData's reset make Float.valueOf throw NumberFormatException.
        float helpLat = Float.valueOf(PreferenceConstant.getLocationHelpLatitude(activity));
        float helpLng = Float.valueOf(PreferenceConstant.getLocationHelpLongitude(activity));
        System.out.println("Dana test lat , lng : " + helpLat + " , " + helpLng);
        String language = activity.getString(R.string.language);
        // A language value other than "1", "2" or "3" matches no case, and the stored address is
        // left as it was.
        switch (language){
            case "1"://中文
                String lat = String.valueOf(helpLat);
                String lng = String.valueOf(helpLng);
                String getUrl= activity.getString(R.string.google_geocode_server) + "/maps/api/geocode/json?latlng=" + lat + "," + lng + "&language=zh-TW&key=YOUR_GOOGLE_API_KEY";
                // make Call to the url
                try {
                    jsonResponse = ApiUtil.getHttpResponse(getUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    // On a network failure the method returns without touching the stored address.
                    return;
                }
                //call the method saveTWAddressResult
                try {
                    saveTWAddressResult(jsonResponse,activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "2":
                // LatLng holds doubles, so the URL shows the float widened to double rather than
                // the float's own string as in cases 1 and 3.
                LatLng point = new LatLng(helpLat, helpLng);
                String latString = Double.toString(point.latitude);
                String lngString = Double.toString(point.longitude);
                String getUrl1 = activity.getString(R.string.baidu_geocode_server) + "/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=" + latString + "," + lngString + "&output=json&pois=0";
                jsonResponse = null;
                try {
                    // Unlike cases 1 and 3, an IOException does not return here. jsonResponse
                    // stays null, and saveCNAddressResult then clears the stored address.
                    jsonResponse = ApiUtil.getHttpResponse(getUrl1);
                    System.out.println("Dana want know address response" + jsonResponse);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    saveCNAddressResult(jsonResponse,activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "3":

                String latEnglish = String.valueOf(helpLat);
                String lngEnglish = String.valueOf(helpLng);
                String getUrlEnglish= activity.getString(R.string.google_geocode_server) + "/maps/api/geocode/json?latlng=" + latEnglish + "," + lngEnglish + "&language=en&key=YOUR_GOOGLE_API_KEY";
                // make Call to the url
                try {
                    jsonResponse = ApiUtil.getHttpResponse(getUrlEnglish);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                //call the method saveENAddressResult
                try {
                    saveENAddressResult(jsonResponse,activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    /**
     * Clears the stored address first, so a null, empty or unparsable response leaves it empty.
     */
    private static void saveCNAddressResult(String jsonResponse, Activity activity) throws JSONException {
        String addrJson = null;
        PreferenceConstant.setLocationHelpAddress(activity,"");
            // strip the JSONP callback wrapper
            if (jsonResponse != null && !jsonResponse.equals("")){
                addrJson = jsonResponse.replace("renderReverse&&renderReverse(","");
                // Drops the last character, expected to be the closing parenthesis. For example
                // "renderReverse&&renderReverse({…})" becomes "{…}".
                addrJson = addrJson.substring(0,addrJson.length()-1);
            }
        Gson gson = new Gson();
        // Gson returns null for a null input string, which the following check covers along with a
        // body that has no result.
        bean_add json = gson.fromJson(addrJson, bean_add.class);
        if (json == null || json.getResult() == null) {
            return;
        }
        Log.e("eeee",json.getResult().getFormatted_address());
        // Stores the formatted address of the reverse-geocoded point.
        PreferenceConstant.setLocationHelpAddress(activity,json.getResult().getFormatted_address());
        System.out.println("Dana need know address : " + json.getResult().getFormatted_address());
    }

    private static void saveTWAddressResult(String jsonResponse,Activity activity) throws JSONException {
            // Takes formatted_address from the first Google result. An empty results array throws
            // JSONException, and a missing one makes optJSONArray return null, so the chained call
            // throws NullPointerException.
            String address = new JSONObject(jsonResponse).optJSONArray("results").getJSONObject(0).getString("formatted_address");
            PreferenceConstant.setLocationHelpAddress(activity,address);
    }

    private static void saveENAddressResult(String jsonResponse,Activity activity) throws JSONException {
        // Parsed the same way as saveTWAddressResult; the two differ only in the language the
        // caller requested.
        String address = new JSONObject(jsonResponse).optJSONArray("results").getJSONObject(0).getString("formatted_address");
        PreferenceConstant.setLocationHelpAddress(activity,address);
    }

    /*
    * 獲取城市 ([1]是繁體中文google map,[2]是百度,[3]是英文google map)
    *
    * */
    public static void getCity(Activity activity){
        // Reads the user's own stored location, not the help location used by getAddress, and
        // returns early if either value is empty.
        String latString = PreferenceConstant.getLocationLatitude(activity);
        String LngString = PreferenceConstant.getLocationLongitude(activity);
        if (latString.equals("") || LngString.equals("")){
            return;
        }
        String jsonResponse = null;

        float helpLat = Float.valueOf(latString);
        float helpLng = Float.valueOf(LngString);
        System.out.println("Dana test location : " + latString + " , " + LngString);
        String language = activity.getResources().getString(R.string.language);
        switch (language){
            case "1":
                String lat = String.valueOf(helpLat);
                String lng = String.valueOf(helpLng);
                String getUrl= activity.getString(R.string.google_geocode_server) + "/maps/api/geocode/json?latlng=" + lat + "," + lng + "&language=zh-TW&key=YOUR_GOOGLE_API_KEY";
                // make Call to the url
                try {
                    jsonResponse = ApiUtil.getHttpResponse(getUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                //call the method saveTWCityResult
                try {
                    saveTWCityResult(jsonResponse,activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "2":
                LatLng point = new LatLng(helpLat, helpLng);
                String latString2 = Double.toString(point.latitude);
                String lngString2 = Double.toString(point.longitude);
                String getUrl1 = activity.getString(R.string.baidu_geocode_server) + "/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=" + latString2 + "," + lngString2 + "&output=json&pois=0";
                System.out.println("Dana need know address_url" + getUrl1);
                try {
                    jsonResponse = ApiUtil.getHttpResponse(getUrl1);
                    System.out.println("Dana want know address response         " + jsonResponse);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Unlike getAddress case 2, a network failure here returns before parsing.
                    return;
                }
                try {
                    saveCNCityResult(jsonResponse,activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "3":

                String latEnglish = String.valueOf(helpLat);
                String lngEnglish = String.valueOf(helpLng);
                String getUrlEnglish= activity.getString(R.string.google_geocode_server) + "/maps/api/geocode/json?latlng=" + latEnglish + "," + lngEnglish + "&language=en&key=YOUR_GOOGLE_API_KEY";
                // make Call to the url
                try {
                    jsonResponse = ApiUtil.getHttpResponse(getUrlEnglish);
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                //call the method saveENCityResult
                try {
                    saveENCityResult(jsonResponse,activity);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }

    }

    private static void saveCNCityResult(String jsonResponse, Activity activity) throws JSONException {
        String addrJson = null;
        // strip the JSONP callback wrapper
        if (!jsonResponse.equals("")){
            addrJson = jsonResponse.replace("renderReverse&&renderReverse(","");
            addrJson = addrJson.substring(0,addrJson.length()-1);
        }
        Gson gson = new Gson();
        bean_add json = gson.fromJson(addrJson, bean_add.class);
        if (json == null || json.getResult() == null) {
            return;
        }
        json.getResult().getFormatted_address();
        // The full formatted address is stored as the user city, and the stripped JSON is kept
        // through setweizhi.
        PreferenceConstant.setUserCity(activity,json.getResult().getFormatted_address());
        PreferenceConstant.setweizhi(activity,addrJson);
    }

    private static void saveTWCityResult(String jsonResponse,Activity activity) throws JSONException {
        JSONArray cityArray = new JSONObject(jsonResponse).optJSONArray("results").getJSONObject(0).optJSONArray("address_components");
        // Takes the third address component from the end as the city; for example, with 6
        // components it reads index 3. With fewer than 3 the index is negative and getJSONObject
        // throws JSONException.
        int position = cityArray.length() - 3;
        String city = cityArray.getJSONObject(position).optString("long_name");
        System.out.println("Dana test city : " + city);
        PreferenceConstant.setUserCity(activity,city);
    }

    private static void saveENCityResult(String jsonResponse,Activity activity) throws JSONException {
        JSONArray cityArray = new JSONObject(jsonResponse).optJSONArray("results").getJSONObject(0).optJSONArray("address_components");
        int position = cityArray.length() - 3;
        // Uses the same third-from-last component rule as saveTWCityResult; only the requested
        // language differs.
        String city = cityArray.getJSONObject(position).optString("long_name");
        System.out.println("Dana test city : " + city);
        PreferenceConstant.setUserCity(activity,city);
    }



    /**
     * Takes longitude first and returns {longitude, latitude}. After subtracting fixed offsets, it
     * converts to a polar radius z and angle theta, applies small sine and cosine corrections to
     * each, and converts back. The local x_pi has the same value as the static field.
     */
    public static double[] bd09togcj02(double bd_lon, double bd_lat) {
        double x_pi = 3.14159265358979324 * 3000.0 / 180.0;
        double x = bd_lon - 0.0065;
        double y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
        double gg_lng = z * Math.cos(theta);
        double gg_lat = z * Math.sin(theta);
        return new double[]{gg_lng, gg_lat};
    }


    public static double[] gcj02towgs84(double lng, double lat) {
        // Points outside the bounding box are returned unchanged.
        if(out_of_china(lng, lat)){
            return new double[]{lng, lat};
        }
        else
        {
            // Both transforms take coordinates relative to 105°E, 35°N and return offsets that the
            // next lines scale into degrees.
            double dlat = transformlat(lng - 105.0, lat - 35.0);
            double dlng = transformlng(lng - 105.0, lat - 35.0);
            double radlat = lat / 180.0 * pi;
            double magic = Math.sin(radlat);
            magic = 1 - ee * magic * magic;
            double sqrtmagic = Math.sqrt(magic);
            // Converts the offsets into degrees. Latitude uses a(1−ee)/(1−ee·sin²φ)^1.5, since
            // magic·sqrtmagic equals that power, and longitude uses a/√(1−ee·sin²φ)·cosφ.
            dlat = (dlat * 180.0) / ((a * (1 - ee)) / (magic * sqrtmagic) * pi);
            dlng = (dlng * 180.0) / (a / sqrtmagic * Math.cos(radlat) * pi);
            double mglat = lat + dlat;
            double mglng = lng + dlng;
            // lng*2 − mglng equals lng − dlng. The forward offset is computed at the given point
            // and subtracted once, with no iteration, so the result approximates the inverse.
            return new double[]{lng * 2 - mglng, lat * 2 - mglat};
        }
    }


    /**
     * A pure function of its inputs: a quadratic in the shifted coordinates plus three scaled sine
     * sums. The Math.abs inside sqrt keeps the result defined for negative lng.
     */
    public static double transformlat(double lng, double lat) {
        double ret = -100.0 + 2.0 * lng + 3.0 * lat + 0.2 * lat * lat + 0.1 * lng * lat + 0.2 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lat * pi) + 40.0 * Math.sin(lat / 3.0 * pi)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(lat / 12.0 * pi) + 320 * Math.sin(lat * pi / 30.0)) * 2.0 / 3.0;
        return ret;
    }


    /**
     * Has the same structure as transformlat, with its own coefficients, and the sine terms here
     * depend on lng only.
     */
    public static double transformlng(double lng, double lat) {
        double ret = 300.0 + lng + 2.0 * lat + 0.1 * lng * lng + 0.1 * lng * lat + 0.1 * Math.sqrt(Math.abs(lng));
        ret += (20.0 * Math.sin(6.0 * lng * pi) + 20.0 * Math.sin(2.0 * lng * pi)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(lng * pi) + 40.0 * Math.sin(lng / 3.0 * pi)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(lng / 12.0 * pi) + 300.0 * Math.sin(lng / 30.0 * pi)) * 2.0 / 3.0;
        return ret;
    }

    /**
     * Uses strict comparisons, so points exactly on the bounds count as inside. For example,
     * longitude 139.7 lies beyond 137.8347 and returns true.
     */
    public static boolean out_of_china(double lng, double lat) {
        // 纬度0.8293~55.8271,经度72.004~137.8347
        return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
    }
}
