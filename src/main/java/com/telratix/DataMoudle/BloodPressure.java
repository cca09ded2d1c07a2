/*
 * Keeps one reading's time, systolic and diastolic values as text, set once by the constructor;
 * nothing parses or checks them, and there are no setters.
 */
package com.telratix.DataMoudle;

public class BloodPressure {

    private String mTime;
    private String mSystolic;
    private String mDiastolic;

    public BloodPressure(String time, String systolic, String diastolic) {
        mTime = time;
        mSystolic = systolic;
        mDiastolic = diastolic;
    }

    public String getmTime() {
        return mTime;
    }

    public String getmSystolic() {
        return mSystolic;
    }

    public String getmDiastolic() {
        return mDiastolic;
    }
}
