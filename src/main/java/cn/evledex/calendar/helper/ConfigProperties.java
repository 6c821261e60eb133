/*
 * Loads key/value settings once, when the class is initialised, from a classpath resource and
 * serves them trimmed by key. A missing resource or a load failure leaves the set empty, so every
 * lookup returns null.
 */
package cn.evledex.calendar.helper;

import cn.evledex.library.util.EvtLog;

import java.io.InputStream;
import java.util.Properties;

/**
 * @ClassName: ConfigProperties
 * @Description: 读取 config.prop 文件的配置项
 */
public class ConfigProperties {

	private static Properties props = new Properties();

	static {
		InputStream is = null;
		try {
			is = ConfigProperties.class.getResourceAsStream("/assets/config.prop");
			if (is != null) {
				// If the resource is absent the load is skipped without an error.
				props.load(is);
			}
		}
		catch (Exception e) {
			EvtLog.e("ConfigUtil", e);
		}
		finally {
			try {
				if (is != null) {
					is.close();
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取配置项的值（去除首尾空白）
	 *
	 * @param serverName
	 *            配置项名称
	 * @return 配置项的值，不存在时为 null
	 */
	public static String getProperty(String serverName) {
		String basePath = props.getProperty(serverName);
		// Null passes through for unknown keys; for example, a stored value of " a " is returned
		// as "a".
		return (basePath != null) ? basePath.trim() : basePath;
	}

}
