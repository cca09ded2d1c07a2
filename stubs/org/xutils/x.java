// Stand-in for xUtils3's entry class x: holds the HTTP manager; the app never calls x.Ext.init, so there is no application.
package org.xutils;

import android.app.Application;

public final class x {

    private static final HttpManager http = new HttpManager();

    private x() {
    }

    public static HttpManager http() {
        return http;
    }

    public static Application app() {
        return null;
    }
}
