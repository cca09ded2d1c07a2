/*
 * Builds the upload form as four name/value pairs in the order GKeyId, TimeStamp, DataHash,
 * AppDataJson, the list type that MeasureHttpPostData encodes in order; each value is kept as
 * passed, with no checks.
 */
package com.telratix.DataManager;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

public class MeasureFieldName {

    public List<NameValuePair> NameValuePair(String dataHash, String gKeyId, String timeStamp, String dataJson) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("GKeyId", gKeyId));
        pairs.add(new BasicNameValuePair("TimeStamp", timeStamp));
        pairs.add(new BasicNameValuePair("DataHash", dataHash));
        pairs.add(new BasicNameValuePair("AppDataJson", dataJson));
        return pairs;
    }
}
