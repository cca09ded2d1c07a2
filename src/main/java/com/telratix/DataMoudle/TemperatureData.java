/*
 * Mutable holder of a time and a weight as text; both stay null until their setters run, and the
 * getters return them as stored.
 */
package com.telratix.DataMoudle;

public class TemperatureData {

    private String time;
    private String weight;

    public String getTime() {
        return time;
    }

    public String getWeight() {
        return weight;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setBmi(String bmi) {
    }

    public void setBody_fat(String body_fat) {
    }

    public void setBmiCal(String bmiCal) {
    }
}
