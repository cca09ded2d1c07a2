package com.telratix.DataManager;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.widget.EditText;

import com.telratix.DataMoudle.Attribute;
import com.telratix.DataMoudle.PreferenceConstant;
import com.telratix.DataMoudle.RoundVisitData;
import com.telratix.NetworkModule.ApiUtil;
import com.telratix.R;
import com.telratix.ViewController.HomeActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so every caller shares the same fields. Methods take the Activity as
 * a Context for preferences and string resources, and changeUser and startChangeActivity also use
 * it as the screen to replace.
 */
public class MainDataManager {

    /**
     * Set by changeUser and read by its worker thread when that thread runs. A later changeUser
     * call replaces it for any thread that has not yet read it.
     */
    public static Activity mActivity;

    /**
     * Progress dialog that changeUser shows on the calling thread and its worker dismisses in a
     * finally block, so it closes whether the reload succeeds or throws.
     */
    public static Dialog mDialog;

    /**
     * Keys into the map that hashCodeForUrl returns: the SHA-256 hash of account, password and
     * time; the time with its space escaped as %20; the time as formatted; and the hash used in
     * multipart boundaries.
     */
    public static final String RESULT_KEY_HASH = "hash";
    public static final String RESULT_KEY_TIMESTAMP = "gettimestamp";
    public static final String RESULT_KEY_POST_TIMESTAMP = "posttimestamp";
    public static final String RESULT_KEY_BOUNDARY = "boundary";
    /**
     * getDataHash writes the current time in milliseconds here on every call, but the hash itself
     * is built from that method's timeStamp argument.
     */
    static String TimeStamp;

    /**
     * Fetches current weather for the stored latitude and longitude, then caches the icon status
     * and the adjusted temperature through saveWeatherResult. A network failure returns before
     * anything is stored. A malformed reply is logged and can leave the status updated without the
     * temperature, because saveWeatherResult stores the status first.
     */
    public static void getWeather(Activity activity) {
        String latitude = PreferenceConstant.getLocationLatitude(activity);
        String longitude = PreferenceConstant.getLocationLongitude(activity);

        //This is for correct URL string
        String lat = "lat=" + latitude;
        String lon = "lon=" + longitude;
        String apiId = "YOUR_OPENWEATHERMAP_APP_ID";
        // The query joins the weather_server resource, the stored lat and lon, metric units and
        // the APPID value. The coordinates go in exactly as stored, with no URL encoding.
        String url = activity.getString(R.string.weather_server) + "/data/2.5/weather?" + lat + "&" + lon + "&units=metric" + "&APPID=" + apiId;
        System.out.println("Morgan need check all url : " + url);

        //get json
        String jsonResponse = null;
        try {
            jsonResponse = ApiUtil.getHttpResponse(url);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // for test need know value
        System.out.println("Morgan test need know jsonResponse : " + jsonResponse);

        //for save information to this device
        try {
            // Parsing starts only after a successful fetch. A JSONException from any missing key
            // is logged, and the method returns normally.
            saveWeatherResult(jsonResponse, activity);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the cached weather status to a drawable id: 1 and 2 are clear day and night, 3 and 4
     * cloudy, 5 and 6 rain. Any other status, including the 0 that chooseIcon stores for unknown
     * codes, returns 0. Android never uses 0 as a resource id, so callers should check the result
     * before setting an image.
     */
    public static int getWeatherIcon(Activity activity) {
        int status = PreferenceConstant.getWeatherStatus(activity);
        int imageId = 0;
        switch (status) {
            case 1:
                imageId = R.drawable.weather_day;
                break;
            case 2:
                imageId = R.drawable.weather_night;
                break;
            case 3:
                imageId = R.drawable.weather_day_cloud;
                break;
            case 4:
                imageId = R.drawable.weather_night_cloud;
                break;
            case 5:
                imageId = R.drawable.weather_day_rain;
                break;
            case 6:
                imageId = R.drawable.weather_night_rain;
                break;
            default:
                break;
        }
        return imageId;
    }

    /**
     * Parses the weather reply and stores two results: the icon status through chooseIcon and the
     * temperature as an int. A missing key or a wrong JSON type throws JSONException back to
     * getWeather, which logs it.
     */
    private static void saveWeatherResult(String jsonResponse, Activity activity) throws JSONException {
        JSONObject jsonObject = new JSONObject(jsonResponse);
        // main holds temp, and weather holds the icon code. getJSONObject throws here if main is
        // missing, before any preference is written.
        JSONObject mainObject = jsonObject.getJSONObject("main");

        JSONArray weatherArray = jsonObject.getJSONArray("weather");
        // Only the first weather entry is read. An empty weather array makes getJSONObject(0)
        // throw before any status is stored.
        String iconCode = weatherArray.getJSONObject(0).getString("icon");

        //check icon correct
        chooseIcon(activity, iconCode);
        System.out.println("Morgan need test icon : " + iconCode);

        // Going through toString lets the temp field parse whether the JSON holds it as a number
        // or as a numeric string.
        String tempText = mainObject.get("temp").toString();
        double reportedTemp = Double.parseDouble(tempText);

        //the stored temperature is the reported one plus 4 degrees
        int add_temp = 4;
        // The int cast truncates toward zero before 4 is added. For example, 23.7 becomes 23 and
        // then 27, and -2.5 becomes -2 and then 2.
        int storedTemp = (int) reportedTemp + add_temp;

        PreferenceConstant.setWeatherTemp(activity, storedTemp);
    }

    /**
     * Returns today's date from the device clock and default time zone as four strings in fixed
     * order: year, two-digit month, two-digit day of month and the localized weekday name. Callers
     * read the list by position, so the add order below must stay.
     */
    public static ArrayList<String> getTime(Activity activity) {
        ArrayList<String> dateArray = new ArrayList<String>();

        Calendar c = Calendar.getInstance();
        //get year
        int year = c.get(Calendar.YEAR);
        String date1 = String.valueOf(year);
        //get month
        int month = c.get(Calendar.MONTH) + 1;
        String date2;
        // Calendar.MONTH counts from 0, hence the +1 above. Single digits get a leading zero, so
        // month index 2 becomes 3 and then "03". Days get the same padding, so day 5 becomes "05".
        if (month < 10) {
            date2 = "0" + String.valueOf(month);
        } else {
            date2 = String.valueOf(month);
        }
        //get day
        int day = c.get(Calendar.DAY_OF_MONTH);
        String date3;
        if (day < 10) {
            date3 = "0" + String.valueOf(day);
        } else {
            date3 = String.valueOf(day);
        }
        //get day of week
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which matches the cases in
        // getDayOfWeek.
        String date4 = getDayOfWeek(dayOfWeek, activity);

        System.out.println("Morgan need know date : " + date1 + " , " + date2 + " , " + date3 + " , " + date4);
        // Index 0 is the year, 1 the month, 2 the day and 3 the weekday name.
        dateArray.add(date1);
        dateArray.add(date2);
        dateArray.add(date3);
        dateArray.add(date4);

        return dateArray;
    }

    /**
     * Turns a Calendar DAY_OF_WEEK value into its string resource. Values outside 1 to 7 return
     * null.
     */
    private static String getDayOfWeek(int day, Activity activity) {
        String result = null;
        switch (day) {
            case 1:
                result = activity.getString(R.string.home_main_week_sun);
                break;
            case 2:
                result = activity.getString(R.string.home_main_week_mon);
                break;
            case 3:
                result = activity.getString(R.string.home_main_week_tue);
                break;
            case 4:
                result = activity.getString(R.string.home_main_week_wed);
                break;
            case 5:
                result = activity.getString(R.string.home_main_week_thu);
                break;
            case 6:
                result = activity.getString(R.string.home_main_week_fri);
                break;
            case 7:
                result = activity.getString(R.string.home_main_week_sat);
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * @role: weather icon code to WeatherStatus int
     * @1 = sunny day
     * @2 = sunny night
     * @3 = Clouds day
     * @4 = Clouds night
     * @5 = rain day
     * @6 = rain night
     */
    private static void chooseIcon(Activity activity, String result) {
        // 0 stays for any icon code not listed below, and getWeatherIcon then returns 0 for it.
        int status = 0;
        // Codes are two digits followed by d or n, and the suffix picks the day or night status.
        // Code 01 maps to clear (1 or 2), codes 02 to 04 to cloudy (3 or 4), and 09, 10, 11, 13
        // and 50 all to rain (5 or 6). For example, "10n" stores 6. The match is exact and
        // case-sensitive.
        switch (result) {
            //sunny day & night
            case "01d":
                status = 1;
                break;
            case "01n":
                status = 2;
                break;
            //Clouds day
            case "02d":
                status = 3;
                break;
            case "02n":
                status = 4;
                break;
            case "03d":
                status = 3;
                break;
            case "03n":
                status = 4;
                break;
            case "04d":
                status = 3;
                break;
            case "04n":
                status = 4;
                break;
            //rain day & night
            case "09d":
                status = 5;
                break;
            case "09n":
                status = 6;
                break;
            case "10d":
                status = 5;
                break;
            case "10n":
                status = 6;
                break;
            case "11d":
                status = 5;
                break;
            case "11n":
                status = 6;
                break;
            case "13d":
                status = 5;
                break;
            case "13n":
                status = 6;
                break;
            case "50d":
                status = 5;
                break;
            case "50n":
                status = 6;
                break;
            default:
                break;
        }
        System.out.println("Morgan test icon status : " + status);
        // Stored even when it is 0, so an unknown code replaces the previous status instead of
        // keeping it.
        PreferenceConstant.setWeatherStatus(activity, status);
    }

    /**
     * Sends the current user's display name and phone to the member edit endpoint. The sex field
     * is always "1" and the address is sent empty. The reply is only printed, so callers get no
     * success signal.
     */
    public static void postEditWatchInformation(Activity activity, String editName, String editPhone) {
        System.out.println("morgan need know edit Re name phone" + editName + "   : " + editPhone);
        String editGmUrl = PreferenceConstant.getAddress(activity) + "API/AppEditMember.html";
        System.out.println("Morgan need know editGmUrl : " + editGmUrl);
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        // Name and phone go through URLEncoder.encode, whose one-argument form uses the platform
        // default charset. The other values come from preferences or Attribute and are inserted
        // without encoding.
        String postContent = getPostContent(
                "userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "realName", URLEncoder.encode(editName),
                "Sex", "1",
                "Address", "",
                "Phone", URLEncoder.encode(editPhone));
        Log.e("配对编辑", postContent.toString());
        // The timeout preference is in seconds, so a stored 30 is passed as 30000 ms. Every
        // ApiUtil.doPost call in this class converts it the same way.
        String response = ApiUtil.doPost(attribute.getAccount(), editGmUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("morgan need know edit Response" + response);
    }

    /**
     * Performs the same edit as postEditWatchInformation, but targets the account in the slot
     * whose number equals the stored user count instead of the current user.
     */
    public static void postEditNewWatchInformation(Activity activity, String editName, String editPhone) {
        int userQuantity = PreferenceConstant.getUserQuantity(activity);
        String theEditAccount = "";
        // The slot follows the user count: a count of 3 edits account 3, and any count outside 1
        // to 4 falls back to slot 1. The same selection repeats in the other methods that target
        // the slot account.
        switch (userQuantity) {
            case 1:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
            case 2:
                theEditAccount = PreferenceConstant.getUserAccount2(activity);
                break;
            case 3:
                theEditAccount = PreferenceConstant.getUserAccount3(activity);
                break;
            case 4:
                theEditAccount = PreferenceConstant.getUserAccount4(activity);
                break;
            default:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
        }

        String editGmUrl = PreferenceConstant.getAddress(activity) + "API/AppEditMember.html";
        System.out.println("Morgan need know editGmUrl : " + editGmUrl);
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent(
                "userAccount", attribute.getAccount(),
                "account", theEditAccount,
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "realName", URLEncoder.encode(editName),
                "Sex", "1",
                "Address", "",
                "Phone", URLEncoder.encode(editPhone));
        String response = ApiUtil.doPost(attribute.getAccount(), editGmUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("morgan need know edit Response" + response);
    }

    /**
     * Adds a group member by account and password and returns the status that
     * LoginDataManager.saveLoginResultData derives from the whole reply.
     */
    public static int addGroupMember(Activity activity, String account, String password) {
        String addGMUrl = PreferenceConstant.getAddress(activity) + "API/AppAddGroupMember.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        // gpaccount is sent as given, while the password is URL-encoded. The token is empty and
        // device is "1".
        String postContent = getPostContent(
                "userAccount", attribute.getAccount(),
                "gpaccount", account,
                "gppassword", URLEncoder.encode(password),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "token", "",
                "device", "1");
        String addGMUResponse = ApiUtil.doPost(attribute.getAccount(), addGMUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need know addGMUResponse : " + addGMUResponse);

        // Both parsers read the same reply string. The login data is saved first, then
        // saveAddUserInformation stores the name and phone of the last listed member.
        int loginStatus = LoginDataManager.saveLoginResultData(addGMUResponse, activity);
        //save the added user's name and phone
        saveAddUserInformation(addGMUResponse, activity);
        System.out.println("Morgan need know loginStatus : " + loginStatus);
        return loginStatus;
    }

    /**
     * Loads the emergency number and three family contacts for the slot account into the "new
     * user" preferences. Any status other than "0" returns without touching them, and a malformed
     * reply is logged.
     */
    public static void getNewEmergencyCall(Activity activity) {
        int userQuantity = PreferenceConstant.getUserQuantity(activity);
        String theEditAccount = "";
        switch (userQuantity) {
            case 1:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
            case 2:
                theEditAccount = PreferenceConstant.getUserAccount2(activity);
                break;
            case 3:
                theEditAccount = PreferenceConstant.getUserAccount3(activity);
                break;
            case 4:
                theEditAccount = PreferenceConstant.getUserAccount4(activity);
                break;
            default:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
        }
        //get watch important information
        String getUrl = PreferenceConstant.getAddress(activity) + "API/AppGetMemberPhone.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent(
                "userAccount", attribute.getAccount(),
                "account", theEditAccount,
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash());

        String result = ApiUtil.doPost(attribute.getAccount(), getUrl, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);

        JSONArray jsonArray;
        try {
            // The reply is a JSON array whose first object carries the status and the fields. An
            // empty array or non-JSON text throws JSONException here, which the catch below logs.
            jsonArray = new JSONArray(result);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            String status = mainObject.optString("status");
            // optString converts a numeric status to text, so both "0" and 0 pass. A missing
            // status comes back as an empty string and returns early.
            if (!status.equals("0")) {
                return;
            }
            // optString returns an empty string for a missing key, so absent contacts are stored
            // as empty instead of being skipped.
            PreferenceConstant.setNewUserEmergencyCall(activity, mainObject.optString("personPhone1"));
            PreferenceConstant.setNewUserFamilyName1(activity, mainObject.optString("familyName1"));
            PreferenceConstant.setNewUserFamilyName2(activity, mainObject.optString("familyName2"));
            PreferenceConstant.setNewUserFamilyName3(activity, mainObject.optString("familyName3"));
            PreferenceConstant.setNewUserFamilyPhone1(activity, mainObject.optString("familyPhone1"));
            PreferenceConstant.setNewUserFamilyPhone2(activity, mainObject.optString("familyPhone2"));
            PreferenceConstant.setNewUserFamilyPhone3(activity, mainObject.optString("familyPhone3"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a photo for the current user as multipart/form-data to the UploadPhoto path under
     * the server address. Four text fields go first. When bitmap is non-null, the image follows,
     * re-encoded as JPEG and shrunk step by step until it fits. The filename argument only
     * supplies the part's file name, and the bytes come from the bitmap. The reply is parsed and
     * logged, and every exception is caught and logged.
     */
    public static void postEditWatchPhoto(Activity activity, Bitmap bitmap, String filename) {
        File uploadFile = new File(filename);


        System.out.println("Morgan want know bitmap and filename : " + bitmap + filename);
        URL connectURL = null;

        JSONObject JSONResp = null;

        /*************upload pic***********************/

        //** Open connection, so to transmit the data
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        // Multipart framing: each part starts with "--", the boundary and a CRLF, and the body
        // ends with "--", the boundary, "--" and a CRLF.
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        final int READ_BLOCK_SIZE = 102400;
        String feedBack = "";

        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));

        // Hash, timestamp and boundary all come from one hashCodeForUrl call, so they share the
        // same second-resolution time.
        HashMap<String, String> hashMap = hashCodeForUrl(
                PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));

        // The boundary is a fixed prefix plus a 64-character hex digest, which makes a match with
        // the field values or the JPEG bytes unlikely.
        String boundary = "----androidAppKitFormBoundary" + hashMap.get(MainDataManager.RESULT_KEY_BOUNDARY);

        List<NameValuePair> dataList = new ArrayList<NameValuePair>();
        dataList.add(new BasicNameValuePair("userAccount", PreferenceConstant.getLastLoginAccount(activity)));
        dataList.add(new BasicNameValuePair("account", PreferenceConstant.getNowUserAccount(activity)));
        // The post timestamp keeps its literal space, because a multipart body needs no %20
        // escaping.
        dataList.add(new BasicNameValuePair("timeStamp", hashMap.get(MainDataManager.RESULT_KEY_POST_TIMESTAMP)));
        dataList.add(new BasicNameValuePair("data", hashMap.get(MainDataManager.RESULT_KEY_HASH)));

        try {
            // A malformed address is only logged and leaves connectURL null. openConnection below
            // then throws, and the broad catch at the end logs it.
            connectURL = new URL(PreferenceConstant.getAddress(activity) + "UploadPhoto");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            // Default reply kept when the server body is empty. It has no "msg" key, so getString
            // below throws in that case and feedBack stays empty.
            JSONResp = new JSONObject().put("success", "0").put("errmsg", "http transport error");

            // openConnection does not contact the server yet. The connection is made when the
            // output stream is requested, so every request property must be set before that.
            conn = (HttpURLConnection) connectURL.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            // Enabling input and output with caching off makes this a POST whose body is the
            // stream opened next.
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            dos = new DataOutputStream(conn.getOutputStream());

            // Each field becomes its own part, with a blank line between its header and its value.
            // writeBytes keeps only the low byte of each char, so non-Latin-1 text in a value
            // would be altered.
            for (NameValuePair temp : dataList) {
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + temp.getName() + "\"" + lineEnd + lineEnd);
                dos.writeBytes(temp.getValue() + lineEnd);
            }
            // A null bitmap still sends the text fields and the closing boundary, so the request
            // goes out without a file part.
            if (bitmap == null) {
                //for test
                System.out.println("Morgan test ");
            } else {
                //we need cut the last 3 to judge type
                String getFileJpgName = uploadFile.getName().substring(uploadFile.getName().length() - 3, uploadFile.getName().length());
                System.out.println("getFileJpgName..." + getFileJpgName);
                System.out.println("getFileJpgName1..." + uploadFile.getPath());
                //this is jpg result
                File newFile = new File(uploadFile.getName().substring(0, uploadFile.getName().length() - 3) + "jpg");
                // The part's file name is the upload name with its last three characters replaced
                // by "jpg", unless they already are "jpg". For example, "face.png" becomes
                // "face.jpg" and "face.jpg" is kept. Only the name is used; no file is read. A
                // name shorter than three characters makes substring throw, and the outer catch
                // logs it.
                if (uploadFile.getName().substring(uploadFile.getName().length() - 3, uploadFile.getName().length()).equals("jpg"))
                    newFile = uploadFile;

                System.out.println("getFileJpgName2..." + newFile.getName());
                /************* picture information body blocks.******************/
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                // The file part is named "fileName" and always labelled image/jpeg, which matches
                // the JPEG compression below.
                dos.writeBytes("Content-Disposition: form-data; name=\"fileName\";filename=\"" + newFile.getName() + "\"" + lineEnd);
                dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
                dos.writeBytes(lineEnd);

                //*****we want reduce filesize****
                bitmap.setDensity(72);
                // Quality starts at 100 and drops by 5 after each pass, until the JPEG is at most
                // 120 whole KB (under 123904 bytes) or quality reaches 0. The drop follows each
                // compress, so the lowest quality actually tried is 5. For example, 300 KB at 100
                // and then 110 KB at 95 stops after two passes with the quality-95 output.
                int quelity = 100;
                ByteArrayOutputStream baos;

                int file_len;
                do {
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quelity, baos);
                    file_len = baos.size();
                    if (quelity > 0)
                        quelity = quelity - 5;
                } while ((file_len / 1024) > 120 && quelity > 0);
                // baos holds only the output of the last pass, and file_len is its size.
                InputStream is = new ByteArrayInputStream(baos.toByteArray());


                byte[] fileByteArr = new byte[READ_BLOCK_SIZE];
                int len = 0;
                // Copies file_len bytes through a 102400-byte buffer. For example, a 120000-byte
                // image goes out as blocks of 102400 and 17600 bytes.
                for (int i = 0; i < file_len; i += len) {
                    len = is.read(fileByteArr, 0, fileByteArr.length);
                    dos.write(fileByteArr, 0, len);
                }
                // The first CRLF ends the file data, and a second follows before the closing
                // delimiter.
                dos.writeBytes(lineEnd);
                dos.writeBytes(lineEnd);
            }
            // Written after both branches, so the body is always terminated, with or without an
            // image.
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            // Pushes any buffered bytes to the connection before the response is requested.
            dos.flush();

            // getInputStream completes the request and waits for the reply. An error status of 400
            // or above makes it throw IOException, which the broad catch logs.
            InputStream is = conn.getInputStream();
            // retrieve the response from the server
            int ch;

            StringBuffer b = new StringBuffer();
            // Reads byte by byte and casts each byte to a char. ASCII JSON survives intact, while
            // multi-byte characters come out as separate chars.
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            String responseString = b.toString();
            if (responseString.compareTo("") != 0) {
                // Anything before the first "{" is dropped, so text ahead of the JSON object does
                // not stop the parse.
                JSONResp = new JSONObject(responseString.subSequence(responseString.indexOf("{"), responseString.length()).toString());
            }
            dos.close();

            // feedBack takes the server's "msg" text, which is only logged below.
            feedBack = JSONResp.getString("msg").toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Morgan need know feedBack : " + feedBack);
        System.out.println("Morgan need know Jsonresp : " + JSONResp);
    }

    /**
     * Performs the same upload as postEditWatchPhoto, but the account field names the slot account
     * chosen by user count, falling back to slot 1, as in postEditNewWatchInformation.
     */
    public static void postEditNewWatchPhoto(Activity activity, Bitmap bitmap, String filename) {
        int userQuantity = PreferenceConstant.getUserQuantity(activity);
        String theEditAccount = "";
        switch (userQuantity) {
            case 1:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
            case 2:
                theEditAccount = PreferenceConstant.getUserAccount2(activity);
                break;
            case 3:
                theEditAccount = PreferenceConstant.getUserAccount3(activity);
                break;
            case 4:
                theEditAccount = PreferenceConstant.getUserAccount4(activity);
                break;
            default:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
        }
        //here we get filename for upload
        File uploadFile = new File(filename);


        System.out.println("Morgan want know bitmap and filename : " + bitmap + filename);
        URL connectURL = null;

        JSONObject JSONResp = null;

        /*************upload pic***********************/

        //** Open connection, so to transmit the data
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        final int READ_BLOCK_SIZE = 102400;
        String feedBack = "";

        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));

        HashMap<String, String> hashMap = hashCodeForUrl(
                PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));

        String boundary = "----androidAppKitFormBoundary" + hashMap.get(MainDataManager.RESULT_KEY_BOUNDARY);

        List<NameValuePair> dataList = new ArrayList<NameValuePair>();
        dataList.add(new BasicNameValuePair("userAccount", PreferenceConstant.getLastLoginAccount(activity)));
        // This field is the only difference from postEditWatchPhoto's form data.
        dataList.add(new BasicNameValuePair("account", theEditAccount));
        dataList.add(new BasicNameValuePair("timeStamp", hashMap.get(MainDataManager.RESULT_KEY_POST_TIMESTAMP)));
        dataList.add(new BasicNameValuePair("data", hashMap.get(MainDataManager.RESULT_KEY_HASH)));

        System.out.println("Morgan test need dataList : " + dataList);
        try {
            connectURL = new URL(PreferenceConstant.getAddress(activity) + "UploadPhoto");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            JSONResp = new JSONObject().put("success", "0").put("errmsg", "http transport error");

            conn = (HttpURLConnection) connectURL.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            dos = new DataOutputStream(conn.getOutputStream());

            for (NameValuePair temp : dataList) {
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + temp.getName() + "\"" + lineEnd + lineEnd);
                dos.writeBytes(temp.getValue() + lineEnd);
                System.out.println("Morgan need know here 2 : " + twoHyphens + boundary + lineEnd);
                System.out.println("Morgan need know here 3 : " + "Content-Disposition: form-data; name=\"" + temp.getName() + "\"" + lineEnd + lineEnd);
                System.out.println("Morgan need know here 4 : " + temp.getValue() + lineEnd);

            }
            if (bitmap == null) {
                System.out.println("Morgan test ");
            } else {
                //we need cut the last 3 to judge type
                String getFileJpgName = uploadFile.getName().substring(uploadFile.getName().length() - 3, uploadFile.getName().length());
                System.out.println("Morgan need know here 5" + getFileJpgName);
                System.out.println("Morgan need know here 6" + uploadFile.getPath());
                System.out.println("getFileJpgName..." + getFileJpgName);
                System.out.println("getFileJpgName1..." + uploadFile.getPath());
                //this is jpg result
                File newFile = new File(uploadFile.getName().substring(0, uploadFile.getName().length() - 3) + "jpg");
                if (uploadFile.getName().substring(uploadFile.getName().length() - 3, uploadFile.getName().length()).equals("jpg"))
                    newFile = uploadFile;

                System.out.println("getFileJpgName2..." + newFile.getName());
                /************* picture information body blocks.******************/
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                System.out.println("Morgan need know here 7" + twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"fileName\";filename=\"" + newFile.getName() + "\"" + lineEnd);
                dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
                dos.writeBytes(lineEnd);

                //*****we want reduce filesize****
                bitmap.setDensity(72);
                int quelity = 100;
                ByteArrayOutputStream baos;
                int file_len;
                do {
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quelity, baos);
                    file_len = baos.size();
                    if (quelity > 0)
                        quelity = quelity - 5;
                } while ((file_len / 1024) > 120 && quelity > 0);
                InputStream is = new ByteArrayInputStream(baos.toByteArray());


                byte[] fileByteArr = new byte[READ_BLOCK_SIZE];
                int len = 0;
                for (int i = 0; i < file_len; i += len) {
                    len = is.read(fileByteArr, 0, fileByteArr.length);
                    dos.write(fileByteArr, 0, len);
                }
                dos.writeBytes(lineEnd);
                dos.writeBytes(lineEnd);
            }
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();

            InputStream is = conn.getInputStream();
            // retrieve the response from the server
            int ch;

            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            String responseString = b.toString();
            if (responseString.compareTo("") != 0) {
                JSONResp = new JSONObject(responseString.subSequence(responseString.indexOf("{"), responseString.length()).toString());
            }
            dos.close();

            feedBack = JSONResp.getString("msg").toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        System.out.println("Morgan need know feedBack : " + feedBack);
        System.out.println("Morgan need know Jsonresp : " + JSONResp);
    }

    /**
     * Uploads one of three family photos for the current user to UploadFamilyPhoto, adding a
     * familyPicNum field equal to number. The multipart body, JPEG shrinking and reply reading
     * match postEditWatchPhoto. Here only IOException and JSONException are caught, and the parsed
     * "msg" is discarded.
     */
    public static void postEditFamilyPhoto(Activity activity, Bitmap bitmap, String filename, int number) {
        System.out.println("Morgan need test number" + number);
        //here we get filename for upload
        File uploadFile = new File(filename);

        URL connectURL = null;

        JSONObject JSONResp = null;

        /*************upload pic***********************/

        //** Open connection, so to transmit the data
        HttpURLConnection conn = null;
        DataOutputStream dos = null;
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        final int READ_BLOCK_SIZE = 102400;

        HashMap<String, String> hashMap = hashCodeForUrl(
                PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));

        String boundary = "----androidAppKitFormBoundary" + hashMap.get(MainDataManager.RESULT_KEY_BOUNDARY);

        List<NameValuePair> dataList = new ArrayList<NameValuePair>();
        dataList.add(new BasicNameValuePair("userAccount", PreferenceConstant.getLastLoginAccount(activity)));
        dataList.add(new BasicNameValuePair("account", PreferenceConstant.getNowUserAccount(activity)));
        dataList.add(new BasicNameValuePair("timeStamp", hashMap.get(MainDataManager.RESULT_KEY_POST_TIMESTAMP)));
        dataList.add(new BasicNameValuePair("data", hashMap.get(MainDataManager.RESULT_KEY_HASH)));

        System.out.println("Morgan need know post photo : " + dataList);

        try {
            // Only numbers 1, 2 and 3 add the picture number and set the target URL. The three
            // cases differ only in the number they send.
            switch (number) {
                case 1:
                    dataList.add(new BasicNameValuePair("familyPicNum", "1"));
                    connectURL = new URL(PreferenceConstant.getAddress(activity) + "UploadFamilyPhoto");
                    break;
                case 2:
                    dataList.add(new BasicNameValuePair("familyPicNum", "2"));
                    connectURL = new URL(PreferenceConstant.getAddress(activity) + "UploadFamilyPhoto");
                    break;
                case 3:
                    dataList.add(new BasicNameValuePair("familyPicNum", "3"));
                    connectURL = new URL(PreferenceConstant.getAddress(activity) + "UploadFamilyPhoto");
                    break;
                default:
                    break;
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        try {
            // Same default reply as in postEditWatchPhoto, replaced only when the server returns a
            // non-empty body.
            JSONResp = new JSONObject().put("success", "0").put("errmsg", "http transport error");

            conn = (HttpURLConnection) connectURL.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            dos = new DataOutputStream(conn.getOutputStream());

            for (NameValuePair temp : dataList) {
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"" + temp.getName() + "\"" + lineEnd + lineEnd);
                dos.writeBytes(temp.getValue() + lineEnd);
                System.out.println("Morgan need know here 2 : " + twoHyphens + boundary + lineEnd);
                System.out.println("Morgan need know here 3 : " + "Content-Disposition: form-data; name=\"" + temp.getName() + "\"" + lineEnd + lineEnd);
                System.out.println("Morgan need know here 4 : " + temp.getValue() + lineEnd);

            }
            if (bitmap == null) {
                //for test
                System.out.println("Morgan test ");

            } else {
                //we need cut the last 3 to judge type
                String getFileJpgName = uploadFile.getName().substring(uploadFile.getName().length() - 3, uploadFile.getName().length());
                System.out.println("Morgan need know here 5" + getFileJpgName);
                System.out.println("Morgan need know here 6" + uploadFile.getPath());
                System.out.println("getFileJpgName..." + getFileJpgName);
                System.out.println("getFileJpgName1..." + uploadFile.getPath());
                //this is jpg result
                File newFile = new File(uploadFile.getName().substring(0, uploadFile.getName().length() - 3) + "jpg");
                if (uploadFile.getName().substring(uploadFile.getName().length() - 3, uploadFile.getName().length()).equals("jpg"))
                    newFile = uploadFile;

                System.out.println("getFileJpgName2..." + newFile.getName());
                /************* picture information body blocks.******************/
                dos.writeBytes(twoHyphens + boundary + lineEnd);
                System.out.println("Morgan need know here 7" + twoHyphens + boundary + lineEnd);
                dos.writeBytes("Content-Disposition: form-data; name=\"fileName\";filename=\"" + newFile.getName() + "\"" + lineEnd);
                dos.writeBytes("Content-Type: image/jpeg" + lineEnd);
                dos.writeBytes(lineEnd);

                //*****we want reduce filesize****
                bitmap.setDensity(72);
                int quelity = 100;
                ByteArrayOutputStream baos;
                int file_len;
                do {
                    baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quelity, baos);
                    file_len = baos.size();
                    if (quelity > 0)
                        quelity = quelity - 5;
                } while ((file_len / 1024) > 120 && quelity > 0);
                InputStream is = new ByteArrayInputStream(baos.toByteArray());


                byte[] fileByteArr = new byte[READ_BLOCK_SIZE];
                int len = 0;
                for (int i = 0; i < file_len; i += len) {
                    len = is.read(fileByteArr, 0, fileByteArr.length);
                    dos.write(fileByteArr, 0, len);
                }
                dos.writeBytes(lineEnd);
                dos.writeBytes(lineEnd);
            }
            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);

            dos.flush();

            InputStream is = conn.getInputStream();
            // retrieve the response from the server
            int ch;

            StringBuffer b = new StringBuffer();
            while ((ch = is.read()) != -1) {
                b.append((char) ch);
            }
            String responseString = b.toString();
            if (responseString.compareTo("") != 0) {
                JSONResp = new JSONObject(responseString.subSequence(responseString.indexOf("{"), responseString.length()).toString());
            }
            dos.close();

            // The value is thrown away. The call only checks that a "msg" key exists and throws
            // JSONException if it does not.
            JSONResp.getString("msg").toString();

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins alternating name and value arguments into a form body, so ("a", "1", "b", "2") gives
     * "a=1&b=2". Even indexes are names, each preceded by "&" except the first. Odd indexes are
     * values, appended as given with no encoding. An odd argument count leaves a trailing "name=",
     * and a null value appends the text "null".
     */
    private static String getPostContent(String... param) {
        StringBuffer sb = new StringBuffer("");
        for (int i = 0; i < param.length; i++) {
            if (i % 2 == 0) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(param[i]).append("=");
            } else {
                sb.append(param[i]);
            }
        }
        return sb.toString();
    }

    /**
     * Makes slot userChoose the current user, then reloads that user's settings on a worker thread
     * behind a progress dialog and restarts HomeActivity. The dialog is shown directly here, so
     * this must be called on the UI thread. Values other than 1 to 4 do nothing.
     */
    public static void changeUser(Activity activity, int userChoose) {
        // The worker reads mActivity and mDialog through these static fields, not through captured
        // locals.
        mActivity = activity;
        switch (userChoose) {
            case 1:
                PreferenceConstant.setNowUserAccount(activity, PreferenceConstant.getUserAccount1(activity));
                // Indeterminate dialog whose title and message come from string resources. It
                // stays up until the worker's finally block runs.
                mDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.progress_status_loading),
                        mActivity.getString(R.string.progress_please_wait), true);
                // The steps run in order: fall-down and anti-noise status, then the slot's watch
                // and family info, then startChangeActivity, all for the account set above. The
                // four cases differ only in the slot number.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getFallDownStatus(mActivity);
                            getAntiNoiseStatus(mActivity);
                            LoginDataManager.getWatchInformationOnlyOne(mActivity, 1);
                            LoginDataManager.getFamilyInformation(mActivity);
                            startChangeActivity(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Dismissed in finally, so the dialog closes even when a step throws.
                            mDialog.dismiss();
                        }
                    }
                }).start();
                break;
            case 2:
                PreferenceConstant.setNowUserAccount(activity, PreferenceConstant.getUserAccount2(activity));
                mDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.progress_status_loading),
                        mActivity.getString(R.string.progress_please_wait), true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getFallDownStatus(mActivity);
                            getAntiNoiseStatus(mActivity);
                            LoginDataManager.getWatchInformationOnlyOne(mActivity, 2);
                            LoginDataManager.getFamilyInformation(mActivity);
                            startChangeActivity(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
                break;
            case 3:
                PreferenceConstant.setNowUserAccount(activity, PreferenceConstant.getUserAccount3(activity));
                mDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.progress_status_loading),
                        mActivity.getString(R.string.progress_please_wait), true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getFallDownStatus(mActivity);
                            getAntiNoiseStatus(mActivity);
                            LoginDataManager.getWatchInformationOnlyOne(mActivity, 3);
                            LoginDataManager.getFamilyInformation(mActivity);
                            startChangeActivity(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
                break;
            case 4:
                PreferenceConstant.setNowUserAccount(activity, PreferenceConstant.getUserAccount4(activity));
                mDialog = ProgressDialog.show(mActivity, mActivity.getString(R.string.progress_status_loading),
                        mActivity.getString(R.string.progress_please_wait), true);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getFallDownStatus(mActivity);
                            getAntiNoiseStatus(mActivity);
                            LoginDataManager.getWatchInformationOnlyOne(mActivity, 4);
                            LoginDataManager.getFamilyInformation(mActivity);
                            startChangeActivity(mActivity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            mDialog.dismiss();
                        }
                    }
                }).start();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes blood pressure and blood sugar info through LoginDataManager, then opens
     * HomeActivity and finishes the given activity, so it must be the last step of a reload.
     */
    public static void startChangeActivity(Activity activity) {
        LoginDataManager.getUserBPInfo(activity);
        LoginDataManager.getUserBSInfo(activity);
        //start home activity
        Intent intent = new Intent(activity, HomeActivity.class);
        // finish removes the calling screen once HomeActivity is started, so going back does not
        // return to it.
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Deletes the member in slot 2, 3 or 4, passes the reply to the login parser, switches to slot
     * 1 and reloads its settings before restarting HomeActivity. Every step, including the network
     * calls, runs on the calling thread.
     */
    public static void doDeleteUser(Activity activity, int account) {

        String theDeleteAccount = "";
        // Slot 1 and any other value leave theDeleteAccount empty, so an empty gpaccount is
        // posted.
        switch (account) {
            case 2:
                theDeleteAccount = PreferenceConstant.getUserAccount2(activity);
                break;
            case 3:
                theDeleteAccount = PreferenceConstant.getUserAccount3(activity);
                break;
            case 4:
                theDeleteAccount = PreferenceConstant.getUserAccount4(activity);
                break;
            default:
                break;
        }

        String delUrl = PreferenceConstant.getAddress(activity) + "API/AppDelGroupMember.html";
        System.out.println("Morgan need know delete url : " + delUrl);
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent(
                "userAccount", attribute.getAccount(),
                "gpaccount", theDeleteAccount,
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "token", "",
                "device", "Android"
        );
        System.out.println("Morgan need know bp post content  : " + postContent);
        // The reply goes to saveLoginResultData below, and the status it returns is ignored.
        String delResult = ApiUtil.doPost(attribute.getAccount(), delUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need test delResult : " + delResult);

        //get account information here
        LoginDataManager.saveLoginResultData(delResult, activity);

        //switch user to one and then update question
        PreferenceConstant.setNowUserAccount(activity, PreferenceConstant.getUserAccount1(activity));
        // Switching to slot 1 before the reloads makes getFallDownStatus and getAntiNoiseStatus
        // read the first account, because both use the current user.
        PreferenceConstant.setNowUserNumber(activity, 1);

        //<> important here for delete will update 1
        getFallDownStatus(activity);
        getAntiNoiseStatus(activity);
        LoginDataManager.getWatchInformationOnlyOne(activity, 1);
        LoginDataManager.getFamilyInformation(activity);
        //start home activity
        startChangeActivity(activity);
    }

    /**
     * Stores the name and phone of the last entry in the reply's "list" array as the edit-user
     * values. JSON errors are logged.
     */
    public static void saveAddUserInformation(String result, Activity activity) {
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(result);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            String status = mainObject.optString("status");
            // Any status other than "0", including a missing one, returns without storing. A
            // missing list is skipped as well.
            if (!status.equals("0")) {
                return;
            }
            JSONArray jsb = mainObject.optJSONArray("list");
            if (jsb != null) {
                // The last entry is taken, so a list of three members uses index 2. The name is
                // stored before the phone is read, so a missing phone key leaves a new name with
                // the old phone.
                PreferenceConstant.setEditUserName(activity, jsb.optJSONObject(jsb.length() - 1).getString("name"));
                PreferenceConstant.setEditUserPhone(activity, jsb.optJSONObject(jsb.length() - 1).getString("phone"));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**************************************
     * for click photo
     ***************************************/
    public static void doChangeWatchPhoto(Activity activity) {
        //get watch photo
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Opens the system image picker on external media. The request code lets the activity's
        // result callback tell this pick apart from the two below, which differ only in that code.
        activity.startActivityForResult(i, HomeActivity.REQUEST_WATCH_PHOTO);
    }

    public static void doChangeNewWatchPhoto(Activity activity) {
        //get watch photo
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(i, HomeActivity.REQUEST_NEW_WATCH_PHOTO);
    }

    public static void doChangeWatchFamilyPhoto(Activity activity) {
        //get watch photo
        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(i, HomeActivity.REQUEST_WATCH_FAMILY_PHOTO);
    }

    /**
     * Holds the last reply returned by doPost2. Every call overwrites it, with "" when that call
     * fails.
     */
    public static String getPosistionRescureData;


    /**
     * Saves the current user's emergency number and three family contacts, read from preferences,
     * to the member phone endpoint. Person names and phones 2 and 3 are always sent empty. The
     * reply is only printed.
     */
    public static void doPostEditMemberPhone(Activity activity) {
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppEditMemberPhone.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        // personPhone1 carries the emergency number. Family names and phones are URL-encoded, so
        // preferences hold them in plain form.
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "personName1", "",
                "personPhone1", URLEncoder.encode(PreferenceConstant.getNowUserEmergencyCall(activity)),
                "personName2", "",
                "personPhone2", "",
                "personName3", "",
                "personPhone3", "",
                "familyName1", URLEncoder.encode(PreferenceConstant.getNowUserFamilyName1(activity)),
                "familyPhone1", URLEncoder.encode(PreferenceConstant.getNowUserFamilyPhone1(activity)),
                "familyName2", URLEncoder.encode(PreferenceConstant.getNowUserFamilyName2(activity)),
                "familyPhone2", URLEncoder.encode(PreferenceConstant.getNowUserFamilyPhone2(activity)),
                "familyName3", URLEncoder.encode(PreferenceConstant.getNowUserFamilyName3(activity)),
                "familyPhone3", URLEncoder.encode(PreferenceConstant.getNowUserFamilyPhone3(activity)));
        Log.e("亲情联系人", postContent.toString());
        String editResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need test have success edit family : " + editResult);
    }

    /*=================================
            New user
     =================================*/
    public static void postNewEmergencyCall(Activity activity) {

        // Saves the "new user" emergency number and family contacts, the values
        // getNewEmergencyCall fills, for the slot account chosen by user count. The body otherwise
        // matches doPostEditMemberPhone.
        int userQuantity = PreferenceConstant.getUserQuantity(activity);
        String theEditAccount = "";

        switch (userQuantity) {
            case 1:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
            case 2:
                theEditAccount = PreferenceConstant.getUserAccount2(activity);
                break;
            case 3:
                theEditAccount = PreferenceConstant.getUserAccount3(activity);
                break;
            case 4:
                theEditAccount = PreferenceConstant.getUserAccount4(activity);
                break;
            default:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
        }
        System.out.println("Morgan test here 3 ");
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppEditMemberPhone.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        System.out.println("Morgan test here 4 ");
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", theEditAccount,
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "personName1", "",
                "personPhone1", URLEncoder.encode(PreferenceConstant.getNewUserEmergencyCall(activity)),
                "personName2", "",
                "personPhone2", "",
                "personName3", "",
                "personPhone3", "",
                "familyName1", URLEncoder.encode(PreferenceConstant.getNewUserFamilyName1(activity)),
                "familyPhone1", URLEncoder.encode(PreferenceConstant.getNewUserFamilyPhone1(activity)),
                "familyName2", URLEncoder.encode(PreferenceConstant.getNewUserFamilyName2(activity)),
                "familyPhone2", URLEncoder.encode(PreferenceConstant.getNewUserFamilyPhone2(activity)),
                "familyName3", URLEncoder.encode(PreferenceConstant.getNewUserFamilyName3(activity)),
                "familyPhone3", URLEncoder.encode(PreferenceConstant.getNewUserFamilyPhone3(activity)));
        System.out.println("Morgan need know post content : " + postContent);
        String editResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need test have success edit family : " + editResult);
    }

    /*****************************!!!!!!!!!!!!!!! here is HASH part !!!!!!!!!!!!!**************************/
    public static HashMap<String, String> hashCodeForUrl(String account, String passwd) {
        // Builds per-request credentials from the current time: a SHA-256 hex hash of account,
        // password and time, and a second hash of account and time for multipart boundaries. The
        // time comes from the device clock at second resolution, so two calls in the same second
        // return equal values.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // The pattern gives a 19-character string with one space between the date and the time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date time = new Date();
        String timeStamp = sdf.format(time);

        // Only the space needs escaping, since the rest is digits, slashes and colons. The 19
        // characters become 21 for the query-safe form.
        String timeStamp1 = timeStamp.replaceAll(" ", "%20");
        String shaResult = "";
        String shaResultForBoundary = "";
        // Inputs are concatenated with no separator, so the hash depends on their exact order:
        // account, password, time. getBytes uses the platform default charset, so non-ASCII
        // credentials hash in that encoding.
        String retStrFormatNowDate = account + passwd + timeStamp;
        byte[] strTemp = retStrFormatNowDate.getBytes();
        try {
            // SHA-256 is a required MessageDigest algorithm on Java platforms, so this catch
            // should not run. If it did, the hash would stay empty.
            MessageDigest mdTemp = MessageDigest.getInstance("SHA-256");
            mdTemp.update(strTemp);
            byte[] msg = mdTemp.digest();
            shaResult = bytesToHexString(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //the boundary hash uses account and timeStamp only
        String boundaryretStrFormatNowDate = account + timeStamp;
        // Leaving the password out means the boundary, which appears in plain text in the
        // Content-Type header, carries no digest of it.
        byte[] boundarystrTemp = boundaryretStrFormatNowDate.getBytes();
        try {
            MessageDigest boundarymdTemp = MessageDigest.getInstance("SHA-256");
            boundarymdTemp.update(boundarystrTemp);
            byte[] boundarymsg = boundarymdTemp.digest();
            shaResultForBoundary = bytesToHexString(boundarymsg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both timestamp forms are kept so that callers can choose the escaped or the literal one.
        hashMap.put(RESULT_KEY_HASH, shaResult);
        hashMap.put(RESULT_KEY_TIMESTAMP, timeStamp1);
        hashMap.put(RESULT_KEY_POST_TIMESTAMP, timeStamp);
        hashMap.put(RESULT_KEY_BOUNDARY, shaResultForBoundary);
        return hashMap;
    }


    /**
     * Turns each byte into two lowercase hex digits, so a 32-byte SHA-256 digest gives 64
     * characters.
     */
    private static String bytesToHexString(byte[] shaTtr) {
        StringBuffer sb = new StringBuffer();
        String temp = "";
        for (int i = 0; i < shaTtr.length; i++) {
            // Masking with 0xFF removes sign extension, so byte -1 becomes 255 and "ff" instead of
            // "ffffffff". Byte 10 becomes "a" and is padded to "0a" below.
            temp = Integer.toHexString(shaTtr[i] & 0xFF);
            if (temp.length() == 1) {
                sb.append('0');
            }
            sb.append(temp);
        }
        return sb.toString();
    }

    /*=================================
            Sleep Anti noise API
     =================================*/
    /**
     * 防打扰功能查询 /API/AppGetSettingHardware.html
     */
    public static void getAntiNoiseStatus(Activity activity) {
        // Reads the current user's hardware settings and stores the Switch4 value as the
        // anti-noise flag.
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppGetSettingHardware.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash());
        String hardwareResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need know anti noise status" + hardwareResult);
        String getAntiNoise;
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(hardwareResult);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            //Switch4
            getAntiNoise = mainObject.optString("Switch4");
            // Only the exact strings "on" and "off" change the stored flag. A missing key, read as
            // empty by optString, or any other value leaves the flag as it was.
            if (getAntiNoise.equals("on")) {
                PreferenceConstant.setNowUserAntiNoise(activity, true);
            } else if (getAntiNoise.equals("off")) {
                PreferenceConstant.setNowUserAntiNoise(activity, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 防打扰功能设置 /API/AppSetSettingHardware.html
     *
     * @param isOpen(true ->Open,false->off)
     */
    public static void setAntiNoiseStatus(Activity activity, boolean isOpen) {
        // Sends switch number 4 with the value "on" or "off" for the current user;
        // getAntiNoiseStatus reads the Switch4 field. The reply is discarded, and the local flag
        // is not updated here.
        String status;
        if (isOpen) {
            status = "on";
        } else {
            status = "off";
        }
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppSetSettingHardware.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "number", "4",
                "value", status);
        Log.e("防打扰", postContent.toString());
        ApiUtil.doPost(attribute.getAccount(), editUrl, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
    }

    /*=================================
            Fall Down API
     =================================*/
    public static void getFallDownStatus(Activity activity) {
        // Reads the current user's fall detection settings and stores the level, three phones and
        // the on/off flag.
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppGetSettingFall.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash());
        String fallDownStatus = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        JSONArray jsonArray;
        String status, level, phone1, phone2, phone3;
        try {
            jsonArray = new JSONArray(fallDownStatus);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            status = mainObject.optString("FailSwitch");
            level = mainObject.optString("Level");
            phone1 = mainObject.optString("Phone1");
            phone2 = mainObject.optString("Phone2");
            phone3 = mainObject.optString("Phone3");
            // The level and phones are stored even when absent, as empty strings that replace
            // earlier values. The flag keeps its old value unless the reply holds exactly "on" or
            // "off".
            PreferenceConstant.setFallDownLevel(activity, level);
            PreferenceConstant.setFallDownPhone1(activity, phone1);
            PreferenceConstant.setFallDownPhone2(activity, phone2);
            PreferenceConstant.setFallDownPhone3(activity, phone3);
            if (status.equals("on")) {
                PreferenceConstant.setNowUserFallDown(activity, true);
            } else if (status.equals("off")) {
                PreferenceConstant.setNowUserFallDown(activity, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isOpen set Fall Down status true is open, false is close.
     */
    public static void setFallDownStatus(Activity activity, boolean isOpen) {
        // Sends the new on/off switch together with the level and three phones already stored in
        // preferences, so callers must save any changed phones or level before calling. The phones
        // are URL-encoded, and the level is sent as stored.
        String status;
        if (isOpen) {
            status = "on";
        } else {
            status = "off";
        }

        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppSetSettingFall.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "Phone1", URLEncoder.encode(PreferenceConstant.getFallDownPhone1(activity)),
                "Phone2", URLEncoder.encode(PreferenceConstant.getFallDownPhone2(activity)),
                "Phone3", URLEncoder.encode(PreferenceConstant.getFallDownPhone3(activity)),
                "FallSwitch", status,
                "Level", PreferenceConstant.getFallDownLevel(activity));
        Log.e("跌倒", postContent.toString());

        String editResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan test fall down set : " + editResult);
        return;
    }

    /*=================================
            Sleep Anti noise API
     =================================*/
    /**
     * 防打扰功能查询 /API/AppGetSettingHardware.html
     */
    public static void getNewAntiNoiseStatus(Activity activity) {
        // Runs the same query as getAntiNoiseStatus, but for the slot account chosen by user
        // count. It stores into the "new user" anti-noise flag under the same on/off rule.
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppGetSettingHardware.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        int userQuantity = PreferenceConstant.getUserQuantity(activity);
        String theEditAccount = "";
        switch (userQuantity) {
            case 1:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
            case 2:
                theEditAccount = PreferenceConstant.getUserAccount2(activity);
                break;
            case 3:
                theEditAccount = PreferenceConstant.getUserAccount3(activity);
                break;
            case 4:
                theEditAccount = PreferenceConstant.getUserAccount4(activity);
                break;
            default:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
        }
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", theEditAccount,
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash());
        String hardwareResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need know anti noise status" + hardwareResult);
        JSONArray jsonArray;
        String getAntiNoise;
        try {
            jsonArray = new JSONArray(hardwareResult);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            //Switch4
            getAntiNoise = mainObject.optString("Switch4");
            if (getAntiNoise.equals("on")) {
                PreferenceConstant.setNewUserAntiNoise(activity, true);
            } else if (getAntiNoise.equals("off")) {
                PreferenceConstant.setNewUserAntiNoise(activity, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 防打扰功能设置 /API/AppSetSettingHardware.html
     *
     * @param isOpen(true ->Open,false->off)
     */
    public static void setNewAntiNoiseStatus(Activity activity, boolean isOpen) {
        //get add account
        int userQuantity = PreferenceConstant.getUserQuantity(activity);
        // Works like setAntiNoiseStatus for the slot account chosen by user count. The reply is
        // only printed.
        String theEditAccount = "";
        switch (userQuantity) {
            case 1:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
            case 2:
                theEditAccount = PreferenceConstant.getUserAccount2(activity);
                break;
            case 3:
                theEditAccount = PreferenceConstant.getUserAccount3(activity);
                break;
            case 4:
                theEditAccount = PreferenceConstant.getUserAccount4(activity);
                break;
            default:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
        }

        String status;
        if (isOpen) {
            status = "on";
        } else {
            status = "off";
        }
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppSetSettingHardware.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", theEditAccount,
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "number", "4",
                "value", status);
        String editResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need know anti noise result" + editResult);
        return;
    }

    /*=================================
                Fall Down API
    =================================*/
    public static void getNewFallDownStatus(Activity activity) {
        // Works like getFallDownStatus for the slot account, writing the "new" fall-down level,
        // phones and flag.
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppGetSettingFall.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        int userQuantity = PreferenceConstant.getUserQuantity(activity);
        String theEditAccount = "";
        switch (userQuantity) {
            case 1:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
            case 2:
                theEditAccount = PreferenceConstant.getUserAccount2(activity);
                break;
            case 3:
                theEditAccount = PreferenceConstant.getUserAccount3(activity);
                break;
            case 4:
                theEditAccount = PreferenceConstant.getUserAccount4(activity);
                break;
            default:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
        }
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", theEditAccount,
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash());
        String fallDownStatus = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need know anti noise status" + fallDownStatus);
        JSONArray jsonArray;
        String status, level, phone1, phone2, phone3;
        try {
            jsonArray = new JSONArray(fallDownStatus);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            status = mainObject.optString("FailSwitch");
            level = mainObject.optString("Level");
            phone1 = mainObject.optString("Phone1");
            phone2 = mainObject.optString("Phone2");
            phone3 = mainObject.optString("Phone3");
            // Follows the same rule as getFallDownStatus: missing fields are stored as empty
            // strings.
            PreferenceConstant.setNewFallDownLevel(activity, level);
            PreferenceConstant.setNewFallDownPhone1(activity, phone1);
            PreferenceConstant.setNewFallDownPhone2(activity, phone2);
            PreferenceConstant.setNewFallDownPhone3(activity, phone3);
            if (status.equals("on")) {
                PreferenceConstant.setNewUserFallDown(activity, true);
            } else if (status.equals("off")) {
                PreferenceConstant.setNewUserFallDown(activity, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param isOpen set Fall Down status true is open, false is close.
     */
    public static void setNewFallDownStatus(Activity activity, boolean isOpen) {

        // Works like setFallDownStatus for the slot account, taking the phones and level from the
        // "new" fall-down preferences, which must already hold the intended values.
        int userQuantity = PreferenceConstant.getUserQuantity(activity);
        String theEditAccount = "";
        switch (userQuantity) {
            case 1:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
            case 2:
                theEditAccount = PreferenceConstant.getUserAccount2(activity);
                break;
            case 3:
                theEditAccount = PreferenceConstant.getUserAccount3(activity);
                break;
            case 4:
                theEditAccount = PreferenceConstant.getUserAccount4(activity);
                break;
            default:
                theEditAccount = PreferenceConstant.getUserAccount1(activity);
                break;
        }
        String status;
        if (isOpen) {
            status = "on";
        } else {
            status = "off";
        }

        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppSetSettingFall.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", theEditAccount,
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "Phone1", URLEncoder.encode(PreferenceConstant.getNewFallDownPhone1(activity)),
                "Phone2", URLEncoder.encode(PreferenceConstant.getNewFallDownPhone2(activity)),
                "Phone3", URLEncoder.encode(PreferenceConstant.getNewFallDownPhone3(activity)),
                "FallSwitch", status,
                "Level", PreferenceConstant.getNewFallDownLevel(activity));
        String editResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan test fall down set : " + editResult);
        return;
    }

    /**
     * Returns the raw medication reply for the current user without parsing it, so callers handle
     * its JSON.
     */
    public static String getMedData(Activity activity) {
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppGetMedData.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash());
        Log.e("qsqwa", postContent);
        String medDataResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan test med data : " + medDataResult);
        return medDataResult;
    }

    /**
     * Sends a medication entry read from the bundle's string extras and returns the raw reply.
     * Bundle values are inserted without URL encoding.
     */
    public static String setMedData(Activity activity, Bundle bundle) {
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppEditMedData.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        // s_team gets a leading "0", so "1" goes out as "01". s_id is concatenated with "", so a
        // missing extra is sent as the text "null".
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "s_hour", bundle.getString("s_hour"),
                "s_min", bundle.getString("s_min"),
                "t1_hex", bundle.getString("t1_hex"),
                "t2_hex", bundle.getString("t2_hex"),
                "t3_hex", bundle.getString("t3_hex"),
                "t4_hex", bundle.getString("t4_hex"),
                "t5_hex", bundle.getString("t5_hex"),
                "t6_hex", bundle.getString("t6_hex"),
                "t7_hex", bundle.getString("t7_hex"),
                "isvalid", bundle.getString("isvalid"),
                "s_team", "0" + bundle.getString("s_team"),
                "s_id", bundle.getString("s_id") + "");
        System.out.println("Morgan need know result post content : " + postContent);
        return ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
    }

    /*=================================
                Round Visit API
     =================================*/
    public static String getRoundVisitData(Activity activity) {
        // Returns the raw visit reply for the current user.
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppGetHosData.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash());
        return ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
    }

    /**
     * Sends each RoundVisitData getter as a field, using the same t1_hex to t7_hex, isvalid,
     * s_team and s_id layout as setMedData plus year, month and day. It returns the raw reply.
     */
    public static String setRoundVisitData(Activity activity, RoundVisitData roundVisitData) {
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppEditHosData.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "s_year", roundVisitData.getYear(),
                "s_mon", roundVisitData.getMon(),
                "s_day", roundVisitData.getDay(),
                "s_hour", roundVisitData.getHour(),
                "s_min", roundVisitData.getMin(),
                "t1_hex", roundVisitData.getWeek1(),
                "t2_hex", roundVisitData.getWeek2(),
                "t3_hex", roundVisitData.getWeek3(),
                "t4_hex", roundVisitData.getWeek4(),
                "t5_hex", roundVisitData.getWeek5(),
                "t6_hex", roundVisitData.getWeek6(),
                "t7_hex", roundVisitData.getWeek7(),
                "isvalid", roundVisitData.getIsValid(),
                "s_team", roundVisitData.getTeam(),
                "s_id", roundVisitData.getS_id()
        );
        return ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
    }

    /*=================================
                Blood API
     =================================*/
    /**
     * User's BloodPressure Setting Information Query, stored in preferences
     */
    public static void getUserBPSetting(Activity activity) {

        // Reads the systolic and diastolic upper limits for the current user. The stores happen
        // after the try block, so a failed parse saves empty strings and clears the old limits.
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppGetSettingBp.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant
                .getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(), "account", PreferenceConstant
                        .getNowUserAccount(activity), "timeStamp", attribute.getTimeStamp(), "data",
                attribute.getHash());
        String userBPSettingResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need know bp setting : " + userBPSettingResult);

        String bpsUplimit = "";
        String bpdUplimit = "";
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(userBPSettingResult);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            bpsUplimit = mainObject.optString("bpsUplimit");
            bpdUplimit = mainObject.optString("bpdUplimit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PreferenceConstant.setUserBPSystolicSetting(activity, bpsUplimit);
        PreferenceConstant.setUserBPDiastolicSetting(activity, bpdUplimit);
    }

    /**
     * User's BloodPressure Setting
     *
     * @param upperBloodPressureValue upper blood pressure value
     * @param lowerBloodPressureValue lower blood pressure value
     */
    public static void setUserBPSetting(Activity activity, String upperBloodPressureValue, String lowerBloodPressureValue) {

        // Both lower limits are always "0", and only the two upper limits come from the caller.
        // The reply is only printed.
        String bpsDownLimit = "0";
        String bpdDownLimit = "0";
        String url = PreferenceConstant.getAddress(activity) + "API/AppSetSettingBp.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant
                .getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(), "account", PreferenceConstant
                        .getNowUserAccount(activity), "timeStamp", attribute.getTimeStamp(), "data",
                attribute.getHash(), "bpsUplimit", upperBloodPressureValue, "bpsDownlimit", bpsDownLimit,
                "bpdUplimit", lowerBloodPressureValue, "bpdDownlimit", bpdDownLimit);
        String userBPSettingResult = ApiUtil.doPost(attribute.getAccount(), url, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan test bp setting result : " + userBPSettingResult);
        return;
    }

    /**
     * User's Blood Sugar (BS) Setting Information Query
     */
    public static void getUserBSSetting(Activity activity) {
        // Reads the before-meal and after-meal upper limits and the three meal start times. As in
        // getUserBPSetting, a failed parse stores empty strings for all five.
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppGetSettingBg.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant
                .getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(), "account", PreferenceConstant
                        .getNowUserAccount(activity), "timeStamp", attribute.getTimeStamp(), "data",
                attribute.getHash());
        String userBPSettingResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need know bp setting : " + userBPSettingResult);
        String getBeforeMealUp = "";
        String getAfterMealUp = "";
        String breakfastStart = "";
        String lunchStart = "";
        String dinnerStart = "";
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(userBPSettingResult);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            getBeforeMealUp = mainObject.optString("beforeMealUp");
            getAfterMealUp = mainObject.optString("afterMealUp");
            breakfastStart = mainObject.optString("breakfastStart");
            lunchStart = mainObject.optString("lunchStart");
            dinnerStart = mainObject.optString("dinnerStart");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // checkDinner reads these five values, and an empty meal time makes it use 0:00 for that
        // meal.
        PreferenceConstant.setUserBSBeforeDinnerSetting(activity, getBeforeMealUp);
        PreferenceConstant.setUserBSAfterDinnerSetting(activity, getAfterMealUp);
        PreferenceConstant.setUserBSBreakTimeSetting(activity, breakfastStart);
        PreferenceConstant.setUserBSLunchTimeSetting(activity, lunchStart);
        PreferenceConstant.setUserBSDinnerTimeSetting(activity, dinnerStart);
    }

    /**
     * User's Blood Sugar (BS) Setting
     *
     * @param beforeDinnerValue beforeDinnerValue
     * @param afterMealValue    afterMealValue
     * @param breakTime         breakTime
     * @param lunchTime         lunchTime
     * @param dinnerTime        dinnerTime
     */
    public static void setUserBSSetting(Activity activity, String beforeDinnerValue, String afterMealValue, String breakTime, String lunchTime, String dinnerTime) {

        // Meal end times are always 08:00, 13:00 and 19:00. Start times and limits come from the
        // caller and are sent without encoding.
        String breakEnd = "08:00";
        String lunchEnd = "13:00";
        String dinnerEnd = "19:00";
        String url = PreferenceConstant.getAddress(activity) + "API/AppSetSettingBg.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "beforeMealUp", beforeDinnerValue,
                "afterMealUp", afterMealValue,
                "breakfastStart", breakTime,
                "breakfastEnd", breakEnd,
                "lunchStart", lunchTime,
                "lunchEnd", lunchEnd,
                "dinnerStart", dinnerTime,
                "dinnerEnd", dinnerEnd);
        System.out.println("Morgan test bs post : " + postContent);
        String userBSSettingResult = ApiUtil.doPost(attribute.getAccount(), url, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan test bs setting result : " + userBSSettingResult);
        return;
    }

    /**
     * Returns the raw blood pressure reply for the current user between startTime and endTime. The
     * time strings are sent as given.
     */
    public static String getBPTrackData(Activity activity, String startTime, String endTime) {
        String bpUrl = PreferenceConstant.getAddress(activity) + "API/AppGetBPData.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp(),
                "Start", startTime, "End", endTime);
        String result = ApiUtil.doPost(attribute.getAccount(), bpUrl, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need know heart : " + result);
        return result;
    }

    //getTemperature
    public static String getTemperature(Activity activity, String startTime, String endTime) {
        // Posts the time range for the current user to the AppGetWeightData endpoint and returns
        // the raw reply.
        String locationUrl = PreferenceConstant.getAddress(activity) + "API/AppGetWeightData.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp(),
                "Start", startTime,
                "End", endTime);
        Log.e("温度", postContent.toString());
        return ApiUtil.doPost(attribute.getAccount(), locationUrl, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
    }

    //get heart rate API Data for track
    public static String getHeartRate(Activity activity, String startTime, String endTime) {
        // Sends the same request as getBPTrackData, to the same endpoint with the same fields, and
        // returns the raw reply.
        String bpUrl = PreferenceConstant.getAddress(activity) + "API/AppGetBPData.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "data", attribute.getHash(),
                "timeStamp", attribute.getTimeStamp(),
                "Start", startTime,
                "End", endTime);
        Log.e("心跳追踪", postContent.toString());

        String result = ApiUtil.doPost(attribute.getAccount(), bpUrl, postContent,
                PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);

        System.out.println("Morgan need know heart : " + result);
        return result;
    }

    //此為運動量API
    public static String getPedometer(Activity activity, String startTime, String endTime) {
        // Uses a separate signed scheme. The JSON payload, a Unix time in seconds and a SHA-256
        // DataHash go to a different path through doPost2, which has its own fixed timeouts,
        // instead of ApiUtil.
        String bpUrl = PreferenceConstant.getAddress(activity) + "APP/GcareGetWalkData.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));

        //here is hash product
        String Gkey = "YOUR_GKEY";
        // Seconds since the epoch. The same string is both hashed and sent, so the two always
        // match.
        Long tsLong = System.currentTimeMillis() / 1000;
        String timeStamp = tsLong.toString();
        // The JSON is built by concatenation without escaping, and this exact text is both hashed
        // and posted.
        String AppDataJson = "{\"account\":\"" + PreferenceConstant.getNowUserAccount(activity) + "\",\"Start\":\"" + startTime + "\",\"End\":\"" + endTime + "\"}";
        // The hash covers the key, the time string and the payload text in that order, so all
        // three must be final before this line.
        String DataHash = getDataHash(Gkey, timeStamp, AppDataJson);
        String postContent = getPostContent("GKeyId", "1",
                "TimeStamp", timeStamp,
                "DataHash", DataHash,
                "AppDataJson", AppDataJson);
        // doPost2 returns "" for a non-200 reply or an I/O error, and callers receive that empty
        // string.
        String result = doPost2(attribute.getAccount(), bpUrl, postContent);
        System.out.println("Morgan need know ped : " + result);
        return result;
    }

    /**
     * @role get watch status
     * #watch API for Get("/API/AppGetStatus.html")
     */
    public static void getWatchStatus(Activity activity) {
        // Reads the watch status for the current user and stores the integer part of its
        // electricity value.
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppGetStatus.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity),
                PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", PreferenceConstant.getNowUserAccount(activity),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash());
        String hardwareResult = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        System.out.println("Morgan need check hardwareResult : " + hardwareResult);
        JSONArray jsonArray;
        String completeEle;
        try {
            jsonArray = new JSONArray(hardwareResult);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            // get attribute
            System.out.println("Morgan test here 1");
            // get throws JSONException when the key is missing, which skips the store below.
            String stringEle = mainObject.get("electricity").toString();
            System.out.println("Morgan test here 2" + stringEle);

            // "85.5" is stored as "85", and "100" is stored unchanged. The dot is escaped because
            // split takes a regular expression.
            if (stringEle.equals("0")) {
                completeEle = "0";
            } else {
                String[] eleParts = stringEle.split("\\.");
                completeEle = eleParts[0];
            }
            PreferenceConstant.setLocationHelpElectricity(activity, completeEle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*=================================
                儀表板
     =================================*/
    public static void postEditAppUserPassword(Activity activity, String inputPassword) {
        // Changes the account password, sending the stored password as pwOld and the input as
        // pwNew, both URL-encoded.
        String editUrl = PreferenceConstant.getAddress(activity) + "API/AppSetMyPw.html";
        Attribute attribute = new Attribute(PreferenceConstant.getLastLoginAccount(activity), PreferenceConstant.getLastLoginPw(activity));
        String postContent = getPostContent("userAccount", attribute.getAccount(),
                "account", attribute.getAccount(),
                "timeStamp", attribute.getTimeStamp(),
                "data", attribute.getHash(),
                "pwOld", URLEncoder.encode(PreferenceConstant.getLastLoginPw(activity)),
                "pwNew", URLEncoder.encode(inputPassword)
        );
        String result = ApiUtil.doPost(attribute.getAccount(), editUrl, postContent, PreferenceConstant.getConnectTimeoutSecond(activity) * 1000);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(result);
            JSONObject mainObject = jsonArray.getJSONObject(0);
            String status = mainObject.optString("status");
            // The stored password changes only on status "0". Later requests build their Attribute
            // from it, so storing early would make them use a password the server did not accept.
            if (status.equals("0")) {
                PreferenceConstant.setLastLoginPw(activity, inputPassword);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @Method check APP Already install
     */
    public static boolean isInstallByread(String packageName) {
        // Treats an existing /data/data/<packageName> path as a sign that the package is
        // installed.
        return new File("/data/data/" + packageName).exists();
    }

    /**
     * @role: input int Month and return string
     * @0 = JAN
     * @1 = FEB
     * @2 = MAR
     * @3 = APR
     * @4 = MAY
     * @5 = JUN
     * @6 = JUL
     * @7 = AUG
     * @8 = SEP
     * @9 = OCT
     * @10 = NOV
     * @11 = DEC
     */
    public static String getMonthString(int currentMonth) {
        // The index follows Calendar.MONTH, from 0 for January to 11 for December. Other values
        // return an empty string.
        String theMonth = "";
        switch (currentMonth) {
            case 0:
                theMonth = "JAN";
                break;
            case 1:
                theMonth = "FEB";
                break;
            case 2:
                theMonth = "MAR";
                break;
            case 3:
                theMonth = "APR";
                break;
            case 4:
                theMonth = "MAY";
                break;
            case 5:
                theMonth = "JUN";
                break;
            case 6:
                theMonth = "JUL";
                break;
            case 7:
                theMonth = "AUG";
                break;
            case 8:
                theMonth = "SEP";
                break;
            case 9:
                theMonth = "OCT";
                break;
            case 10:
                theMonth = "NOV";
                break;
            case 11:
                theMonth = "DEC";
                break;
            default:
                break;
        }
        return theMonth;
    }

    /**
     * @role:限制特殊字元輸入 & 修改字數 16個字元計算
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText) {
        //for input restrict
        InputFilter filter = new InputFilter() {
            // Runs on every edit, with source as the inserted text and dest as the current
            // content. Returning "" rejects the insert, and returning a subsequence accepts that
            // much of it.
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String speChat = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern pattern = Pattern.compile(speChat);
                Matcher matcher = pattern.matcher(source.toString());
                // If the inserted text holds any listed symbol anywhere, the whole insert is
                // dropped, even pasted text with a single such character.
                if (matcher.find()) {
                    return "";
                }

                //限制最多可以輸入的字元數
                int dindex = 0;
                // Counts a weighted length against a limit of 16: chars below 128 count 1 and all
                // others count 2, so eight CJK characters fill the field. The existing text is
                // counted first, then as much of the insert as fits.
                int count = 0;
                int max_length = 16;
                while (count <= max_length && dindex < dest.length()) {
                    char c = dest.charAt(dindex++);
                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }
                // Reached when the existing text alone exceeds 16. For example, nine two-unit
                // characters reach 18 at dindex 9, and the first eight characters of dest are
                // returned as the replacement.
                if (count > max_length) {
                    return dest.subSequence(0, dindex - 1);
                }
                int sindex = 0;
                // Example: with 15 ASCII chars already present and "xy" inserted, x brings the
                // count to 16 and y to 17. The loop ends with sindex 2, and the step below cuts it
                // to 1, so only "x" is kept.
                while (count <= max_length && sindex < source.length()) {
                    char c = source.charAt(sindex++);
                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }
                // Steps back one to drop the character that pushed the count over 16. An insert
                // that fits is returned whole.
                if (count > max_length) {
                    sindex--;
                }
                return source.subSequence(0, sindex);
            }
        };
        // setFilters replaces any filters already on the field, including a length filter set from
        // a layout maxLength.
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * @role get two date apart day counts
     * @type StartTime   EndTime
     */
    public static String calculationTheNumberOfDaysApart(String StartTime, String EndTime) {
        // Parses two yyyy-MM-dd dates and returns the whole days between them as a string. A start
        // later than the end gives a negative count, and a parse failure gives "0".
        long rasult = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            java.util.Date beginDate = sdf.parse(StartTime);
            java.util.Date endDate = sdf.parse(EndTime);
            // Integer division by 86,400,000 ms truncates, so dates one week apart give "7".
            rasult = (endDate.getTime() - beginDate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(rasult);
    }

    /**
     * @type Get the latest Time for Two year
     */
    public static ArrayList<String> getLastTwoYearList(Context context, String theRealTimeYear, String theRealTimeMonth) {
        // Lists 25 year-and-month labels, starting at the given month and going back one month per
        // step. For example, year Y month 2 gives Y 2, Y 1, Y-1 12 and so on down to Y-2 2. Both
        // strings must parse as integers, or Integer.valueOf throws NumberFormatException.
        ArrayList<String> lastTwoYearList = new ArrayList<String>();
        int myTimeYear = Integer.valueOf(theRealTimeYear);
        int myTimeMonth = Integer.valueOf(theRealTimeMonth);
        for (int i = 0; i < 25; i++) {
            String lastYearAndMonth = String.valueOf(myTimeYear) + " " + context.getString(R.string.date_picker_year_unit) + " "
                    + String.valueOf(myTimeMonth) + " " + context.getString(R.string.date_picker_month_unit);
            System.out.println("Morgan test year and month : " + lastYearAndMonth);
            lastTwoYearList.add(lastYearAndMonth);
            // Decrementing before the test wraps month 0 to month 12 of the previous year. Numbers
            // appear unpadded in the labels, before their unit strings.
            if (--myTimeMonth == 0) {
                --myTimeYear;
                myTimeMonth = 12;
            }
        }
        return lastTwoYearList;
    }


    /**
     * @param stringArray specific String ArrayList
     * @return Integer ArrayList corresponds to @param
     * @description transforms String into number
     */
    public static ArrayList<Integer> getIntegerArray(ArrayList<String> stringArray) {
        // Entries that are not integers are logged and skipped, so the result can be shorter and
        // later values shift down. For example, ["3", "x", "5"] gives [3, 5].
        ArrayList<Integer> result = new ArrayList<Integer>();
        for (String stringValue : stringArray) {
            try {
                result.add(Integer.parseInt(stringValue));
            } catch (NumberFormatException nfe) {
                Log.w("NumberFormat", "Parsing failed! " + stringValue + " can not be an integer");
            }
        }
        return result;
    }

    /**
     * @role: crop photo
     * @type Bitmap
     */
    public static Bitmap cropPhoto(Bitmap bitmap) {
        // Cuts the largest centered square from the bitmap. A 400x300 image gives a 300x300 square
        // at x = 200 - 150 = 50, and a 300x400 image gives one at y = 50.
        Bitmap afterCrop = null;
        if (bitmap.getWidth() >= bitmap.getHeight()) {
            afterCrop = Bitmap.createBitmap(bitmap, bitmap.getWidth() / 2 - bitmap.getHeight() / 2, 0,
                    bitmap.getHeight(), bitmap.getHeight());
        } else {
            afterCrop = Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() / 2 - bitmap.getWidth() / 2,
                    bitmap.getWidth(), bitmap.getWidth());
        }
        return afterCrop;
    }

    /**
     * Scratch values for checkDinner, shared by all calls. After a call they hold that call's
     * parsed times.
     */
    static String measureTime;
    static String breakfast;
    static String lunch;
    static String dinner;
    static String breakfastHour;
    static String breakfastMin;
    static String lunchHour;
    static String lunchMin;
    static String dinnerHour;
    static String dinnerMin;
    static String measureTimeHour;
    static String measureTimeMin;

    /**
     * This is for check user now time is before or after dinner
     */
    public static float checkDinner(Activity activity, String theTime, boolean isMmol) {
        // Returns the blood sugar limit that applies at theTime. The before-meal limit applies
        // when the measurement falls within the hour before a stored meal start; otherwise the
        // after-meal limit applies, converted for the display unit. Characters 11 to 15 of theTime
        // must be "HH:mm", as in a "yyyy-MM-dd HH:mm:ss" string.
        float user_bs_setting = 0;
        //now measure time
        measureTime = theTime.substring(11, 16);
        //get break time
        breakfast = PreferenceConstant.getUserBSBreakTimeSetting(activity);
        // Breakfast is split on ":", while lunch and dinner below are cut at fixed positions, so
        // those two must be zero-padded "HH:mm". An empty setting counts as 0:00.
        if (breakfast.length() != 0) {
            String[] strings = breakfast.split(":");
            if (breakfast != null) {
                breakfastHour = strings[0];
                breakfastMin = strings[1];
            }
        } else {
            breakfastHour = "0";
            breakfastMin = "0";
        }
        //get lunch time
        lunch = PreferenceConstant.getUserBSLunchTimeSetting(activity);
        if (lunch.length() != 0) {
            lunchHour = lunch.substring(0, 2);
            lunchMin = lunch.substring(3, 5);
        } else {
            lunchHour = "0";
            lunchMin = "0";
        }
        //get dinner time
        dinner = PreferenceConstant.getUserBSDinnerTimeSetting(activity);
        if (dinner.length() != 0) {
            dinnerHour = dinner.substring(0, 2);
            dinnerMin = dinner.substring(3, 5);
        } else {
            dinnerHour = "0";
            dinnerMin = "0";
        }

        //<> get measureTime
        measureTimeHour = measureTime.substring(0, 2);
        measureTimeMin = measureTime.substring(3, 5);

        // Integer.valueOf throws NumberFormatException on a non-numeric part, and nothing here
        // catches it.
        int measureTimeH = Integer.valueOf(measureTimeHour);
        int measureTimeM = Integer.valueOf(measureTimeMin);

        int breakH = Integer.valueOf(breakfastHour);
        int breakM = Integer.valueOf(breakfastMin);

        int lunchH = Integer.valueOf(lunchHour);
        int lunchM = Integer.valueOf(lunchMin);

        int dinnerH = Integer.valueOf(dinnerHour);
        int dinnerM = Integer.valueOf(dinnerMin);

        //<> true when the measure time falls within the hour before a meal
        Boolean isUpperBs = false;
        //for breakfast
        switch (breakH - measureTimeH) {
            // Hour difference 0 matches when the meal starts later in the same hour, such as 08:30
            // measured at 08:10. Hour difference 1 matches when the meal minute is smaller, such
            // as 08:00 measured at 07:30, but 08:30 measured at 07:15 is 75 minutes early and does
            // not match. A measurement exactly at the start, or exactly an hour before, does not
            // count. Lunch and dinner repeat the same test, and any match sets the flag.
            case 0:
                if (breakM - measureTimeM > 0) {
                    isUpperBs = true;
                }
                break;
            case 1:
                if (breakM - measureTimeM < 0) {
                    isUpperBs = true;
                }
                break;
            default:
                break;
        }
        //for lunch
        switch (lunchH - measureTimeH) {
            case 0:
                if (lunchM - measureTimeM > 0) {
                    isUpperBs = true;
                }
                break;
            case 1:
                if (lunchM - measureTimeM < 0) {
                    isUpperBs = true;
                }
                break;
            default:
                break;
        }
        //for dinner
        switch (dinnerH - measureTimeH) {
            case 0:
                if (dinnerM - measureTimeM > 0) {
                    isUpperBs = true;
                }
                break;
            case 1:
                if (dinnerM - measureTimeM < 0) {
                    isUpperBs = true;
                }
                break;
            default:
                break;
        }
        //get value
        if (isUpperBs) {
            // An empty stored limit leaves the result at 0.
            if (PreferenceConstant.getUserBSBeforeDinnerSetting(activity).length() != 0) {
                user_bs_setting = Float.valueOf(PreferenceConstant.getUserBSBeforeDinnerSetting(activity));
            }
        } else {
            if (PreferenceConstant.getUserBSAfterDinnerSetting(activity).length() != 0) {
                user_bs_setting = Float.valueOf(PreferenceConstant.getUserBSAfterDinnerSetting(activity));
            }
        }
        // With isMmol, a limit above 50 is divided by 18 and rounded to one decimal, so 126 gives
        // 7.0 and 130 gives 7.2. Without it, a limit below 50 is multiplied by 18 and truncated,
        // so 7.2 gives 129. Exactly 50 is returned unchanged either way.
        if (isMmol) {
            if (user_bs_setting > 50) {
                user_bs_setting /= 18;
                // Locale.US symbols keep "." as the decimal separator whatever the device locale,
                // so Float.valueOf can parse the formatted text back.
                DecimalFormat df = new DecimalFormat("###,###,###.#", new DecimalFormatSymbols(Locale.US));
                String formatValue = df.format(user_bs_setting);
                user_bs_setting = Float.valueOf(formatValue);
            }
        } else if (user_bs_setting < 50) {
            user_bs_setting = (int) (user_bs_setting * 18);
        }
        return user_bs_setting;
    }

    /**
     * Returns the uppercase hex SHA-256 of Gkey, timeStamp and AppDataJson joined in that order
     * with no separator. It returns "" if the digest cannot be created.
     */
    public static String getDataHash(String Gkey, String timeStamp, String AppDataJson) {
        TimeStamp = String.valueOf(new Date().getTime());
        String Datastructure = Gkey + timeStamp + AppDataJson;
        MessageDigest mSHA256 = null;
        try {
            mSHA256 = MessageDigest.getInstance("SHA-256");
            mSHA256.update(Datastructure.getBytes());
            System.out.println("dataStructure=" + Datastructure);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing SHA-256 provider returns "" instead of throwing, so getPedometer would
            // send an empty DataHash.
            return "";
        }
        byte[] bytes = mSHA256.digest();
        return byte2Hex(bytes);
    }

    /**
     * Uses the same hex encoding as bytesToHexString but in uppercase, so a 32-byte digest gives
     * 64 characters of 0-9 and A-F.
     */
    private static String byte2Hex(byte[] data) {
        String hexString = "";
        for (int i = 0; i < data.length; i++) {
            String stmp = Integer.toHexString(data[i] & 0xFF);
            if (stmp.length() == 1)
                hexString += "0" + stmp;
            else
                hexString += stmp;
        }
        return hexString.toUpperCase();
    }

    /**
     * Posts postContent to postUrl and returns the body of a 200 reply, or "" for any other status
     * or an I/O error. The account argument is only printed. The result is also stored in
     * getPosistionRescureData.
     */
    public static String doPost2(String account, String postUrl, String postContent) {
        System.out.print("Morgan test post : " + account + " , " + postUrl + " , " + postContent);
        String result = "";
        OutputStream out = null;
        OutputStreamWriter theWriter = null;
        BufferedWriter buffWriter = null;
        BufferedReader buffReader = null;
        InputStreamReader theReader = null;
        InputStream in = null;
        try {
            HttpURLConnection httpconn = (HttpURLConnection) (new URL(postUrl)).openConnection();
            // setFollowRedirects is static, so it affects every HttpURLConnection opened
            // afterwards, not only this one.
            HttpURLConnection.setFollowRedirects(true);
            httpconn.setDoOutput(true);
            httpconn.setDoInput(true);
            httpconn.setRequestMethod("POST");
            httpconn.setUseCaches(false);
            httpconn.setInstanceFollowRedirects(true);
            // Connect and read timeouts are fixed at 30 seconds and do not use the timeout
            // preference that ApiUtil calls use.
            httpconn.setConnectTimeout(30000);
            httpconn.setReadTimeout(30000);
            // A write failure is only logged here, and the response code is still requested
            // afterward.
            try {
                out = httpconn.getOutputStream();
                theWriter = new OutputStreamWriter(out);
                buffWriter = new BufferedWriter(theWriter);
                buffWriter.write(postContent);
                buffWriter.flush();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            httpconn.getContentLength();
            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // line arrives.
            int responseCode = httpconn.getResponseCode();
            // Only 200 counts as success, so other 2xx codes such as 201 or 204 also return "".
            if (responseCode == 200) {
                in = httpconn.getInputStream();
                theReader = new InputStreamReader(httpconn.getInputStream());
                buffReader = new BufferedReader(theReader, 8192);
                // Reads in 32-char pieces through an 8192-char buffer until read returns -1.
                char[] buff = new char[32];
                StringBuffer sb = new StringBuffer();
                int readLen = -1;

                while ((readLen = buffReader.read(buff)) > 0) {
                    sb.append(buff, 0, readLen);
                }
                result = sb.toString();
            } else {
                result = "";
            }
            // Closes the writer chain on the normal path. If a step above throws, these stay open,
            // and the guarded blocks below close them.
            buffWriter.close();
            buffWriter = null;
            theWriter.close();
            theWriter = null;
            out.close();
            out = null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Each close is wrapped on its own so that one failure does not stop the rest. The reader
        // and the input stream are closed only here.
        try {
            if (buffWriter != null)
                buffWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (theWriter != null)
                theWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (out != null)
                out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (buffReader != null)
                buffReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (theReader != null)
                theReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        getPosistionRescureData = result;
        return result;
    }
}
