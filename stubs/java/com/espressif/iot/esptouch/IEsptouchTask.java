package com.espressif.iot.esptouch;

import java.util.List;

/*
 * Stand-in for com.espressif.iot.esptouch.IEsptouchTask (the ESP-Touch library, not served by any
 * registry), written from the app's calls.
 */

/**
 * Sends Wi-Fi credentials to unprovisioned devices and collects their answers.
 */
public interface IEsptouchTask {

    /**
     * Stops a running executeForResults from another thread; it then returns one cancelled
     * result.
     */
    void interrupt();

    /**
     * true enables broadcast on the socket.
     */
    void setPackageBroadcast(boolean broadcast);

    /**
     * Told of each new device as it answers, on the sending thread.
     */
    void setEsptouchListener(IEsptouchListener esptouchListener);

    /**
     * Blocks until expectCount devices answered (expectCount <= 0: until the timeout), the
     * timeout passed or interrupt was called. Returns the devices found; with none, one result
     * whose isSuc is false; after interrupt, one result whose isCancelled is true; null when the
     * socket could not be opened.
     */
    List<IEsptouchResult> executeForResults(int expectCount);
}
