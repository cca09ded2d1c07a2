package com.telratix.DataMoudle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Reply handling for the "FORA GD40" glucose meter: the same frames and command chain as
 * FORABPUtil; the measure-data reply holds the glucose value in mg/dL as d0|d1<<8.
 */
public class FORABloodGlucoseUtil {

    private BloodGlucoseTool tool;
    private String bg = "";

    public interface BloodGlucoseTool {
        void writeTurnOffDevice(BluetoothGatt gatt);

        void disconnect(BluetoothGatt gatt);

        void writeMeasureData(BluetoothGatt gatt);

        void writeDeviceSerialNumber2(BluetoothGatt gatt);

        void writeClockTimeDate(BluetoothGatt gatt);

        void readClockTimeDate(BluetoothGatt gatt);
    }

    public void setOnFORADateFormatTool(BloodGlucoseTool tool) {
        this.tool = tool;
    }

    public void deviceSerialNumber1DateFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.writeDeviceSerialNumber2(gatt);
    }

    public void deviceSerialNumber2DateFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.readClockTimeDate(gatt);
    }

    public void readClockTimeDateFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.writeClockTimeDate(gatt);
    }

    public void writeClockDateTime(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.writeMeasureData(gatt);
    }

    public void measureDataFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        byte[] v = characteristic.getValue();
        bg = String.valueOf((v[2] & 0xff) | (v[3] & 0xff) << 8);
        tool.writeTurnOffDevice(gatt);
    }

    public void turnOffDevice(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.disconnect(gatt);
    }

    /**
     * d0|d1<<8 = (year-2000)<<9 | month<<5 | day, d2 minute, d3 hour, in lowercase hex.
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

    public String getBg() {
        return bg;
    }
}
