/*
 * Declares no fields or methods, so its instances carry no data.
 */
package com.telratix.DataMoudle;

public class BLEDeviceData {
}
