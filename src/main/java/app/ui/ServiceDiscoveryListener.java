/*
 * Receives Bluetooth discovery callbacks, keeping the connection URL, with no authentication or
 * encryption required, of the first record in each reported batch, and notifies a thread waiting
 * on this object when the service search completes; getServiceUrl stays null until services are
 * found.
 */
package app.ui;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

public class ServiceDiscoveryListener implements DiscoveryListener {
    private String serviceUrl=null;

    public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
    }

    public void servicesDiscovered(int transID, ServiceRecord[] serviceRecords) {
        serviceUrl = serviceRecords[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
    }

    public void serviceSearchCompleted(int transID, int responseCode) {
        synchronized (this) {
            notify();
        }
    }

    public void inquiryCompleted(int discType) {
    }
    
    public String getServiceUrl(){
        return serviceUrl;
    }
}
