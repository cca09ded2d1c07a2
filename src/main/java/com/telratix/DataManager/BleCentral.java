/*
 * Tracks one Bluetooth LE connection for a stored device name, using the default adapter obtained
 * at construction. sendNotify swaps the stored name and may drop the current GATT connection.
 * scanCallback builds a scan callback that only logs the names of devices found.
 */
package com.telratix.DataManager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

public class BleCentral {

    private BluetoothAdapter mAdapter;
    private BluetoothAdapter.LeScanCallback leScanCallback;
    private String deviceName = "";
    private BluetoothGatt bluetoothGatt;
    private Context context;
    /**
     * The adapter may be null on hardware without Bluetooth.
     */
    private BleCentral(Context context){
        this.context = context;
        this.mAdapter = BluetoothAdapter.getDefaultAdapter();
    }
    /**
     * deviceName must be non-null, since its length is read first. With no connection, the given
     * name is stored as is.
     */
    public void sendNotify(String deviceName){
        // a non-empty name while connected drops the connection and clears the stored name
        if(deviceName.length()>0){
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
                deviceName = "";
                bluetoothGatt = null;
            }
        }

        this.deviceName = deviceName;
    }

    public void scanCallback(){
        this.leScanCallback = new BluetoothAdapter.LeScanCallback(){

            @Override
            public void onLeScan(BluetoothDevice device, int rssi,
                                 byte[] scanRecord) {
                // Device names may be null.
                if(device!= null){
                    String devicename = device.getName();
                    System.out.println("Marlow check devicename : "+devicename);
                }

            }
        };
    }

}
