package com.espressif.iot.esptouch;

/*
 * Stand-in for com.espressif.iot.esptouch.IEsptouchListener (the ESP-Touch library, not served by
 * any registry), written from the app's calls.
 */

public interface IEsptouchListener {

    /**
     * A device answered for the first time in this run.
     */
    void onEsptouchResultAdded(IEsptouchResult result);
}
