/*
 * Carries one blood-pressure measurement and its result flags as a plain mutable bean. Every field
 * is a String that defaults to null. Each setter stores its argument unchanged and the matching
 * getter returns it. Pressures, pulse and year stay text, so callers must do any parsing and range
 * checks, such as turning a HIGH_PRESSURE of "120" into a number.
 */
package com.telratix.DataMoudle.TABLE;

public class VO_BP_DATA {
    
    /**
     * Only setAccount needs this., because its parameter has the same name as the field. The other
     * setters rely on parameters that differ from their fields only in first-letter case. If one
     * were renamed to match its field exactly, the assignment would copy the parameter onto itself
     * and the field would never be set.
     */
    private String account;    //测量用户
    private String ITEMNO;          //测量编号
    private String BS_TIME;        //测量时间
    private String HIGH_PRESSURE;   //高压
    private String LOW_PRESSURE;    //低压
    private String PLUS;            //脉搏
    private String MODEL;           //model
    private String DATA_TYPE;       //数据类型
    private String YEAR;            //数据年份
    /**
     * ARR, USUAL_MODE, DIAGNOSTIC_MODE and AFIB are independent strings. Nothing here keeps them
     * consistent with each other or with the pressure values, so one object can carry any
     * combination of them.
     */
    private String ARR;             //结果：心律失常
    private String USUAL_MODE;      //结果：正常脉象
    private String DIAGNOSTIC_MODE; //结果：血压正常
    private String RES;             //预留
    private String AM;
    private String PM;
    private String AFIB;            //结果：房颤
    private String CREATE_DATE;     //操作时间
    
    public String getAccount() {
        return account;
    }
    
    public void setAccount(String account) {
        this.account = account;
    }
    
    public String getITEMNO() {
        return ITEMNO;
    }
    
    public void setITEMNO(String iTEMNO) {
        ITEMNO = iTEMNO;
    }
    
    public String getBS_TIME() {
        return BS_TIME;
    }
    
    public void setBS_TIME(String bS_TIME) {
        BS_TIME = bS_TIME;
    }
    
    public String getHIGH_PRESSURE() {
        return HIGH_PRESSURE;
    }
    
    public void setHIGH_PRESSURE(String hIGH_PRESSURE) {
        HIGH_PRESSURE = hIGH_PRESSURE;
    }
    
    public String getLOW_PRESSURE() {
        return LOW_PRESSURE;
    }
    
    public void setLOW_PRESSURE(String lOW_PRESSURE) {
        LOW_PRESSURE = lOW_PRESSURE;
    }
    
    public String getPLUS() {
        return PLUS;
    }
    
    public void setPLUS(String pLUS) {
        PLUS = pLUS;
    }
    
    public String getMODEL() {
        return MODEL;
    }
    
    public void setMODEL(String mODEL) {
        MODEL = mODEL;
    }
    
    public String getDATA_TYPE() {
        return DATA_TYPE;
    }
    
    public void setDATA_TYPE(String dATA_TYPE) {
        DATA_TYPE = dATA_TYPE;
    }
    
    public String getYEAR() {
        return YEAR;
    }
    
    public void setYEAR(String yEAR) {
        YEAR = yEAR;
    }
    
    public String getARR() {
        return ARR;
    }
    
    public void setARR(String aRR) {
        ARR = aRR;
    }
    
    public String getUSUAL_MODE() {
        return USUAL_MODE;
    }
    
    public void setUSUAL_MODE(String uSUAL_MODE) {
        USUAL_MODE = uSUAL_MODE;
    }
    
    public String getDIAGNOSTIC_MODE() {
        return DIAGNOSTIC_MODE;
    }
    
    public void setDIAGNOSTIC_MODE(String dIAGNOSTIC_MODE) {
        DIAGNOSTIC_MODE = dIAGNOSTIC_MODE;
    }
    
    public String getRES() {
        return RES;
    }
    
    public void setRES(String rES) {
        RES = rES;
    }
    
    public String getAM() {
        return AM;
    }
    
    public void setAM(String aM) {
        AM = aM;
    }
    
    public String getPM() {
        return PM;
    }
    
    public void setPM(String pM) {
        PM = pM;
    }

    public String getAFIB() {
        return AFIB;
    }
    
    public void setAFIB(String aFIB) {
        AFIB = aFIB;
    }
    
    public String getCREATE_DATE() {
        return CREATE_DATE;
    }
    
    public void setCREATE_DATE(String cREATE_DATE) {
        CREATE_DATE = cREATE_DATE;
    }
}
