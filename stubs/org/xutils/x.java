// Stand-in for xUtils3's entry class x: holds the application given to x.Ext.init and the HTTP manager.
package org.xutils;

import android.app.Application;

public final class x {

    private static final HttpManager http = new HttpManager();
    private static Application app;

    private x() {
    }

    public static HttpManager http() {
        return http;
    }

    public static Application app() {
        return app;
    }

    public static class Ext {
        public static void init(Application application) {
            app = application;
        }
    }
}
