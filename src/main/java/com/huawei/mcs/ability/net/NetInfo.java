/*
 * Keeps the latest classified view of one network connection and recomputes it whenever raw inputs
 * arrive. updateNetInfo takes type, subtype, ID and a dBm reading, and updateQuality takes ping
 * statistics; both end in calcState, which derives the connection state from type, signal and
 * quality. Every field change goes through a private setter that raises one of two dirty flags.
 * The basic flag covers type, subtype, ID and state, and the extension flag covers signal, quality
 * and dither; both stay set until reported() clears them. The boolean results of the update
 * methods mix field changes with signal or state improvements and poor quality, so they differ
 * from the dirty flags.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetDither;
import com.huawei.mcs.ability.net.NetConstant.NetQuality;
import com.huawei.mcs.ability.net.NetConstant.NetSignal;
import com.huawei.mcs.ability.net.NetConstant.NetState;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.tep.utils.Logger;

public class NetInfo {

    /**
     * Public enum fields start as Unknow; writing them directly bypasses the setters, so neither
     * the dirty flags nor the derived state are updated.
     */
    public NetType netType = NetType.Unknow;
    public NetSubType netSubType = NetSubType.Unknow;
    public NetState netState = NetState.Unknow;
    public NetSignal netSignal = NetSignal.Unknow;
    public NetQuality netQuality = NetQuality.Unknow;
    public NetDither netDither = NetDither.Unknow;

    /**
     * Sniffer counters, written only by updateSniffer and not read by any calculation in this
     * class.
     */
    protected int snifferCount = 0;
    protected int snifferWait = 0;
    protected int snifferMax = 0;

    /**
     * Latest ping statistics as passed to updateQuality. pingLost is read as a percentage, with
     * 100 meaning every ping was lost; pingCount 0 means there is no measurement.
     */
    protected int pingAvg = 0;
    protected int pingMax = 0;
    protected int pingMin = 0;
    protected int pingLost = 0;
    protected int pingCount = 0;

    /**
     * Compared in setNetID; a different value counts as a basic change and makes updateNetInfo
     * reset the ping statistics.
     */
    public int netID;
    /**
     * -100000 is the sentinel for no reading; it maps to an Unknow signal, and it is written back
     * when a mobile subtype is not recognised.
     */
    protected int signalDbm = -100000;
    /**
     * Incremented once per reported() call.
     */
    protected int reportCount = 0;

    private static final String TAG = "NetInfo";

    /**
     * Set by the type, subtype, ID and state setters (basic) or by the signal, quality and dither
     * setters (extension); only reported() clears them.
     */
    private boolean infoChangedBasic = false;
    private boolean infoChangedExtension = false;

    /**
     * Stores the reading and classifies it against the NetParam thresholds for the current type
     * and subtype: at or above the normal threshold is Strong, at or above the poor threshold is
     * Normal, and below that is Poor. For example, with a normal threshold of -70 and a poor one
     * of -85, -80 gives Normal and -90 gives Poor. Returns true when a WIFI or Mobile signal rises
     * from Unknow or Poor to Normal or Strong, or when calcState reports the state becoming
     * Stable; a signal change on its own only sets the extension flag.
     */
    private boolean calcNetSignalInDbm(int signalDbm) {
        boolean isInfoChanged = false;
        // Captured before reclassification so the improvement test at the end can compare the old
        // signal with the new one.
        NetSignal oldNetSignal = netSignal;

        this.signalDbm = signalDbm;

        if (NetType.WIFI == netType) {
            if (-100000 == this.signalDbm) {
                setNetSignal(NetSignal.Unknow);
            } else {
                if (NetParam.getSignalNormal(netType, netSubType) <= this.signalDbm) {
                    setNetSignal(NetSignal.Strong);
                } else if (NetParam.getSignalPoor(netType, netSubType) <= this.signalDbm) {
                    setNetSignal(NetSignal.Normal);
                } else {
                    setNetSignal(NetSignal.Poor);
                }
            }
        } else if (NetType.Mobile == netType) {
            // Thresholds are looked up once; each recognised subtype below applies the same
            // three-band rule with them.
            int poor = NetParam.getSignalPoor(netType, netSubType);
            int normal = NetParam.getSignalNormal(netType, netSubType);

            if (NetSubType.CDMA == netSubType) {
                if (-100000 == this.signalDbm) {
                    setNetSignal(NetSignal.Unknow);
                } else {
                    if (normal <= this.signalDbm) {
                        setNetSignal(NetSignal.Strong);
                    } else if (poor <= this.signalDbm) {
                        setNetSignal(NetSignal.Normal);
                    } else {
                        setNetSignal(NetSignal.Poor);
                    }
                }
            } else if (NetSubType.EVDO == netSubType) {
                if (-100000 == this.signalDbm) {
                    setNetSignal(NetSignal.Unknow);
                } else {
                    if (normal <= this.signalDbm) {
                        setNetSignal(NetSignal.Strong);
                    } else if (poor <= this.signalDbm) {
                        setNetSignal(NetSignal.Normal);
                    } else {
                        setNetSignal(NetSignal.Poor);
                    }
                }

            } else if ((NetSubType.GPRS == netSubType) || (NetSubType.EDGE == netSubType) || (NetSubType.HSDPA == netSubType) || (NetSubType.HSPA == netSubType)
                    || (NetSubType.HSUPA == netSubType) || (NetSubType.UMTS == netSubType)) {
                if (-100000 == this.signalDbm) {
                    setNetSignal(NetSignal.Unknow);
                } else {
                    if (this.signalDbm >= normal) {
                        setNetSignal(NetSignal.Strong);
                    } else if (this.signalDbm >= poor) {
                        setNetSignal(NetSignal.Normal);
                    } else {
                        setNetSignal(NetSignal.Poor);
                    }
                }
            } else {
                // Any other mobile subtype cannot be classified, so the stored reading is replaced
                // by the sentinel and the signal becomes Unknow.
                Logger.d(TAG, "calcSignal(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSubType:" + netSubType);
                this.signalDbm = -100000;
                setNetSignal(NetSignal.Unknow);
            }
        } else {
            // Types other than WIFI and Mobile get no signal level here, although their dBm value
            // is still stored.
            setNetSignal(NetSignal.Unknow);
        }

        // check net type & net signal
        if ((NetType.WIFI == netType) || (NetType.Mobile == netType)) {
            // A None signal on WIFI or Mobile is only logged as inconsistent and is left as it is.
            if (NetSignal.None == netSignal) {
                Logger.d(TAG, "calcSignal(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
            }
        } else if ((NetType.Bluetooth == netType) || (NetType.Ether == netType) || (NetType.Virtual == netType) || (NetType.Other == netType)
                || (NetType.None == netType)) {
            if (NetSignal.Unknow != netSignal) {
                Logger.d(TAG, "calcSignal(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
            }
        } else {
            // An unrecognised type, such as Unknow, is the only case in these checks that forces
            // the signal back to Unknow; the other branches only log.
            Logger.d(TAG, "calcSignal(): " + "Conflict in NetType:" + netType);
            setNetSignal(NetSignal.Unknow);
        }

        // Counts only an upward step from Unknow or Poor to Normal or Strong; a drop, or a move
        // from Normal to Strong, does not make this true.
        if (((NetType.WIFI == netType) || (NetType.Mobile == netType)) && ((NetSignal.Unknow == oldNetSignal) || (NetSignal.Poor == oldNetSignal))
                && ((NetSignal.Strong == netSignal) || (NetSignal.Normal == netSignal))) {
            isInfoChanged = true;
        }

        // State is recomputed after every signal update because calcState reads netSignal.
        isInfoChanged |= calcState();

        return isInfoChanged;
    }

    /**
     * Each setter writes only when the value differs, raises its group's dirty flag and returns
     * whether it wrote. Passing the current value neither sets the flag nor returns true.
     */
    private boolean setNetDither(NetDither netDither) {
        boolean isInfoChanged = true;
        if (netDither != this.netDither) {
            infoChangedExtension = true;
            this.netDither = netDither;
        } else {
            isInfoChanged = false;
        }
        return isInfoChanged;
    }

    private boolean setNetID(int netID) {
        boolean isInfoChanged = true;
        if (netID != this.netID) {
            infoChangedBasic = true;
            this.netID = netID;
        } else {
            isInfoChanged = false;
        }
        return isInfoChanged;
    }

    private boolean setNetQuality(NetQuality netQuality) {
        boolean isInfoChanged = true;
        if (netQuality != this.netQuality) {
            infoChangedExtension = true;
            this.netQuality = netQuality;
        } else {
            isInfoChanged = false;
        }
        return isInfoChanged;
    }

    private boolean setNetSignal(NetSignal netSignal) {
        boolean isInfoChanged = true;
        if (netSignal != this.netSignal) {
            infoChangedExtension = true;
            this.netSignal = netSignal;
        } else {
            isInfoChanged = false;
        }
        return isInfoChanged;
    }

    private boolean setNetState(NetState netState) {
        boolean isInfoChanged = true;
        if (netState != this.netState) {
            infoChangedBasic = true;
            this.netState = netState;
        } else {
            isInfoChanged = false;
        }
        return isInfoChanged;
    }

    private boolean setNetSubType(NetSubType netSubType) {
        boolean isInfoChanged = true;
        if (netSubType != this.netSubType) {
            infoChangedBasic = true;
            this.netSubType = netSubType;
        } else {
            isInfoChanged = false;
        }
        return isInfoChanged;
    }

    private boolean setNetType(NetType netType) {
        boolean isInfoChanged = true;
        if (netType != this.netType) {
            infoChangedBasic = true;
            this.netType = netType;
        } else {
            isInfoChanged = false;
        }
        return isInfoChanged;
    }

    /**
     * Classifies jitter from the integer ratios avg/min, max/avg and max/min, so fractions are
     * truncated. With min 20, avg 30 and max 120 the ratios are 1, 4 and 6: the first test fails
     * and the second passes, giving Some. With min 50, avg 150 and max 200 they are 3, 1 and 4;
     * max is not below 100, so v2 < 2 gives Many, while max 400 instead gives 3, 2 and 8, which is
     * Part. Always returns false, whether or not the dither changed.
     */
    public boolean calcDither() {
        int baseMax = 100;

        // Requiring all three values to be positive prevents division by zero in the ratios;
        // otherwise the dither is Unknow.
        if ((0 < pingMin) && (0 < pingAvg) && (0 < pingMax)) {
            int v1 = pingAvg / pingMin;
            int v2 = pingMax / pingAvg;
            int v3 = pingMax / pingMin;
            if ((v1 < 2) && (v2 < 2) && (v3 < 5)) {
                setNetDither(NetDither.None);
            } else if (v1 < 2) {
                setNetDither(NetDither.Some);
            } else if (pingMax < baseMax) {
                setNetDither(NetDither.Some);
            } else if (v2 < 2) {
                setNetDither(NetDither.Many);
            } else {
                setNetDither(NetDither.Part);
            }
        } else {
            Logger.d(TAG, "netDither(): Conflict ping value, pingMin:" + pingMin + "; pingAvg:" + pingAvg + "; pingMax:" + pingMax);
            setNetDither(NetDither.Unknow);
        }

        return false;
    }

    /**
     * Maps the stored ping statistics to a quality level, checking loss first and average latency
     * only when nothing was lost, and recomputes dither for every level except Lost. Loss bands
     * are strict: 100 is Lost, above 40 is Bad, above 20 Low, above 10 Busy3 and above 0 Busy2, so
     * exactly 40 gives Low. With no loss, an average above 600 is Busy1, above 300 Normal, above
     * 100 Good and otherwise Fine; for example, 250 gives Good and 100 gives Fine.
     */
    protected boolean calcQuality() {
        boolean isInfoChanged = false;

        // A count of zero means no measurement; any nonzero loss or latency alongside it is
        // logged, then quality and dither are forced to Unknow.
        if (0 == pingCount) {
            if ((0 < pingLost) || (0 < pingAvg) || (0 < pingMax) || (0 < pingMin)) {
                Logger.d(TAG, "calcQuality(): pingCount conflict, pingLost:" + pingLost + "; pingAvg:" + pingAvg + "; pingMax:" + pingMax + "; pingMin:" + pingMin);
            }

            setNetQuality(NetQuality.Unknow);
            setNetDither(NetDither.Unknow);
        } else {
            int baseFine = 100; // pingAvg
            int baseGood = 300;
            int baseNormal = 600;
            int baseBusy = 10; // pingLost %
            int baseBad1 = 20; // pingLost %
            int baseBad2 = 40; // pingLost %

            if (100 == pingLost) {
                setNetQuality(NetQuality.Lost);
                setNetDither(NetDither.Unknow);
            } else if (baseBad2 < pingLost) {
                setNetQuality(NetQuality.Bad);
                calcDither();
            } else if (baseBad1 < pingLost) {
                setNetQuality(NetQuality.Low);
                calcDither();
            } else if (baseBusy < pingLost) {
                setNetQuality(NetQuality.Busy3);
                calcDither();
            } else if (0 < pingLost) {
                setNetQuality(NetQuality.Busy2);
                calcDither();
            } else if (baseNormal < pingAvg) {
                setNetQuality(NetQuality.Busy1);
                calcDither();
            } else if (baseGood < pingAvg) {
                setNetQuality(NetQuality.Normal);
                calcDither();
            } else if (baseFine < pingAvg) {
                setNetQuality(NetQuality.Good);
                calcDither();
            } else {
                setNetQuality(NetQuality.Fine);
                calcDither();
            }
        }

        // Tests the resulting level, not whether it changed, so repeated Unknow, Lost, Bad or Low
        // results keep returning true.
        if ((NetQuality.Unknow == netQuality) || (NetQuality.Lost == netQuality) || (NetQuality.Bad == netQuality) || (NetQuality.Low == netQuality)) {
            isInfoChanged = true;
        }
        // Runs after quality is set because calcState maps type, signal and quality to a state.
        isInfoChanged |= calcState();
        return isInfoChanged;
    }

    /**
     * For WIFI or Mobile with an Unknow, Normal or Strong signal, and for Bluetooth, Ether,
     * Virtual or Other with an Unknow signal, Fine through Busy3 gives Stable, Low or Bad gives
     * Unstable, Lost gives Disconnected and Unknow quality gives Unknow. A Poor signal turns every
     * measured quality except Lost into Unstable. Type None with an Unknow signal is Disconnected
     * for every listed quality. Any other signal for a type, and an unrecognised type, give
     * Unknow. Returns true only when the state moves from Disconnected or Unstable to Stable.
     */
    protected boolean calcState() {
        boolean isSlowed = false;
        // Saved so the transition test at the end can compare against the state before this call.
        NetState oldState = netState;
        if ((NetType.WIFI == netType) || (NetType.Mobile == netType)) {
            if (NetSignal.Unknow == netSignal) {
                if ((NetQuality.Fine == netQuality) || (NetQuality.Good == netQuality) || (NetQuality.Normal == netQuality)) {
                    setNetState(NetState.Stable);
                } else if ((NetQuality.Busy1 == netQuality) || (NetQuality.Busy2 == netQuality) || (NetQuality.Busy3 == netQuality)) {
                    setNetState(NetState.Stable);
                } else if ((NetQuality.Low == netQuality) || (NetQuality.Bad == netQuality)) {
                    setNetState(NetState.Unstable);
                } else if (NetQuality.Lost == netQuality) {
                    setNetState(NetState.Disconnected);
                } else if (NetQuality.Unknow == netQuality) {
                    Logger.d(TAG, "calcState() " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; netQuality:" + netQuality); 
                    setNetState(NetState.Unknow);
                } else {
                    Logger.d(TAG, "calcState() " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; Conflict in netQuality" + netQuality); 
                    setNetState(NetState.Unknow);
                }
            } else if (NetSignal.Poor == netSignal) {
                // Good or busy quality on a poor signal is logged as inconsistent but still
                // reported as Unstable, so a weak signal never yields Stable.
                if ((NetQuality.Fine == netQuality) || (NetQuality.Good == netQuality) || (NetQuality.Normal == netQuality)) {
                    Logger.d(TAG, "calcState(): conflict in poor signal, netQuality=" + NetUtils.getNetQualityDesc(netQuality)); 
                    setNetState(NetState.Unstable);
                } else if ((NetQuality.Busy1 == netQuality) || (NetQuality.Busy2 == netQuality) || (NetQuality.Busy3 == netQuality)) {
                    Logger.d(TAG, "calcState(): conflict in poor signal, netQuality=" + NetUtils.getNetQualityDesc(netQuality)); 
                    setNetState(NetState.Unstable);
                } else if ((NetQuality.Low == netQuality) || (NetQuality.Bad == netQuality)) {
                    setNetState(NetState.Unstable);
                } else if (NetQuality.Lost == netQuality) {
                    setNetState(NetState.Disconnected);
                } else if (NetQuality.Unknow == netQuality) {
                    Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; netQuality:" + NetUtils.getNetQualityDesc(netQuality)); 
                    setNetState(NetState.Unknow);
                } else {
                    Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; Conflict in netQuality" + netQuality); 
                    setNetState(NetState.Unknow);
                }
            } else if ((NetSignal.Normal == netSignal) || (NetSignal.Strong == netSignal)) {
                if ((NetQuality.Fine == netQuality) || (NetQuality.Good == netQuality) || (NetQuality.Normal == netQuality)) {
                    setNetState(NetState.Stable);
                } else if ((NetQuality.Busy1 == netQuality) || (NetQuality.Busy2 == netQuality) || (NetQuality.Busy3 == netQuality)) {
                    setNetState(NetState.Stable);
                } else if ((NetQuality.Low == netQuality) || (NetQuality.Bad == netQuality)) {
                    setNetState(NetState.Unstable);
                } else if (NetQuality.Lost == netQuality) {
                    setNetState(NetState.Disconnected);
                } else if (NetQuality.Unknow == netQuality) {
                    Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; netQuality:" + netQuality); 
                    setNetState(NetState.Unknow);
                } else {
                    Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; Conflict in netQuality" + netQuality); 
                    setNetState(NetState.Unknow);
                }
            } else {
                Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
                setNetState(NetState.Unknow);
            }
        } else if ((NetType.Bluetooth == netType) || (NetType.Ether == netType) || (NetType.Virtual == netType) || (NetType.Other == netType)) {
            if (NetSignal.Unknow == netSignal) {
                if ((NetQuality.Fine == netQuality) || (NetQuality.Good == netQuality) || (NetQuality.Normal == netQuality)) {
                    setNetState(NetState.Stable);
                } else if ((NetQuality.Busy1 == netQuality) || (NetQuality.Busy2 == netQuality) || (NetQuality.Busy3 == netQuality)) {
                    setNetState(NetState.Stable);
                } else if ((NetQuality.Low == netQuality) || (NetQuality.Bad == netQuality)) {
                    setNetState(NetState.Unstable);
                } else if (NetQuality.Lost == netQuality) {
                    setNetState(NetState.Disconnected);
                } else if (NetQuality.Unknow == netQuality) {
                    Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; netQuality:" + netQuality); 
                    setNetState(NetState.Unknow);
                } else {
                    Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; Conflict in netQuality" + netQuality); 
                    setNetState(NetState.Unknow);
                }
            } else {
                Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
                setNetState(NetState.Unknow);
            }
        } else {
            // With no network, any measured quality is logged as inconsistent, yet the state is
            // still Disconnected.
            if (NetType.None == netType) {
                if (NetSignal.Unknow == netSignal) {
                    if ((NetQuality.Fine == netQuality) || (NetQuality.Good == netQuality) || (NetQuality.Normal == netQuality)) {
                        Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; Conflict in netQuality" + netQuality); 
                        setNetState(NetState.Disconnected);
                    } else if ((NetQuality.Busy1 == netQuality) || (NetQuality.Busy2 == netQuality) || (NetQuality.Busy3 == netQuality)) {
                        Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; Conflict in netQuality" + netQuality); 
                        setNetState(NetState.Disconnected);
                    } else if ((NetQuality.Low == netQuality) || (NetQuality.Bad == netQuality)) {
                        Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; Conflict in netQuality" + netQuality); 
                        setNetState(NetState.Disconnected);
                    } else if (NetQuality.Lost == netQuality) {
                        setNetState(NetState.Disconnected);
                    } else if (NetQuality.Unknow == netQuality) {
                        setNetState(NetState.Disconnected);
                    } else {
                        Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; NetSignal:" + NetUtils.getNetSignalDesc(netSignal) + "; Conflict in netQuality" + netQuality); 
                        setNetState(NetState.Unknow);
                    }
                } else {
                    Logger.d(TAG, "calcState(): " + "NetType:" + NetUtils.getNetTypeDesc(netType) + "; Conflict in NetSignal:" + netSignal);
                    setNetState(NetState.Unknow);
                }
            } else {
                Logger.d(TAG, "calcState(): " + "Conflict in NetType:" + netType);
                setNetState(NetState.Unknow);
            }
        }

        // Only a recovery counts; a move from Unknow to Stable, or any move away from Stable,
        // returns false.
        if (((NetState.Disconnected == oldState) || (NetState.Unstable == oldState)) && (NetState.Stable == netState)) {
            isSlowed = true;
        }
        return isSlowed;
    }

    /**
     * Package-level accessors for the dirty flags; isChangedDefault is true if either group
     * changed.
     */
    boolean isChangedBasic() {
        return infoChangedBasic;
    }

    boolean isChangedDefault() {
        return infoChangedBasic | infoChangedExtension;
    }

    boolean isChangedExtension() {
        return infoChangedExtension;
    }

    /**
     * Clears both flags, so the next check sees only changes made after this call.
     */
    void reported() {
        reportCount++;
        infoChangedBasic = false;
        infoChangedExtension = false;
    }

    /**
     * Applies type, subtype and ID first. If any of them differs, the ping statistics are zeroed
     * through updateQuality, which makes quality and dither Unknow and therefore returns true. The
     * dBm reading is classified only afterwards, so its thresholds use the new type and subtype
     * and its calcState call sees the reset quality. For example, switching from WIFI to Mobile
     * clears the old ping results and returns true, whatever the new signal.
     */
    protected boolean updateNetInfo(NetType netType, NetSubType netSubType, int netID, int signalDbm) {
        boolean isInfoChanged = false;
        isInfoChanged |= setNetType(netType);
        isInfoChanged |= setNetSubType(netSubType);
        isInfoChanged |= setNetID(netID);

        if (isInfoChanged) {
            // Ping results from the previous connection no longer apply; the state computed here
            // still uses the old signal, and calcNetSignalInDbm recomputes it next.
            updateQuality(0, 0, 0, 0, 0);
        }
        isInfoChanged |= calcNetSignalInDbm(signalDbm);

        return isInfoChanged;
    }

    /**
     * Stores the statistics exactly as given, with lost read as a percentage, then recomputes
     * quality, dither and state and returns calcQuality's result.
     */
    protected boolean updateQuality(int cnt, int lost, int avg, int max, int min) {
        Logger.d(TAG, "updateQuality(): pingCount:" + cnt + "; pingLost:" + lost + "; pingAvg:" + avg + "; pingMin:" + min);

        this.pingCount = cnt;
        this.pingLost = lost;
        this.pingAvg = avg;
        this.pingMax = max;
        this.pingMin = min;

        return calcQuality();
    }

    /**
     * Only stores the values; no flag is raised and nothing is recalculated.
     */
    protected void updateSniffer(int cnt, int wait, int max) {
        snifferCount = cnt;
        snifferWait = wait;
        snifferMax = max;
    }
}
