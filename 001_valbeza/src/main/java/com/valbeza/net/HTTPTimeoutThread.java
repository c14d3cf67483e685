package com.valbeza.net;

import java.io.IOException;
import java.net.Socket;
import java.util.Date;

/**
A way to time out fetching of a web page when you can't read the page within a given time.
*/
class HTTPTimeoutThread extends Thread {
  Socket socket;
  final long OneSecond = 1000;
  long timeOutTime;
  volatile boolean timedOut;

  /**
   * timeOutTime is absolute epoch milliseconds. It is checked once a second, so the socket is
   * closed up to a second after the deadline. Closing it makes a blocked read fail.
   */
  public void run() {
    long timeNow = new Date().getTime();
    boolean hasTimedOut = false;
    while (!hasTimedOut) {
      try { Thread.sleep(OneSecond); } catch (InterruptedException e) {}
      hasTimedOut = new Date().getTime() > timeOutTime;
      Thread.yield();
    }
    if (hasTimedOut) {
      timedOut = true;
      try {
        socket.close();
      }
      catch (IOException e) {
        // It's already closed
      }
    }
  }

  public boolean isTimedOut() {
    return timedOut;
  }

  /**
   * Starts itself and runs until the deadline, even if the fetch ended earlier.
   */
  HTTPTimeoutThread(Socket socket, long timeOutTime) {
    this.socket = socket;
    this.timeOutTime = timeOutTime;
    this.start();
  }
}
