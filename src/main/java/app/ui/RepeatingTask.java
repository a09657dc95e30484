/*
 * Runs a task again and again on its own thread, pausing interval milliseconds between runs. An
 * optional delay comes before the first run. waitAfter chooses between wait-then-run and
 * run-then-wait. start creates the thread, or, if one exists, interrupts it to cut its current
 * wait short. stop clears running, wakes the thread and drops it, and the loop ends once running
 * is false or the thread field no longer names it.
 */
package app.ui;

public class RepeatingTask {
  private Runnable task;
  private int waitBefore;
  private int interval;
  private boolean waitAfter;
  private Thread thread = null;
  private boolean running = false;

  public RepeatingTask(Runnable task, int millis) {
    this(task, 0, millis, false);
  }

  public RepeatingTask(Runnable task, int wait, int millis) {
    this(task, wait, millis, false);
  }

  public RepeatingTask(Runnable task, int wait, int millis, boolean waitAfterTask) {
    // The interval must be positive; the initial delay may be zero or negative.
    if (task == null || millis <= 0) {
      throw new IllegalArgumentException("invalid");
    }
    this.task = task;
    waitBefore = wait;
    interval = millis;
    this.waitAfter = waitAfterTask;
  }

  public void restart(boolean restart) {
    if (restart) {
      start();
    } else {
      stop();
    }
  }

  public void start() {
    if (thread == null) {
      thread = new RepeatingThread();
      synchronized (thread) {
        running = true;
        thread.start();
      }
    } else {
      synchronized (thread) {
        // If interrupted in the loop's wait, a waitAfter task runs at once; otherwise the wait
        // before the run starts over.
        thread.interrupt();
      }
    }
  }

  public void stop() {
    if (thread != null) {
      synchronized (thread) {
        running = false;
        // notify wakes the thread's wait so it sees running false and ends without serving the
        // rest of its interval; a later start builds a new thread.
        thread.notify();
        thread = null;
      }
    }
  }

  class RepeatingThread extends Thread {

    public void run() {
      synchronized (this) {
        // Wait before the first run. Unless waitAfter is set, the loop's
        // own wait counts toward this initial delay.
        long t = waitBefore - (waitAfter ? 0 : interval);
        if (t > 0) {
          try {
            wait(t);
          } catch (Exception e) {
          }
        }
        // a thread that stop() has let go ends, even when start() has set running again
        while (running && thread == this) {
          try {
            if (running && !waitAfter) {
              wait(interval);
            }
            if (running && thread == this) {
              task.run();
            }
            if (running && waitAfter) {
              wait(interval);
            }
          } catch (InterruptedException e) {
          }
        }
        // Clears the field only if no newer thread has taken its place.
        if (thread == this) {
          thread = null;
        }
      }
    }
  }
}
