/*
 * Keeps one reading's time and value as unparsed text, fixed at construction, with no setters.
 */
package com.telratix.DataMoudle;

public class BloodSugar {

    private String time;
    private String bs;

    public BloodSugar(String day, String time, String bs) {
        this.time = time;
        this.bs = bs;
    }

    public String getTime() {
        return time;
    }

    public String getBS() {
        return bs;
    }
}
