/*
 * Keeps report state in Android SharedPreferences files, builds the JSON report body from them and
 * parses the server's reply. The file named ALL_FILES_CREATED_HERE lists other preference files as
 * its keys. composeJsonData turns each listed file into one JSON object, and clearDataAfterReport
 * empties and deletes the listed files and then the list. Report times and the daily failure count
 * live in REPORT_SETTING_FILE; per-event start times and counts live in REPORT_TMP_FILE.
 */
package cn.lorronia.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import cn.lorronia.tool.util.DataAnalyseAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class DaUtil {
	
	/**
	 * Returns an object keyed by file name and grouped by event. For example, "login:timeout"=3,
	 * "login:dns"=1 and "launch"=5 give {"login":{"timeout":3,"dns":1},"launch":5}. Any exception
	 * ends the loop, and the object built so far is returned.
	 */
	public static final JSONObject composeJsonData(Context con)throws JSONException
	{
		JSONObject dataToReport=new JSONObject();
		// Before the files are read, the stored report time and next report time are formatted by
		// getUTCTime and passed to DataAnalyseAgent under the BASIC_INFO group.
		DataAnalyseAgent.getInstance().onEvent(con, DaConstants.BASIC_INFO, DaConstants.REPORT_TIME, getUTCTime(getReportTime(con,DaConstants.REPORT_TIME)));
		DataAnalyseAgent.getInstance().onEvent(con, DaConstants.BASIC_INFO,  DaConstants.NEXT_REPORT_TIME, getUTCTime(DaUtil.getReportTime(con, DaConstants.NEXT_REPORT_TIME)));
		SharedPreferences sp=null;
		try{
			sp=con.getSharedPreferences(DaConstants.ALL_FILES_CREATED_HERE, Context.MODE_PRIVATE);
			Map<String, ?> fileList=sp.getAll();	
			ArrayList<String> eventNameAlreadyAdded = new ArrayList<String>();
			for(String filename:fileList.keySet()){
				// REPORT_TMP_FILE is skipped, so per-event start times and operation counts stay
				// out of the report even when the index lists that file.
				if(filename.equals(DaConstants.REPORT_TMP_FILE))
					continue;
				
				eventNameAlreadyAdded.clear();
				
				sp = con.getSharedPreferences(filename, Context.MODE_PRIVATE);
				JSONObject data=new JSONObject();
				Map<String, ?> dataMap=sp.getAll();
				for(String key:dataMap.keySet()){
					// indexOf > 0 requires at least one character before the separator, so a key
					// that starts with ":" is copied as it is.
					if (key.indexOf(DaConstants.FIELDS_SEPERATOR) > 0) {
						String eventName = key.split(DaConstants.FIELDS_SEPERATOR)[0];
						if (eventNameAlreadyAdded.contains(eventName)) {
							continue;
						} else {
							eventNameAlreadyAdded.add(eventName);
						}
						JSONObject eventFaultType=new JSONObject();
						// Scans all keys again to collect every fault type of this event. Only the
						// first two parts of the split are used, so "a:b:c" stores its value under
						// "b".
						for(String event:dataMap.keySet()){
							if (event.indexOf(DaConstants.FIELDS_SEPERATOR) > 0) {
							String[]eventNameFaultKey=event.split(DaConstants.FIELDS_SEPERATOR);
								if(eventName.equals(eventNameFaultKey[0])){
									eventFaultType.put(eventNameFaultKey[1], dataMap.get(event));
								}
							}
						}
						data.put(eventName, eventFaultType);
					} else {
						data.put(key,dataMap.get(key));
					}
				}
				
				dataToReport.put(filename, data);
				
			}

		}catch(Exception ex){
			ex.printStackTrace();
		}
		return dataToReport;
	}

	
	/**
	 * Builds the XML path Android uses for the named preference file under the app's data
	 * directory and removes the file if it exists. Any error is ignored.
	 */
	private static void deleteSharedPreferenceFile(Context con, String fileName) {
		String filePath;
		try {
			filePath = Environment.getDataDirectory() + "/data/" + con.getPackageName() + "/shared_prefs/"  + fileName + ".xml";
			File fil = new File(filePath);
			if (fil.exists()) {
				fil.delete();
			}
		} catch (Exception e) {
		}
	}

	
	//删除旧的临时数据文件
	public static void clearDataAfterReport(Context con){
		SharedPreferences sp = null;
		try {
			sp=con.getSharedPreferences(DaConstants.ALL_FILES_CREATED_HERE, Context.MODE_PRIVATE);
			Map<String, ?> fileList=sp.getAll();
			
		
			for(String filename:fileList.keySet()){
				SharedPreferences fileSp=con.getSharedPreferences(filename, Context.MODE_PRIVATE);
				// Clearing through the editor also empties the in-memory copy that
				// getSharedPreferences keeps for this name. Deleting the XML file alone would
				// leave that copy in place.
				fileSp.edit().clear().commit();
				
				deleteSharedPreferenceFile(con, filename);
			}
			
			// The index is cleared only after every file it names. An exception midway skips this
			// step, so the index still lists the files.
			sp.edit().clear().commit();
		
		} catch (Exception ex) {}
	}	
	
	public static String getPhoneNum(Context con){
		SharedPreferences spr = con.getSharedPreferences(DaConstants.ROUTINE_DATA, Context.MODE_PRIVATE);
		return spr.getString("cellphone", null);
	}
	
	public static String getClientVersion(Context con){
		SharedPreferences spr = con.getSharedPreferences(DaConstants.ROUTINE_DATA, Context.MODE_PRIVATE);
		return spr.getString("client_ver", null);
	}
	
	/**
	 * Per-event values are stored in REPORT_TMP_FILE under the event name plus a suffix, so event
	 * "play" uses the key "play_startTime". A value that was never stored reads as 0.
	 */
	public static long getStartTime(Context con,String eventName){
		String newName=eventName+DaConstants.EXTERNAL_START_TIME;
		SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_TMP_FILE, Context.MODE_PRIVATE);
		return spr.getLong(newName, 0);
	}
	
	public static int getOperTimes(Context con,String eventName){
		String newName=eventName+DaConstants.EXTERNAL_OPER_TIMES;
		SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_TMP_FILE, Context.MODE_PRIVATE);
		return spr.getInt(newName, 0);
	}
	
	public static void saveStartTime(Context con,String eventName, long value){
		String newName=eventName+DaConstants.EXTERNAL_START_TIME;
		SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_TMP_FILE, Context.MODE_PRIVATE);
		spr.edit().putLong(newName, value).commit();
	}
	
	/**
	 * Reads the current count and writes back one more, so the first call for "play" stores
	 * "play_operTimes"=1.
	 */
	public static void saveOperTimes(Context con,String eventName){
		String newName=eventName+DaConstants.EXTERNAL_OPER_TIMES;
		SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_TMP_FILE, Context.MODE_PRIVATE);
		spr.edit().putInt(newName, spr.getInt(newName, 0)+1).commit();
	}
	
	/**
	 * The int and long overloads write the same key in the given group file. Read the value back
	 * with the matching getIntData or getlongData, because SharedPreferences throws
	 * ClassCastException when the stored type differs.
	 */
	public static void saveProdeData(Context con,String groupName,String eventName,int value){
		SharedPreferences spr = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		spr.edit().putInt(eventName, value).commit();
	}
	
	public static void saveProdeData(Context con,String groupName,String eventName,long value){
		SharedPreferences spr = con.getSharedPreferences(groupName, Context.MODE_PRIVATE);
		spr.edit().putLong(eventName, value).commit();
	}
	
	public static int getIntData(Context con, String groupName, String eventName) {
		SharedPreferences spr = con.getSharedPreferences(groupName,
				Context.MODE_PRIVATE);
		return spr.getInt(eventName, 0);
	}
	
	public static long getlongData(Context con, String groupName, String eventName) {
		SharedPreferences spr = con.getSharedPreferences(groupName,
				Context.MODE_PRIVATE);
		return spr.getLong(eventName, 0);
	}
	
	/**
	 * Missing fields take defaults: result 0, an empty msg and next_report 1. A body that is not a
	 * JSON object makes getJSONObject throw.
	 */
	public static ReportResponse parseDataReportResponseData(InputStream input) throws Exception {
		JSONObject jsonObj = getJSONObject(input);
		ReportResponse rsp = new ReportResponse();
		rsp.result = jsonObj.has(ReportResponse.KEY_RESULT) ? jsonObj.getInt(ReportResponse.KEY_RESULT) : 0;
		rsp.msg = jsonObj.has(ReportResponse.KEY_MSG) ? jsonObj.getString(ReportResponse.KEY_MSG) : "";
		if (jsonObj.has(ReportResponse.KEY_NEXT_REPORT)) {
			rsp.nextReport = jsonObj.getInt(ReportResponse.KEY_NEXT_REPORT);
		} else {
			rsp.nextReport = 1;
		}
		return rsp;
	}

	public static class ReportResponse { 
		public final static String KEY_RESULT = "result";
		public final static String KEY_MSG = "msg";
		public final static String KEY_NEXT_REPORT = "next_report";
		
		public int result;
		public String msg;
		public int nextReport;
	}


	/**
	 * Reads the whole stream with the platform default charset and joins the lines without line
	 * breaks before parsing.
	 */
	public static JSONObject getJSONObject(InputStream input) throws Exception{
		String string;
		StringBuilder builder=new StringBuilder();
		BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(input));
		for (string = bufferedReader.readLine(); string != null; string = bufferedReader.readLine() ){
			builder.append(string);
		}
		return new JSONObject(builder.toString());
	}
	
	public static void saveReportTime(Context con,String key, long value){
		SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
		spr.edit().putLong(key, value).commit();
	}
	
	public static long getReportTime(Context con,String key){
		SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
		return spr.getLong(key, 0);
	}
	
	/**
	 * Adds one to TODAY_REPORT_FAIL_TIMES, counting from 0. The overload below overwrites the
	 * count instead, for example with 0.
	 */
	public static void saveFailTimes(Context con){
		SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
		spr.edit().putInt(DaConstants.TODAY_REPORT_FAIL_TIMES, spr.getInt(DaConstants.TODAY_REPORT_FAIL_TIMES, 0)+1).commit();
	}
	
	public static void saveFailTimes(Context con,int value){
		SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
		spr.edit().putInt(DaConstants.TODAY_REPORT_FAIL_TIMES, value).commit();
	}
	
	public static int getFailTimes(Context con){
		SharedPreferences spr = con.getSharedPreferences(DaConstants.REPORT_SETTING_FILE, Context.MODE_PRIVATE);
		return spr.getInt(DaConstants.TODAY_REPORT_FAIL_TIMES, 0);
	}
		
	/**
	 * Tests the stored REPORT_TIME against local midnight and midnight plus 86400000 ms (24
	 * hours), with both ends inclusive. An unset time of 0 never counts as today.
	 */
	public static boolean isAlreadyReportedToday(Context con){
		Calendar c = Calendar.getInstance();  
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		long todayStartTime = c.getTimeInMillis();  
		long todayEndTime=todayStartTime+86400000;
		long reportTime=getReportTime(con,DaConstants.REPORT_TIME);
		return (reportTime>=todayStartTime)&&(reportTime<=todayEndTime);
	}
	
	public static String getUTCTime(long time){
		Date l_datetime=new Date(time);
		// Formats the time in GMT, then joins date and time with "T" and appends "Z", so a time of
		// 0 gives "1970-01-01T00:00:00Z".
		DateFormat formatter= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		TimeZone l_timezone=TimeZone.getTimeZone("GMT-0");
		formatter.setTimeZone(l_timezone);
		String l_utc_date=formatter.format(l_datetime);
		StringBuilder sb =null;
		try{
			String[] tmp;
			tmp=l_utc_date.split(" ");
			sb = new StringBuilder();
			sb.append(tmp[0]);
			sb.append("T");
			sb.append(tmp[1]);
			sb.append("Z");			
		}catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

}
