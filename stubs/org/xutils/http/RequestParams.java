// Stand-in for xUtils3 RequestParams: the URL of a download and how its file is named.
package org.xutils.http;

public class RequestParams {

    private final String uri;
    private boolean autoRename;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** When set, the file takes the URL's last path segment as its name. */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public void setCancelFast(boolean cancelFast) {
    }
}
