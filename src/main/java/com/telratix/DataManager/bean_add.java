/*
 * Holds only result.formatted_address; with no setters, both stay null when the reply lacks them,
 * so getResult() can return null.
 */
package com.telratix.DataManager;

/**
 * Gson target for the reverse geocoding reply.
 */
public class bean_add {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String formatted_address;

        public String getFormatted_address() {
            return formatted_address;
        }
    }
}
