/*
 * Handles sign-in and data sync with a web server, keeping what comes back in preferences through
 * PreferenceConstant. doLoginClick posts a body built by getPostContent and passes the JSON reply
 * to saveLoginResultData, which fills up to four watch-user slots and picks a current user. The
 * other fetch methods sign their requests with an Attribute built from getLastLoginAccount and
 * getLastLoginPw, and most of them target the current account or the filled slots, so they depend
 * on an earlier login. Each reply is expected to be a JSON array whose first object has status "0"
 * on success, and only then are selected fields written. ApiUtil.doPost is called directly on the
 * calling thread, while getBitmapFromURL starts a worker thread and waits for it.
 */
package com.telratix.DataManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.telratix.DataMoudle.Attribute;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.NetworkModule.ApiUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and takes the Context or Activity it needs for preference access, so
 * callers never create an instance.
 */
public class LoginDataManager {
    private static LoginDataManager loginDataManager;
    /**
     * These two strings equal the provider names that android.location.LocationManager uses for
     * GPS and network location.
     */
    public final String LM_GPS = "gps";
    public final String LM_NETWORK = "network";

    private String mAccount;
    public static Context mContext;
    /**
     * mSrc carries the URL into the worker thread of getBitmapFromURL and myBitmap carries the
     * decoded image back out. Both are static and so shared by every call, which is why that
     * method is synchronized.
     */
    static String mSrc;
    static Bitmap myBitmap;


    //登入按鈕動作
    public static int doLoginClick(Activity activity, String mAccount, String mPw) {
        // The credentials are saved before the request and stay saved even if the login fails. The
        // fetch methods below build their Attribute from getLastLoginAccount and getLastLoginPw.
        PreferenceConstant.setLastLoginAccount(activity, mAccount);
        PreferenceConstant.setLastLoginPw(activity, mPw);
        // No separator is put between the stored address and the page name, so the address itself
        // decides the path.
        String URL = PreferenceConstant.getAddress(activity) + "AppLogin.html";
        //登入帳號
        System.out.println("Devon need know login url " + URL);
        Attribute attribute = new Attribute(mAccount, mPw);
        // Arguments alternate between key and value. The body becomes
        // "userAccount=...&data=...&timeStamp=...&token=&device=1&appid=24", and the empty token
        // gives "token=" with nothing after the equals sign.
        String postContent = getPostContent(
                "userAccount", attribute.getAccount(),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp(),
                "token", "",
                "device", "1",
                "appid", "24");

        System.out.println("Devon need get postContent : " + postContent);
        // The stored timeout is in seconds and is multiplied by 1000, so a stored 10 is passed as
        // 10000.
        String loginResult = ApiUtil.doPost(mAccount, URL, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Devon need test loginResult" + loginResult);
        // The result comes straight from saveLoginResultData. It is 0 when the reply parsed, had
        // status "0" and carried a user list, and 1 in every other case.
        return saveLoginResultData(loginResult, activity);

    }


    public static void doQrCodeClick(Activity activity) {
        // The scan is limited to QR formats. initiateScan opens the scanner activity, and its
        // result arrives in the calling activity's onActivityResult, whose three arguments are
        // meant for getActivityResult.
        IntentIntegrator scanIntegrator = new IntentIntegrator(activity);
        scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
        scanIntegrator.initiateScan();
    }


    public static void getUserBPInfo(Activity activity) {
        // Asks for blood-pressure data of the currently selected watch account
        // (getNowUserAccount), signed with the last login credentials.
        String url = PreferenceConstant.getAddress(activity) + "API/AppGetBPData.html";
        System.out.println("Devon need know bp url : " + url);

        Attribute atb = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String params = getPostContent(
                "userAccount", atb.getAccount(), //使用者操作的app帳號
                "account", PreferenceConstant.getNowUserAccount(activity), //手錶帳號
                "data", atb.getHash(),
                "timeStamp", atb.getTimeStamp());
        String result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        // The raw reply is stored before any parsing, so it is kept even when it is not valid JSON
        // or its status fails. saveBPResultData then picks out the latest readings.
        PreferenceConstant.setDetailBP(activity, result);
        saveBPResultData(result, activity);

    }

    /**
     * Gets blood-sugar data for the current watch account with the same request shape as
     * getUserBPInfo. The reply goes straight to saveBSResultData and the raw text is not stored.
     */
    public static void getUserBSInfo(Activity activity) {
        String url = PreferenceConstant.getAddress(activity) + "API/AppGetBSData.html";
        Attribute atb = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String params = getPostContent(
                "userAccount", atb.getAccount(), //使用者操作的app帳號
                "account", PreferenceConstant.getNowUserAccount(activity), //手錶帳號
                "data", atb.getHash(),
                "timeStamp", atb.getTimeStamp());
        String result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        saveBSResultData(result, activity);
        System.out.println("Devon need know bs result    bs " + result);
    }

    //電子圖像動作
    public static String getActivityResult(int requestCode, int resultCode, Intent intent) { //討取出qrcode
        // Stays null when the intent does not belong to the scanner, because parseActivityResult
        // then returns null. Callers must handle a null account.
        String mRealUser = null;
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanningResult != null) { //check if we got a result
            //get the contents of the qr code, and the format used
            String scanContent = scanningResult.getContents();
            String scanFormat = scanningResult.getFormatName();
            // getContents can itself be null, for example when the scan is cancelled, so a
            // non-null IntentResult does not promise a non-null return.
            mRealUser = scanContent;
        }
        return mRealUser;
    }

    /**
     * Joins the arguments as "k1=v1&k2=v2", with even indices as keys and odd indices as values.
     * For example, ("a","1","b","2") gives "a=1&b=2". Values are appended as given, with no URL
     * encoding. No arguments give "", and an odd count leaves the last key as "key=".
     */
    @NonNull
    public static String getPostContent(String... param) {
        StringBuffer buffer = new StringBuffer("");

        for (int i = 0; i < (param.length); i++) {
            if(i % 2 == 0) {
                // The "&" is added only before keys after the first, so the result never starts or
                // ends with one.
                if (buffer.length() > 0) buffer.append("&");
                buffer.append(param[i]).append("=");
            } else {
                buffer.append(param[i]);
            }
        }

        return buffer.toString();
    }

    //    JSON 解析處理
    public static int saveLoginResultData(String mResult, Context context) {
        // Success needs the first array object to have status "0" and a "list" array of users,
        // each with account, name and phone. A parse error, a different status or a missing list
        // falls through to return 1. A JSONException from a missing field inside the switch also
        // returns 1, but the preference writes made before it stay in place.
        try {
            JSONArray jsonRespArr = new JSONArray(mResult);
            JSONObject jo = jsonRespArr.getJSONObject(0);
            if (jo.optString("status").equals("0")) {
                // optJSONArray returns null when "list" is absent or is not an array, and that
                // case skips straight to return 1.
                JSONArray user = jo.optJSONArray("list");
                System.out.println("Devon need know user list : " + user);
                if(user != null) {
                    //將使用者新增數值回傳到SharePreference (手錶使用者數量)
                    PreferenceConstant.setUserQuantity(context, user.length());
                    //將預設值設為里表帳號第一個
                    if (user.length() > 0) {
                        // The first listed user becomes the current selection. With an empty list,
                        // the earlier current-user values are kept.
                        PreferenceConstant.setNowUserAccount(context, user.optJSONObject(0).getString("account"));
                        PreferenceConstant.setNowUserName(context, user.optJSONObject(0).getString("name"));
                        PreferenceConstant.setNowUserWatchPhone(context, user.optJSONObject(0).getString("phone"));
                    }
                    //先將使用者數值清空再儲存
                    PreferenceConstant.setUserAccount1(context, "");
                    PreferenceConstant.setUserName1(context, "");
                    PreferenceConstant.setUserPhone1(context, "");
                    PreferenceConstant.setUserAccount2(context, "");
                    PreferenceConstant.setUserName2(context, "");
                    PreferenceConstant.setUserPhone2(context, "");
                    PreferenceConstant.setUserAccount3(context, "");
                    PreferenceConstant.setUserName3(context, "");
                    PreferenceConstant.setUserPhone3(context, "");
                    PreferenceConstant.setUserAccount4(context, "");
                    PreferenceConstant.setUserName4(context, "");
                    PreferenceConstant.setUserPhone4(context, "");

                    // All twelve slot values were blanked just above, so a shorter list leaves no
                    // old users in higher slots: going from 3 users to 1 empties slots 2 and 3.
                    // Only lengths 1 to 4 have a case. For 0 or more than 4, every slot stays
                    // blank while the quantity still records the full length.
                    switch (user.length()) { //依長度判斷手錶使用者數目 然後回傳至SharePreference
                        case 1: { //一個使用者回傳
                            // jo is reused for each list entry, since the outer reply object is no
                            // longer needed here.
                            jo = user.optJSONObject(0);
                            System.out.println("Devon need know User Quantity : 1" + jo);
                            PreferenceConstant.setUserAccount1(context, jo.getString("account"));
                            PreferenceConstant.setUserName1(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone1(context, jo.getString("phone"));
                        }
                        break;

                        case 2: { //二個使用者回傳
                            jo = user.optJSONObject(0);
                            System.out.println("Devon need know User Quantity : 2 + 1" + jo);
                            PreferenceConstant.setUserAccount1(context, jo.getString("account"));
                            PreferenceConstant.setUserName1(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone1(context, jo.getString("phone"));
                            jo = user.optJSONObject(1);
                            System.out.println("Devon need know User Quantity : 2 + 2" + jo);
                            PreferenceConstant.setUserAccount2(context, jo.getString("account"));
                            PreferenceConstant.setUserName2(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone2(context, jo.getString("phone"));
                        }
                        break;

                        case 3: { //三個使用者回傳
                            jo = user.optJSONObject(0);
                            System.out.println("Devon need know User Quantity : 3 + 1" + jo);
                            PreferenceConstant.setUserAccount1(context, jo.getString("account"));
                            PreferenceConstant.setUserName1(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone1(context, jo.getString("phone"));
                            jo = user.optJSONObject(1);
                            System.out.println("Devon need know User Quantity : 3 + 2" + jo);
                            PreferenceConstant.setUserAccount2(context, jo.getString("account"));
                            PreferenceConstant.setUserName2(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone2(context, jo.getString("phone"));
                            jo = user.optJSONObject(2);
                            System.out.println("Devon need know User Quantity : 3 + 3" + jo);
                            PreferenceConstant.setUserAccount3(context, jo.getString("account"));
                            PreferenceConstant.setUserName3(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone3(context, jo.getString("phone"));
                        }
                        break;

                        case 4: {
                            jo = user.optJSONObject(0);
                            System.out.println("Devon need know User Quantity : 4 + 1" + jo);
                            PreferenceConstant.setUserAccount1(context, jo.getString("account"));
                            PreferenceConstant.setUserName1(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone1(context, jo.getString("phone"));
                            jo = user.optJSONObject(1);
                            System.out.println("Devon need know User Quantity : 4 + 2" + jo);
                            PreferenceConstant.setUserAccount2(context, jo.getString("account"));
                            PreferenceConstant.setUserName2(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone2(context, jo.getString("phone"));
                            jo = user.optJSONObject(2);
                            System.out.println("Devon need know User Quantity : 4 + 3" + jo);
                            PreferenceConstant.setUserAccount3(context, jo.getString("account"));
                            PreferenceConstant.setUserName3(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone3(context, jo.getString("phone"));
                            jo = user.optJSONObject(3);
                            System.out.println("Devon need know User Quantity : 4 + 4" + jo);
                            PreferenceConstant.setUserAccount4(context, jo.getString("account"));
                            PreferenceConstant.setUserName4(context, jo.getString("name"));
                            PreferenceConstant.setUserPhone4(context, jo.getString("phone"));
                        }
                        break;
                    }
                    // The login flag is set only on this success path, after the slots have been
                    // written.
                    PreferenceConstant.setLoginStatus(context, 1);
                    return 0; //登入成功
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return 1;
    }

    public static void saveBPResultData(String mResult, Context context) {
        try {
            // The helpers below treat the last entry of "Data" as the newest reading and search
            // backwards from it.
            JSONArray jsonRespArr = new JSONArray(mResult);
            JSONObject jo = jsonRespArr.getJSONObject(0);
            if (jo.optString("status").equals("0")) {
                try {
                    // These values are blanked first, so if no usable reading turns up they stay
                    // empty instead of holding an older result.
                    PreferenceConstant.setLastBPTime(context, "");
                    PreferenceConstant.setLastBPSystolic(context, "");
                    PreferenceConstant.setLastBPDiastolic(context, "");
                    PreferenceConstant.setLastHB(context, "");
                    System.out.println("Devon test status " + jo.optString("status"));
                    // A missing "Data" throws inside the inner try, which catches it after the
                    // values have already been blanked.
                    JSONArray ja = jsonRespArr.getJSONObject(0).getJSONArray("Data");
                    int size = ja.length();
                    //處理收縮壓與舒張壓為0的情況
                    checkIfValueZero(context, ja, size - 1);
                    checkIfHRValueZero(context, ja, size - 1);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                System.out.println("Devon need know if BP status is 1" + mResult);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks backwards from index to the newest entry whose heartbeat is not "0" and stores that
     * entry's time and heartbeat. For heartbeats 72, 0, 0 starting at index 2, the calls visit 2,
     * 1 and 0, then store 72. The test compares text, so only the exact string "0" is skipped. If
     * every entry is "0", the walk reaches -1, the lookup throws, and the catch ends it with
     * nothing stored. Recursion depth equals the number of skipped entries.
     */
    private static void checkIfHRValueZero(Context context, JSONArray ja, int index) {
        try {
            //                        HB = heartbeat
            String hb = ja.getJSONObject(index).get("heartbeat").toString();
            if (hb.equals("0")) {
                checkIfHRValueZero(context, ja, index - 1);
            } else {
                String hbtime = ja.getJSONObject(index).get("time").toString();
                String hbnumber = ja.getJSONObject(index).get("heartbeat").toString();
                PreferenceConstant.setLastHBDate(context, hbtime);
                PreferenceConstant.setLastHB(context, hbnumber);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same backward walk for blood pressure. An entry is skipped when either its systolic or its
     * diastolic value is "0". For 120/80, 0/85 and 118/0 starting at index 2, indices 2 and 1 are
     * skipped and 120/80 is stored with its time. Past index 0, the JSONException is caught and
     * nothing is stored.
     */
    public static void checkIfValueZero(Context context, JSONArray ja, int index) {
        try {
            String bpsNumber = ja.getJSONObject(index).get("systolic").toString();
            String bpdNumber = ja.getJSONObject(index).get("diastolic").toString();
            if (bpsNumber.equals("0") || bpdNumber.equals("0")) {
                checkIfValueZero(context, ja, index - 1);
            } else {
                String time = ja.getJSONObject(index).get("time").toString();
                String bpsValue = ja.getJSONObject(index).get("systolic").toString();
                String bpdValue = ja.getJSONObject(index).get("diastolic").toString();
                PreferenceConstant.setLastBPTime(context, time);
                PreferenceConstant.setLastBPSystolic(context, bpsValue);
                PreferenceConstant.setLastBPDiastolic(context, bpdValue);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the newest blood-sugar reading with its time cut to hours and minutes. On status "0"
     * the value, date and time are blanked first. Afterwards only the value and the time are
     * written, and only when "Data" is non-empty.
     */
    public static void saveBSResultData(String mResult, Context activity) {
        try {
            //血糖單位：大於50視為mg/dL，換算為mmol/L
            String mBs = "";
            JSONArray jsonRespArr = new JSONArray(mResult);
            JSONObject jo = jsonRespArr.getJSONObject(0);
            if (jo.optString("status").equals("0")) {
                PreferenceConstant.setLastBS(activity, "");
                PreferenceConstant.setLastBSDate(activity, "");
                PreferenceConstant.setLastBSTime(activity, "");
                // This check keeps size - 1 from being -1 below. With no readings, the blanked
                // values remain.
                if (jsonRespArr.getJSONObject(0).getJSONArray("Data").length() != 0) {
                    try {
                        JSONArray ja = jsonRespArr.getJSONObject(0).getJSONArray("Data");
                        int size = ja.length();
                        String bsTime = ja.getJSONObject(size - 1).get("time").toString();
                        String bsValueString = ja.getJSONObject(size - 1).get("bloodglucose").toString();
                        // parseFloat throws NumberFormatException on non-numeric text, and the
                        // JSONException handlers around it do not catch that.
                        float bsValueFloat = Float.parseFloat(bsValueString);
                        // The time must contain at least one ":". The first two pieces are kept,
                        // so "08:30:15" becomes "08:30". Without a ":", the index 1 lookup throws
                        // ArrayIndexOutOfBoundsException, which is not caught here.
                        String[] tempTime = bsTime.split(":");
                        bsTime = tempTime[0] + ":" + tempTime[1];
                        // Dividing by 18 turns 126 into 7.0, which the format below writes as "7".
                        // A value of 50 or less, such as 5.6, is kept as it is.
                        if (bsValueFloat > 50) {
                            bsValueFloat = bsValueFloat / 18;
                        }
                        // The single "#" after the point keeps at most one decimal and drops a
                        // trailing zero. DecimalFormat rounds HALF_EVEN, so an input of 6.25 gives
                        // "6.2". The point is used in every locale, as the stored text is read back
                        // with Float.valueOf.
                        DecimalFormat df = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US));
                        mBs = df.format(bsValueFloat);
                        // Time and value are written only after formatting succeeds, so an
                        // exception above leaves both blank.
                        PreferenceConstant.setLastBSTime(activity, bsTime);
                        PreferenceConstant.setLastBS(activity, mBs);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                System.out.println("Devon need know if BS status is 1" + mResult);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the current hour or day of month differs from the values read through
     * getLastLoginTime and getLastLoginDate. In that case it also writes the current pair with
     * setLoginTime and setLoginDate. Otherwise it returns false and writes nothing.
     */
    public static boolean canIGetWeather(Activity activity) {
        boolean isIGetWeather = false;
        String nowTimeHourString = "";
        String nowTimeDateString = "";

        Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY ranges over 0 to 23 and DATE over 1 to 31. The single "|" means both
        // preference reads always run.
        nowTimeHourString = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        nowTimeDateString = String.valueOf(c.get(Calendar.DATE));

        //非今天登入或這個小時第一次登入就可以拿
        // Both values are stored as decimal strings without padding. For example, hour 9 is
        // "9".
        if (!nowTimeDateString.equals(PreferenceConstant.getLastLoginDate(activity)) | !nowTimeHourString.equals(PreferenceConstant.getLastLoginTime(activity))) {
            PreferenceConstant.setLoginTime(activity, nowTimeHourString);
            PreferenceConstant.setLoginDate(activity, nowTimeDateString);
            //確定這個小時第一次登入
            isIGetWeather = true;
        }

        return isIGetWeather;
    }

    /**
     * Refreshes the current watch user's name, phone and image URL from AppGetMember. When
     * checkUser is 1 to 4, it copies them into that slot too, and any other checkUser updates only
     * the current-user values. optString gives "" for a missing field, so an absent field
     * overwrites the stored value with an empty string.
     */
    public static void getWatchInformationOnlyOne(Activity activity, int checkUser) {
        int quantity = PreferenceConstant.getUserQuantity(activity);
        String url = PreferenceConstant.getAddress(activity) + "API/AppGetMember.html";
        Attribute atb = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String params = getPostContent(
                "userAccount", atb.getAccount(), //使用者操作的app帳號
                "account", PreferenceConstant.getNowUserAccount(activity), //手錶帳號
                "timeStamp", atb.getTimeStamp(),
                "data", atb.getHash());
        String result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        try {
            JSONArray jsonRespArr = new JSONArray(result);
            JSONObject jo = jsonRespArr.getJSONObject(0);
            if (jo.optString("status").equals("0")) {
                PreferenceConstant.setNowUserName(activity, jo.optString("name"));
                PreferenceConstant.setNowUserWatchPhone(activity, jo.optString("phone"));
                PreferenceConstant.setNowUserImageUrl(activity, jo.optString("img_url"));
                // The request always asks for the current account, so checkUser is expected to
                // name the slot that holds that account.
                switch (checkUser) {
                    case 1: {
                        PreferenceConstant.setUserName1(activity, jo.optString("name"));
                        PreferenceConstant.setUserPhone1(activity, jo.optString("phone"));
                        PreferenceConstant.setUserPhoto1(activity, jo.optString("img_url"));
                    }
                    break;
                    case 2: {
                        PreferenceConstant.setUserName2(activity, jo.optString("name"));
                        PreferenceConstant.setUserPhone2(activity, jo.optString("phone"));
                        PreferenceConstant.setUserPhoto2(activity, jo.optString("img_url"));
                    }
                    break;
                    case 3: {
                        PreferenceConstant.setUserName3(activity, jo.optString("name"));
                        PreferenceConstant.setUserPhone3(activity, jo.optString("phone"));
                        PreferenceConstant.setUserPhoto3(activity, jo.optString("img_url"));
                    }
                    break;
                    case 4: {
                        PreferenceConstant.setUserName4(activity, jo.optString("name"));
                        PreferenceConstant.setUserPhone4(activity, jo.optString("phone"));
                        PreferenceConstant.setUserPhoto4(activity, jo.optString("img_url"));
                    }
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the slot matching the stored quantity, so quantity 3 reads slot 3. It asks
     * AppGetMember for that account's photo URL and stores it with setNewUserPhotoUrl. A quantity
     * of 0 or above 4 falls to the default and uses slot 1. Nothing is stored unless the reply has
     * status "0".
     */
    public static void getAddUserPhoto(Activity activity){
        String newUserAccount = "";
        int quantity = PreferenceConstant.getUserQuantity(activity);
        switch (quantity) {
            case 1: {
                newUserAccount = PreferenceConstant.getUserAccount1(activity);
            }
            break;
            case 2: {
                newUserAccount = PreferenceConstant.getUserAccount2(activity);
            }
            break;
            case 3: {
                newUserAccount = PreferenceConstant.getUserAccount3(activity);
            }
            break;
            case 4: {
                newUserAccount = PreferenceConstant.getUserAccount4(activity);
            }
            break;
            default:newUserAccount = PreferenceConstant.getUserAccount1(activity);
        }
        String url = PreferenceConstant.getAddress(activity) + "API/AppGetMember.html";
        Attribute atb = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String params = getPostContent(
                "userAccount", atb.getAccount(), //使用者操作的app帳號
                "account", newUserAccount, //手錶帳號
                "timeStamp", atb.getTimeStamp(),
                "data", atb.getHash());
        System.out.println("Devon need know photo content : " + params);
        String result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        try {
            JSONArray jsonRespArr = new JSONArray(result);
            JSONObject jo = jsonRespArr.getJSONObject(0);
            if (jo.optString("status").equals("0")) {
                PreferenceConstant.setNewUserPhotoUrl(activity, jo.optString("img_url"));
                System.out.println("Devon need know photo : " + jo.optString("img_url"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Gets a photo URL for each filled slot, one AppGetMember request per slot, then makes slot
     * 1's photo the current user's image. Each request has its own try, so a bad reply for one
     * slot does not stop the rest, and that slot keeps its previous photo. For a quantity outside
     * 1 to 4 no request is sent, but the final copy from slot 1 still runs.
     */
    public static void getWatchPhoto(Activity activity) {
        //抓取各使用者的大頭貼網址並儲存進Preference
        int quantity = PreferenceConstant.getUserQuantity(activity);
        String url = PreferenceConstant.getAddress(activity) + "API/AppGetMember.html";
        Attribute atb = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String params = null;
        String result = null;
        // The cases differ only in how many slots they cover. Quantity 2 sends requests for slot 1
        // and then slot 2.
        switch (quantity) { //這個switch根據先前取得的使用者數值 來取得使用者的大頭貼連結內容 然後儲存至Preference
            case 1: {
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount1(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto1(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 2: {
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount1(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto1(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount2(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto2(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 3: {
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount1(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                System.out.println("Devon need know result : " + result);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto1(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount2(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto2(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount3(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto3(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            break;

            case 4: {
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount1(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto1(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount2(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto2(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount3(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto3(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params = getPostContent(
                        "userAccount", atb.getAccount(), //使用者操作的app帳號
                        "account", PreferenceConstant.getUserAccount4(activity), //手錶帳號
                        "timeStamp", atb.getTimeStamp(),
                        "data", atb.getHash());
                result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
                try {
                    JSONArray jsonRespArr = new JSONArray(result);
                    JSONObject jo = jsonRespArr.getJSONObject(0);
                    if (jo.optString("status").equals("0")) {
                        PreferenceConstant.setUserPhoto4(activity, jo.optString("img_url"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
            break;
        }
        // Runs after the switch whatever the quantity, so the current-user image becomes slot 1's
        // stored photo even when another slot is selected.
        PreferenceConstant.setNowUserImageUrl(activity, PreferenceConstant.getUserPhoto1(activity)); //設定預設主人大頭貼圖示
    }

    /**
     * Asks for the active region of the account in slot 1, not the current selection. The reply is
     * only printed, with nothing parsed or stored.
     */
    public static void getLocation(Activity activity) {
        String url = PreferenceConstant.getAddress(activity) + "API/AppGetActiveRegion.html";
        Attribute atb = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String params = getPostContent(
                "userAccount", atb.getAccount(), //使用者操作的app帳號
                "account", PreferenceConstant.getUserAccount1(activity), //手錶帳號
                "timeStamp", atb.getTimeStamp(),
                "data", atb.getHash());
        String result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Devon測試用活動區域 ： " + result);
    }

    /**
     * Loads the emergency number and three family contacts for the current watch account. On
     * status "0", the plain fields are written with optString, which gives "" when missing. The
     * icons need "familyIconList" to have at least three entries. Otherwise getJSONArray or get
     * throws at the first missing one, and the catch keeps every write made before it.
     */
    public static void getFamilyInformation(Activity activity) {
        String url = PreferenceConstant.getAddress(activity) + "API/AppGetMemberPhone.html";
        Attribute atb = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String params = getPostContent(
                "userAccount", atb.getAccount(), //使用者操作的app帳號
                "account", PreferenceConstant.getNowUserAccount(activity), //手錶帳號
                "timeStamp", atb.getTimeStamp(),
                "data", atb.getHash());
        String result = ApiUtil.doPost(atb.getAccount(), url, params, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        try {
            JSONArray jsonRespArr = new JSONArray(result);
            JSONObject jo = jsonRespArr.getJSONObject(0);
            if (jo.optString("status").equals("0")) {
                PreferenceConstant.setNowUserEmergencyCall(activity, jo.optString("personPhone1"));
                PreferenceConstant.setNowUserFamilyName1(activity, jo.optString("familyName1"));
                PreferenceConstant.setNowUserFamilyName2(activity, jo.optString("familyName2"));
                PreferenceConstant.setNowUserFamilyName3(activity, jo.optString("familyName3"));
                PreferenceConstant.setNowUserFamilyPhone1(activity, jo.optString("familyPhone1"));
                PreferenceConstant.setNowUserFamilyPhone2(activity, jo.optString("familyPhone2"));
                PreferenceConstant.setNowUserFamilyPhone3(activity, jo.optString("familyPhone3"));
                PreferenceConstant.setNowUserFamilyPhoto1(activity, jo.getJSONArray("familyIconList").get(0).toString());
                PreferenceConstant.setNowUserFamilyPhoto2(activity, jo.getJSONArray("familyIconList").get(1).toString());
                PreferenceConstant.setNowUserFamilyPhoto3(activity, jo.getJSONArray("familyIconList").get(2).toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Downloads and decodes an image, blocking until done. The transfer runs on a new thread that
     * is joined at once, so network I/O stays off the caller's thread and Android's main-thread
     * network check does not fire, but the caller still waits for the whole transfer. synchronized
     * stops concurrent callers from overwriting the shared mSrc and myBitmap. Returns null for a
     * malformed URL, a failed connection or data BitmapFactory cannot decode.
     */
    @Nullable
    public static synchronized Bitmap getBitmapFromURL(String src) {
        mSrc = src;
        // Reset before each download so that a failure returns null instead of the previous call's
        // image.
        myBitmap = null;
        Thread osThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL url = new URL(mSrc);
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    InputStream input = connection.getInputStream();
                    // decodeStream returns null when the bytes are not an image it can decode. The
                    // input is closed here and the connection in finally.
                    myBitmap = BitmapFactory.decodeStream(input);
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
        osThread.start();
        try {
            // join makes this call wait for the worker, so myBitmap is read only after the thread
            // ends. If the wait is interrupted, the method returns whatever myBitmap holds at that
            // moment, which may be null.
            osThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //回傳下載完成的圖，下載失敗時為null
        return myBitmap;
    }



}
