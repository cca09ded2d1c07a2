/*
 * Holds a time text, an isOpen state, seven boolean flags w1 to w7 and a medID. The constructor
 * fixes all of them except isOpen.
 */
package com.telratix.DataMoudle;

public class MedData {

    private String time;
    private boolean isOpen;
    private boolean w1;
    private boolean w2;
    private boolean w3;
    private boolean w4;
    private boolean w5;
    private boolean w6;
    private boolean w7;
    private String medID;

    /**
     * The flags are taken by position, so the fourth boolean after isOpen becomes w4; swapping
     * arguments silently swaps flags.
     */
    public MedData(String time, boolean isOpen, boolean w1, boolean w2, boolean w3, boolean w4, boolean w5, boolean w6, boolean w7, String medID) {
        this.time = time;
        this.isOpen = isOpen;
        this.w1 = w1;
        this.w2 = w2;
        this.w3 = w3;
        this.w4 = w4;
        this.w5 = w5;
        this.w6 = w6;
        this.w7 = w7;
        this.medID = medID;
    }

    public String getTime() {
        return time;
    }

    public boolean getIsOpen() {
        return isOpen;
    }

    /**
     * isOpen is the only field that can change after construction; every other getter returns the
     * constructor's value.
     */
    public void setIsOpen(boolean isOpen) {
        this.isOpen = isOpen;
    }

    public boolean getW1() {
        return w1;
    }

    public boolean getW2() {
        return w2;
    }

    public boolean getW3() {
        return w3;
    }

    public boolean getW4() {
        return w4;
    }

    public boolean getW5() {
        return w5;
    }

    public boolean getW6() {
        return w6;
    }

    public boolean getW7() {
        return w7;
    }

    public String getMedID() {
        return medID;
    }
}
