/*
 * Resolves the settings the net probes use from McsConfig keys and caches each one in a static
 * field on first use. These cover the report mode, signal thresholds, and the model, target, port,
 * timeouts, retries, delays and ping sizing for detect, sniffer and ping. Each getter tests its
 * field against an unset marker (null, -100000, a value of zero or below, or a failed NetUtils
 * check) and reads its key only then; otherwise it returns the cached value. Per-network-type
 * values fall back to a shared base value, and sniffer and ping settings fall back to the detect
 * ones, so a sniffer or ping call can fill detect fields as a side effect. reset() returns every
 * field to its marker so the next calls read the configuration again.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetReport;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.mcs.base.config.McsConfig;

import java.net.MalformedURLException;
import java.net.URL;

public final class NetParam {

    private static final String TAG = NetParam.class.getSimpleName();

    /**
     * Null until getNetReport first runs; after that it holds Default, Basic or Any until reset().
     */
    private static NetReport netReportType = null;// 上报方式
    /**
     * -100000 marks each threshold below as not yet read. The signal getters compare against that
     * exact number, so a key configured as -100000 is read again on every call.
     */
    private static int netSignalPoorWifi = -100000;// wifi差网络阈值
    private static int netSignalPoorMobile = -100000;// 通用差网络值阈值
    private static int netSignalPoorGsm = -100000;// gsm差网络阈值
    private static int netSignalPoorCdma = -100000;// cdma差网络阈值
    private static int netSignalPoorEvdo = -100000;// evdo差网络阈值
    private static int netSignalNormalWifi = -100000;// wifi正常网络阈值
    private static int netSignalNormalMobile = -100000;// 通用正常网络阈值
    private static int netSignalNormalGsm = -100000;// gsm正常网络阈值
    private static int netSignalNormalCdma = -100000;// cdma正常网络阈值
    private static int netSignalNormalEvdo = -100000;// evdo正常网络阈值

    /**
     * Null until getDetectModel runs. The ping and sniffer models also fall back to this value.
     */
    private static NetModel netDetectModel = null;// 探测方式
    /**
     * Empty, null or failing the NetUtils address check means getDetectAddr resolves it again on
     * its next call.
     */
    private static String netDetectAddr = null;
    private static int netDetectPort = 0;
    private static String netDetectUrl = null;
    private static String netDetectMagic = null;
    /**
     * Base timeout from NET_DETECT_TIMEOUT, 2000 when absent. Each per-type timeout below defaults
     * to it when its own key is missing, and zero or below means not yet read.
     */
    private static int netDetectTimeout = 0;// 默认探测超时时间
    private static int netDetectTimeoutWifi = 0;
    private static int netDetectTimeoutMobile = 0;
    private static int netDetectTimeoutBluetooth = 0;
    private static int netDetectTimeoutEther = 0;
    private static int netDetectTimeoutVirtual = 0;
    private static int netDetectTimeoutOther = 0;

    private static NetModel netSnifferModel = null;// 嗅探方式
    private static String netSnifferAddr = null;
    private static int netSnifferPort = 0;
    private static String netSnifferUrl = null;
    private static String netSnifferMagic = null;
    /**
     * Base delay list. A per-type list whose key is missing or unparsable holds this same array
     * object, because getIntArrayWithDefault hands back its default as is.
     */
    private static int[] netSnifferDelays = null;
    private static int[] netSnifferDelaysWifi = null;
    private static int[] netSnifferDelaysMobile = null;
    private static int[] netSnifferDelaysBluetooth = null;
    private static int[] netSnifferDelaysEther = null;
    private static int[] netSnifferDelaysVirtual = null;
    private static int[] netSnifferDelaysOther = null;
    /**
     * Base retry count, 8 when NET_SNIFFER_RETRY is absent. The per-type counts start from it, and
     * zero or below means not yet read.
     */
    private static int netSnifferRetry = 0;
    private static int netSnifferRetryWifi = 0;
    private static int netSnifferRetryMobile = 0;
    private static int netSnifferRetryBluetooth = 0;
    private static int netSnifferRetryEther = 0;
    private static int netSnifferRetryVirtual = 0;
    private static int netSnifferRetryOther = 0;

    /**
     * The ping model, address and port fall back to the detect ones. The cycle, thread, packet and
     * interval counts fall back to their own base keys.
     */
    private static NetModel netPingModel = null;
    private static String netPingAddr = null;
    private static int netPingPort = 0;
    private static int netPingCycle = 0;
    private static int netPingThreadsPerCycle = 0;
    private static int netPingThreadsPerCycleWifi = 0;
    private static int netPingThreadsPerCycleMobile = 0;
    private static int netPingThreadsPerCycleOther = 0;
    private static int netPingPacketPerThread = 0;
    private static int netPingPacketPerThreadWifi = 0;
    private static int netPingPacketPerThreadMobile = 0;
    private static int netPingPacketPerThreadOther = 0;
    private static int netPingPacketInterval = 0;
    private static int netPingPacketIntervalWifi = 0;
    private static int netPingPacketIntervalMobile = 0;
    private static int netPingPacketIntervalOther = 0;

    /**
     * Resolution order: cached value, then NET_DETECT_ADDR, then the host part of getDetectUrl().
     * If every source fails the address check, the config value (often the empty default) is
     * stored and returned, and the next call tries again.
     */
    static String getDetectAddr() {
        if (!NetUtils.isAvaliableAddr(netDetectAddr)) {
            netDetectAddr = getStringWithDefault("NET_DETECT_ADDR", "");
            if (!NetUtils.isAvaliableAddr(netDetectAddr)) {
                String url = getDetectUrl();
                if (NetUtils.isAvaliableUrl(url)) {
                    try {
                        // getHost keeps only the host, dropping scheme, port and path.
                        netDetectAddr = new URL(url).getHost();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return netDetectAddr;
    }

    /**
     * Tries NET_DETECT_MAGIC, then Info_pingmagic, and returns an empty string when neither is
     * set. An empty result never counts as cached, so each later call reads both keys again.
     */
    static String getDetectMagic() {
        if (netDetectMagic == null || netDetectMagic.equals("")) {
            netDetectMagic = getStringWithDefault("NET_DETECT_MAGIC", null);
            if (netDetectMagic == null || netDetectMagic.equals("")) {
                netDetectMagic = getStringWithDefault("Info_pingmagic", "");
            }
        }
        return netDetectMagic;
    }

    /**
     * Maps NET_DETECT_MODEL to a NetModel case-insensitively, so "tcp" and "TCP" both give Tcp. A
     * missing or unrecognized name gives NetConstant.NET_MODEL_DEFAULT, and the result stays
     * cached until reset().
     */
    static NetModel getDetectModel() {
        if (netDetectModel == null) {
            String model = getStringWithDefault("NET_DETECT_MODEL", null);
            if (model != null) {
                if (model.equalsIgnoreCase("TCP")) {
                    netDetectModel = NetModel.Tcp;
                } else if (model.equalsIgnoreCase("ICMP")) {
                    netDetectModel = NetModel.Icmp;
                } else if (model.equalsIgnoreCase("DUMMY")) {
                    netDetectModel = NetModel.Dummy;
                } else if (model.equalsIgnoreCase("HTTP")) {
                    netDetectModel = NetModel.Http;
                } else if (model.equalsIgnoreCase("SYSTEM")) {
                    netDetectModel = NetModel.System;
                } else {
                    netDetectModel = NetConstant.NET_MODEL_DEFAULT;
                }
            } else {
                netDetectModel = NetConstant.NET_MODEL_DEFAULT;
            }
        }
        return netDetectModel;
    }

    /**
     * Port order: cached value, NET_DETECT_PORT, the explicit port of getDetectUrl(), then 80.
     * URL.getPort returns -1 when the URL names no port, and any value that fails the NetUtils
     * port check ends as 80.
     */
    static int getDetectPort() {
        if (!NetUtils.isAvaliablePort(netDetectPort)) {
            netDetectPort = getIntWithDefault("NET_DETECT_PORT", 0);
            if (!NetUtils.isAvaliablePort(netDetectPort)) {
                try {
                    // When getDetectUrl() yields an empty string, new URL throws
                    // MalformedURLException and the catch below sets 80.
                    netDetectPort = new URL(getDetectUrl()).getPort();
                    if (!NetUtils.isAvaliablePort(netDetectPort)) {
                        netDetectPort = 80;
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    netDetectPort = 80;
                }
            }
        }
        return netDetectPort;
    }

    /**
     * Tries NET_DETECT_URL, then Info_pingurl. If neither passes the NetUtils URL check, the last
     * value read is kept and the lookup repeats on the next call.
     */
    static String getDetectUrl() {
        if (!NetUtils.isAvaliableUrl(netDetectUrl)) {
            netDetectUrl = getStringWithDefault("NET_DETECT_URL", "");
            if (!NetUtils.isAvaliableUrl(netDetectUrl)) {
                netDetectUrl = getStringWithDefault("Info_pingurl", "");
            }
        }
        return netDetectUrl;
    }

    /**
     * Parses a comma-separated config value into ints, trimming each part, so "200, 400,800" gives
     * {200, 400, 800}. If any part fails to parse, as in "200,x", the exception is caught and the
     * whole default array is returned. A value of "," splits into zero parts and also keeps the
     * default.
     */
    static int[] getIntArrayWithDefault(final String key, int[] defaultValue) {
        try {
            final String value = McsConfig.get(key);
            if (value != null) {
                final String[] values = value.split(",");
                if (values.length > 0) {
                    int[] finalValues = new int[values.length];
                    for (int i = 0; i < values.length; i++) {
                        finalValues[i] = Integer.parseInt(values[i].trim());
                    }
                    defaultValue = finalValues;
                }
            }
        } catch (final Exception e) {
        }
        return defaultValue;
    }

    /**
     * Returns the parsed value of key, or defaultValue when the key is absent or is not a plain
     * integer. The value is not trimmed, so " 5" fails to parse and gives the default. Any
     * exception from McsConfig.get is swallowed as well.
     */
    static int getIntWithDefault(final String key, final int defaultValue) {
        int value = defaultValue;
        try {
            final String cfgValue = McsConfig.get(key);
            if (cfgValue != null) {
                value = Integer.parseInt(cfgValue);
            }
        } catch (final Exception e) {
        }
        return value;
    }

    /**
     * Reads NET_REPORT_TYPE, which defaults to "DEFAULT", case-insensitively. Any name other than
     * BASIC or ANY gives NetReport.Default.
     */
    static NetReport getNetReport() {
        if (netReportType == null) {

            String reportType = getStringWithDefault("NET_REPORT_TYPE", "DEFAULT");

            if (reportType.equalsIgnoreCase("DEFAULT")) {
                netReportType = NetReport.Default;
            } else if (reportType.equalsIgnoreCase("BASIC")) {
                netReportType = NetReport.Basic;
            } else if (reportType.equalsIgnoreCase("ANY")) {
                netReportType = NetReport.Any;
            } else {
                netReportType = NetReport.Default;
            }
        }
        return netReportType;
    }

    /**
     * Uses NET_PING_ADDR when it passes the NetUtils address check, else getDetectAddr(), which
     * may fill the detect address cache on the way.
     */
    static String getPingAddr() {
        if (!NetUtils.isAvaliableAddr(netPingAddr)) {
            netPingAddr = getStringWithDefault("NET_PING_ADDR", "");
            if (!NetUtils.isAvaliableAddr(netPingAddr)) {
                netPingAddr = getDetectAddr();
            }
        }
        return netPingAddr;
    }

    /**
     * Cycle count from NET_PING_CYCLE, 1 when absent, and the same count is returned for every
     * network type. A configured value of zero or below is returned as is, but it is read again on
     * each call.
     */
    static int getPingCycles(final NetType networkType, final NetSubType networkSubType) {
        if (netPingCycle <= 0) {
            netPingCycle = getIntWithDefault("NET_PING_CYCLE", 1);
        }
        return netPingCycle;
    }

    /**
     * Same name mapping as getDetectModel, except that a missing or unrecognized NET_PING_MODEL
     * falls back to the detect model, so a ping call can also cache netDetectModel.
     */
    static NetModel getPingModel() {
        if (netPingModel == null) {
            String model = getStringWithDefault("NET_PING_MODEL", null);
            if (model != null) {
                if (model.equalsIgnoreCase("TCP")) {
                    netPingModel = NetModel.Tcp;
                } else if (model.equalsIgnoreCase("ICMP")) {
                    netPingModel = NetModel.Icmp;
                } else if (model.equalsIgnoreCase("DUMMY")) {
                    netPingModel = NetModel.Dummy;
                } else if (model.equalsIgnoreCase("HTTP")) {
                    netPingModel = NetModel.Http;
                } else if (model.equalsIgnoreCase("SYSTEM")) {
                    netPingModel = NetModel.System;
                } else {
                    netPingModel = getDetectModel();
                }
            } else {
                netPingModel = getDetectModel();
            }
        }
        return netPingModel;
    }

    /**
     * Two-level lookup. The base interval comes from NET_PING_PACKET_INTERVAL (100 when absent),
     * and a WIFI, MOBILE or OTHER key overrides it per network type. For example, with only the
     * base key set to 250, a WIFI call caches 250 in both the base and the WIFI field. Every type
     * other than WIFI and Mobile shares the OTHER key and field.
     */
    static int getPingPacketInterval(final NetType networkType, final NetSubType networkSubType) {
        // The base is filled first because it is the default for every per-type read below.
        if (netPingPacketInterval <= 0) {
            netPingPacketInterval = getIntWithDefault("NET_PING_PACKET_INTERVAL", 100);
        }
        if (NetType.WIFI == networkType) {
            if (NetParam.netPingPacketIntervalWifi <= 0) {
                NetParam.netPingPacketIntervalWifi = getIntWithDefault(
                    "NET_PING_PACKET_INTERVAL_WIFI",
                    netPingPacketInterval);
            }
            return NetParam.netPingPacketIntervalWifi;
        } else if (NetType.Mobile == networkType) {
            if (netPingPacketIntervalMobile <= 0) {
                netPingPacketIntervalMobile = getIntWithDefault(
                    "NET_PING_PACKET_INTERVAL_MOBILE",
                    netPingPacketInterval);
            }
            return netPingPacketIntervalMobile;
        } else {
            if (netPingPacketIntervalOther <= 0) {
                netPingPacketIntervalOther = getIntWithDefault("NET_PING_PACKET_INTERVAL_OTHER",
                    netPingPacketInterval);
            }
            return netPingPacketIntervalOther;
        }
    }

    /**
     * Same two-level lookup as getPingPacketInterval, with a base of 1 from
     * NET_PING_PACKET_PER_THREAD and WIFI, MOBILE and OTHER overrides.
     */
    static int getPingPacketsPerThread(final NetType networkType, final NetSubType networkSubType) {
        if (netPingPacketPerThread <= 0) {
            netPingPacketPerThread = getIntWithDefault("NET_PING_PACKET_PER_THREAD", 1);
        }
        if (NetType.WIFI == networkType) {
            if (NetParam.netPingPacketPerThreadWifi <= 0) {
                NetParam.netPingPacketPerThreadWifi = getIntWithDefault(
                    "NET_PING_PACKET_PER_THREAD_WIFI",
                    netPingPacketPerThread);
            }
            return NetParam.netPingPacketPerThreadWifi;
        } else if (NetType.Mobile == networkType) {
            if (netPingPacketPerThreadMobile <= 0) {
                netPingPacketPerThreadMobile = getIntWithDefault("NET_PING_PACKET_PER_THREAD_MOBILE",
                    netPingPacketPerThread);
            }
            return netPingPacketPerThreadMobile;
        } else {
            if (netPingPacketPerThreadOther <= 0) {
                netPingPacketPerThreadOther = getIntWithDefault("NET_PING_PACKET_PER_THREAD_OTHER",
                    netPingPacketPerThread);
            }
            return netPingPacketPerThreadOther;
        }
    }

    /**
     * Uses NET_PING_PORT when it passes the NetUtils port check, else getDetectPort(). So the ping
     * port ends at 80 when neither port key nor the detect URL yields a port that passes the
     * check.
     */
    static int getPingPort() {
        if (!NetUtils.isAvaliablePort(netPingPort)) {
            netPingPort = getIntWithDefault("NET_PING_PORT", 0);
            if (!NetUtils.isAvaliablePort(netPingPort)) {
                netPingPort = getDetectPort();
            }
        }
        return netPingPort;
    }

    /**
     * Same two-level lookup as getPingPacketInterval, with a base of 5 from
     * NET_PING_THREADS_PER_CYCLE and WIFI, MOBILE and OTHER overrides.
     */
    static int getPingThreadsPerCycle(final NetType networkType, final NetSubType networkSubType) {
        if (netPingThreadsPerCycle <= 0) {
            netPingThreadsPerCycle = getIntWithDefault("NET_PING_THREADS_PER_CYCLE", 5);
        }
        if (NetType.WIFI == networkType) {
            if (NetParam.netPingThreadsPerCycleWifi <= 0) {
                NetParam.netPingThreadsPerCycleWifi = getIntWithDefault(
                    "NET_PING_THREADS_PER_CYCLE_WIFI",
                    netPingThreadsPerCycle);
            }
            return NetParam.netPingThreadsPerCycleWifi;
        } else if (NetType.Mobile == networkType) {
            if (netPingThreadsPerCycleMobile <= 0) {
                netPingThreadsPerCycleMobile = getIntWithDefault(
                    "NET_PING_THREADS_PER_CYCLE_MOBILE",
                    netPingThreadsPerCycle);
            }
            return netPingThreadsPerCycleMobile;
        } else {
            if (netPingThreadsPerCycleOther <= 0) {
                netPingThreadsPerCycleOther = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_OTHER",
                    netPingThreadsPerCycle);
            }
            return netPingThreadsPerCycleOther;
        }
    }

    /**
     * WIFI reads NET_SIGNAL_NORMAL_WIFI, -70 by default. Mobile first caches a base from
     * NET_SIGNAL_NORMAL_MOBILE (-70), then reads a subtype key that defaults to that base: CDMA,
     * EVDO, or GSM for GPRS, EDGE, HSDPA, HSPA, HSUPA and UMTS. Any other network type or mobile
     * subtype returns -100000.
     */
    static int getSignalNormal(final NetType networkType, final NetSubType networkSubType) {
        int level = -100000;
        if (NetType.WIFI == networkType) {
            if (-100000 == netSignalNormalWifi) {
                netSignalNormalWifi = getIntWithDefault("NET_SIGNAL_NORMAL_WIFI", -70);
            }
            level = netSignalNormalWifi;
        } else if (NetType.Mobile == networkType) {
            if (-100000 == netSignalNormalMobile) {
                netSignalNormalMobile = getIntWithDefault("NET_SIGNAL_NORMAL_MOBILE", -70);
            }
            if (NetSubType.CDMA == networkSubType) {
                if (-100000 == netSignalNormalCdma) {
                    netSignalNormalCdma = getIntWithDefault("NET_SIGNAL_NORMAL_CDMA",
                        netSignalNormalMobile);
                }
                level = netSignalNormalCdma;
            } else if (NetSubType.EVDO == networkSubType) {
                if (-100000 == netSignalNormalEvdo) {
                    netSignalNormalEvdo = getIntWithDefault("NET_SIGNAL_NORMAL_EVDO",
                        netSignalNormalMobile);
                }
                level = netSignalNormalEvdo;
            } else if (NetSubType.GPRS == networkSubType || NetSubType.EDGE == networkSubType
                || NetSubType.HSDPA == networkSubType || NetSubType.HSPA == networkSubType
                || NetSubType.HSUPA == networkSubType || NetSubType.UMTS == networkSubType) {
                if (-100000 == netSignalNormalGsm) {
                    netSignalNormalGsm = getIntWithDefault("NET_SIGNAL_NORMAL_GSM", netSignalNormalMobile);
                }
                level = netSignalNormalGsm;
            } else if (NetSubType.Unknow == networkSubType) {

            }
        }
        return level;
    }

    /**
     * Mirrors getSignalNormal with the NET_SIGNAL_POOR_* keys and a default of -95. So with no
     * config, a WIFI call returns -95, against a normal threshold of -70.
     */
    static int getSignalPoor(final NetType networkType, final NetSubType networkSubType) {
        int level = -100000;
        if (NetType.WIFI == networkType) {
            if (-100000 == netSignalPoorWifi) {
                netSignalPoorWifi = getIntWithDefault("NET_SIGNAL_POOR_WIFI", -95);
            }
            level = netSignalPoorWifi;
        } else if (NetType.Mobile == networkType) {
            if (-100000 == netSignalPoorMobile) {
                netSignalPoorMobile = getIntWithDefault("NET_SIGNAL_POOR_MOBILE", -95);
            }
            if (NetSubType.CDMA == networkSubType) {
                if (-100000 == netSignalPoorCdma) {
                    netSignalPoorCdma = getIntWithDefault("NET_SIGNAL_POOR_CDMA", netSignalPoorMobile);
                }
                level = netSignalPoorCdma;
            } else if (NetSubType.EVDO == networkSubType) {
                if (-100000 == netSignalPoorEvdo) {
                    netSignalPoorEvdo = getIntWithDefault("NET_SIGNAL_POOR_EVDO", netSignalPoorMobile);
                }
                level = netSignalPoorEvdo;
            } else if (NetSubType.GPRS == networkSubType || NetSubType.EDGE == networkSubType
                || NetSubType.HSDPA == networkSubType || NetSubType.HSPA == networkSubType
                || NetSubType.HSUPA == networkSubType || NetSubType.UMTS == networkSubType) {
                if (-100000 == netSignalPoorGsm) {
                    netSignalPoorGsm = getIntWithDefault("NET_SIGNAL_POOR_GSM", netSignalPoorMobile);
                }
                level = netSignalPoorGsm;
            } else if (NetSubType.Unknow == networkSubType) {

            }
        }
        return level;
    }

    /**
     * Address order: NET_SNIFFER_ADDR, the host of getSnifferUrl(), then getDetectAddr(). The
     * sniffer URL itself falls back to the detect URL keys, so the last two steps can yield the
     * same host.
     */
    static String getSnifferAddr() {
        if (!NetUtils.isAvaliableAddr(netSnifferAddr)) {
            netSnifferAddr = getStringWithDefault("NET_SNIFFER_ADDR", "");
            if (!NetUtils.isAvaliableAddr(netSnifferAddr)) {
                String url = getSnifferUrl();
                if (NetUtils.isAvaliableUrl(url)) {
                    try {
                        netSnifferAddr = new URL(url).getHost();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                // Tested again here because the URL step may have been skipped, may have thrown,
                // or may have produced a host that fails the check.
                if (!NetUtils.isAvaliableAddr(netSnifferAddr)) {
                    netSnifferAddr = getDetectAddr();
                }
            }
        }
        return netSnifferAddr;
    }

    /**
     * Picks entry times from the delay list for the network type, after filling the base list from
     * NET_SNIFFER_DELAYS or NetConstant.NET_SNIFFER_DELAYS_DEFAULT. With a list of {200, 400,
     * 800}, times 1 gives 400 and times 5 gives 800, and an entry of 50 comes back as 100.
     */
    static int getSnifferDelay(final NetType networkType, final NetSubType networkSubType, final int times) {
        int delay = 0;
        if (netSnifferDelays == null) {
            netSnifferDelays = getIntArrayWithDefault("NET_SNIFFER_DELAYS",
                NetConstant.NET_SNIFFER_DELAYS_DEFAULT);
        }
        int[] delays;
        if (NetType.WIFI == networkType) {
            if (NetParam.netSnifferDelaysWifi == null) {
                NetParam.netSnifferDelaysWifi = getIntArrayWithDefault("NET_SNIFFER_DELAYS_WIFI",
                    netSnifferDelays);
            }
            delays = NetParam.netSnifferDelaysWifi;
        } else if (NetType.Mobile == networkType) {
            if (netSnifferDelaysMobile == null) {
                netSnifferDelaysMobile = getIntArrayWithDefault("NET_SNIFFER_DELAYS_MOBILE", netSnifferDelays);
            }
            delays = netSnifferDelaysMobile;
        } else if (NetType.Bluetooth == networkType) {
            if (netSnifferDelaysBluetooth == null) {
                netSnifferDelaysBluetooth = getIntArrayWithDefault(
                    "NET_SNIFFER_DELAYS_BLUETOOTH",
                    netSnifferDelays);
            }
            delays = netSnifferDelaysBluetooth;
        } else if (NetType.Ether == networkType) {
            if (netSnifferDelaysEther == null) {
                netSnifferDelaysEther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_ETHER", netSnifferDelays);
            }
            delays = netSnifferDelaysEther;
        } else if (NetType.Virtual == networkType) {
            if (netSnifferDelaysVirtual == null) {
                netSnifferDelaysVirtual = getIntArrayWithDefault("NET_SNIFFER_DELAYS_VIRTUAL",
                    netSnifferDelays);
            }
            delays = netSnifferDelaysVirtual;
        } else if (NetType.Other == networkType) {
            if (netSnifferDelaysOther == null) {
                netSnifferDelaysOther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_OTHER", netSnifferDelays);
            }
            delays = netSnifferDelaysOther;
        } else if (NetType.Unknow == networkType) {
            if (netSnifferDelaysOther == null) {
                netSnifferDelaysOther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_OTHER", netSnifferDelays);
            }
            delays = netSnifferDelaysOther;
        } else if (NetType.None == networkType) {
            return delay;
        } else {
            return delay;
        }

        // past the end of the list the last delay is reused; never below 100 ms
        delay = (delays.length <= times) ? delays[delays.length - 1] : delays[times];
        if (100 > delay) {
            delay = 100;
        }
        return delay;
    }

    /**
     * Tries NET_SNIFFER_MAGIC, then getDetectMagic() (which already covers NET_DETECT_MAGIC and
     * Info_pingmagic), then Info_pingmagic once more. An empty result is read again on each call.
     */
    static String getSnifferMagic() {
        if (netSnifferMagic == null || netSnifferMagic.equals("")) {
            netSnifferMagic = getStringWithDefault("NET_SNIFFER_MAGIC", null);
            if (netSnifferMagic == null || netSnifferMagic.equals("")) {
                netSnifferMagic = getDetectMagic();
                if (netSnifferMagic == null || netSnifferMagic.equals("")) {
                    netSnifferMagic = getStringWithDefault("Info_pingmagic", "");
                }
            }
        }
        return netSnifferMagic;
    }

    /**
     * Same name mapping as getDetectModel. A missing or unrecognized NET_SNIFFER_MODEL falls back
     * to getDetectModel(), which may fill netDetectModel.
     */
    static NetModel getSnifferModel() {
        if (netSnifferModel == null) {
            String model = getStringWithDefault("NET_SNIFFER_MODEL", null);
            if (model != null) {
                if (model.equalsIgnoreCase("TCP")) {
                    netSnifferModel = NetModel.Tcp;
                } else if (model.equalsIgnoreCase("ICMP")) {
                    netSnifferModel = NetModel.Icmp;
                } else if (model.equalsIgnoreCase("DUMMY")) {
                    netSnifferModel = NetModel.Dummy;
                } else if (model.equalsIgnoreCase("HTTP")) {
                    netSnifferModel = NetModel.Http;
                } else if (model.equalsIgnoreCase("SYSTEM")) {
                    netSnifferModel = NetModel.System;
                } else {
                    netSnifferModel = getDetectModel();
                }
            } else {
                netSnifferModel = getDetectModel();
            }
        }
        return netSnifferModel;
    }

    /**
     * Port order: NET_SNIFFER_PORT, the explicit port of getSnifferUrl() when that URL passes the
     * NetUtils check, then getDetectPort(), which ends at 80. A malformed URL leaves the config
     * value in place until the detect fallback replaces it.
     */
    static int getSnifferPort() {
        if (!NetUtils.isAvaliablePort(netSnifferPort)) {
            netSnifferPort = getIntWithDefault("NET_SNIFFER_PORT", 0);
            if (!NetUtils.isAvaliablePort(netSnifferPort)) {
                String url = getSnifferUrl();
                if (NetUtils.isAvaliableUrl(url)) {
                    try {
                        netSnifferPort = new URL(url).getPort();
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }
                }
                if (!NetUtils.isAvaliablePort(netSnifferPort)) {
                    netSnifferPort = getDetectPort();
                }
            }
        }
        return netSnifferPort;
    }

    /**
     * Base count from NET_SNIFFER_RETRY (8 when absent), overridden by the per-type key. Unknow
     * reads the OTHER key and shares its field, and None returns 0.
     */
    static int getSnifferRetry(final NetType networkType, final NetSubType networkSubType) {
        int retry = 0;
        if (netSnifferRetry <= 0) {
            netSnifferRetry = getIntWithDefault("NET_SNIFFER_RETRY", 8);
        }
        if (NetType.WIFI == networkType) {
            if (netSnifferRetryWifi <= 0) {
                netSnifferRetryWifi = getIntWithDefault("NET_SNIFFER_RETRY_WIFI", netSnifferRetry);
            }
            retry = netSnifferRetryWifi;
        } else if (NetType.Mobile == networkType) {
            if (netSnifferRetryMobile <= 0) {
                netSnifferRetryMobile = getIntWithDefault("NET_SNIFFER_RETRY_MOBILE", netSnifferRetry);
            }
            retry = netSnifferRetryMobile;
        } else if (NetType.Bluetooth == networkType) {
            if (netSnifferRetryBluetooth <= 0) {
                netSnifferRetryBluetooth = getIntWithDefault("NET_SNIFFER_RETRY_BLUETOOTH", netSnifferRetry);
            }
            retry = netSnifferRetryBluetooth;
        } else if (NetType.Ether == networkType) {
            if (netSnifferRetryEther <= 0) {
                netSnifferRetryEther = getIntWithDefault("NET_SNIFFER_RETRY_ETHER", netSnifferRetry);
            }
            retry = netSnifferRetryEther;
        } else if (NetType.Virtual == networkType) {
            if (netSnifferRetryVirtual <= 0) {
                netSnifferRetryVirtual = getIntWithDefault("NET_SNIFFER_RETRY_VIRTUAL", netSnifferRetry);
            }
            retry = netSnifferRetryVirtual;
        } else if (NetType.Other == networkType) {
            if (netSnifferRetryOther <= 0) {
                netSnifferRetryOther = getIntWithDefault("NET_SNIFFER_RETRY_OTHER", netSnifferRetry);
            }
            retry = netSnifferRetryOther;
        } else if (NetType.Unknow == networkType) {
            if (netSnifferRetryOther <= 0) {
                netSnifferRetryOther = getIntWithDefault("NET_SNIFFER_RETRY_OTHER", netSnifferRetry);
            }
            retry = netSnifferRetryOther;
        } else if (NetType.None == networkType) {

        }
        return retry;
    }

    /**
     * Tries NET_SNIFFER_URL, NET_DETECT_URL, then Info_pingurl. It reads the detect keys directly
     * rather than through getDetectUrl(), so it neither uses nor fills netDetectUrl.
     */
    static String getSnifferUrl() {
        if (!NetUtils.isAvaliableUrl(netSnifferUrl)) {
            netSnifferUrl = getStringWithDefault("NET_SNIFFER_URL", "");
            if (!NetUtils.isAvaliableUrl(netSnifferUrl)) {
                netSnifferUrl = getStringWithDefault("NET_DETECT_URL", "");
                if (!NetUtils.isAvaliableUrl(netSnifferUrl)) {
                    netSnifferUrl = getStringWithDefault("Info_pingurl", "");
                }
            }
        }
        return netSnifferUrl;
    }

    /**
     * Treats a missing or empty value as absent and returns defaultValue, which callers pass as ""
     * or null. Unlike the int readers it catches nothing, so an exception from McsConfig.get
     * reaches the caller.
     */
    static String getStringWithDefault(final String key, final String defaultValue) {
        final String value = McsConfig.get(key);
        if (value != null && !value.equals("")) {
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Returns the detect timeout for the network type. The base comes from NET_DETECT_TIMEOUT
     * (2000 when absent) and is overridden per type. Unknow shares the OTHER key and field, None
     * returns 0, and the subtype argument is not used.
     */
    static int getTimeout(final NetType networkType, final NetSubType networkSubType) {
        int timeout = 0;
        if (netDetectTimeout <= 0) {
            netDetectTimeout = getIntWithDefault("NET_DETECT_TIMEOUT",
                2000);
        }
        if (NetType.WIFI == networkType) {
            if (netDetectTimeoutWifi <= 0) {
                netDetectTimeoutWifi = getIntWithDefault("NET_DETECT_TIMEOUT_WIFI", netDetectTimeout);
            }
            timeout = netDetectTimeoutWifi;
        } else if (NetType.Mobile == networkType) {
            if (netDetectTimeoutMobile <= 0) {
                netDetectTimeoutMobile = getIntWithDefault("NET_DETECT_TIMEOUT_MOBILE", netDetectTimeout);
            }
            timeout = netDetectTimeoutMobile;
        } else if (NetType.Bluetooth == networkType) {
            if (netDetectTimeoutBluetooth <= 0) {
                netDetectTimeoutBluetooth = getIntWithDefault("NET_DETECT_TIMEOUT_BLUETOOTH",
                    netDetectTimeout);
            }
            timeout = netDetectTimeoutBluetooth;
        } else if (NetType.Ether == networkType) {
            if (netDetectTimeoutEther <= 0) {
                netDetectTimeoutEther = getIntWithDefault("NET_DETECT_TIMEOUT_ETHER", netDetectTimeout);
            }
            timeout = netDetectTimeoutEther;
        } else if (NetType.Virtual == networkType) {
            if (netDetectTimeoutVirtual <= 0) {
                netDetectTimeoutVirtual = getIntWithDefault("NET_DETECT_TIMEOUT_VIRTUAL", netDetectTimeout);
            }
            timeout = netDetectTimeoutVirtual;
        } else if (NetType.Other == networkType) {
            if (netDetectTimeoutOther <= 0) {
                netDetectTimeoutOther = getIntWithDefault("NET_DETECT_TIMEOUT_OTHER", netDetectTimeout);
            }
            timeout = netDetectTimeoutOther;
        } else if (NetType.Unknow == networkType) {
            if (netDetectTimeoutOther <= 0) {
                netDetectTimeoutOther = getIntWithDefault("NET_DETECT_TIMEOUT_OTHER", netDetectTimeout);
            }
            timeout = netDetectTimeoutOther;
        } else if (NetType.None == networkType) {

        }
        return timeout;
    }

    /**
     * Puts every cached field back to the marker its getter tests, so later calls read McsConfig
     * again. Signal thresholds go back to -100000, models, URLs, magics and delay lists to null,
     * and counts to 0. The general timeout also goes back to 0.
     */
    static void reset() {
        netReportType = null;

        netSignalNormalWifi = -100000;
        netSignalNormalMobile = -100000;
        netSignalNormalGsm = -100000;
        netSignalNormalCdma = -100000;
        netSignalNormalEvdo = -100000;

        netSignalPoorWifi = -100000;
        netSignalPoorMobile = -100000;
        netSignalPoorGsm = -100000;
        netSignalPoorCdma = -100000;
        netSignalPoorEvdo = -100000;

        netDetectModel = null;
        // Addresses go back to "" rather than null; their getters test them with the NetUtils
        // address check, so either value makes them read the config again.
        netDetectAddr = "";
        netDetectPort = 0;
        netDetectUrl = null;
        netDetectMagic = null;
        netDetectTimeout = 0;
        netDetectTimeoutWifi = 0;
        netDetectTimeoutMobile = 0;
        netDetectTimeoutBluetooth = 0;
        netDetectTimeoutEther = 0;
        netDetectTimeoutVirtual = 0;
        netDetectTimeoutOther = 0;

        netSnifferModel = null;
        netSnifferAddr = "";
        netSnifferPort = 0;
        netSnifferUrl = null;
        netSnifferMagic = null;
        netSnifferRetry = 0;
        netSnifferRetryBluetooth = 0;
        netSnifferRetryEther = 0;
        netSnifferRetryMobile = 0;
        netSnifferRetryOther = 0;
        netSnifferRetryVirtual = 0;
        netSnifferRetryWifi = 0;
        // Per-type delay lists may hold the same array as the base list, so all of them are
        // cleared together and none keeps an old list.
        netSnifferDelays = null;
        netSnifferDelaysBluetooth = null;
        netSnifferDelaysEther = null;
        netSnifferDelaysMobile = null;
        netSnifferDelaysOther = null;
        netSnifferDelaysVirtual = null;
        netSnifferDelaysWifi = null;

        netPingModel = null;
        netPingAddr = "";
        netPingPort = 0;
        netPingCycle = 0;
        netPingThreadsPerCycle = 0;
        netPingThreadsPerCycleWifi = 0;
        netPingThreadsPerCycleMobile = 0;
        netPingThreadsPerCycleOther = 0;
        netPingPacketPerThread = 0;
        netPingPacketPerThreadWifi = 0;
        netPingPacketPerThreadMobile = 0;
        netPingPacketPerThreadOther = 0;
        netPingPacketInterval = 0;
        netPingPacketIntervalWifi = 0;
        netPingPacketIntervalMobile = 0;
        netPingPacketIntervalOther = 0;
    }
}
