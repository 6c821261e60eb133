package com.huawei.mcs.cloud.setting.data.QueryUserInfo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * @Description: 网盘信息
 */
@Root(name = "netDiskInfo", strict = false)
public class NetDiskInfo {
	/**
	 * 磁盘大小
	 */
	@Element(name = "diskTotalSize", required = false)
	public int diskTotalSize;
	/**
	 * 自由磁盘大小
	 */
	@Element(name = "freeDiskSize", required = false)
	public int freeDiskSize;
	/**
	 * 是否是大容量用户
	 */
	@Element(name = "largeThan", required = false)
	public int largeThan;
}
