/*
 * Names the table and columns that keep a per-account automatic upload switch, and builds the SQL
 * that creates the table, so queries can use these constants instead of literal names.
 */
package com.telratix.DataMoudle.TABLE;

public class TABLE_BG {
    public static final String TABLE_NAME = "TABLE_BG";//血糖开关多人
    
    public static final String ITEMNO = "ITEMNO";//自增主键
    public static final String DEVICE_NAME = "DEVICE_NAME";//账号
    public static final String CREATE_DATE = "CREATE_DATE";//日期
    /**
     * Because the statement uses if not exists, changing these columns later does not alter a
     * table that has already been created.
     */
    public static final String SWITCH = "SWITCH";//自动上传开关
    
    
    //创建血糖开关表
    public static final String SQL_CREATE_TABLE
            = "create table if not exists " + TABLE_NAME + " ("
            
            + DEVICE_NAME + " text not null, "
            + ITEMNO + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + SWITCH + " text not null, "
            + CREATE_DATE + " text not null " + ");";

}
