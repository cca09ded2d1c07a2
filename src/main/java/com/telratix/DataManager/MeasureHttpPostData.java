/*
 * Encodes the pairs as a form body, posts it with 30-second connect and read timeouts and prints
 * the status code; nothing is returned, and failures come out of the constructor as IOException.
 */
package com.telratix.DataManager;

import android.app.Activity;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Posts one meter reading as a form while being built, so build it on a worker thread.
 */
public class MeasureHttpPostData {

    public MeasureHttpPostData(String postUrl, String type, List<NameValuePair> pairs, Activity activity) throws IOException {
        StringBuilder postContent = new StringBuilder();
        for (NameValuePair pair : pairs) {
            // Joins pairs with & and URL-encodes only the values, so the pairs GKeyId="a b" and
            // TimeStamp="x" give GKeyId=a+b&TimeStamp=x; names go in unencoded.
            if (postContent.length() > 0) {
                postContent.append("&");
            }
            postContent.append(pair.getName()).append("=").append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }
        HttpURLConnection httpconn = (HttpURLConnection) (new URL(postUrl)).openConnection();
        try {
            httpconn.setDoOutput(true);
            httpconn.setRequestMethod("POST");
            httpconn.setUseCaches(false);
            httpconn.setConnectTimeout(30000);
            httpconn.setReadTimeout(30000);
            httpconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = httpconn.getOutputStream();
            out.write(postContent.toString().getBytes("UTF-8"));
            out.close();
            // getResponseCode waits for the server's reply, so the post is only complete once this
            // line returns.
            System.out.println("Measure upload " + type + " : " + httpconn.getResponseCode());
        } finally {
            // Runs even when opening the stream or writing fails.
            httpconn.disconnect();
        }
    }
}
