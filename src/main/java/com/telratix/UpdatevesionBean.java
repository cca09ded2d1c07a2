/*
 * Wraps four reply fields in result. With no setters, each field stays null if the reply leaves it
 * out, and getResult is null when result itself is missing, so callers need to check before
 * reading.
 */
package com.telratix;

/**
 * Gson target for the version check reply.
 */
public class UpdatevesionBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String inVersionNum;
        private String appUrl;
        private String promptInfo;
        private String updateContent;

        public String getInVersionNum() {
            return inVersionNum;
        }

        public String getAppUrl() {
            return appUrl;
        }

        public String getPromptInfo() {
            return promptInfo;
        }

        public String getUpdateContent() {
            return updateContent;
        }
    }
}
