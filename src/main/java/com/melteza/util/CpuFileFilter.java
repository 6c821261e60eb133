/*
 * Accepts a file only when its whole name is cpu followed by digits.
 */
package com.melteza.util;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * /sys/devices/system/cpu/ 下代表一个处理器核心的目录：cpu0、cpu1……
 */
final class CpuFileFilter implements FileFilter {

	private static final Pattern CPU = Pattern.compile("cpu[0-9]+");

	final ImageCacheConfig config;

	CpuFileFilter(ImageCacheConfig config) {
		this.config = config;
	}

	@Override
	public boolean accept(File file) {
		// matches() needs the whole name, so cpu0 and cpu12 pass but cpufreq fails.
		return CPU.matcher(file.getName()).matches();
	}
}
