/*
 * Callbacks for a packet transfer: incoming data, completion and failure.
 */
package app.ui;

public interface TransferListener {

    void onError(DataPacket packet, Throwable error);

    void onComplete(DataPacket packet);

    void onData(DataPacket packet, byte[] data);
}
