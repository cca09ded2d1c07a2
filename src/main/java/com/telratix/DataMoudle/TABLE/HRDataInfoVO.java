/*
 * Holds one heart-rate measurement record as a mutable bean. Every field is a String that starts
 * as null. Each setter stores its argument as-is and each getter returns it, with no parsing,
 * range check or copying. Readings such as HeartRate therefore arrive and leave as text, and any
 * conversion or validation falls on the code that fills or reads the object.
 */
package com.telratix.DataMoudle.TABLE;

/*********************************************************************
 ** @Description: 	//心率实体对象
 ********************************************************************/


public class HRDataInfoVO {
    
    
    /**
     * The setters assign without this. because each parameter differs from its field only in the
     * case of the first letter (hRDataNumber vs HRDataNumber). If a parameter were renamed to
     * exactly match its field, the assignment would copy the parameter onto itself and leave the
     * field null.
     */
    private String HRDataNumber;
    private String HeartRate;
    private String PrValue;
    private String RelaxDegree;
    private String BreaThing;
    private String Heartage;             //心血管健康水平
    private String FiveHa;               //五脏健康水平
    private String BsTime;               //测量时间
    private String CreateDate;
    private String RowData;
    private String CreateDateDetails;
    
    /**
     * DetailNo is set and read like the other fields, and nothing in this class ties it to
     * HRDataNumber or checks that either is present.
     */
    private String DetailNo;
    
    public String getHRDataNumber() {
        return HRDataNumber;
    }
    
    public void setHRDataNumber(String hRDataNumber) {
        HRDataNumber = hRDataNumber;
    }
    
    public String getHeartRate() {
        return HeartRate;
    }
    
    public void setHeartRate(String heartRate) {
        HeartRate = heartRate;
    }
    
    public String getPrValue() {
        return PrValue;
    }
    
    public void setPrValue(String prValue) {
        PrValue = prValue;
    }
    
    public String getRelaxDegree() {
        return RelaxDegree;
    }
    
    public void setRelaxDegree(String relaxDegree) {
        RelaxDegree = relaxDegree;
    }
    
    public String getBreaThing() {
        return BreaThing;
    }
    
    public void setBreaThing(String breaThing) {
        BreaThing = breaThing;
    }
    
    public String getHeartage() {
        return Heartage;
    }
    
    public void setHeartage(String heartage) {
        Heartage = heartage;
    }
    
    public String getFiveHa() {
        return FiveHa;
    }
    
    public void setFiveHa(String fiveHa) {
        FiveHa = fiveHa;
    }
    
    public String getBsTime() {
        return BsTime;
    }
    
    public void setBsTime(String bsTime) {
        BsTime = bsTime;
    }
    
    public String getCreateDate() {
        return CreateDate;
    }
    
    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }
    
    public String getRowData() {
        return RowData;
    }
    
    public void setRowData(String rowData) {
        RowData = rowData;
    }
    
    public String getCreateDateDetails() {
        return CreateDateDetails;
    }
    
    public void setCreateDateDetails(String createDateDetails) {
        CreateDateDetails = createDateDetails;
    }
    
    public String getDetailNo() {
        return DetailNo;
    }
    
    public void setDetailNo(String detailNo) {
        DetailNo = detailNo;
    }
}
