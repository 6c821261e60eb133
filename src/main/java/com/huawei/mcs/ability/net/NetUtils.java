/*
 * Static helpers for the network classes: readable names for the NetConstant enums, simple checks
 * on addresses, ports and URLs, and two probes that time how long a host takes to answer. NetPing
 * and NetSniffer call the checks before probing and use the probes' results in milliseconds, where
 * -1 means no answer.
 */
package com.huawei.mcs.ability.net;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

public final class NetUtils {
    private static final String TAG = "NetUtils";

    /**
     * Chained == tests instead of a switch let a null argument fall through to "NULL" without
     * throwing; None maps to an empty string.
     */
    protected static String getNetTypeDesc(NetConstant.NetType netType) {
        return NetConstant.NetType.None == netType ? "" : (NetConstant.NetType.WIFI == netType ? "WIFI" : (NetConstant.NetType.Mobile == netType ? "MOBILE" : (
                NetConstant.NetType.Bluetooth == netType ? "BLUETOOTH" : (NetConstant.NetType.Ether == netType ? "ETHER" : (NetConstant.NetType.Virtual == netType ?
                        "VIRTUAL" : (NetConstant.NetType.Other == netType ? "OTHER" : (NetConstant.NetType.Unknow == netType ? "UNKNOW" : "NULL")))))));
    }

    protected static String getNetSubTypeDesc(NetConstant.NetSubType netSubType) {
        return NetConstant.NetSubType.GPRS == netSubType ? "GPRS" : (NetConstant.NetSubType.EDGE == netSubType ? "EDGE" : (NetConstant.NetSubType.HSDPA == netSubType ?
                "HSDPA" : (NetConstant.NetSubType.HSPA == netSubType ? "HSPA" : (NetConstant.NetSubType.HSUPA == netSubType ? "HSUPA" : (NetConstant.NetSubType.CDMA
                == netSubType ? "CDMA" : (NetConstant.NetSubType.EVDO == netSubType ? "EVDO" : (NetConstant.NetSubType.UMTS == netSubType ? "UMTS" : (
                        NetConstant.NetSubType.Unknow == netSubType ? "UNKNOW" : "NULL"))))))));
    }

    protected static String getNetDitherDesc(NetConstant.NetDither netDither) {
        return NetConstant.NetDither.None == netDither ? "NONE" : (NetConstant.NetDither.Some == netDither ? "SOME" : (NetConstant.NetDither.Part == netDither ? "PART" : (
                NetConstant.NetDither.Many == netDither ? "MANY" : (NetConstant.NetDither.Unknow == netDither ? "UNKNOW" : "NULL"))));
    }

    protected static String getNetSignalDesc(NetConstant.NetSignal netSignal) {
        return NetConstant.NetSignal.Poor == netSignal ? "POOR" : (NetConstant.NetSignal.Normal == netSignal ? "NORMAL" : (NetConstant.NetSignal.Strong == netSignal ? "STRONG" : (
                NetConstant.NetSignal.Unknow == netSignal ? "UNKNOW" : "NULL")));
    }

    /**
     * Busy1, Busy2 and Busy3 all read "BUSY", and unlike the other mappers, a null or unmatched
     * value gives "UNKNOW".
     */
    protected static String getNetQualityDesc(NetConstant.NetQuality netQuality) {
        return NetConstant.NetQuality.Lost == netQuality ? "LOST" : (NetConstant.NetQuality.Bad == netQuality ? "BAD" : (NetConstant.NetQuality.Low == netQuality ? "LOW" : (
                NetConstant.NetQuality.Busy1 == netQuality ? "BUSY" : (NetConstant.NetQuality.Busy2 == netQuality ? "BUSY" : (
                        NetConstant.NetQuality.Busy3 == netQuality ? "BUSY" : (NetConstant.NetQuality.Normal == netQuality ? "NORMAL" : (
                                NetConstant.NetQuality.Good == netQuality ? "GOOD" : (
                                        NetConstant.NetQuality.Fine == netQuality ? "FINE" : (NetConstant.NetQuality.Unknow == netQuality ? "UNKNOW" : "UNKNOW")))))))));
    }

    protected static String getNetStateDesc(NetConstant.NetState netState) {
        return NetConstant.NetState.Disconnected == netState ? "DISCONNECTED" : (NetConstant.NetState.Unstable == netState ? "UNSTABLE" : (NetConstant.NetState.Stable
                == netState ? "STABLE" : (NetConstant.NetState.Unknow == netState ? "UNKNOW" : "NULL")));
    }

    /**
     * Rejects only null and the empty string; the text is not parsed as a host.
     */
    public static boolean isAvaliableAddr(String strAddr) {
        if (strAddr != null && !strAddr.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Accepts 1 to 65534; 0 and negative values are refused.
     */
    public static boolean isAvaliablePort(int iPort) {
        if (iPort > 0 && iPort < 65535) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Uses the same null-or-empty test as isAvaliableAddr; the URL's form is not checked.
     */
    public static boolean isAvaliableUrl(String strUrl) {
        if (strUrl != null && !strUrl.equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resolves the host and times InetAddress.isReachable. It returns the elapsed ms, or -1 if the
     * host cannot be resolved, does not answer within timeout, or an IOException occurs. The clock
     * starts after resolution, so lookup time is not counted.
     */
    public static int tryReachable(String ip, int timeout) {

        int latency = -1;

        try {

            InetAddress address = InetAddress.getByName(ip);

            long start = System.currentTimeMillis();
            if (address.isReachable(timeout)) {
                latency = (int) (System.currentTimeMillis() - start);
            }

        } catch (UnknownHostException e) {

        } catch (IOException e) {

        }

        return latency;
    }

    /**
     * Times a TCP connect with the given timeout in ms and returns the result clamped to 0..2000.
     * It returns -1 on any exception, such as a refused or timed-out connect, an unresolved host,
     * or a port outside 0..65535 rejected by InetSocketAddress.
     */
    public static int tryTcpPort(String ip, int port, int timeout) {

        long latency = -1;

        Socket socket = null;

        try {
            // Building the address resolves the host name before the clock starts, so lookup time
            // is left out of the latency.
            InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, port);
            socket = new Socket();
            long start = System.currentTimeMillis();

            socket.connect(inetSocketAddress, timeout);
            latency = System.currentTimeMillis() - start;

            latency = latency < 0 ? 0 : latency;
            // Caps the result at 2000 ms even when a larger timeout is passed; for example, a 3500
            // ms connect reports 2000.
            latency = latency > 2000 ? 2000 : latency;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {

                // The socket is closed on success and failure alike, and an error while closing
                // forces -1 even after a successful connect.
                if (socket != null) {
                    socket.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
                latency = -1;
            }
        }

        return (int) latency;
    }

}
