package com.espressif.iot.esptouch;

import java.net.InetAddress;

/*
 * Stand-in for com.espressif.iot.esptouch.IEsptouchResult (the ESP-Touch library, not served by
 * any registry), written from the app's calls.
 */

/**
 * One answering device, or the outcome of a run that found none or was cancelled.
 */
public interface IEsptouchResult {

    /**
     * The device's MAC as it answered (12 lower-case hex digits); null when isSuc is false.
     */
    String getBssid();

    /**
     * The address the answer came from; null when isSuc is false.
     */
    InetAddress getInetAddress();

    boolean isCancelled();

    boolean isSuc();
}
