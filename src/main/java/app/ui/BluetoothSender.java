package app.ui;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.obex.ClientSession;
import javax.obex.HeaderSet;
import javax.obex.Operation;
import javax.obex.ResponseCodes;

public class BluetoothSender {

    /**
     * Discovers a device with specified address and sends the data to it.
     *
     * @param address Bluetooth address of the target device.
     * @param data Array data containing the data for the outgoing file.
     * @param name Value for the NAME header of the outgoing file.
     * @param mimeType MIME type or <code>null</code> for unspecified type.
     * @throws IOException on error.
     * @throws BluetoothException if cannot find target.
     */
    public void sendToAddress(String address, byte[] data, String name, String mimeType) throws IOException {
        DiscoveryAgent discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        BluetoothScanner inquiryListener = new BluetoothScanner();
        synchronized (inquiryListener) {
            try {
                discoveryAgent.startInquiry(DiscoveryAgent.GIAC, inquiryListener);
                inquiryListener.wait();
            } catch (Exception ex) {
                throw new IOException(ex.getMessage());
            }
        }
        RemoteDevice device = null;
        Enumeration deviceEnum = inquiryListener.getDevices().elements();
        while (deviceEnum.hasMoreElements()) {
            RemoteDevice next = (RemoteDevice) deviceEnum.nextElement();
            if (next.getBluetoothAddress().equalsIgnoreCase(address)) {
                device = next;
                break;
            }
        }
        if (device == null) {
            throw new BluetoothException("Remote device not found: " + address);
        }
        sendToDevice(device, data, name, mimeType);
    }

    /**
     * Sends data to the specified device.
     *
     * @param remoteDevice Remote device for the target.
     * @param data Array data containing the data for the outgoing file.
     * @param name Value for the NAME header of the outgoing file.
     * @param mimeType MIME type or <code>null</code> for unspecified type.
     * @throws IOException on error.
     */
    public void sendToDevice(RemoteDevice remoteDevice, byte[] data, String name, String mimeType) throws IOException {
        DiscoveryAgent discoveryAgent = LocalDevice.getLocalDevice().getDiscoveryAgent();
        UUID[] uuidSet = {new UUID(0x1105L)};
        int[] attrSet = {0x0100};
        String obexAddress = null;
        ServiceDiscoveryListener serviceListener = new ServiceDiscoveryListener();
        synchronized (serviceListener) {
            try {
                discoveryAgent.searchServices(attrSet, uuidSet, remoteDevice, serviceListener);
                serviceListener.wait();
                obexAddress = serviceListener.getServiceUrl();
            } catch (Exception ex) {
                throw new IOException(ex.getMessage());
            }
        }
        if (obexAddress == null) {
            throw new BluetoothException("No OBEX push service on " + remoteDevice.getBluetoothAddress());
        }
        sendOverObex(obexAddress, data, name, mimeType);

    }

    /**
     * Sends data to the specified OBEX service.
     *
     * @param obexAddress OBEX address to the target service.
     * @param data Array data containing the data for the outgoing file.
     * @param name Value for the NAME header of the outgoing file.
     * @param mimeType MIME type or <code>null</code> for unspecified type.
     * @throws IOException on error.
     */
    public void sendOverObex(String obexAddress, byte[] data, String name, String mimeType) throws IOException {
        ClientSession cs = (ClientSession) Connector.open(obexAddress, Connector.READ_WRITE, true);
        try {
            HeaderSet hs = cs.connect(null);
            if (ResponseCodes.OBEX_HTTP_OK == hs.getResponseCode()) {
                hs = cs.createHeaderSet();
                hs.setHeader(HeaderSet.NAME, name == null ? "Unknown" : name);
                if (mimeType != null) {
                    hs.setHeader(HeaderSet.TYPE, mimeType);
                }
                hs.setHeader(HeaderSet.LENGTH, new Long(data.length));
                Operation operation = cs.put(hs);
                try {
                    OutputStream out = operation.openOutputStream();
                    out.write(data);
                    out.flush();
                    out.close();
                } finally {
                    try {
                        operation.close();
                    } catch (Exception ex) {
                    }
                }
            } else {
                throw new IOException("OBEX connect refused: " + hs.getResponseCode());
            }
        } finally {
            // the session ends whether the push went through, was refused or failed
            try {
                cs.disconnect(null);
            } catch (Exception ex) {
            }
            try {
                cs.close();
            } catch (Exception ex) {
            }
        }
    }
}
