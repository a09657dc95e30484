/*
 * Collects remote devices found during a Bluetooth inquiry, with no duplicates. When the inquiry
 * completes, it wakes a thread waiting on this object. Service discovery callbacks are ignored.
 */
package app.ui;

import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public class BluetoothScanner implements DiscoveryListener {

	private Vector devices = new Vector();

	public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
		if (!devices.contains(remoteDevice)) {
			devices.addElement(remoteDevice);
		}
	}

	public void servicesDiscovered(int transId, ServiceRecord[] serviceRecord) {
	}

	public void serviceSearchCompleted(int transId, int responseCode) {
	}

	public void inquiryCompleted(int discType) {
		// notify needs this object's monitor and wakes only one waiting thread.
		synchronized (this) {
			this.notify();
		}
	}

	/**
	 * Returns the live Vector, which discovery callbacks keep adding to.
	 */
	public Vector getDevices() {
		return devices;
	}

}
