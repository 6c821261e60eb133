/*
 * Measures round-trip latency and packet loss to a host on its own thread and reports through a
 * NetPingCallback. run drives pingCycles cycles, and each cycle picks a method by model: timing
 * TCP connects across several TcpSimPing worker threads, parsing the output of the system ping
 * command, or filling in fixed figures. Results pile up in this instance's protected pingDelay*,
 * pingCount* and pingLostRate fields, and the callback receives this instance as the ping object.
 * The workers read this instance's settings and cancel flag directly, so set the fields before
 * start and call cancel from another thread to stop early.
 */
package com.huawei.mcs.ability.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class NetPing extends Thread {

    private static final String TAG = "NetPing";

    /**
     * Called after every cycle with Progress and once at the end with Cancel or Success; NetPing
     * does not read the int it returns.
     */
    public interface NetPingCallback {
        int netPingCallback(Object ping, NetConstant.NetAction action);
    }

    //inner class for tcp sim ping
    public class TcpSimPing extends Thread {

        /**
         * One worker's tally: pingCountLost counts failed connects, and pingDelayMax/pingDelayMin
         * hold the slowest and fastest successful connect in ms, with the minimum starting at
         * 1000000000 so the first success replaces it.
         */
        public int pingCountLost = 0;

        public int pingDelayMax = 0;

        public int pingDelayMin = 1000000000;

        public int pingDelayAvg = 0;

        /**
         * Latency of the latest attempt as returned by NetUtils.tryTcpPort, negative when the
         * connect failed.
         */
        private long pingCountCur = 0;

        /**
         * Sum of the successful latencies; pingTcp adds it into pingDelayAll to build the overall
         * average.
         */
        long pingCountAll = 0;

        protected TcpSimPing() {
            super();
        }

        /**
         * Makes pingPacketsPerThread connects to the enclosing pingAddr:pingPort, pausing
         * pingIntervalPerPacket between them, after resetting the counters so each run starts from
         * zero.
         */
        private void startTcpSimPing() {
            pingCountCur = 0;
            pingDelayMax = 0;
            pingDelayMin = 1000000000;
            pingCountAll = 0;
            pingCountLost = 0;

            for (int i = 0; i < pingPacketsPerThread; i++) {
                pingCountCur = NetUtils.tryTcpPort(pingAddr, pingPort, pingTimeout);
                // Checked right after the blocking connect, so a cancel during a slow attempt
                // returns before that attempt is counted.
                if (cancel) {
                    return;
                }
                if (pingCountCur < 0) {
                    pingCountLost++;
                } else {
                    pingCountAll += pingCountCur;
                    if (pingDelayMax < pingCountCur) {
                        pingDelayMax = (int) pingCountCur;
                    }
                    if (pingDelayMin > pingCountCur) {
                        pingDelayMin = (int) pingCountCur;
                    }
                }
                sleepWithBreak(pingIntervalPerPacket);
                if (cancel) {
                    return;
                }
            }

            // Uses the enclosing NetPing's pingCountTotal; when that does not exceed this worker's
            // losses, the average is set to 0 so it never divides by zero or a negative count.
            if (pingCountTotal <= pingCountLost) {
                pingDelayAvg = 0;
            } else {
                pingDelayAvg = (int) (pingCountAll / (pingCountTotal - pingCountLost));
            }
        }

        public void run() {
            startTcpSimPing();
        }

    }

    /**
     * Settings, with times in milliseconds: by default one cycle starts 5 workers 200 ms apart,
     * each making 2 connects 1000 ms apart with a 2000 ms timeout, which gives 10 probes per
     * cycle.
     */
    protected NetConstant.NetModel model = NetConstant.NetModel.Tcp;
    protected String pingAddr = "";
    protected int pingPort = 0;
    protected int pingTimeout = 2000;
    protected int pingCycles = 1;
    protected int pingThreadsPerCycle = 5;
    protected int pingPacketsPerThread = 2;
    protected int pingIntervalPerCycle = 0;
    protected int pingIntervalPerThread = 200;
    protected int pingIntervalPerPacket = 1000;

    /**
     * Results in whole milliseconds. They are not reset between cycles, so with pingCycles above 1
     * the counts and sums add up across cycles.
     */
    protected int pingDelayAvg = 0;
    protected int pingDelayMax = 0;
    protected int pingDelayMin = 1000000000;
    protected int pingDelayAll = 0;

    protected int pingCountTotal = 0;
    protected int pingCountLost = 0;

    /**
     * Lost packets as a whole percentage of pingCountTotal; for example, 2 lost of 10 gives 20.
     */
    protected int pingLostRate = 0;

    final int pingAvgDummy = 10;
    final int pingMaxDummy = 10;
    final int pingMinDummy = 10;
    final int pingCountDummy = 10;
    final int pingLostDummy = 0;

    boolean cancel = false;

    private NetPingCallback mCallback = null;

    public NetPing(NetConstant.NetModel model, NetPingCallback callback) {
        mCallback = callback;
        this.model = model;
    }

    public NetPing(NetPingCallback callback) {
        mCallback = callback;
    }

    /**
     * Copies in the fixed dummy figures; pingCountLost and pingDelayAll are left as they are.
     */
    private void pingDummy() {

        pingDelayAvg = pingAvgDummy;
        pingDelayMax = pingMaxDummy;
        pingDelayMin = pingMinDummy;
        pingCountTotal = pingCountDummy;
        pingLostRate = pingLostDummy;

    }

    /**
     * Runs the system ping for pingThreadsPerCycle × pingPacketsPerThread echoes (10 by default)
     * and scrapes its summary lines. Only IOException is caught, so a summary laid out differently
     * ends the thread with a parsing exception.
     */
    private void pingIcmp() {

        BufferedReader buf = null;
        try {

            String line = null;
            Process p = Runtime.getRuntime().exec("ping -c " + (pingThreadsPerCycle * pingPacketsPerThread) + " " + pingAddr);

            buf = new BufferedReader(new InputStreamReader(p.getInputStream()));

            while ((line = buf.readLine()) != null) {
                // Checked for each output line, so a cancel stops reading without waiting for the
                // command to finish.
                if (cancel) {
                    return;
                }

                int tmpIdx = 0, tmpIdx1 = 0, tmpIdx2 = 0, tmpIdx3 = 0;

                // For "10 packets transmitted, 8 received, 20% packet loss", the text before "
                // packets" gives 10 sent. The text between " transmitted, " (14 characters, hence
                // +14) and " received" gives 8, so 2 is added to the losses.
                if (line.contains("packet loss")) {

                    tmpIdx1 = line.indexOf(" packets");
                    String sCountAll = line.substring(0, tmpIdx1);
                    int tmpVal = Integer.parseInt(sCountAll);

                    pingCountTotal += tmpVal;

                    tmpIdx2 = line.indexOf(" transmitted, ");
                    tmpIdx3 = line.indexOf(" received");

                    String sCountOk = line.substring(tmpIdx2 + 14, tmpIdx3);
                    pingCountLost += (tmpVal - Integer.parseInt(sCountOk));

                    sCountOk = line.substring(tmpIdx2 + 14, tmpIdx3);
                }

                // For "rtt min/avg/max/mdev = 12.345/15.678/20.123/3.456 ms", the integer part
                // after "= " and after each following "/" gives min 12, avg 15 and max 20; the
                // fractions are dropped.
                if (line.contains("avg")) {

                    tmpIdx = line.indexOf("=", 1);
                    tmpIdx1 = line.indexOf(".", tmpIdx);
                    String sMin = line.substring(tmpIdx + 2, tmpIdx1);
                    pingDelayMin = Integer.parseInt(sMin);

                    tmpIdx1 = line.indexOf("/", tmpIdx1);
                    tmpIdx2 = line.indexOf(".", tmpIdx1);
                    String sAvg = line.substring(tmpIdx1 + 1, tmpIdx2);
                    pingDelayAvg = Integer.parseInt(sAvg);

                    tmpIdx2 = line.indexOf("/", tmpIdx2);
                    tmpIdx3 = line.indexOf(".", tmpIdx2);
                    String sMax = line.substring(tmpIdx2 + 1, tmpIdx3);
                    pingDelayMax = Integer.parseInt(sMax);
                }

            }

            if (pingCountTotal > 0) {
                pingLostRate = ((pingCountLost * 100) / pingCountTotal);
            }

        } catch (IOException e) {
            // ping output could not be read; results stay as they are
        } finally {
            if (buf != null) {
                try {
                    buf.close();
                } catch (IOException e1) {
                }
            }
        }

    }

    private void pingSystem() {

    }

    /**
     * Starts pingThreadsPerCycle TcpSimPing workers pingIntervalPerThread apart, then polls until
     * each one has finished and merges its tally into this instance. An empty address or
     * out-of-range port falls back to the dummy figures.
     */
    private void pingTcp() {

        if (!NetUtils.isAvaliableAddr(pingAddr) || !NetUtils.isAvaliablePort(pingPort)) {
            String strError = "Conflict in tcp ping addr/port: " + pingAddr + ":" + pingPort;
            pingDummy();
            return;
        }

        TcpSimPing tcpMultiPingThreads[] = new TcpSimPing[pingThreadsPerCycle];
        for (int i = 0; i < pingThreadsPerCycle; i++) {
            tcpMultiPingThreads[i] = new TcpSimPing();
            tcpMultiPingThreads[i].start();
            sleepWithBreak(pingIntervalPerThread);
            // A cancel here returns at once; workers already started keep running until they see
            // the flag themselves.
            if (cancel) {
                return;
            }
        }

        int counter = 0;
        // j counts merged workers and only advances when a finished one is found, so this loop
        // runs until all workers have ended or the cap below is hit.
        for (int j = 0; j < pingThreadsPerCycle; ) {
            // Travel All Threads
            for (int threadNo = 0; threadNo < pingThreadsPerCycle; threadNo++) {

                // A merged worker's slot is nulled below, so each worker's tally is added exactly
                // once.
                if (tcpMultiPingThreads[threadNo] == null) {
                    continue;
                }
                if (tcpMultiPingThreads[threadNo].isAlive()) {
                    continue;
                }

                pingCountLost += tcpMultiPingThreads[threadNo].pingCountLost;
                pingDelayAll += tcpMultiPingThreads[threadNo].pingCountAll;
                // Counts every attempt the worker was set to make, lost or not, so the total
                // includes failed connects.
                pingCountTotal += pingPacketsPerThread;
                if (pingDelayMax < tcpMultiPingThreads[threadNo].pingDelayMax) {
                    pingDelayMax = tcpMultiPingThreads[threadNo].pingDelayMax;
                }
                if (pingDelayMin > tcpMultiPingThreads[threadNo].pingDelayMin) {
                    pingDelayMin = tcpMultiPingThreads[threadNo].pingDelayMin;
                }

                ++j;

                tcpMultiPingThreads[threadNo] = null;
            }

            sleepWithBreak(pingIntervalPerThread);
            if (cancel) {
                return;
            }

            ++counter;
            // Caps polling at 10000 passes; with the default 200 ms pause that is roughly 2000
            // seconds before giving up on workers that are still running.
            if (counter > 10000) {
                break;
            }
        }

        // Example: 10 probes with 2 lost and latencies summing to 400 ms give an average of 400 /
        // 8 = 50 ms and a lost rate of 2 × 100 / 10 = 20.
        if (pingCountTotal > pingCountLost) {
            pingDelayAvg = pingDelayAll / (pingCountTotal - pingCountLost);
        } else {
            pingDelayAvg = 0;
        }

        pingLostRate = ((pingCountLost * 100) / pingCountTotal);

    }

    /**
     * Sleeps in 100 ms steps so a cancel or an interrupt ends the wait within about 100 ms. Times
     * round up to whole steps (250 becomes 300 ms), and 0 or a negative value does not sleep.
     * Thread.interrupted clears the flag it reads, and because sleep is static, this pauses
     * whichever thread calls it, workers included.
     */
    final void sleepWithBreak(int msec) {

        for (int m = 0; m < msec && !cancel && !Thread.interrupted(); m += 100) {
            try {
                sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }

    }

    /**
     * Tcp, Http and any model not listed here use pingTcp, Icmp uses the system ping, Dummy uses
     * the fixed figures, and System measures nothing. A cancel seen right after the cycle pause
     * returns with no callback at all; otherwise the run ends with Cancel or Success.
     */
    private void startPing() {

        for (int i = 0; i < pingCycles; i++) {
            sleepWithBreak(pingIntervalPerCycle);
            if (cancel) {
                return;
            }
            if (NetConstant.NetModel.Tcp == model) {
                pingTcp();
            } else if (NetConstant.NetModel.Icmp == model) {
                pingIcmp();
            } else if (NetConstant.NetModel.Dummy == model) {
                pingDummy();
            } else if (NetConstant.NetModel.Http == model) {
                pingTcp();
            } else if (NetConstant.NetModel.System != model) {
                pingTcp();
            }

            mCallback.netPingCallback(this, NetConstant.NetAction.Progress);
        }

        if (cancel) {
            mCallback.netPingCallback(this, NetConstant.NetAction.Cancel);
        } else {
            mCallback.netPingCallback(this, NetConstant.NetAction.Success);
        }

    }

    public void cancel() {
        cancel = true;
    }

    public void run() {
        startPing();
    }

}
