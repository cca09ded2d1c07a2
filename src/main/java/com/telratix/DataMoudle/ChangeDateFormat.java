/*
 * Gives the current time as yyyy-MM-dd HH:mm:ss text, in the device's default time zone.
 */
package com.telratix.DataMoudle;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChangeDateFormat {

    public static String CreateDate() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
