package cn.evledex.calendar.config;

/** 编译构建类型 */
public enum BuildMode {
	
	/** 调试模式 */
	DEBUG,
	/** 测试模式 */
	TEST,
	/** 发布模式 */
	RELEASE
}
