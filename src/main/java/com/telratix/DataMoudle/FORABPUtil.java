package com.telratix.DataMoudle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Reply handling for the "FORA P30 PLUS" blood-pressure meter. Every frame is 8 bytes:
 * 0x51, command, d0..d3, 0xa3 (0xa5 in replies), checksum. Each handler reads its reply from the
 * characteristic (the byte list leaves out zero bytes) and asks the tool for the next command:
 * 0x27 serial 1 -> serial 2 -> read clock -> write clock -> measure data -> turn off -> disconnect.
 */
public class FORABPUtil {

    private BPTool tool;
    private String sbp = "";
    private String dbp = "";
    private String heart = "";
    private String year = "";

    public interface BPTool {
        void writeClockTimeDate(BluetoothGatt gatt);

        void writeTrunOffDevice(BluetoothGatt gatt);

        void disconnect(BluetoothGatt gatt);

        void writeMeasureData(BluetoothGatt gatt);

        void writeDeviceSerialNumber2(BluetoothGatt gatt);

        void readClockTimeDate(BluetoothGatt gatt);
    }

    public void setOnFORADateFormatTool(BPTool tool) {
        this.tool = tool;
    }

    public void deviceSerialNumber1DateFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.writeDeviceSerialNumber2(gatt);
    }

    public void deviceSerialNumber2DateFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.readClockTimeDate(gatt);
    }

    /**
     * d0|d1<<8 = (year-2000)<<9 | month<<5 | day, d2 minute, d3 hour. Only the meter's year is kept.
     */
    public void readClockTimeDateFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        byte[] v = characteristic.getValue();
        int date = (v[2] & 0xff) | (v[3] & 0xff) << 8;
        year = String.valueOf(2000 + (date >> 9));
        tool.writeClockTimeDate(gatt);
    }

    public void writeClockDateTime(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.writeMeasureData(gatt);
    }

    /**
     * d0 systolic, d1 mean arterial pressure, d2 diastolic, d3 pulse. BaseMainActivity shows
     * getDbp()+"/"+getSbp() and uploads them in that order, systolic first as the app shows every
     * pair, so dbp keeps the systolic and sbp the diastolic.
     */
    public void measureDataFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        byte[] v = characteristic.getValue();
        dbp = String.valueOf(v[2] & 0xff);
        sbp = String.valueOf(v[4] & 0xff);
        heart = String.valueOf(v[5] & 0xff);
        tool.writeTrunOffDevice(gatt);
    }

    public void turnOffDevice(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.disconnect(gatt);
    }

    /**
     * The phone's date and time as the 4 data bytes of the write-clock command, in lowercase hex.
     */
    public String getClockTime() {
        Calendar c = Calendar.getInstance();
        int date = (c.get(Calendar.YEAR) - 2000) << 9 | (c.get(Calendar.MONTH) + 1) << 5 | c.get(Calendar.DAY_OF_MONTH);
        return String.format("%02x%02x%02x%02x", date & 0xff, date >> 8 & 0xff, c.get(Calendar.MINUTE), c.get(Calendar.HOUR_OF_DAY));
    }

    public boolean isNumeric(String str) {
        return str.matches("[0-9]+");
    }

    // a one-digit checksum needs a leading zero to fill its byte
    public String fillZero(String str) {
        return str.length() == 1 ? "0" : "";
    }

    public String fillZero(int value) {
        return value < 10 ? "0" : "";
    }

    public String getSbp() {
        return sbp;
    }

    public String getDbp() {
        return dbp;
    }

    public String getHeart() {
        return heart;
    }

    public String getYear() {
        return year;
    }
}
