/*
 * Drives one glucose meter session as a chain of callbacks: each handler takes one reply and asks
 * the BloodGlucoseTool for the next command. The tool must be set before the first handler runs,
 * and the handlers run in chain order. Only the measure-data reply is decoded, and its value stays
 * in bg for getBg.
 */
package com.telratix.DataMoudle;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.ArrayList;

/**
 * Reply handling for the "FORA GD40" glucose meter: the same frames and command chain as
 * FORABPUtil; the measure-data reply holds the glucose value in mg/dL as d0|d1<<8.
 */
public class FORABloodGlucoseUtil {

    private BloodGlucoseTool tool;
    /**
     * Empty until a measure-data reply arrives.
     */
    private String bg = "";
    /**
     * Used only for its clock and checksum helpers; its handlers are never called, so its own
     * reading fields stay empty.
     */
    private final FORABPUtil frames = new FORABPUtil();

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

    /**
     * Unlike FORABPUtil, this class does not decode the meter's clock reply; the chain just moves
     * on to writing the phone's clock.
     */
    public void readClockTimeDateFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.writeClockTimeDate(gatt);
    }

    public void writeClockDateTime(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.writeMeasureData(gatt);
    }

    public void measureDataFormat(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        byte[] v = characteristic.getValue();
        // Bytes 2 and 3 are d0 (low) and d1 (high): for example, 0x2c and 0x01 give 44 + 256 =
        // 300.
        bg = String.valueOf((v[2] & 0xff) | (v[3] & 0xff) << 8);
        tool.writeTurnOffDevice(gatt);
    }

    /**
     * Last step of the chain: the tool closes the link once the turn-off reply arrives.
     */
    public void turnOffDevice(ArrayList<Byte> values, BluetoothGattCharacteristic characteristic, BluetoothGatt gatt) {
        tool.disconnect(gatt);
    }

    // the clock frame and the checksum helpers are those of FORABPUtil
    public String getClockTime() {
        return frames.getClockTime();
    }

    public boolean isNumeric(String str) {
        return frames.isNumeric(str);
    }

    public String fillZero(String str) {
        return frames.fillZero(str);
    }

    public String fillZero(int value) {
        return frames.fillZero(value);
    }

    public String getBg() {
        return bg;
    }
}
