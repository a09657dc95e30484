/*
 * Sends SMS text messages through one background sender thread and receives them on per-port
 * receiver threads. send queues a message and either starts the sender on first use or wakes it;
 * the sender works on the head of the queue, retrying failures until the retry count goes
 * negative, and sleeps while the queue is empty. setListener starts one receiver per port, which
 * opens a server connection, delivers a set number of text messages to its listener, then closes
 * and removes itself. The static lock guards the receivers list shared by callers and receiver
 * threads.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public class SmsManager {
    private static final Object lock = new Object();
    private SmsSenderThread sender;
    private Vector receivers = new Vector();

    /**
     * Send SMS
     *
     * @param sms
     */
    public void send(SmsMessage sms) {
        // The sender is created lazily, and the message is queued before start() so the first loop
        // already finds it.
        if (sender == null) {
            sender = new SmsSenderThread();
            sender.enqueue(sms);
            sender.start();
        } else {
            sender.enqueue(sms);
            sender.wakeUp();
        }
    }

    /**
     * Set SMS listener
     *
     * @param count number of messages to receive
     * @param port
     * @param listener SMS listener if any
     * @param allowDuplicates allow setup for already registered receive port. Overrides existing
     * settings.
     */
    public void setListener(int count, int port, SmsListener listener, boolean allowDuplicates) {
        synchronized (lock) {
            // A port already in the list either gets its count and listener replaced, with the new
            // listener told listening has started and no new thread, or is rejected.
            for (int i = 0; i < receivers.size(); i++) {
                SmsReceiverThread r = (SmsReceiverThread) receivers.elementAt(i);
                if (r.port == port) {
                    if (allowDuplicates) {
                        r.remaining = count;
                        r.listener = listener;
                        if (r.listener != null) try {
                            r.listener.onListenStarted(port);
                        } catch (Exception ex) {}
                        return;
                    } else {
                        throw new IllegalArgumentException("Port already use: " + port);
                    }
                }
            }
            SmsReceiverThread receiver = new SmsReceiverThread(count, port, listener);
            receivers.addElement(receiver);
            receiver.start();
        }
    }

    public void closeReceivers() {
        synchronized (lock) {
            for (Enumeration e = receivers.elements(); e.hasMoreElements();) {
                SmsReceiverThread r = (SmsReceiverThread) e.nextElement();
                // Zeroing remaining stops each receive loop after its current iteration, and the
                // connection is closed as well.
                r.remaining = 0;
                try {
                    r.connection.close();
                } catch (IOException ex1) {
                    Log.log("SmsManager", 2, null, ex1);
                }
            }
        }
    }

    private class SmsSenderThread extends Thread {
        /**
         * FIFO of pending messages; every access is synchronized on the thread object, which is
         * also the monitor run() waits on.
         */
        Vector queue = new Vector();

        public void run() {
            for (;;) {
                try {
                    if (queue.size() > 0) {
                        // Only the head is read; it leaves the queue on success or when its
                        // retries run out, so a failing message is retried before later ones.
                        SmsMessage sms = get(0);
                        String address = "sms://" + sms.number;
                        if (sms.port != 0) {
                            address += ":" + sms.port;
                        }
                        MessageConnection conn = null;
                        try {
                            conn = (MessageConnection) Connector.open(address);
                            TextMessage message = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
                            message.setAddress(address);
                            message.setPayloadText(sms.text);
                            conn.send(message);
                            dequeue(sms);
                            if (sms.listener != null) {
                                sms.listener.onSent(sms);
                            }
                        } catch (Throwable t) {
                            if (sms.listener != null) {
                                // A SecurityException is reported as a cancellation, other
                                // failures as errors; both use up a retry.
                                if (t instanceof SecurityException) {
                                    sms.listener.onSendCancelled(sms);
                                } else {
                                    sms.listener.onSendError(sms, t);
                                }
                            } else Log.log("SmsSender", 2, null, t);
                            // e.g. retries 2 allows three attempts: the counter goes 1, 0, -1 and
                            // the message is dropped on the third failure.
                            sms.retries--;
                            if (sms.retries < 0) {
                                dequeue(sms);
                            }
                            if (conn != null) {
                                try {
                                    conn.close();
                                } catch (Throwable ignored) {}
                            }
                        } finally {
                            if (conn != null) {
                                try {
                                    conn.close();
                                } catch (Throwable t) {}
                            }
                        }
                    } else {
                        synchronized (this) {
                            try {
                                // The size is rechecked under the lock, so a message enqueued
                                // between the outer check and here is not missed, and one enqueued
                                // later has its wakeUp notify this wait.
                                if (queue.size() == 0) wait();
                            } catch (Exception ignored) {}
                        }
                    }
                } catch (Exception ex1) {
                    Log.log("SmsManager", 2, "Error in sender", ex1);
                }
            }
        }

        public void wakeUp() {
            synchronized (this) {
                notify();
            }
        }

        void enqueue(SmsMessage sms) {
            synchronized (this) {
                queue.addElement(sms);
            }
        }

        SmsMessage get(int index) {
            synchronized (this) {
                return (SmsMessage) queue.elementAt(index);
            }
        }

        void dequeue(SmsMessage sms) {
            synchronized (this) {
                queue.removeElement(sms);
            }
        }
    }

    private class SmsReceiverThread extends Thread {
        MessageConnection connection;
        SmsListener listener;
        /**
         * volatile so a zero set by closeReceivers from another thread is seen by the loop; a
         * negative count only moves further from zero, so it receives without limit.
         */
        volatile int remaining;
        int port;

        public SmsReceiverThread(int remaining, int port, SmsListener listener) {
            super();
            this.remaining = remaining;
            this.port = port;
            this.listener = listener;
        }

        public void run() {
            try {
                connection = (MessageConnection) Connector.open("sms://:" + port);
                if (listener != null) {
                    listener.onListenStarted(port);
                }
            } catch (Throwable t) {
                if (listener != null) {
                    if (t instanceof SecurityException) {
                        listener.onListenStopped(port);
                    } else {
                        listener.onListenError(port, t);
                    }
                } else {
                    Log.log("SmsListener", 1, "Error in SMS receive", t);
                }

                // A thread that cannot open its port removes itself, so the port can be registered
                // again.
                synchronized (SmsManager.lock) {
                    receivers.removeElement(this);
                }
                return;
            }
            while (remaining != 0) {
                try {
                    Message mess = connection.receive();
                    if (mess instanceof TextMessage) {
                        TextMessage textMessage = (TextMessage) mess;
                        String address = textMessage.getAddress();
                        String sender = null;
                        int index = address.lastIndexOf('/') + 1, end = address.indexOf(':', index);
                        if (end == -1) {
                            sender = address.substring(index);
                        } else {
                            sender = address.substring(index, end);
                        }
                        SmsMessage sms = new SmsMessage(sender, textMessage.getPayloadText(), port, 0, null);
                        if (listener != null) {
                            listener.onReceived(sms);
                        } else {
                            Log.log("SmsListener", 1, "Sms receive: \n" + sms.toString(), null);
                        }
                        remaining--;
                    }
                } catch (IOException ignored) {}
            }
            try {
                connection.setMessageListener(null);
                connection.close();
            } catch (IOException e) {}
            synchronized (SmsManager.lock) {
                receivers.removeElement(this);
            }

        }
    }
}
