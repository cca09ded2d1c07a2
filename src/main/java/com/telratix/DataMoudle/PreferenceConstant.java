/*
 * Persists the app's settings and cached state in one private SharedPreferences file, with a
 * static getter and setter for each key. The state covers login, watch users and family contacts,
 * the latest health readings and thresholds, help-alert location, weather, chart and map display,
 * and API routing. Every accessor goes through getInstances, which opens the file on first use and
 * caches it in sp, so all callers share one store. Setters write a single key with commit() and
 * return its success flag, and getters return a fixed default when the key is absent. A few groups
 * add logic: a failure counter and a URL index pick an API address from a resource array, a
 * manual-address flag overrides that choice, and the home icon order is joined into a comma string
 * and parsed back.
 */
package com.telratix.DataMoudle;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telratix.R;

/**
 * All members are static, so callers use the class without an instance; its only state is the
 * preferences file and the cached sp handle.
 */
public class PreferenceConstant {

    /**
     * Cached handle shared by every accessor. It is public, so other code can read or replace it,
     * and getInstances opens the file only while this is still null.
     */
    public static SharedPreferences sp = null;

    /**
     * Street and satellite are the two values written under the map_d key by setMapModeIsStreet
     * and setMapModeIsSatellite; getMapDisplayMode returns streetMode when neither has been
     * stored.
     */
    public static final int streetMode = 0;
    public static final int satelliteMode = 1;

    /**
     * Name of the file passed to getSharedPreferences. Changing it points every accessor at a new,
     * empty file, so every getter falls back to its default until values are written again.
     */
    public static final String PreferenceName = "angelCarePre";

    /**
     * The first call's Context opens the file with MODE_PRIVATE. Later calls return the cached
     * object whatever Context they pass, and that Context is then used only for resources.
     */
    private static SharedPreferences getInstances(Context context) {
        if (sp == null)
            sp = context.getSharedPreferences(PreferenceName, Context.MODE_PRIVATE);
        return sp;
    }

    // 判斷開機後是否成功儲存GCM token
    public static boolean getGcmTokenSuccess(Context context) {
        // Defaults to false, so a fresh install reads as not yet stored until
        // setGcmTokenSuccess(true) commits.
        return getInstances(context).getBoolean("get_gcm_token", false);
    }

    // 設定開機後是否成功儲存GCM token
    public static boolean setGcmTokenSuccess(Context context, boolean success) {
        // commit() writes synchronously and returns false if persisting fails. Every setter below
        // follows this pattern, each opening a fresh Editor for its one key.
        return getInstances(context).edit().putBoolean("get_gcm_token", success).commit();
    }

    //判斷app是否要顯示導覽列，true表示要顯示
    public static boolean getShouldLoadIntroduction(Context context) {
        // Defaults to true, so the introduction is treated as due on first run until the setter
        // stores false.
        return getInstances(context).getBoolean("load_intro", true);
    }

    //設定app是否要顯示導覽列，true表示要顯示
    public static boolean setShouldLoadIntroduction(Context context, boolean b) {
        return getInstances(context).edit().putBoolean("load_intro", b).commit();
    }

    //取出上次登入帳號PersonId
    public static String getLastLoginAccount(Context context) {
        // Returns "" when no login has been saved, so callers can use an emptiness check to detect
        // a first login.
        return getInstances(context).getString("last_login_acc", "");
    }

    //儲存上次登入帳號PersonId
    public static boolean setLastLoginAccount(Context context, String value) {
        // Per SharedPreferences, putString with a null value removes the key, and afterwards the
        // getter returns its default (here ""). The same holds for every string setter in this
        // class.
        return getInstances(context).edit().putString("last_login_acc", value).commit();
    }

    //儲存上次登入密碼
    public static boolean setLastLoginPw(Context context, String value) {
        return getInstances(context).edit().putString("last_login_pw", value).commit();
    }

    //取出上次登入密碼
    public static String getLastLoginPw(Context context) {
        // Unlike the account getter, this one falls back to a non-empty literal, so an emptiness
        // check cannot tell a missing password from a stored one.
        return getInstances(context).getString("last_login_pw", "test");
    }

    //儲存多隻手錶模式
    public static boolean setUserQuantity(Context context, int quantity) {
        // Any int is stored; no range check is made here.
        return getInstances(context).edit().putInt("last_watch_quantity", quantity).commit();
    }

    //取得多隻手錶模式
    public static int getUserQuantity(Context context) {
        // Reads 1 when nothing has been stored, so callers see a single-watch count by default.
        return getInstances(context).getInt("last_watch_quantity", 1);
    }

    //設定目前使用者編號，1~4
    public static boolean setNowUserNumber(Context context, int number) {
        // The setter accepts any int; the 1 to 4 range in the comment is not enforced by this
        // code.
        return getInstances(context).edit().putInt("set_now_user_number", number).commit();
    }

    //取得使用者編號，1~4
    public static int getNowUserNumber(Context context) {
        // Defaults to 1, the first slot, when nothing has been stored.
        return getInstances(context).getInt("set_now_user_number", 1);
    }

    //設定目前使用者開關
    public static boolean setNowUserAntiNoise(Context context, Boolean status) {
        // The Boolean parameter is auto-unboxed for putBoolean, so passing null throws
        // NullPointerException. The same holds for the other three Boolean setters that follow.
        return getInstances(context).edit().putBoolean("now_user_Anti_status", status).commit();
    }

    //取得目前使用者開關
    public static boolean getNowUserAntiNoise(Context context) {
        // Defaults to true. The now_user and new_user flags use separate keys, so changing one
        // never affects the other.
        return getInstances(context).getBoolean("now_user_Anti_status", true);
    }

    //設定目前使用者跌倒開關
    public static boolean setNowUserFallDown(Context context, Boolean status) {
        // Stored under now_user_fall_down_status, independently of the anti-noise flag above.
        return getInstances(context).edit().putBoolean("now_user_fall_down_status", status).commit();
    }

    //取得目前使用者跌倒開關
    public static boolean getNowUserFallDown(Context context) {
        // Defaults to true when never written.
        return getInstances(context).getBoolean("now_user_fall_down_status", true);
    }

    //設定新增使用者開關
    public static boolean setNewUserAntiNoise(Context context, Boolean status) {
        return getInstances(context).edit().putBoolean("new_user_Anti_status", status).commit();
    }

    //取得新增使用者開關
    public static boolean getNewUserAntiNoise(Context context) {
        // Defaults to true, matching the current-user flag, but it is read from its own key.
        return getInstances(context).getBoolean("new_user_Anti_status", true);
    }

    //設定新增使用者跌倒開關
    public static boolean setNewUserFallDown(Context context, Boolean status) {
        // The key new_user_fall_down is distinct from new_user_fall_down_level, which
        // setNewFallDownLevel uses, so this boolean and that level string are stored
        // independently.
        return getInstances(context).edit().putBoolean("new_user_fall_down", status).commit();
    }

    //取得新增使用者跌倒開關
    public static boolean getNewUserFallDown(Context context) {
        // Defaults to true when never written.
        return getInstances(context).getBoolean("new_user_fall_down", true);
    }

    //設定目前使用者照片
    public static boolean setNowUserImage(Context context, String photo) {
        return getInstances(context).edit().putString("set_now_user_photo", photo).commit();
    }

    //取出目前使用者照片
    public static String getNowUserImage(Context context) {
        // Defaults to null rather than "", so callers must null-check before using the photo
        // string. The path and url getters below behave the same way.
        return getInstances(context).getString("set_now_user_photo", null);
    }

    //設定目前使用者照片的路徑，裁切模式用到
    public static boolean setNowUserImagePath(Context context, String path) {
        // The photo, its path and its url each use their own key, so setting one leaves the other
        // two unchanged.
        return getInstances(context).edit().putString("set_now_user_photo_path", path).commit();
    }

    //取出目前使用者照片的路徑，裁切模式用到
    public static String getNowUserImagePath(Context context) {
        return getInstances(context).getString("set_now_user_photo_path", null);
    }

    //設定目前使用者照片的url
    public static boolean setNowUserImageUrl(Context context, String photo) {
        return getInstances(context).edit().putString("set_now_user_photo_url", photo).commit();
    }

    //取出目前使用者照片的url
    public static String getNowUserImageUrl(Context context) {
        // Null when absent, like the other two current-user photo getters.
        return getInstances(context).getString("set_now_user_photo_url", null);
    }

    //設定目前使用者id1號
    public static boolean setNowUserAccount(Context context, String account) {
        // The account, name and watch phone of the current user are three separate keys. Nothing
        // here keeps them consistent, so a user switch has to write each one.
        return getInstances(context).edit().putString("right_now_user", account).commit();
    }

    //取出目前使用者id1號
    public static String getNowUserAccount(Context context) {
        // Returns "" when no current user has been stored.
        return getInstances(context).getString("right_now_user", "");
    }

    //設定目前使用者id1號name
    public static boolean setNowUserName(Context context, String name) {
        return getInstances(context).edit().putString("right_now_user_name", name).commit();
    }

    //取出目前使用者id1號name
    public static String getNowUserName(Context context) {
        return getInstances(context).getString("right_now_user_name", "");
    }

    //設定目前使用者id1號phone
    public static boolean setNowUserWatchPhone(Context context, String phone) {
        return getInstances(context).edit().putString("right_now_user_watch_phone", phone).commit();
    }

    //取出目前使用者phone1號phone
    public static String getNowUserWatchPhone(Context context) {
        // Returns "" when absent.
        return getInstances(context).getString("right_now_user_watch_phone", "");
    }

    //設定目前使用者emergency call
    public static boolean setNowUserEmergencyCall(Context context, String phone) {
        // Separate from new_user_emergency_call, so the current user's and the new user's
        // emergency numbers never overwrite each other.
        return getInstances(context).edit().putString("now_user_emergency_call", phone).commit();
    }

    //取出目前使用者emergency call
    public static String getNowUserEmergencyCall(Context context) {
        return getInstances(context).getString("now_user_emergency_call", "");
    }

    //設定目前使用者家人1號name
    public static boolean setNowUserFamilyName1(Context context, String name) {
        // Family contacts occupy three fixed numbered slots, each with its own name, phone and
        // photo keys, so clearing a contact means writing all three keys of that slot.
        return getInstances(context).edit().putString("right_now_user_family_name_1", name).commit();
    }

    //取出目前使用者家人1號name
    public static String getNowUserFamilyName1(Context context) {
        return getInstances(context).getString("right_now_user_family_name_1", "");
    }

    //設定目前使用者家人1號phone
    public static boolean setNowUserFamilyPhone1(Context context, String phone) {
        return getInstances(context).edit().putString("right_now_user_family_phone_1", phone).commit();
    }

    //取出目前使用者家人1號phone
    public static String getNowUserFamilyPhone1(Context context) {
        return getInstances(context).getString("right_now_user_family_phone_1", "");
    }

    //設定目前使用者家人1號photo
    public static boolean setNowUserFamilyPhoto1(Context context, String photo) {
        return getInstances(context).edit().putString("right_now_user_family_photo_1", photo).commit();
    }

    //取出目前使用者家人1號photo
    public static String getNowUserFamilyPhoto1(Context context) {
        // Family photos default to "", unlike the current user's own photo getters, which default
        // to null.
        return getInstances(context).getString("right_now_user_family_photo_1", "");
    }

    //設定目前使用者家人2號name
    public static boolean setNowUserFamilyName2(Context context, String name) {
        return getInstances(context).edit().putString("right_now_user_family_name_2", name).commit();
    }

    //取出目前使用者家人2號name
    public static String getNowUserFamilyName2(Context context) {
        return getInstances(context).getString("right_now_user_family_name_2", "");
    }

    //設定目前使用者家人2號phone
    public static boolean setNowUserFamilyPhone2(Context context, String phone) {
        return getInstances(context).edit().putString("right_now_user_family_phone_2", phone).commit();
    }

    //取出目前使用者家人2號phone
    public static String getNowUserFamilyPhone2(Context context) {
        return getInstances(context).getString("right_now_user_family_phone_2", "");
    }

    //設定目前使用者家人2號photo
    public static boolean setNowUserFamilyPhoto2(Context context, String photo) {
        return getInstances(context).edit().putString("right_now_user_family_photo_2", photo).commit();
    }

    //取出目前使用者家人2號photo
    public static String getNowUserFamilyPhoto2(Context context) {
        // Slot 2 photo; "" when unset.
        return getInstances(context).getString("right_now_user_family_photo_2", "");
    }

    //設定目前使用者家人3號name
    public static boolean setNowUserFamilyName3(Context context, String name) {
        return getInstances(context).edit().putString("right_now_user_family_name_3", name).commit();
    }

    //取出目前使用者家人3號name
    public static String getNowUserFamilyName3(Context context) {
        return getInstances(context).getString("right_now_user_family_name_3", "");
    }

    //設定目前使用者家人3號phone
    public static boolean setNowUserFamilyPhone3(Context context, String phone) {
        return getInstances(context).edit().putString("right_now_user_family_phone_3", phone).commit();
    }

    //取出目前使用者家人3號phone
    public static String getNowUserFamilyPhone3(Context context) {
        return getInstances(context).getString("right_now_user_family_phone_3", "");
    }

    //設定目前使用者家人3號photo
    public static boolean setNowUserFamilyPhoto3(Context context, String photo) {
        return getInstances(context).edit().putString("right_now_user_family_photo_3", photo).commit();
    }

    //取出目前使用者家人3號photo
    public static String getNowUserFamilyPhoto3(Context context) {
        // Slot 3 photo; "" when unset.
        return getInstances(context).getString("right_now_user_family_photo_3", "");
    }

    //設定編輯中使用者名稱
    public static boolean setEditUserName(Context context, String name) {
        // The edit keys are separate from the right_now_user keys, so values staged while editing
        // do not change the current user until the caller copies them over.
        return getInstances(context).edit().putString("now_edit_user_name", name).commit();
    }

    //取出編輯中使用者名稱
    public static String getEditUserName(Context context) {
        return getInstances(context).getString("now_edit_user_name", "");
    }

    //設定編輯中使用者手機本人
    public static boolean setEditUserPhone(Context context, String phone) {
        return getInstances(context).edit().putString("now_edit_user_phone", phone).commit();
    }

    //取出編輯中使用者手機本人
    public static String getEditUserPhone(Context context) {
        // Returns "" when nothing is being edited.
        return getInstances(context).getString("now_edit_user_phone", "");
    }

    //設定新增使用者編輯結束後拿到的虛擬圖片url，圖片僅限在分享ota中使用，不可放到真實檔案系統中
    public static boolean setNewUserPhotoUrl(Context context, String photoUrl) {
        // The url string is stored unchanged under its own key.
        return getInstances(context).edit().putString("new_user_photo_url", photoUrl).commit();
    }

    //取出新增使用者編輯結束後拿到的虛擬圖片url，圖片僅限在分享ota中使用，不可放到真實檔案系統中
    public static String getNewUserPhotoUrl(Context context) {
        return getInstances(context).getString("new_user_photo_url", "");
    }

    //設定新增使用者家人緊急連絡人1號name
    public static boolean setNewUserFamilyName1(Context context, String name) {
        // The new-user contact slots mirror the current-user ones but use new_user_ keys, so
        // moving a new user's contacts into the current-user slots means reading and writing each
        // key in turn.
        return getInstances(context).edit().putString("new_user_family_name_1", name).commit();
    }

    //取出新增使用者家人緊急連絡人1號name
    public static String getNewUserFamilyName1(Context context) {
        return getInstances(context).getString("new_user_family_name_1", "");
    }

    //設定新增使用者家人緊急連絡人1號phone
    public static boolean setNewUserFamilyPhone1(Context context, String phone) {
        return getInstances(context).edit().putString("new_user_family_phone_1", phone).commit();
    }

    //取出新增使用者家人緊急連絡人1號phone
    public static String getNewUserFamilyPhone1(Context context) {
        return getInstances(context).getString("new_user_family_phone_1", "");
    }

    //設定新增使用者家人緊急連絡人2號name
    public static boolean setNewUserFamilyName2(Context context, String name) {
        return getInstances(context).edit().putString("new_user_family_name_2", name).commit();
    }

    //取出新增使用者家人緊急連絡人2號name
    public static String getNewUserFamilyName2(Context context) {
        return getInstances(context).getString("new_user_family_name_2", "");
    }

    //設定新增使用者家人緊急連絡人2號phone
    public static boolean setNewUserFamilyPhone2(Context context, String phone) {
        return getInstances(context).edit().putString("new_user_family_phone_2", phone).commit();
    }

    //取出新增使用者家人緊急連絡人2號phone
    public static String getNewUserFamilyPhone2(Context context) {
        // Slot 2 phone; "" when unset.
        return getInstances(context).getString("new_user_family_phone_2", "");
    }

    //設定新增使用者家人緊急連絡人3號name
    public static boolean setNewUserFamilyName3(Context context, String name) {
        return getInstances(context).edit().putString("new_user_family_name_3", name).commit();
    }

    //取出新增使用者家人緊急連絡人3號name
    public static String getNewUserFamilyName3(Context context) {
        return getInstances(context).getString("new_user_family_name_3", "");
    }

    //設定新增使用者家人緊急連絡人3號phone
    public static boolean setNewUserFamilyPhone3(Context context, String phone) {
        return getInstances(context).edit().putString("new_user_family_phone_3", phone).commit();
    }

    //取出新增使用者家人緊急連絡人3號phone
    public static String getNewUserFamilyPhone3(Context context) {
        return getInstances(context).getString("new_user_family_phone_3", "");
    }

    //設定新增使用者緊急撥打電話
    public static boolean setNewUserEmergencyCall(Context context, String phone) {
        // Read back by getNewUserEmergencyCall with "" as the default.
        return getInstances(context).edit().putString("new_user_emergency_call", phone).commit();
    }

    //取出新增使用者緊急撥打電話
    public static String getNewUserEmergencyCall(Context context) {
        return getInstances(context).getString("new_user_emergency_call", "");
    }

    //示範中儲存帳號1
    public static boolean setUserAccount1(Context context, String account) {
        // Four numbered user slots, each with account, name, phone and photo keys. The slot number
        // is fixed in both method and key, so there is no index-based access, and a fifth slot
        // would need four new getter and setter pairs.
        return getInstances(context).edit().putString("user_account_1", account).commit();
    }

    //示範中取出帳號1
    public static String getUserAccount1(Context context) {
        return getInstances(context).getString("user_account_1", "");
    }

    //示範中儲存名稱1
    public static boolean setUserName1(Context context, String name) {
        return getInstances(context).edit().putString("user_name_1", name).commit();
    }

    //示範中取出名稱1
    public static String getUserName1(Context context) {
        return getInstances(context).getString("user_name_1", "");
    }

    //示範中儲存電話1
    public static boolean setUserPhone1(Context context, String phone) {
        return getInstances(context).edit().putString("user_phone_1", phone).commit();
    }

    //示範中取出電話1
    public static String getUserPhone1(Context context) {
        return getInstances(context).getString("user_phone_1", "");
    }

    //示範中儲存照片1
    public static boolean setUserPhoto1(Context context, String photoURL) {
        return getInstances(context).edit().putString("user_photo_1", photoURL).commit();
    }

    //示範中取出照片1
    public static String getUserPhoto1(Context context) {
        // All four fields of every slot default to "", including the photo.
        return getInstances(context).getString("user_photo_1", "");
    }

    //示範中儲存帳號2
    public static boolean setUserAccount2(Context context, String account) {
        return getInstances(context).edit().putString("user_account_2", account).commit();
    }

    //示範中取出帳號2
    public static String getUserAccount2(Context context) {
        return getInstances(context).getString("user_account_2", "");
    }

    //示範中儲存名稱2
    public static boolean setUserName2(Context context, String name) {
        return getInstances(context).edit().putString("user_name_2", name).commit();
    }

    //示範中取出名稱2
    public static String getUserName2(Context context) {
        return getInstances(context).getString("user_name_2", "");
    }

    //示範中儲存電話2
    public static boolean setUserPhone2(Context context, String phone) {
        return getInstances(context).edit().putString("user_phone_2", phone).commit();
    }

    //示範中取出電話2
    public static String getUserPhone2(Context context) {
        return getInstances(context).getString("user_phone_2", "");
    }

    //示範中儲存照片2
    public static boolean setUserPhoto2(Context context, String photoURL) {
        return getInstances(context).edit().putString("user_photo_2", photoURL).commit();
    }

    //示範中取出照片2
    public static String getUserPhoto2(Context context) {
        // Slot 2 photo; "" when unset.
        return getInstances(context).getString("user_photo_2", "");
    }

    //示範中儲存帳號3
    public static boolean setUserAccount3(Context context, String account) {
        return getInstances(context).edit().putString("user_account_3", account).commit();
    }

    //示範中取出帳號3
    public static String getUserAccount3(Context context) {
        return getInstances(context).getString("user_account_3", "");
    }

    //示範中儲存名稱3
    public static boolean setUserName3(Context context, String name) {
        return getInstances(context).edit().putString("user_name_3", name).commit();
    }

    //示範中取出名稱3
    public static String getUserName3(Context context) {
        return getInstances(context).getString("user_name_3", "");
    }

    //示範中儲存電話3
    public static boolean setUserPhone3(Context context, String phone) {
        return getInstances(context).edit().putString("user_phone_3", phone).commit();
    }

    //示範中取出電話3
    public static String getUserPhone3(Context context) {
        return getInstances(context).getString("user_phone_3", "");
    }

    //示範中儲存照片3
    public static boolean setUserPhoto3(Context context, String photoURL) {
        return getInstances(context).edit().putString("user_photo_3", photoURL).commit();
    }

    //示範中取出照片3
    public static String getUserPhoto3(Context context) {
        // Slot 3 photo; "" when unset.
        return getInstances(context).getString("user_photo_3", "");
    }

    //示範中儲存帳號4
    public static boolean setUserAccount4(Context context, String account) {
        return getInstances(context).edit().putString("user_account_4", account).commit();
    }

    //示範中取出帳號4
    public static String getUserAccount4(Context context) {
        return getInstances(context).getString("user_account_4", "");
    }

    //示範中儲存名稱4
    public static boolean setUserName4(Context context, String name) {
        return getInstances(context).edit().putString("user_name_4", name).commit();
    }

    //示範中取出名稱4
    public static String getUserName4(Context context) {
        return getInstances(context).getString("user_name_4", "");
    }

    //示範中儲存電話4
    public static boolean setUserPhone4(Context context, String phone) {
        return getInstances(context).edit().putString("user_phone_4", phone).commit();
    }

    //示範中取出電話4
    public static String getUserPhone4(Context context) {
        return getInstances(context).getString("user_phone_4", "");
    }

    //示範中儲存照片4
    public static boolean setUserPhoto4(Context context, String photoURL) {
        return getInstances(context).edit().putString("user_photo_4", photoURL).commit();
    }

    //示範中取出照片4
    public static String getUserPhoto4(Context context) {
        // Slot 4 photo; "" when unset.
        return getInstances(context).getString("user_photo_4", "");
    }

    //設定開啟第一次使用狀態來決定一呼百應彈窗
    public static boolean setOpenFirstStatus(Context context, boolean status) {
        return getInstances(context).edit().putBoolean("open_first_status", status).commit();
    }

    //取出狀態
    public static boolean getOpenFirstStatus(Context context) {
        // Defaults to true, so the first-use state holds until the setter stores false.
        return getInstances(context).getBoolean("open_first_status", true);
    }

    //設定第一次登入狀態
    public static boolean setLoginFirstStatus(Context context, boolean status) {
        return getInstances(context).edit().putBoolean("login_first_status", status).commit();
    }

    //取出第一次登入狀態
    public static boolean getLoginFirstStatus(Context context) {
        // Defaults to true, like the first-use flag above, but kept under its own key.
        return getInstances(context).getBoolean("login_first_status", true);
    }

    //設定登入狀態
    public static boolean setLoginStatus(Context context, int status) {
        // Stored as an int; the meaning of each value is left to callers.
        return getInstances(context).edit().putInt("login_status", status).commit();
    }

    //取出登入狀態
    public static int getLoginStatus(Context context) {
        // Defaults to 0 when no status has been stored.
        return getInstances(context).getInt("login_status", 0);
    }

    //設定緯度
    public static boolean setLocationLatitude(Context context, String latitude) {
        // Coordinates are kept as strings, so callers parse them. The getter's default is "", and
        // Double.parseDouble("") throws NumberFormatException, so an empty check has to come
        // before parsing.
        return getInstances(context).edit().putString("location_latitude", latitude).commit();
    }

    //取出緯度
    public static String getLocationLatitude(Context context) {
        return getInstances(context).getString("location_latitude", "");
    }

    //設定經度
    public static boolean setLocationLongitude(Context context, String longitude) {
        return getInstances(context).edit().putString("location_longitude", longitude).commit();
    }

    //取出經度
    public static String getLocationLongitude(Context context) {
        // Returns "" when absent, like the latitude getter.
        return getInstances(context).getString("location_longitude", "");
    }

    //設定首頁背景照片
    public static boolean setMainBackGround(Context context, String backGround) {
        return getInstances(context).edit().putString("main_background", backGround).commit();
    }

    //取出首頁背景照片
    public static String getMainBackGround(Context context) {
        // Defaults to null, so callers must null-check before loading a background.
        return getInstances(context).getString("main_background", null);
    }

    //設定血壓明細
    public static boolean setDetailBP(Context context, String result) {
        // The reading detail is stored as one opaque string, exactly as passed in.
        return getInstances(context).edit().putString("last_detail_bp", result).commit();
    }

    //取出血壓明細
    public static String getDetailBP(Context context) {
        // Defaults to null, like the blood-sugar detail getter below.
        return getInstances(context).getString("last_detail_bp", null);
    }

    //設定血糖明細
    public static boolean setDetailBS(Context context, String result) {
        return getInstances(context).edit().putString("last_detail_bs", result).commit();
    }

    //取出血糖明細
    public static String getDetailBS(Context context) {
        return getInstances(context).getString("last_detail_bs", null);
    }

    //設定上次測量記錄日期
    public static boolean setLastBPDate(Context context, String date) {
        return getInstances(context).edit().putString("last_bp_date", date).commit();
    }

    //取出上次血壓測量記錄日期
    public static String getLastBPDate(Context context) {
        // The date and time getters default to null, but the systolic and diastolic getters
        // default to "", so callers have to handle both kinds of absence.
        return getInstances(context).getString("last_bp_date", null);
    }

    //設定上次測量記錄時間
    public static boolean setLastBPTime(Context context, String time) {
        return getInstances(context).edit().putString("last_bp_time", time).commit();
    }

    //取出上次血壓測量記錄時間
    public static String getLastBPTime(Context context) {
        return getInstances(context).getString("last_bp_time", null);
    }

    //設定上次測量血壓收縮壓（高壓）
    public static boolean setLastBPSystolic(Context context, String systolic) {
        return getInstances(context).edit().putString("last_bp_systolic", systolic).commit();
    }

    //取出上次測量血壓收縮壓（高壓）
    public static String getLastBPSystolic(Context context) {
        // Defaults to "" when no reading has been stored.
        return getInstances(context).getString("last_bp_systolic", "");
    }

    //設定上次測量血壓舒張壓（低壓）
    public static boolean setLastBPDiastolic(Context context, String diastolic) {
        return getInstances(context).edit().putString("last_bp_diastolic", diastolic).commit();
    }

    //取出上次測量血壓舒張壓（低壓）
    public static String getLastBPDiastolic(Context context) {
        return getInstances(context).getString("last_bp_diastolic", "");
    }

    //設定血壓偏高收縮壓資料區間
    public static boolean setUserBPSystolicSetting(Context context, String systolicSetting) {
        // The threshold settings are stored as strings, and parsing is left to callers.
        return getInstances(context).edit().putString("user_bp_systolic_setting", systolicSetting).commit();
    }

    //取出血壓偏高收縮壓資料區間
    public static String getUserBPSystolicSetting(Context context) {
        return getInstances(context).getString("user_bp_systolic_setting", "");
    }

    //設定血壓偏高舒張壓資料區間
    public static boolean setUserBPDiastolicSetting(Context context, String diastolicSetting) {
        return getInstances(context).edit().putString("user_bp_diastolic_setting", diastolicSetting).commit();
    }

    //取出血壓偏高舒張壓資料區間
    public static String getUserBPDiastolicSetting(Context context) {
        return getInstances(context).getString("user_bp_diastolic_setting", "");
    }

    //設定上次測量血糖記錄日期
    public static boolean setLastBSDate(Context context, String date) {
        return getInstances(context).edit().putString("last_bs_date", date).commit();
    }

    //取出上次血糖測量記錄日期
    public static String getLastBSDate(Context context) {
        // The blood-sugar date defaults to null, while the time getter below defaults to "".
        return getInstances(context).getString("last_bs_date", null);
    }

    //設定上次測量血糖記錄時間
    public static boolean setLastBSTime(Context context, String time) {
        return getInstances(context).edit().putString("last_bs_time", time).commit();
    }

    //取出上次血糖測量記錄時間
    public static String getLastBSTime(Context context) {
        // Defaults to "", unlike the date getter above.
        return getInstances(context).getString("last_bs_time", "");
    }

    //設定上次測量血糖
    public static boolean setLastBS(Context context, String bloodSugar) {
        return getInstances(context).edit().putString("last_bs", bloodSugar).commit();
    }

    //取出上次測量血糖
    public static String getLastBS(Context context) {
        // Defaults to "" when no reading has been stored.
        return getInstances(context).getString("last_bs", "");
    }

    //設定血糖飯前設定資料
    public static boolean setUserBSBeforeDinnerSetting(Context context, String value) {
        // The before-meal and after-meal settings are separate string keys, each defaulting to "".
        return getInstances(context).edit().putString("user_bs_before_dinner_setting", value).commit();
    }

    //取出血糖飯前設定資料
    public static String getUserBSBeforeDinnerSetting(Context context) {
        return getInstances(context).getString("user_bs_before_dinner_setting", "");
    }

    //設定血糖飯後設定資料
    public static boolean setUserBSAfterDinnerSetting(Context context, String value) {
        return getInstances(context).edit().putString("user_bs_after_dinner_setting", value).commit();
    }

    //取出血糖飯後設定資料
    public static String getUserBSAfterDinnerSetting(Context context) {
        return getInstances(context).getString("user_bs_after_dinner_setting", "");
    }

    //設定血糖上午休息時間
    public static boolean setUserBSBreakTimeSetting(Context context, String value) {
        // The break, lunch and dinner time settings are three independent string keys.
        return getInstances(context).edit().putString("user_bs_break_time_setting", value).commit();
    }

    //取出血糖上午休息設定資料
    public static String getUserBSBreakTimeSetting(Context context) {
        return getInstances(context).getString("user_bs_break_time_setting", "");
    }

    //設定血糖午餐時間
    public static boolean setUserBSLunchTimeSetting(Context context, String value) {
        return getInstances(context).edit().putString("user_bs_lunch_time_setting", value).commit();
    }

    //取出血糖午餐設定資料
    public static String getUserBSLunchTimeSetting(Context context) {
        return getInstances(context).getString("user_bs_lunch_time_setting", "");
    }

    //設定血糖晚餐時間
    public static boolean setUserBSDinnerTimeSetting(Context context, String value) {
        return getInstances(context).edit().putString("user_bs_dinner_time_setting", value).commit();
    }

    //取出血糖晚餐設定資料
    public static String getUserBSDinnerTimeSetting(Context context) {
        return getInstances(context).getString("user_bs_dinner_time_setting", "");
    }

    //設定上次測量心率記錄日期
    public static boolean setLastHBDate(Context context, String date) {
        return getInstances(context).edit().putString("last_hb_date", date).commit();
    }

    //取出上次心率測量記錄日期
    public static String getLastHBDate(Context context) {
        // Defaults to "" when absent.
        return getInstances(context).getString("last_hb_date", "");
    }

    //設定上次測量心率
    public static boolean setLastHB(Context context, String heart) {
        return getInstances(context).edit().putString("last_hb", heart).commit();
    }

    //取出上次測量心率
    public static String getLastHB(Context context) {
        // Defaults to "" when absent.
        return getInstances(context).getString("last_hb", "");
    }

    //設定氣溫
    public static boolean setWeatherTemp(Context context, int temp) {
        return getInstances(context).edit().putInt("weather_temp", temp).commit();
    }

    //取出氣溫
    public static int getWeatherTemp(Context context) {
        // Defaults to 0, so a stored 0 and a missing value read the same through this getter.
        return getInstances(context).getInt("weather_temp", 0);
    }

    //設定上次登入日期
    public static boolean setLoginDate(Context context, String date) {
        // Paired with getLastLoginDate, which reads the same login_date key despite the different
        // method name.
        return getInstances(context).edit().putString("login_date", date).commit();
    }

    //取出上次登入日期
    public static String getLastLoginDate(Context context) {
        // Defaults to null, so callers must null-check.
        return getInstances(context).getString("login_date", null);
    }

    //設定上次登入時間
    public static boolean setLoginTime(Context context, String time) {
        return getInstances(context).edit().putString("login_time", time).commit();
    }

    //取出上次登入時間
    public static String getLastLoginTime(Context context) {
        // Reads the login_time key that setLoginTime writes; defaults to null.
        return getInstances(context).getString("login_time", null);
    }

    //設定天氣狀態
    public static boolean setWeatherStatus(Context context, int status) {
        return getInstances(context).edit().putInt("weather_status", status).commit();
    }

    //取出天氣狀態
    public static int getWeatherStatus(Context context) {
        // Defaults to 0 when no status has been stored.
        return getInstances(context).getInt("weather_status", 0);
    }

    //設定發出一呼百應時間
    public static boolean setLocationHelpTime(Context context, String time) {
        return getInstances(context).edit().putString("location_help_time", time).commit();
    }

    //取出發出一呼百應時間
    public static String getLocationHelpTime(Context context) {
        // The time, coordinates and address of a help request are separate string keys, so a
        // caller recording one request writes each of them.
        return getInstances(context).getString("location_help_time", "");
    }

    //設定發出一呼百應緯度
    public static boolean setLocationHelpLatitude(Context context, String latitude) {
        return getInstances(context).edit().putString("location_help_latitude", latitude).commit();
    }

    //取出發出一呼百應緯度
    public static String getLocationHelpLatitude(Context context) {
        return getInstances(context).getString("location_help_latitude", "");
    }

    //設定發出一呼百應經度
    public static boolean setLocationHelpLongitude(Context context, String longitude) {
        return getInstances(context).edit().putString("location_help_longitude", longitude).commit();
    }

    //取出發出一呼百應經度
    public static String getLocationHelpLongitude(Context context) {
        return getInstances(context).getString("location_help_longitude", "");
    }

    //設定發出一呼百應地址
    public static boolean setLocationHelpAddress(Context context, String address) {
        return getInstances(context).edit().putString("location_help_address", address).commit();
    }

    //取出發出一呼百應地址
    public static String getLocationHelpAddress(Context context) {
        return getInstances(context).getString("location_help_address", "");
    }

    //設定天氣城市
    public static boolean setUserCity(Context context, String userCity) {
        return getInstances(context).edit().putString("user_city", userCity).commit();
    }

    //取出天氣城市
    public static String getUserCity(Context context) {
        // Defaults to "" when no city has been stored.
        return getInstances(context).getString("user_city", "");
    }

    //配置定位好发起求助的位置
    public static boolean setweizhi(Context context, String position) {
        // Writes the weizhi key, which is independent of the location_help_ keys above.
        return getInstances(context).edit().putString("weizhi", position).commit();
    }

    //取出定位好发起求助的位置
    public static String getweizhi(Context context) {
        return getInstances(context).getString("weizhi", "");
    }

    //設定電池容量
    public static boolean setLocationHelpElectricity(Context context, String electricity) {
        // Battery capacity is stored as a string under location_help_electricity.
        return getInstances(context).edit().putString("location_help_electricity", electricity).commit();
    }

    //取出電池容量
    public static String getLocationHelpElectricity(Context context) {
        return getInstances(context).getString("location_help_electricity", "");
    }

    //設定發起一呼百應當下是哪個時間帶
    public static boolean setLocationHelpTimeStatus(Context context, int status) {
        // This int is stored under location_help_electricity_status, a different key from the
        // battery string above, so the two never collide.
        return getInstances(context).edit().putInt("location_help_electricity_status", status).commit();
    }

    //取出發起一呼百應當下是哪個時間帶
    public static int getLocationHelpTimeStatus(Context context) {
        // Defaults to 0 when absent.
        return getInstances(context).getInt("location_help_electricity_status", 0);
    }

    //設定血糖單位
    public static boolean setBloodSugarSettingUnit(Context context, boolean value) {
        // Read back by getBloodSuagrSettingUnit from the same blood_sugar_setting_unit key.
        return getInstances(context).edit().putBoolean("blood_sugar_setting_unit", value).commit();
    }

    //取出血糖單位
    public static boolean getBloodSuagrSettingUnit(Context context) {
        // Defaults to true when no unit has been stored.
        return getInstances(context).getBoolean("blood_sugar_setting_unit", true);
    }

    //設定新版模式自己位置傳來的資料
    public static boolean setOwnPositionData(Context context, String ownPositionResult) {
        return getInstances(context).edit().putString("own_position_data", ownPositionResult).commit();
    }

    //取出新版模式自己位置傳來的資料
    public static String getOwnPositionData(Context context) {
        // Defaults to "" when no position data has been stored.
        return getInstances(context).getString("own_position_data", "");
    }

    //設定新版模式自己位置住址
    public static boolean setLocationHelpLocationString(Context context, String locationAddress) {
        // Writes the own_position_location key, even though the method name says LocationHelp.
        return getInstances(context).edit().putString("own_position_location", locationAddress).commit();
    }

    //取出新版模式自己位置住址
    public static String getLocationHelpLocationString(Context context) {
        return getInstances(context).getString("own_position_location", "");
    }

    //設定跌倒模式
    public static boolean setFallDownLevel(Context context, String level) {
        return getInstances(context).edit().putString("fall_down_level", level).commit();
    }

    //取出跌倒模式
    public static String getFallDownLevel(Context context) {
        // Defaults to "" when no level has been stored.
        return getInstances(context).getString("fall_down_level", "");
    }

    //設定跌倒電話1號
    public static boolean setFallDownPhone1(Context context, String phone) {
        // Three fixed fall-down phone slots, each its own string key defaulting to "".
        return getInstances(context).edit().putString("fall_down_phone1", phone).commit();
    }

    //取出跌倒電話1號
    public static String getFallDownPhone1(Context context) {
        return getInstances(context).getString("fall_down_phone1", "");
    }

    //設定跌倒電話2號
    public static boolean setFallDownPhone2(Context context, String phone) {
        return getInstances(context).edit().putString("fall_down_phone2", phone).commit();
    }

    //取出跌倒電話2號
    public static String getFallDownPhone2(Context context) {
        return getInstances(context).getString("fall_down_phone2", "");
    }

    //設定跌倒電話3號
    public static boolean setFallDownPhone3(Context context, String phone) {
        return getInstances(context).edit().putString("fall_down_phone3", phone).commit();
    }

    //取出跌倒電話3號
    public static String getFallDownPhone3(Context context) {
        return getInstances(context).getString("fall_down_phone3", "");
    }

    //設定新增使用者跌倒模式
    public static boolean setNewFallDownLevel(Context context, String level) {
        // The new-user fall-down level and phones use new_user_fall_down_ keys, separate from the
        // current-user ones above.
        return getInstances(context).edit().putString("new_user_fall_down_level", level).commit();
    }

    //取出新增使用者跌倒模式
    public static String getNewFallDownLevel(Context context) {
        return getInstances(context).getString("new_user_fall_down_level", "");
    }

    //設定新增使用者跌倒電話1號
    public static boolean setNewFallDownPhone1(Context context, String phone) {
        return getInstances(context).edit().putString("new_user_fall_down_phone1", phone).commit();
    }

    //取出新增使用者跌倒電話1號
    public static String getNewFallDownPhone1(Context context) {
        return getInstances(context).getString("new_user_fall_down_phone1", "");
    }

    //設定新增使用者跌倒電話2號
    public static boolean setNewFallDownPhone2(Context context, String phone) {
        return getInstances(context).edit().putString("new_user_fall_down_phone2", phone).commit();
    }

    //取出新增使用者跌倒電話2號
    public static String getNewFallDownPhone2(Context context) {
        return getInstances(context).getString("new_user_fall_down_phone2", "");
    }

    //設定新增使用者跌倒電話3號
    public static boolean setNewFallDownPhone3(Context context, String phone) {
        return getInstances(context).edit().putString("new_user_fall_down_phone3", phone).commit();
    }

    //取出新增使用者跌倒電話3號
    public static String getNewFallDownPhone3(Context context) {
        return getInstances(context).getString("new_user_fall_down_phone3", "");
    }

    //儲存測試用帳號
    public static boolean setTestAccount(Context context, boolean success) {
        // Stores the flag under the TestAccount key.
        return getInstances(context).edit().putBoolean("TestAccount", success).commit();
    }
    //Save last Update status Detials

    public static long getLastModify(Context context, int updateCode) {
        // The key is built from the code, so each code gets its own timestamp, e.g. updateCode 5
        // reads last_modify_5. The getter returns 0 when that code was never marked.
        return getInstances(context).getLong("last_modify_" + updateCode, 0);
    }
    public static boolean setLastModify(Context context, int updateCode) {
        // Stores the current time in milliseconds rather than a value from the caller, so marking
        // a code twice keeps only the later time.
        return getInstances(context).edit().putLong("last_modify_"+updateCode, System.currentTimeMillis()).commit();
    }
  //心率設定值
public static int getOnChartType(Context context) {
    // Defaults to 0 when no chart type has been stored.
    return getInstances(context).getInt("charttype", 0);
}
    public static boolean setOnChartType(Context context, int value) {
        return getInstances(context).edit().putInt("charttype", value).commit();
    }

    public static boolean getShowScale(Context context) {
        // Defaults to false when never set.
        return getInstances(context).getBoolean("showScale", false);
    }

    public static boolean setShowScale(Context context, boolean values) {
        return getInstances(context).edit().putBoolean("showScale", values).commit();
    }

    public static String getDomain (Context context){
        // Falls back to a built-in host string when setDomain has never committed a value.
        return getInstances(context).getString("guider_domain", "www.service-host.example");
    }
    public static boolean setDomain(Context context, String values) {
        return getInstances(context).edit().putString("guider_domain", values).commit();
    }
    public static int getConnectTimeoutSecond (Context context) {
        // The fallback is read from the integer resource on each call, so a changed resource value
        // applies to anyone without a stored override.
        return getInstances(context).getInt("api_conn_timeout", context.getResources().getInteger(R.integer.base_url_timeout));
    }
    public static boolean setConnectTimeoutSecond(Context context, int values) {
        return getInstances(context).edit().putInt("api_conn_timeout", values).commit();
    }
    public static boolean resetConnectTimeoutSecond(Context context) {
        // Writes the resource value into the key rather than removing it, so after a reset the key
        // exists, and a later change to the resource has no effect until the key is cleared.
        return getInstances(context).edit().putInt("api_conn_timeout", context.getResources().getInteger(R.integer.base_url_timeout)).commit();
    }
    public static int getFailedTimes (Context context) {
        // The count of URL failures defaults to 0 when absent.
        return getInstances(context).getInt("url_failed_times", 0);
    }
    public static boolean resetFailedTimes(Context context) {
        return getInstances(context).edit().putInt("url_failed_times", 0).commit();
    }
    public static boolean updateFailedTimes(Context context) {
        // Reads the current count, 0 if absent, and commits it plus one, e.g. 2 becomes 3. The
        // read and the write are two separate steps.
        return getInstances(context).edit().putInt("url_failed_times", getInstances(context).getInt("url_failed_times", 0)+1).commit();
    }
    public static void updateTimeoutInfo(Context context) {
        // Compares with a strict greater-than. With a resource of 3, successive calls move the
        // count 0, 1, 2, 3, 4, and the next call resets it to 0.
        if(getFailedTimes(context)>context.getResources().getInteger(R.integer.base_url_failed_try_times))
            resetFailedTimes(context);
        else
            updateFailedTimes(context);
    }
    public static int getUrlIndex (Context context) {
        // Index into the api_url resource array; it is stored unbounded and reduced by modulo
        // where it is used.
        return getInstances(context).getInt("url_try_times", 0);
    }
    public static boolean updateUrlIndex(Context context) {
        // Increments without wrapping. getAddress and resetAddress apply the modulo, e.g. with 3
        // URLs an index of 4 selects entry 1.
        int updateTo = getInstances(context).getInt("url_try_times", 0)+1;
        return getInstances(context).edit().putInt("url_try_times", updateTo ).commit();
    }
    private static boolean isManualChangeAddressMode(Context context) {
        // Private flag that defaults to false; it is switched on only by setAddress and off only
        // by resetAddress.
        return getInstances(context).getBoolean("is_manual_change_url", false);
    }
    private static boolean openManualChangeAddressMode(Context context) {
        return getInstances(context).edit().putBoolean("is_manual_change_url", true).commit();
    }
    private static boolean closeManualChangeAddressMode(Context context) {
        return getInstances(context).edit().putBoolean("is_manual_change_url", false).commit();
    }
    public static String getAddress (Context context){
        // The api_url array must have at least one entry, otherwise the modulo below divides by
        // zero and throws ArithmeticException.
        String[] urlArr = context.getResources().getStringArray(R.array.api_url);
        // In manual mode the stored address wins, with the rotated array entry as the fallback;
        // otherwise the stored address is ignored and the rotated entry is returned.
        return (isManualChangeAddressMode(context) ?
                getInstances(context).getString("address", urlArr[getUrlIndex(context)%urlArr.length]) :
                urlArr[getUrlIndex(context)%urlArr.length]);
    }
    public static boolean setAddress(Context context, String values) {
        // The flag and the address are two separate commits. If the second fails, manual mode is
        // on while the old stored address, or the array entry if none, is still returned.
        openManualChangeAddressMode(context);
        return getInstances(context).edit().putString("address", values).commit();
    }
    public static boolean resetAddress(Context context) {
        // Closes manual mode first and then stores the current rotated URL. With manual mode off,
        // getAddress reads the array directly, so this stored copy is seen only if manual mode is
        // later switched on without a new address being committed.
        closeManualChangeAddressMode(context);
        String[] urlArr = context.getResources().getStringArray(R.array.api_url);
        return getInstances(context).edit().putString("address", urlArr[getUrlIndex(context)%urlArr.length]).commit();
    }
    public static int getPagerHeight(Context context){
        // Defaults to 0 when no height has been stored.
        return getInstances(context).getInt("pager_height",0);
    }
    public static boolean setPagerHeight(Context context, int height){
        return getInstances(context).edit().putInt("pager_height", height).commit();
    }


    public static int getMapDisplayMode(Context context){
        // Returns streetMode when nothing has been stored.
        return getInstances(context).getInt("map_d",streetMode);
    }
    public static boolean setMapModeIsStreet(Context context){
        return getInstances(context).edit().putInt("map_d", streetMode).commit();
    }
    public static boolean setMapModeIsSatellite(Context context){
        // Stores satelliteMode under map_d, the key that setMapModeIsStreet also writes.
        return getInstances(context).edit().putInt("map_d", satelliteMode).commit();
    }

    public static boolean setMeasureSystolicUp (Context context,int n) {
        // The systolic and diastolic limits are separate int keys, each defaulting to 0.
        return getInstances(context).edit().putInt("Systolic_Up",n).commit();
    }
    public static int getMeasureSystolicUp (Context context) {
        return getInstances(context).getInt("Systolic_Up",0);
    }

    public static boolean setMeasureDiastolicUp (Context context,int n) {
        return getInstances(context).edit().putInt("Diastolic_Up",n).commit();
    }
    public static int getMeasureDiastolicUp (Context context) {
        return getInstances(context).getInt("Diastolic_Up",0);
    }
    public static boolean setMeasureBeforeMealUp (Context context,int n) {
        // Stores any int under beforeMealUp; the getter reads 0 when absent.
        return getInstances(context).edit().putInt("beforeMealUp",n).commit();
    }
    public static int getMeasureBeforeMealUp (Context context) {
        return getInstances(context).getInt("beforeMealUp",0);
    }

    public static boolean setMeasureBeforeBate (Context context,Float n) {
        // The Float parameter is auto-unboxed for putFloat, so passing null throws
        // NullPointerException.
        return getInstances(context).edit().putFloat("setMeasureBeforeBate",n).commit();
    }
    public static Float getMeasureBeforeBate (Context context) {
        // Returns a boxed Float, 0 when absent.
        return getInstances(context).getFloat("setMeasureBeforeBate",0);
    }
    public static boolean setMeasureBeforeX (Context context,int n) {
        return getInstances(context).edit().putInt("setMeasureBeforeX",n).commit();
    }
    public static int getMeasureBeforeX (Context context) {
        // Defaults to 0 when absent.
        return getInstances(context).getInt("setMeasureBeforeX",0);
    }



    public static boolean setMeasureDistance (Context context,int n) {
        // Distance and step count are independent int keys, each defaulting to 0.
        return getInstances(context).edit().putInt("Distance",n).commit();
    }
    public static int getMeasureDistance (Context context) {
        return getInstances(context).getInt("Distance",0);
    }

    public static boolean setMeasureStepCount (Context context,int n) {
        return getInstances(context).edit().putInt("StepCount",n).commit();
    }
    public static int getMeasureStepCount (Context context) {
        return getInstances(context).getInt("StepCount",0);
    }

    public static boolean setMeasureClickDate (Context context,String n) {
        return getInstances(context).edit().putString("ClickDate",n).commit();
    }
    public static String getMeasureClickDate (Context context) {
        // Defaults to the string "0" rather than "", so an emptiness check will not detect a
        // missing date.
        return getInstances(context).getString("ClickDate","0");
    }

    public static boolean setMeasureClickValue (Context context,int n) {
        return getInstances(context).edit().putInt("ClickValue",n).commit();
    }
    public static int getMeasureClickValue (Context context) {
        // Defaults to 0 when absent; ClickValue2 below is a separate key with the same default.
        return getInstances(context).getInt("ClickValue",0);
    }

    public static boolean setMeasureClickValue2 (Context context,int n) {
        return getInstances(context).edit().putInt("ClickValue2",n).commit();
    }
    public static int getMeasureClickValue2 (Context context) {
        return getInstances(context).getInt("ClickValue2",0);
    }

    public static boolean setMeasureClickValuePulse (Context context,Float n) {
        // Stored under the ClickFloat key; passing null throws NullPointerException on unboxing.
        return getInstances(context).edit().putFloat("ClickFloat",n).commit();
    }
    public static Float getMeasureClickValuePulse (Context context) {
        return getInstances(context).getFloat("ClickFloat",0);
    }

    public static boolean setMeasureClickColor (Context context,String n) {
        return getInstances(context).edit().putString("ClickColor",n).commit();
    }
    public static String getMeasureClickColor (Context context) {
        // Defaults to the string "0" when no color has been stored.
        return getInstances(context).getString("ClickColor","0");
    }

    //紀錄同意關懷守護計畫彈出視窗

    public static boolean getOwnPositionProvisionIsAgree(Context context) {
       // Defaults to false, so the agreement is treated as not given until the setter stores true.
       return getInstances(context).getBoolean("Own_Position_Provision_Is_Agree", false);
    }

    public static boolean setOwnPositionProvisionIsAgree(Context context, boolean isAgree) {
        return getInstances(context).edit().putBoolean("Own_Position_Provision_Is_Agree", isAgree).commit();
    }

    //跌倒關懷守護語言
    public static boolean setMsgSafeLanguage (Context context,String language) {
        return getInstances(context).edit().putString("MsgSafeLanguage",language).commit();
    }
    public static String getMsgSafeLanguage (Context context) {
        // Defaults to "" when no language has been stored.
        return getInstances(context).getString("MsgSafeLanguage","");
    }


    //保存用户添加的首页功能顺序
    public static boolean setFunctionIconIndex(Context context, int... indexs) {
        // Joins the indices with commas, e.g. (0, 2, 5) gives "0,2,5" after the trailing comma is
        // dropped.
        StringBuffer indexString = new StringBuffer();
        for(int index : indexs) {
            indexString.append(index).append(",");
        }
        // With no arguments the buffer is empty and deleteCharAt(-1) would throw
        // StringIndexOutOfBoundsException, so the guard leaves "" to be stored.
        if(indexString.length()>0) {
            indexString.deleteCharAt(indexString.length() - 1);
        }
        return getInstances(context).edit().putString("FunctionIconIndex",indexString.toString()).commit();
    }

    public static int[] getFunctionIconIndex(Context context) {
        // Falls back to a built-in order when nothing has been stored. TextUtils.split returns an
        // empty array for "", so a stored empty string yields a zero-length result.
        String[] splitIndex = TextUtils.split(getInstances(context).getString("FunctionIconIndex", "0,2,3,4,8,-1"), ",");
        int[] indexs = new int[splitIndex.length];
        for(int i=0; i<splitIndex.length; i++) {
            try {
                // Each piece is parsed as written; anything that is not a plain integer, including
                // one with spaces around it, throws NumberFormatException.
                indexs[i] = Integer.valueOf(splitIndex[i]);
            } catch(NumberFormatException e) {
                // On a failed parse the slot keeps Java's default 0 and the loop goes on, e.g.
                // "3,x,5" gives {3, 0, 5}.
                e.printStackTrace();
            }
        }
        // The array length always equals the number of comma-separated pieces, whether or not each
        // piece parsed.
        return indexs;
    }

}
