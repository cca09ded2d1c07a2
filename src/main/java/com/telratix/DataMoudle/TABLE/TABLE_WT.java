/*
 * Names the per-account automatic upload switch table and its columns, and composes its create
 * statement from those names.
 */
package com.telratix.DataMoudle.TABLE;

public class TABLE_WT {
    public static final String TABLE_NAME = "TABLE_WT";//体温开关多人
    
    public static final String ITEMNO = "ITEMNO";//自增主键
    public static final String DEVICE_NAME = "DEVICE_NAME";//账号
    public static final String CREATE_DATE = "CREATE_DATE";//日期
    /**
     * All three text columns are declared not null, so an insert must supply every one of them,
     * while ITEMNO is assigned by the database.
     */
    public static final String SWITCH = "SWITCH";//自动上传开关
    
    
    //创建WT开关表
    public static final String SQL_CREATE_TABLE
            = "create table if not exists " + TABLE_NAME + " ("
            
            + DEVICE_NAME + " text not null, "
            + ITEMNO + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SWITCH + " text not null, "
            + CREATE_DATE + " text not null " + ");";
    
    
}
