package com.espressif.iot.esptouch;

import java.net.InetAddress;

/*
 * Stand-in for the result class of the ESP-Touch library (not served by any registry).
 */

/**
 * Immutable IEsptouchResult built by EsptouchTask.
 */
public class EsptouchResult implements IEsptouchResult {

    private final boolean suc;
    private final boolean cancelled;
    private final String bssid;
    private final InetAddress inetAddress;

    EsptouchResult(boolean suc, boolean cancelled, String bssid, InetAddress inetAddress) {
        this.suc = suc;
        this.cancelled = cancelled;
        this.bssid = bssid;
        this.inetAddress = inetAddress;
    }

    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public InetAddress getInetAddress() {
        return inetAddress;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public boolean isSuc() {
        return suc;
    }
}
