// Stand-in for xUtils3 RequestParams: the URL of a download and how its file is named.
package org.xutils.http;

public class RequestParams {

    private final String uri;
    private boolean autoRename;
    private boolean cancelFast;

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    /** When set, the file takes the name the server gives (Content-Disposition) or the URL's last path segment. */
    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    /** When set, cancel() also closes the connection instead of waiting for the next read. */
    public void setCancelFast(boolean cancelFast) {
        this.cancelFast = cancelFast;
    }

    public boolean isCancelFast() {
        return cancelFast;
    }
}
