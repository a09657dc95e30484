/*
 * Keyboard text button that turns its own checked-state changes into key events. A press fires a
 * type 1 event; on a multi-key button, a press within doubleTapWindow ms of the last one steps to
 * the next code, sent after a -8 press and release. Each press also schedules a repeat task on a
 * timer shared by all buttons. Releasing cancels that task and fires type 2 with the current code.
 * Control buttons, and the one labelled Del, get their own styles.
 */
package app.ui;

import java.util.Timer;
import java.util.TimerTask;

class KeyRepeatButton extends TextButton implements PropertyObserver {
	    private int[] keyCodes;
	    private long lastPressTime = 0;
	    private boolean controlButton;
	    /**
	     * Used both as the double-tap window and, through the short constructor, as the initial
	     * repeat delay, in milliseconds.
	     */
	    private static int doubleTapWindow = 800;
	    private static int defaultRepeatRate = 100;

	    private int pos = 0;
	    private int currentKey = 0;
	    private long repeatDelay;
	    private long repeatRate;
	    /**
	     * One timer shared by every button, so all repeat tasks run on that timer's thread.
	     */
	    private static Timer repeatTimer = new Timer();
	    private TimerTask repeatTask;

	    public KeyRepeatButton(String label, int[] keys, boolean controlButton) {
	        this(label, keys,  doubleTapWindow, defaultRepeatRate, controlButton);
	    }

	    public KeyRepeatButton(String text, int[] keys, long repeatDelay,
	            long repeatRate, boolean controlButton) {
	        super(text);
	        keyCodes = keys;
	        this.repeatDelay = repeatDelay;
	        this.repeatRate = repeatRate;
	        this.controlButton = controlButton;
	        // The button observes its own property changes, and onPropertyChange is where its key
	        // events start.
	        super.addPropertyObserver(this);
	        buttonSelectStyle = null;

	        if (controlButton) {
	            if ("Del".equals(text)) {
	                buttonStyle = "KEYBOARD-CONTROL2";
	                clickStyle = "KEYBOARD-CONTROL2:CLICK";
	            } else {
	                buttonStyle = "KEYBOARD-CONTROL";
	                clickStyle = "KEYBOARD-CONTROL:CLICK";
	            }
	        } else {
	            buttonStyle = "KEYBOARD";
	            clickStyle = "KEYBOARD:CLICK";
	        }
	        updateStyle();
	    }

	    public int[] getKeyCodes() {
	        return keyCodes;
	    }

	    public void setKeyCodes(int[] keys) {
	        keyCodes = keys;
	    }

	    public void onPropertyChange(Object source, String propName) {
	        // Only State changes count, and a button with null keyCodes sends nothing.
	        if (propName.equals("State") && keyCodes != null) {
	            if (isChecked()) {
	                long current = System.currentTimeMillis();

	                // For keys a, b, c: a press at 0 ms sends a, and another at 500 ms moves pos
	                // to 1 and sends b. A press 1000 ms after that starts over at a. One-key
	                // buttons always take this branch.
	                if (current - lastPressTime > doubleTapWindow
	                        || keyCodes.length == 1) {
	                    // single tap
	                    pos = 0;
	                    currentKey = keyCodes[pos];
	                    fireKeyEvent(1, currentKey);
	                } else {
	                    // double tap
	                    pos++;

	                    if (pos > keyCodes.length - 1) {
	                        pos = 0;
	                    }

	                    currentKey = keyCodes[pos];
	                    emitKey(currentKey);
	                }
	                lastPressTime = current;
	                // On each tick, single-key buttons fire type 3 with their code. Multi-key
	                // buttons emit the last code instead, and since emitKey cancels repeatTask,
	                // the repeating then stops.
	                repeatTask = new TimerTask() {
	                    public void run() {
	                        if (getKeyCodes(KeyRepeatButton.this).length == 1) {
	                            KeyRepeatButton.this.fireKeyEvent(
                                        3, getKeyCodes(KeyRepeatButton.this)[0]);
	                        }
	                        else {
	                            pressKey(KeyRepeatButton.this, getKeyCodes(KeyRepeatButton.this)[
	                                                            getKeyCodes(KeyRepeatButton.this).length - 1]);
	                        }
	                    }
	                };
	                // First run after repeatDelay ms, then every repeatRate ms until cancelled.
	                repeatTimer.schedule(repeatTask, repeatDelay, repeatRate);
	            }
	            else {
	                if (repeatTask != null) {
	                    repeatTask.cancel();
	                }
	                // Releases whichever code the press chose, including one reached by double
	                // tap.
	                fireKeyEvent(2, currentKey);
	            }
	        }
	    }

	    /**
	     * Sends a -8 press and release before pressing the new code, then cancels any pending
	     * repeat.
	     */
	    private void emitKey(int key) {
	        fireKeyEvent(1, -8);
	        fireKeyEvent(2, -8);
	        fireKeyEvent(1, key);
	        if (repeatTask != null) {
	            repeatTask.cancel();
	        }
	    }
	    
	    /**
	     * Static accessors used by the anonymous repeat task.
	     */
	    static int [] getKeyCodes(KeyRepeatButton btn) {return btn.keyCodes;}
	    static void pressKey(KeyRepeatButton btn, int key) {btn.emitKey(key);}
} // KeyRepeatButton
