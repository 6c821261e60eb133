/*
 * Checks whether a host answers, on its own thread, by repeating one latency probe until it gets a
 * positive result or runs out of attempts. Before each attempt the callback is called with
 * Progress, and its return value sets the pause in milliseconds; a negative value stops the loop.
 * The probe is chosen by model. The run ends with one Cancel, Fail or Success callback, judged
 * from cancel and the last latency, so set the fields before start.
 */
package com.huawei.mcs.ability.net;

public class NetSniffer extends Thread {

    private static final String TAG = "NetSniffer";

    public interface NetSnifferCallback {
        int netSnifferCallback(Object sniffer, NetConstant.NetAction action);
    }

    protected NetConstant.NetModel model = NetConstant.NetModel.Tcp;

    protected String snifferAddr = "";
    protected int snifferPort = 0;
    protected int snifferTimeout = 2000;
    /**
     * At most this many attempts; latency holds the last result in ms, is negative for failure and
     * starts at 0.
     */
    protected int snifferCount = 10;
    protected int latency = 0;

    private boolean cancel;

    private int wait = 500;

    private NetSnifferCallback mCallback = null;

    public NetSniffer(NetConstant.NetModel model, NetSnifferCallback callback) {
        this.model = model;
        mCallback = callback;
    }

    public NetSniffer(NetSnifferCallback callback) {
        this.model = NetConstant.NetModel.Tcp;
        mCallback = callback;
    }

    private void sleepWithBreak(int msec) {

        for (int m = 0; m < msec && !cancel && !Thread.interrupted(); m += 100) {
            try {
                sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }

    }

    /**
     * Dummy, Http and Icmp each return a fixed 10, so those models succeed on the first attempt.
     */
    private int snifferDummy() {
        return 10;
    }

    private int snifferHttp() {
        return 10;
    }

    private int snifferIcmp() {
        return 10;
    }

    private int snifferSystem() {

        return NetUtils.tryReachable(snifferAddr, snifferTimeout);

    }

    /**
     * An empty address or out-of-range port yields the dummy 10 rather than a failure, which ends
     * the run with Success.
     */
    private int snifferTcp() {

        int latency = -1;
        if (!NetUtils.isAvaliableAddr(snifferAddr) || !NetUtils.isAvaliablePort(snifferPort)) {
            String strError = "Conflict in tcp sniffer addr/port: " + snifferAddr + ":" + snifferPort;
            latency = snifferDummy();
        } else {
            latency = NetUtils.tryTcpPort(snifferAddr, snifferPort, snifferTimeout);
        }

        return latency;
    }

    private void startSniffer() {

        // Only a latency above 0 breaks out early; a result of 0 keeps probing but still counts as
        // Success at the end.
        for (int i = 0; i < snifferCount && !cancel; i++) {

            // If the first answer is negative, the loop ends before any probe while latency is
            // still 0, so the run reports Success.
            wait = mCallback.netSnifferCallback(this, NetConstant.NetAction.Progress);
            if (wait < 0) {
                break;
            }
            sleepWithBreak(wait);
            if (cancel) {
                break;
            }

            if (NetConstant.NetModel.Tcp == model) {
                latency = snifferTcp();
            } else if (NetConstant.NetModel.Icmp == model) {
                latency = snifferIcmp();
            } else if (NetConstant.NetModel.Dummy == model) {
                latency = snifferDummy();
            } else if (NetConstant.NetModel.Http == model) {
                latency = snifferHttp();
            } else if (NetConstant.NetModel.System == model) {
                latency = snifferSystem();
            } else {
                // An unrecognised model stops at once and ends with Fail.
                latency = -1;
                break;
            }

            if (latency > 0) {
                break;
            }

        }

        if (cancel) {
            mCallback.netSnifferCallback(this, NetConstant.NetAction.Cancel);
        } else if (latency < 0) {
            mCallback.netSnifferCallback(this, NetConstant.NetAction.Fail);
        } else {
            mCallback.netSnifferCallback(this, NetConstant.NetAction.Success);
        }

    }

    public void cancel() {
        cancel = true;
    }

    public void run() {
        startSniffer();
    }

}
