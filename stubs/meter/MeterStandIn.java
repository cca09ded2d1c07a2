// Stands in for the two meters BaseMainActivity reads (FORA P30 PLUS, FORA GD40) through Robolectric's
// Bluetooth shadows: it advertises to LE scans, offers the 1523 service and answers each command frame
// 51 CC d0..d3 A3 SS with 51 CC d0..d3 A5 SS (SS: low byte of the sum of the first 7; a wrong one is
// ignored). Its callbacks reach the app later on the main looper.
package meter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public class MeterStandIn {
    private static final UUID SERVICE = UUID.fromString("00001523-1212-efde-1523-785feabcd123");
    private static final UUID DATA = UUID.fromString("00001524-1212-efde-1523-785feabcd123");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final byte[] reading;
    // the meter's own clock, d0..d3 of the clock frames: 2024-05-17 10:30
    private byte[] clock = {(byte) 0xb1, 0x30, 0x1e, 0x0a};
    private final Handler main = new Handler(Looper.getMainLooper());

    /** A blood-pressure meter holding one reading: systolic, mean arterial pressure, diastolic, pulse. */
    public static MeterStandIn bloodPressure(String address, int systolic, int diastolic, int pulse) {
        return new MeterStandIn(address, "FORA P30 PLUS", systolic, (systolic + 2 * diastolic) / 3, diastolic, pulse);
    }

    /** A glucose meter holding one reading in mg/dL, low byte first. */
    public static MeterStandIn glucose(String address, int mgPerDl) {
        return new MeterStandIn(address, "FORA GD40", mgPerDl & 0xff, mgPerDl >> 8, 0, 0);
    }

    private MeterStandIn(String address, String name, int... data) {
        reading = new byte[]{(byte) data[0], (byte) data[1], (byte) data[2], (byte) data[3]};
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** The meter advertises: every LE scan running on the phone sees it. */
    public void advertise() {
        for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
            scan.onLeScan(device, -60, new byte[0]);
        }
    }

    private void connected(BluetoothGatt gatt) {
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic data = new BluetoothGattCharacteristic(DATA,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        data.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(data);
        final ShadowBluetoothGatt link = shadowOf(gatt);
        link.addDiscoverableService(service);
        link.allowCharacteristicNotification(data);
        final BluetoothGattCallback app = link.getGattCallback();
        link.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int state) {
                main.post(() -> app.onConnectionStateChange(g, status, state));
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                main.post(() -> app.onServicesDiscovered(g, status));
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                main.post(() -> app.onDescriptorWrite(g, d, status));
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                final byte[] reply = answer(c.getValue());
                main.post(() -> app.onCharacteristicWrite(g, c, status));
                if (reply != null) {
                    main.post(() -> {
                        c.setValue(reply);
                        app.onCharacteristicChanged(g, c);
                    });
                }
            }
        });
        main.post(() -> link.notifyConnection(device.getAddress()));
    }

    private byte[] answer(byte[] command) {
        if (command.length != 8 || command[0] != 0x51 || command[6] != (byte) 0xa3 || command[7] != sum(command)) {
            return null;
        }
        byte[] data;
        switch (command[1]) {
            case 0x27: data = new byte[]{0x31, 0x32, 0x33, 0x34}; break;          // serial number, first half
            case 0x28: data = new byte[]{0x35, 0x36, 0x37, 0x38}; break;          // serial number, second half
            case 0x23: data = clock; break;                                       // read clock
            case 0x33: data = clock = new byte[]{command[2], command[3], command[4], command[5]}; break; // set clock
            case 0x26: data = reading; break;                                     // latest record
            case 0x50: data = new byte[4]; break;                                 // turn off
            default: return null;
        }
        byte[] r = {0x51, command[1], data[0], data[1], data[2], data[3], (byte) 0xa5, 0};
        r[7] = sum(r);
        return r;
    }

    private static byte sum(byte[] frame) {
        int s = 0;
        for (int i = 0; i < 7; i++) {
            s += frame[i] & 0xff;
        }
        return (byte) s;
    }
}
