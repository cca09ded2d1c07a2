/*
 * Holds one entry of team, date and time parts, seven week texts, an s_id and an on/off state.
 * Year, mon, day, hour, min and on_off can change after construction; the rest stay as built.
 * getIsValid turns on_off into its text form.
 */
package com.telratix.DataMoudle;

public class RoundVisitData {

    private String team;
    private String year;
    private String mon;
    private String day;
    private String hour;
    private String min;
    private String week1;
    private String week2;
    private String week3;
    private String week4;
    private String week5;
    private String week6;
    private String week7;
    private String s_id;
    /**
     * The only field that is not text.
     */
    private boolean on_off;

    /**
     * Arguments are stored in order with no parsing or checks, so hour and min keep whatever text
     * is passed, such as "9" or "09".
     */
    public RoundVisitData(String team, String year, String mon, String day, String hour, String min, String week1, String week2, String week3, String week4, String week5, String week6, String week7, String s_id, boolean on_off) {
        this.team = team;
        this.year = year;
        this.mon = mon;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.week1 = week1;
        this.week2 = week2;
        this.week3 = week3;
        this.week4 = week4;
        this.week5 = week5;
        this.week6 = week6;
        this.week7 = week7;
        this.s_id = s_id;
        this.on_off = on_off;
    }

    public String getTeam() {
        return team;
    }

    public String getYear() {
        return year;
    }

    public String getMon() {
        return mon;
    }

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    public String getMin() {
        return min;
    }

    public String getWeek1() {
        return week1;
    }

    public String getWeek2() {
        return week2;
    }

    public String getWeek3() {
        return week3;
    }

    public String getWeek4() {
        return week4;
    }

    public String getWeek5() {
        return week5;
    }

    public String getWeek6() {
        return week6;
    }

    public String getWeek7() {
        return week7;
    }

    public String getS_id() {
        return s_id;
    }

    /**
     * Each time setter replaces one field without looking at the others; no date check is made.
     */
    public void setYear(String year) {
        this.year = year;
    }

    public void setMon(String mon) {
        this.mon = mon;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public boolean getOn_off() {
        return on_off;
    }

    /**
     * on_off is what getIsValid reads, so changing it here changes the Y/N text from then on.
     */
    public void setOn_off(boolean on_off) {
        this.on_off = on_off;
    }

    // sent as isvalid, the same Y/N form the server gives in on_off
    public String getIsValid() {
        return on_off ? "Y" : "N";
    }
}
