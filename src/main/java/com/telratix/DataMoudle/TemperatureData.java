package com.telratix.DataMoudle;

public class TemperatureData {

    private String time;
    private String weight;
    private String bmi;
    private String body_fat;
    private String bmiCal;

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
        this.bmi = bmi;
    }

    public void setBody_fat(String body_fat) {
        this.body_fat = body_fat;
    }

    public void setBmiCal(String bmiCal) {
        this.bmiCal = bmiCal;
    }
}
