/*
 * Names the per-account automatic upload switch table and its four columns, and builds the create
 * statement from those same constants.
 */
package com.telratix.DataMoudle.TABLE;

public class TABLE_BP {
    public static final String TABLE_NAME = "TABLE_BP";//血压开关多人
    
    public static final String ITEMNO = "ITEMNO";//自增主键
    public static final String DEVICE_NAME = "DEVICE_NAME";//账号
    public static final String CREATE_DATE = "CREATE_DATE";//日期
    public static final String SWITCH = "SWITCH";//自动上传开关
    
    
    /**
     * ITEMNO is listed second in the statement yet still becomes the autoincrementing key, and if
     * not exists makes a second run leave an existing table untouched.
     */
    public static final String SQL_CREATE_TABLE
            = "create table if not exists " + TABLE_NAME + " ("
            
            + DEVICE_NAME + " text not null, "
            + ITEMNO + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SWITCH + " text not null, "
            + CREATE_DATE + " text not null " + ");";
    
    
}
