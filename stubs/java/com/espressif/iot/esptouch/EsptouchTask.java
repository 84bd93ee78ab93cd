package com.espressif.iot.esptouch;

import android.content.Context;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/*
 * Stand-in for com.espressif.iot.esptouch.EsptouchTask (the ESP-Touch library, not served by any
 * registry). It does not encode the credentials into packet lengths as the real protocol does; it
 * speaks the project's plain UDP stand-in protocol, which the cloud stand-in's simulated devices
 * answer.
 */

/**
 * Every 500 ms sends the UTF-8 datagram "ESPTOUCH\n" + hex(ssid) + "\n" + hex(bssid) + "\n" +
 * hex(password) to (targetHost, targetPort); each distinct reply (the device's MAC as text) is
 * one result, with the reply's source address.
 */
public class EsptouchTask implements IEsptouchTask {

    /** Where the datagrams go; tests and runs set 127.0.0.1 and the cloud stand-in's UDP port. */
    public static String targetHost = "255.255.255.255";
    public static int targetPort = 7001;
    /** How long executeForResults waits at most. */
    public static int timeoutMillis = 60000;

    private static final int SEND_INTERVAL_MILLIS = 500;

    private final byte[] payload;
    private final Object lock = new Object();
    private boolean broadcast;
    private IEsptouchListener listener;
    private boolean interrupted;
    private DatagramSocket socket;

    /**
     * apPassword may be null (sent as an empty line). The context is not needed here.
     */
    public EsptouchTask(byte[] apSsid, byte[] apBssid, byte[] apPassword, Context context) {
        String text = "ESPTOUCH\n" + hex(apSsid) + "\n" + hex(apBssid) + "\n" + hex(apPassword);
        payload = text.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void interrupt() {
        synchronized (lock) {
            interrupted = true;
            if (socket != null) {
                // unblocks a waiting receive at once
                socket.close();
            }
        }
    }

    @Override
    public void setPackageBroadcast(boolean broadcast) {
        this.broadcast = broadcast;
    }

    @Override
    public void setEsptouchListener(IEsptouchListener esptouchListener) {
        listener = esptouchListener;
    }

    @Override
    public List<IEsptouchResult> executeForResults(int expectCount) {
        DatagramSocket s;
        InetAddress target;
        try {
            target = InetAddress.getByName(targetHost);
            s = new DatagramSocket();
            s.setBroadcast(broadcast);
        } catch (IOException e) {
            return null;
        }
        synchronized (lock) {
            if (interrupted) {
                s.close();
                return cancelled();
            }
            socket = s;
        }
        Map<String, IEsptouchResult> found = new LinkedHashMap<>();
        long deadline = System.currentTimeMillis() + timeoutMillis;
        long nextSend = 0;
        byte[] buf = new byte[256];
        while (!isInterrupted()) {
            long now = System.currentTimeMillis();
            if (now >= deadline) {
                break;
            }
            if (now >= nextSend) {
                try {
                    s.send(new DatagramPacket(payload, payload.length, target, targetPort));
                } catch (IOException e) {
                    // a lost datagram is resent on the next round
                }
                nextSend = now + SEND_INTERVAL_MILLIS;
            }
            DatagramPacket reply = new DatagramPacket(buf, buf.length);
            try {
                s.setSoTimeout((int) Math.max(1, Math.min(nextSend, deadline) - now));
                s.receive(reply);
            } catch (SocketTimeoutException e) {
                continue;
            } catch (IOException e) {
                // closed by interrupt, or the socket failed: end with what was found
                break;
            }
            String mac = new String(reply.getData(), reply.getOffset(), reply.getLength(),
                    StandardCharsets.UTF_8).trim();
            if (mac.isEmpty() || found.containsKey(mac)) {
                continue;
            }
            IEsptouchResult result = new EsptouchResult(true, false, mac, reply.getAddress());
            found.put(mac, result);
            if (listener != null) {
                listener.onEsptouchResultAdded(result);
            }
            if (expectCount > 0 && found.size() >= expectCount) {
                break;
            }
        }
        s.close();
        if (isInterrupted()) {
            return cancelled();
        }
        if (found.isEmpty()) {
            return Collections.singletonList(new EsptouchResult(false, false, null, null));
        }
        return new ArrayList<>(found.values());
    }

    private boolean isInterrupted() {
        synchronized (lock) {
            return interrupted;
        }
    }

    private static List<IEsptouchResult> cancelled() {
        return Collections.singletonList(new EsptouchResult(false, true, null, null));
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
