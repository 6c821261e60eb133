package cn.cj.recipient.helper;

/**
 * The network in use, since when, and the app's byte count (received plus sent) at that moment;
 * the next change of network records the traffic used in between.
 */
final class TrafficSnapshot {
	int networkType;
	long startTime;
	long traffic;

	TrafficSnapshot(int networkType, long startTime, long traffic) {
		this.networkType = networkType;
		this.startTime = startTime;
		this.traffic = traffic;
	}
}
