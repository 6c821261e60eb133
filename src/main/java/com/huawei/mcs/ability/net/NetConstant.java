package com.huawei.mcs.ability.net;

/**
 * <p>
 * 常量定义
 * </p>
 *
 */
public final class NetConstant {

	/** 无信号 */
	final static int NET_SIGNAL_DBM_VALUE_NONE = -100000;

	/** 正常信号值 -70 */
	final static int NET_SIGNAL_NORMAL_DEFAULT = -70;

	/** 差信号 -95 */
	final static int NET_SIGNAL_POOR_DEFAULT = -95;

	/** 检测网络信息包默认个数 1 */
	final static int NET_PING_PACKET_PER_THREAD_DEFAULT = 1;

	/** 每次线程检测的次数 */
	final static int NET_PING_CYCLE_DEFAULT = 1;

	/** 最大 ping线程 数默认为 5 */
	final static int NET_PING_THREADS_PER_CYCLE_DEFAULT = 5;

	/** 无IP地址 */
	final static String NET_ADDR_NONE = "";

	/** 无URL */
	final static String NET_URL_NONE = "";

	/**
	 * Zero is both "no port" and NET_PORT_MIN, so port 0 cannot be told apart from unset.
	 */
	final static int NET_PORT_NONE = 0;

	/** 最小端口号 0 */
	final static int NET_PORT_MIN = 0;

	/** 最大端口号 65535 */
	final static int NET_PORT_MAX = 65535;

	/** Http 默认端口号 80 */
	final static int NET_PORT_HTTP_DEFAULT = 80;

	/** 默认的 延时 100 */
	final static int NET_DEALY_DEFAULT = 100;

	final static int NET_SLEEP_INTERVAL = 100;

	/** 默认超时时长 2000 */
	final static int NET_DETECT_TIMEOUT_DEFAULT = 2000;

	/** 默认的嗅探失败重试次数 8 */
	final static int NET_SNIFFER_RETRY_DEFAULT = 8;

	/** 默认检测模型 */
	final static NetModel NET_MODEL_DEFAULT = NetModel.Tcp;

	/** 默认的嗅探失败重试等待时间 */
	final static int NET_SNIFFER_DELAYS_DEFAULT[] = {500, 2000, 5000, 10000*3, 1000*60, 1000*60*2, 1000*60*5, 1000*60*10};

	/** 蓝牙 */
	final static int ANDROID_CONNECTIVITY_MANAGER_TYPE_BLUETOOTH = 7;

	/** 虚拟网络 */
	final static int ANDROID_CONNECTIVITY_MANAGER_TYPE_DUMMY = 8;

	/** 以太网 */
	final static int ANDROID_CONNECTIVITY_MANAGER_TYPE_ETHERNET = 9;

	/**
	 * <p>
	 * 操作
	 * </p>
	 * 
	 */
	enum NetAction {
		Success, Cancel, Progress, Fail
	}

	/**
	 * <p>
	 * 抖动
	 * </p>
	 * 
	 */
	public enum NetDither {
		None, Some, Part, Many, Unknow
	}

	/**
	 * <p>
	 * 探测模型
	 * </p>
	 * 
	 */
	enum NetModel {

		/** Tcp */
		Tcp,
		/** Icmp，需要特殊权限，并不能支持所有设备。 */
		Icmp,
		/** Http */
		Http,
		/** 系统ping操作，耗时较长，不易控制 */
		System,
		/** 啥都不干 */
		Dummy
	}

	/**
	 * <p>
	 * 质量
	 * </p>
	 * 
	 */
	public enum NetQuality {
		/** 全部丢包 */
		Lost,
		/**
		 * Constants run from Lost, the worst, to Fine, with Unknow last, so ordinal order tracks
		 * quality only up to Fine.
		 */
		Bad,
		Low,
		/** 有延时 */
		Busy3, Busy2, Busy1,
		/** 无丢包 */
		Normal, Good, Fine, Unknow
	}

	/**
	 * <p>
	 * 状态
	 * </p>
	 */
	enum NetReport {
		/** 默认 */
		Default,
		/** 基本 */
		Basic,
		/** 任意 */
		Any
	}

	/**
	 * <p>
	 * 信号
	 * </p>
	 */
	public enum NetSignal {
		None, Poor, Normal, Strong, Unknow
	}

	/**
	 * <p>
	 * 状态
	 * </p>
	 */
	public enum NetState {
		/**
		 * ConnectMgr acts only on Stable and Disconnected.
		 */
		Disconnected, Unstable, Stable, Unknow
	}

	/**
	 * <p>
	 * 网络子类型
	 * </p>
	 */
	@SuppressWarnings("javadoc")
	public enum NetSubType {
		GPRS,
		EDGE,
		HSDPA,
		HSPA,
		HSUPA,
		CDMA,
		EVDO, UMTS, Unknow
	}

	/**
	 * <p>
	 * 网络类型
	 * </p>
	 */
	public enum NetType {
		/**
		 * ConnectMgr's allow map covers the first six. None and Unknow are never allowed.
		 */
		WIFI, Mobile, Bluetooth, Ether, Virtual, Other, None, Unknow
	}
}
