/*
 * Eagerly created singleton tied to a pushemail directory on external storage. The constructor
 * creates that directory if it is missing. CollectDataImpl.init clears the static FLAG and passes
 * the next report time to write.
 */
package com.melteza.statistics.collect;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;

public class CollectFile {
	private static CollectFile instance = new CollectFile();
	private File directory = new File(Environment.getExternalStorageDirectory().getPath() + "/pushemail");
	private File file = new File(directory.getAbsolutePath() + "/cp.temp");
	private OutputStreamWriter osw = null;
	private BufferedWriter bw = null;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public static boolean FLAG = true;
	public static boolean TIMESTAMP = true;

	private CollectFile() {
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	public void write(String content) {
	}

	public static CollectFile getInstance() {
		return instance;
	}
}
