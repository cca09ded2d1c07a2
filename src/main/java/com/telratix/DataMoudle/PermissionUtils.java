package com.telratix.DataMoudle;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    // same code as the other call-phone requests; BaseMainActivity keeps 178-181 for its own flows
    public static final int REQUEST_PERMISSION = 3;

    /**
     * True when every permission is granted. Otherwise the missing ones are asked for when request
     * is true, and the caller tries again after the user answers.
     */
    public static boolean isGrantedAllPermission(Activity activity, String[] permissions, String name, boolean request) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        System.out.println("PermissionUtils missing " + name + " : " + missing);
        if (request) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_PERMISSION);
        }
        return false;
    }
}
