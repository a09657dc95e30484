/*
 * Sends queued packets over HTTP on one background thread, started by the first send and woken by
 * later ones. The worker always handles the queue head: it posts the params form-encoded or
 * appends them as a GET query, reads the whole reply into memory, hands it to the packet's
 * listener and dequeues it. On failure the listener or the log is told and the retry count drops;
 * the packet stays at the head until that count falls below zero.
 */
package app.ui;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public class DataPackerManager {

	private final static Object lock = new Object();

	private final static Object queueLock = new Object();

	private SendWorker worker;

	private class SendWorker extends Thread {

		Vector queue = new Vector();

		public void run() {



			while (true) {

				if (queue.size() > 0) {

					DataPacket data = peek(0);
					HttpConnection conn = null;
					OutputStream out = null;
					InputStream in = null;
					try {

						if (data.isPost()) {

							final byte[] bytes = data.params
									.getBytes("UTF-8");

							conn = (HttpConnection) Connector.open(data.url,
									Connector.READ_WRITE);

							conn.setRequestMethod(HttpConnection.POST);
							conn.setRequestProperty("Content-Type",
									"text/plain");

							conn.setRequestProperty("Content-Type",
									"application/x-www-form-urlencoded");

							conn.setRequestProperty("User-Agent", System
									.getProperty("MIDlet-Name")
									+ "/" + System.getProperty("MIDlet-Version"));

							conn.setRequestProperty("Content-Length", Integer
									.toString(bytes.length));

							out = conn.openOutputStream();

							out.write(bytes);
						} else {

							// For GET the params go into the URL unchanged after '?'.
							conn = (HttpConnection) Connector.open(data.url
									+ "?" + data.params, Connector.READ_WRITE, true);
							conn.setRequestMethod(HttpConnection.GET);
							conn.setRequestProperty("Content-Type",
									"text/plain");
						}

						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						byte[] buffer = new byte[1024];
						int size = 0;

						in = conn.openInputStream();

						while ((size = in.read(buffer)) > 0) {
							baos.write(buffer, 0, size);
						}

						if (data.listener != null) {

							// Listener exceptions are swallowed so a failing callback cannot send
							// an already answered packet into the retry path.
							try {
								data.listener.onData(data,
										baos.toByteArray());
							} catch (Exception ex1) {
							}
						}
						dequeue(data);

					} catch (Throwable t) {

						// A SecurityException is reported through onComplete rather than onError.
						if (data.listener != null)
							if (t instanceof SecurityException)
								data.listener.onComplete(data);
							else
								data.listener.onError(
										data, t);
						else
							Log.log("DataPackerManager", 2, null, t);

						data.retries--;

						// With retries at 2 the packet is tried three times: the count goes 1, 0,
						// -1 and only -1 removes it.
						if (data.retries < 0)
							dequeue(data);

						if (conn != null) {
							try {
								conn.close();
							} catch (Throwable tt) {
							}
						}

					} finally {
						// a failed packet stays queued while it has retries left
						try {
							if (in != null)
								in.close();
							if (out != null)
								out.close();
						} catch (Throwable t) {
						}

						if (conn != null) {
							try {
								conn.close();
							} catch (Throwable t) {
							}
						}

					}

				} else {
					// The size is checked again under the same monitor that enqueue and wake use,
					// so a packet added after the first check is not slept through.
					synchronized (this) {
						try {
							if (queue.size() == 0) wait();
						} catch (Exception e) {
						}
					}
				}

			}

		}

		synchronized public void wake() {
			notify();
		}

		void enqueue(DataPacket packet) {
			synchronized (this) {
				queue.addElement(packet);
			}
		}

		DataPacket peek(int i) {
			synchronized (this) {
				return (DataPacket) queue.elementAt(i);
			}

		}

		void dequeue(DataPacket packet) {
			synchronized (this) {
				queue.removeElement(packet);
			}
		}
	}

	/**
	 * The first call queues the packet before starting the worker; later calls queue it and notify
	 * the waiting thread.
	 */
	public void send(DataPacket data) {

		if (worker == null) {
			worker = new SendWorker();
			worker.enqueue(data);
			worker.start();
		} else {
			worker.enqueue(data);
			worker.wake();
		}
	}

}
