/*
 * Sends HTTP requests and returns the reply body as text. doPost and doPostVersion turn an
 * IOException into an empty string, while getHttpResponse passes it on. All three go through
 * connect, which posts a form only when it is given a body.
 */
package com.telratix.NetworkModule;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApiUtil {

    public static String doPost(String account, String postUrl, String postContent, int timeout) {
        System.out.println("ApiUtil post : " + account + " , " + postUrl);
        try {
            return connect(postUrl, postContent, timeout);
        } catch (IOException e) {
            e.printStackTrace();
            // An empty string also comes back for a reply with an empty body, so callers cannot
            // tell the two cases apart.
            return "";
        }
    }

    public static String doPostVersion(String postUrl, int timeout) {
        // Passes "" rather than null, so this is a POST with an empty body, not a GET.
        return doPost("", postUrl, "", timeout);
    }

    public static String getHttpResponse(String getUrl) throws IOException {
        return connect(getUrl, null, 30000);
    }

    // postContent == null sends a GET, otherwise a form POST of the text as given
    private static String connect(String url, String postContent, int timeout) throws IOException {
        HttpURLConnection httpconn = (HttpURLConnection) (new URL(url)).openConnection();
        try {
            httpconn.setUseCaches(false);
            httpconn.setConnectTimeout(timeout);
            httpconn.setReadTimeout(timeout);
            if (postContent != null) {
                httpconn.setDoOutput(true);
                httpconn.setRequestMethod("POST");
                httpconn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = httpconn.getOutputStream();
                out.write(postContent.getBytes("UTF-8"));
                out.close();
            }
            // getInputStream throws for error statuses such as 404, so those replies end up as
            // IOException.
            BufferedReader buffReader = new BufferedReader(new InputStreamReader(httpconn.getInputStream(), "UTF-8"), 8192);
            StringBuilder sb = new StringBuilder();
            char[] buff = new char[1024];
            int readLen;
            while ((readLen = buffReader.read(buff)) > 0) {
                sb.append(buff, 0, readLen);
            }
            buffReader.close();
            return sb.toString();
        } finally {
            // Runs on both paths, freeing the connection even if reading fails.
            httpconn.disconnect();
        }
    }
}
