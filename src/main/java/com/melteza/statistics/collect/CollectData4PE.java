/*
 * Collects experience statistics in a SharedPreferences file and a local action database, then
 * reports them as a single JSON array. Counters arrive through inputData, which maps a name to a
 * preference key through a static field of CollectFields4PE and increments that key; the two
 * launch counters use once-only setters. assembleData builds the payload from stored action rows,
 * hourly traffic totals from TrafficRecordStore and 115 counting codes, and reportData POSTs it.
 * updateData then deletes the database and clears the preferences but keeps the login id and moves
 * the last report time forward. Report times, the preference handle and getLoginId are inherited
 * from CollectDataImpl.
 */
package com.melteza.statistics.collect;

import android.content.Context;
import android.content.SharedPreferences;

import cn.cj.recipient.M9;
import cn.cj.recipient.helper.NetworkTrafficRecord;
import cn.cj.recipient.helper.TrafficRecordStore;

import com.melteza.account.util.AccountSetup;
import com.melteza.http.HttpRequest2;
import com.melteza.statistics.collect.datatype.ActionTypePE;
import com.melteza.statistics.collect.db.CollectDaoImplPE;
import com.melteza.statistics.collect.db.CollectDaoPE;
import com.melteza.statistics.collect.field.CollectFields4PE;
import com.melteza.util.NetworkUtil;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 体验-指标统计实现类
 */
public class CollectData4PE extends CollectDataImpl {

    /**
     * 统计参数的存储类型
     */
    enum paramType {
        /**
         * The storage kind chosen by getParamType. UNKNOW means the key was already counted as a
         * side effect, so inputData writes nothing more for it.
         */
        INT, LONG, UNKNOW;
    }

    /**
     * The endpoint reportData POSTs the form to.
     */
    private final String URL = "http://collect.example/peStatistics/clientInterface/event/collect";
    /**
     * The map key under which assembleData stores the JSON and reportData reads it back.
     */
    private final String KEY = "all";
    /**
     * Holds the last value getLaunch_count read from key 00001.
     */
    private int launch_count;
    private int launch_no_activate_count;
    private boolean countClose = false;//启动次数与进入成功次数各只记录一次
    /**
     * The once-only guard for the 00002 counter, working like countClose does for 00001.
     */
    private boolean countClose_ = false;

    /**
     * 私有化，防止被外部调用
     */
    private CollectData4PE(Context mContext) {
        super(mContext);
    }

    private static CollectData4PE mInstacne;

    /**
     * 单例,负责收集数据上报数据处理的类
     *
     * @return
     */
    public static CollectData4PE getInstance(Context mContext) {
        // Lazily creates the single instance; the first caller's context is kept, and contexts
        // passed later are ignored.
        if (mInstacne == null) {
            synchronized (CollectDaoPE.class) {
                if (mInstacne == null) {
                    mInstacne = new CollectData4PE(mContext);
                }
            }
        }
        return mInstacne;
    }

    /**
     * 组装Json
     *
     * @return
     */
    private String assembleJson() {
        //数据上报时间
        String currentTime = new SimpleDateFormat("yyyyMMdd").format(new Date(mLastReportTime));
        //Json起始对象
        JSONStringer jsonStringer = new JSONStringer();

        // When this login id is empty, no traffic slot and no counting event is written, and
        // action rows are kept only if they carry their own profile id.
        String loginId = getLoginId();
        //来自AccountSetup中的登陆账号
        AccountSetup instance = AccountSetup.getInstance();
        // The default account user is sent as mobileNum.
        String acc = instance.getDefaultAccountUser(mContext);
        //mobileNum

        print("loginid是" + loginId);
        try {
            // The payload is an array holding exactly one object, because the loop below runs only
            // for i equal to 0.
            jsonStringer.array();
            //构建邮箱对象
            for (int i = 0; i <= 0; i++) {
                jsonStringer.object();
                //日期
                jsonStringer.key("date");
                // The date is the last report time, not the current time, formatted as yyyyMMdd.
                jsonStringer.value(currentTime);
                //mobileNum
                jsonStringer.key("mobileNum");
                jsonStringer.value(acc);
                //活跃事件开始
                jsonStringer.key("active_events");
                //活跃活跃数组
                jsonStringer.array();
                //确认活跃事件个数
                for (int j = 1; j <= 7; j++) {
                    //根据活跃事件个数组装编码
                    String active_event = "1000" + j;
                    //流量
                    if (j == 5) {
                        //活跃对象
                        List<Long> times = optionTimes(mLastReportTime, mNextReportTime);
                        //开始构造活跃对象
                        jsonStringer.object();
                        //code
                        jsonStringer.key("code");
                        // Active event codes are 1000 plus j, so 10001 to 10007, and j of 5 gives
                        // 10005. Its actions are hourly traffic pairs from optionTimes over the
                        // last to next report time. Its object is written even when no slot
                        // produces an action.
                        jsonStringer.value(active_event);
                        //actions
                        jsonStringer.key("actions");
                        //actions数组开始
                        jsonStringer.array();
                        // The total across network types 1 to 4, from the last report until now,
                        // goes only to the collect file, not into the JSON.
                        long flow_total = 0;
                        flow_total += getFlow(1, mLastReportTime, System.currentTimeMillis());
                        flow_total += getFlow(2, mLastReportTime, System.currentTimeMillis());
                        flow_total += getFlow(3, mLastReportTime, System.currentTimeMillis());
                        flow_total += getFlow(4, mLastReportTime, System.currentTimeMillis());
                        CollectFile.getInstance().write("手机号码:" + acc + "上次上报时间：" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mLastReportTime)) + ";当前时间" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis())) + "总使用流量情况为：" + flow_total + "byte");
                        // times alternates slot start and slot end, so q steps by two and q + 1 is
                        // the end of the slot.
                        for (int q = 0; q < times.size(); q += 2) {
                            // Without a login id, each slot only produces a log line.
                            if ("".equals(loginId)) {
                                CollectFile.getInstance().write("loginId不存在，，流量不上报，，");
                            } else {
                                //开始构造实际流量情况
                                long flow2g = getFlow(2, times.get(q), times.get(q + 1));
                                long flow3g = getFlow(3, times.get(q), times.get(q + 1));
                                long flow4g = getFlow(4, times.get(q), times.get(q + 1));
                                long flow_WIFI = getFlow(1, times.get(q), times.get(q + 1));
                                // Type 1 is reported under the wifi key, and types 2, 3 and 4
                                // under 2g, 3g and 4g. A slot with zero total traffic is logged
                                // but left out of the JSON.
                                long flow = flow2g + flow3g + flow4g + flow_WIFI;
                                //记录log，日志上见。
                                CollectFile.TIMESTAMP = false;
                                CollectFile.getInstance().write("时间戳：" + times.get(q) + "；从" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(times.get(q))) + "至" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(times.get(q + 1))) + "使用流量：" + "2G-" + flow2g + "/3G-" + flow3g + "/4G-" + flow4g + "/wifi-" + flow_WIFI + "/total-" + flow + "-byte");
                                //不为零才上报
                                if (flow != 0) {
                                    //开始组装某个小时的流量情况object
                                    jsonStringer.object();
                                    //loginProfileId
                                    jsonStringer.key("loginProfileId");
                                    jsonStringer.value(loginId);
                                    //timeStamp
                                    jsonStringer.key("timeStamp");
                                    // Each slot is stamped with its start, which for the first
                                    // slot is the raw last report time rather than the start of an
                                    // hour.
                                    jsonStringer.value(times.get(q));

                                    //2g
                                    jsonStringer.key("2g");
                                    jsonStringer.value(flow2g);
                                    //3g
                                    jsonStringer.key("3g");
                                    jsonStringer.value(flow3g);
                                    //4g
                                    jsonStringer.key("4g");
                                    jsonStringer.value(flow4g);
                                    //wifi
                                    jsonStringer.key("wifi");
                                    jsonStringer.value(flow_WIFI);


                                    //某小时的流量情况object构造完毕
                                    jsonStringer.endObject();
                                    CollectFile.TIMESTAMP = false;
                                    CollectFile.getInstance().write("{loginProfileId:" + loginId + ",timeStamp:" + times.get(q) + ",2g:" + flow2g + ",3g:" + flow3g + ",4g:" + flow4g + ",wifi:" + flow_WIFI + "}");
                                }
                            }
                        }
                        //actions数组构建完毕·
                        jsonStringer.endArray();
                        //活跃object构建完毕
                        jsonStringer.endObject();
                    } else {
                        // Every other code reads all stored action rows for that code, and a code
                        // with no rows gets no object at all.
                        CollectDaoImplPE dbPE = new CollectDaoImplPE(mContext);
                        List<ActionTypePE> all = dbPE.getAll(active_event);
                        //非流量统计
                        if (all.size() == 0) {
                            continue;
                        }
                        //活跃object开始
                        jsonStringer.object();
                        //某个事件编码
                        jsonStringer.key("code");
                        jsonStringer.value(active_event);
                        //actions
                        jsonStringer.key("actions");
                        //actions数组开始
                        jsonStringer.array();
                        //从数据库获取每条数据，组成action对象
                        for (int z = 0; z < all.size(); z++) {
                            //loginProfileId
                            String loginProfileId = all.get(z).getLoginProfileId();
                            // A row saved without a profile id takes the current login id; if that
                            // is also empty, the row is dropped.
                            if ("".equals(loginProfileId)) {
                                loginProfileId = loginId;
                            }


                            if ("".equals(loginProfileId)) {
                                continue;
                            }
                            //某个action开始
                            jsonStringer.object();
                            //loginProfileId
                            jsonStringer.key("loginProfileId");
                            jsonStringer.value(loginProfileId);
                            //timeStamp
                            jsonStringer.key("timeStamp");
                            jsonStringer.value(all.get(z).getTimeStamp());
                            // Cases 1 and 3 have no break, so they emit from and then fall into
                            // case 2, which adds mailUid and mailSize. Case 4 emits mailUid and
                            // attachSize. Codes 10006 and 10007 carry only loginProfileId and
                            // timeStamp.
                            switch (j) {
                                case 1:
                                case 3:
                                    jsonStringer.key("from");
                                    jsonStringer.value(all.get(z).getFrom());
                                case 2:
                                    //mailUid
                                    jsonStringer.key("mailUid");
                                    jsonStringer.value(all.get(z).getMailUid());
                                    //mailSize,单位bytes
                                    jsonStringer.key("mailSize");
                                    jsonStringer.value(all.get(z).getMailSize());
                                    break;
                                case 4:
                                    //mailUid
                                    jsonStringer.key("mailUid");
                                    jsonStringer.value(all.get(z).getMailUid());
                                    //附件大小
                                    jsonStringer.key("attachSize");
                                    jsonStringer.value(all.get(z).getAttachSize());
                                    break;
                            }
                            //action结束
                            jsonStringer.endObject();
                        }
                        //actinos数组结束
                        jsonStringer.endArray();
                        //活跃object结束
                        jsonStringer.endObject();
                    }
                }
                //活跃数组结束
                jsonStringer.endArray();
                //统计开始
                jsonStringer.key("counting_events");
                //统计数组开始
                jsonStringer.array();
                // The current network status value is saved under 00115 before the loop, so the
                // last counting code reports it.
                mSharePreferences.edit().putInt("00115", NetworkUtil.getStatusValue(M9.context)).commit();
                // Counting codes are 00 followed by x zero-padded to three digits. For example, x
                // of 7 gives 00007, 42 gives 00042 and 115 gives 00115.
                for (int x = 1; x <= 115; x++) {
                    //统计对象循环
                    String code = "00";
                    if (x < 10) {
                        code += "00" + x;
                    } else if (x < 100) {
                        code += "0" + x;
                    } else {
                        code += x;
                    }
                    //某个统计事件开始
                    long value;
                    // 00078 is stored as a long, which matches inputData's LONG path; every other
                    // code is read as an int and widened.
                    if (code.equals("00078")) {
                        value = mSharePreferences.getLong(code, defValue);
                    } else {
                        value = Long.valueOf(mSharePreferences.getInt(code, defValue));
                    }
                    // Zero counts are left out, and with an empty login id no counting event is
                    // written.
                    if (value == 0 || "".equals(loginId)) {
                        continue;
                    }
                    //某个统计事件开始
                    jsonStringer.object();
                    //loginProfileId
                    jsonStringer.key("loginProfileId");
                    jsonStringer.value(loginId);
                    //code
                    jsonStringer.key("code");
                    jsonStringer.value(code);
                    //count
                    jsonStringer.key("count");
                    jsonStringer.value(value);

                    //某个统计事件结束
                    jsonStringer.endObject();
                }
                //统计数组结束
                jsonStringer.endArray();
                //统计结束
                jsonStringer.endObject();

                //邮箱对象结束
            }
            //Json,结束
            jsonStringer.endArray();
        } catch (JSONException e) {
            // A JSON error is only printed, and the method returns whatever the stringer's
            // toString gives at that point.
            e.printStackTrace();
        }
        return jsonStringer.toString();
    }


    @Override
    public SharedPreferences getSharedPreferences(Context context) {
        // The context argument is ignored. The private CollectDataPE file is opened from
        // M9.context, and the result is null when that field is null.
        return M9.context == null ? null : M9.context.getSharedPreferences("CollectDataPE", Context.MODE_PRIVATE);
    }

    @Override
    public void updateData() {
        // The login id is read before the clear and written back after it, so it is the only
        // earlier entry that survives; all counters are dropped. report_last_time becomes the
        // former next report time, so the following period starts where this one ended.
        String loginId = mSharePreferences.getString("loginProfileId", "");
        mContext.deleteDatabase("CollectPE.db");
        mSharePreferences.edit().clear().commit();
        mSharePreferences.edit().putLong("report_last_time", mNextReportTime).commit();
        mSharePreferences.edit().putString("loginProfileId", loginId).commit();
        mSharePreferences.edit().putBoolean("test", true).commit();
    }


    /**
     * 测试时间为10min
     *
     * @return
     */
    @Override
    public long testTime() {
        // The result is in milliseconds: 10 * 60 * 1000 = 600000.
        return 10 * 60 * 1000;
    }


    @Override
    public boolean reportData(Map<String, String> dataMap) {
        boolean isFlag;
        try {
            // Connect and read both time out after 15 seconds, and the JSON is sent as the single
            // form field data.
            HttpRequest2 request = HttpRequest2.post(URL).readTimeout(15 * 1000).connectTimeout(15 * 1000);
            request.form("data", dataMap.get(KEY));

            // Success needs both an OK response and a success value of 1 in the JSON body. An
            // unparsable body, a missing success key or a network error throws, is logged in the
            // catch, and gives false.
            if (request.ok()) {
                String result = request.body();
                JSONObject mJsonObject = new JSONObject(result);
                print("PE上报返回数据：" + mJsonObject);
                if ("1".equals(mJsonObject.getString("success"))) {
                    // Only on success is the payload length, in characters, written to the collect
                    // file.
                    CollectFile.getInstance().write("数据大小：" + dataMap.get(KEY).length());

                    isFlag = true;
                } else {
                    CollectFile.getInstance().write("失败，服务器返回为" + mJsonObject.getString("success"));
                    isFlag = false;
                }
            } else {
                CollectFile.getInstance().write("失败，错误码为" + request.code());
                isFlag = false;
            }

        } catch (Exception e) {
            CollectFile.getInstance().write("上报失败，错误信息为:" + e.toString());
            isFlag = false;
        }
        return isFlag;
    }


    @Override
    public Map<String, String> assembleData() {
        // Synchronized on this instance, so two callers never build the JSON at the same time.
        synchronized (this) {
            //map 用来存储提交的数据
            Map<String, String> map = new HashMap<String, String>();
            map.put(KEY, assembleJson());
            return map;
        }
    }


    /**
     * 计算给定的起始时间和结束时间内的TrafficRecord的流量总和
     *
     * @param networktype
     * @param startTime   开始时间
     * @param endTime     结束时间
     * @return
     */
    public long getFlow(int networktype, long startTime, long endTime) {
        // Adds up the traffic field of every record the store returns for this network type and
        // range; an empty result gives 0.
        TrafficRecordStore trs = TrafficRecordStore.getInstance();
        ArrayList<NetworkTrafficRecord> array = trs.queryRecords(networktype, startTime, endTime);
        long totalTraffic = 0l;
        for (int i = 0; i < array.size(); i++) {
            totalTraffic += array.get(i).traffic;
        }
        return totalTraffic;
    }


    @Override
    public int getNextReport() {
        return 1;
    }

    public int getLaunch_count() {
        // Reads 00001 on every call and caches it in launch_count; defValue comes back when
        // nothing is stored.
        launch_count = mSharePreferences.getInt("00001", defValue);
        return launch_count;
    }

    public void setLaunch_count(int launch_count) {
        // The argument is ignored. The stored count goes up by exactly one, and only on the first
        // call for this object, because countClose then stays true. Clearing the preferences in
        // updateData does not reset the flag.
        if (!countClose) {
            print("PE记录启动次数");
            int count = getLaunch_count();
            count++;
            mSharePreferences.edit().putInt("00001", count).commit();
            countClose = true;
        } else {
            print("PE不再记录启动次数");
        }
    }

    public int getLaunch_no_activate_count() {
        launch_no_activate_count = mSharePreferences.getInt("00002", defValue);
        // Returns launches minus the 00002 count. For example, 5 launches with 3 recorded under
        // 00002 give 2.
        return getLaunch_count() - launch_no_activate_count;
    }

    public void setLaunch_no_activate_count(int launch_no_activate_count) {
        // The argument is ignored; 00002 rises by one only on the first call for this object,
        // guarded by countClose_.
        if (!countClose_) {
            print("PE记录进入成功次数");
            int count = mSharePreferences.getInt("00002", defValue);
            count++;
            mSharePreferences.edit().putInt("00002", count).commit();
            countClose_ = true;
        } else {
            print("PE不再记录进入成功次数");
        }
    }


    private paramType getParamType(String param) {
        paramType mParamType;
        // 00001 and 00002 are counted here as a side effect through the once-only setters and come
        // back as UNKNOW, so inputData writes nothing more for them; every other key except 00078
        // is an int counter.
        if ("00078".equals(param)) {
            //00078的类型换LONG
            mParamType = paramType.LONG;
        } else if ("00001".equals(param)) {
            setLaunch_count(defValue);
            mParamType = paramType.UNKNOW;
        } else if ("00002".equals(param)) {
            setLaunch_no_activate_count(defValue);
            mParamType = paramType.UNKNOW;
        } else {
            mParamType = paramType.INT;
        }
        return mParamType;
    }


    /**
     * 获取起始时间和结束时间内的所有小时时段的下标
     *
     * @param startTime
     * @param endTime
     * @return
     */
    private List<Long> optionTimes(long startTime, long endTime) {
        // The two hour patterns write a literal 00:00 or 59:59 after the hour. Parsing that text
        // back with format gives the first or last second of the hour in the default time zone.
        SimpleDateFormat hServer_first = new SimpleDateFormat("yyyyMMdd HH:00:00");
        SimpleDateFormat hServer_last = new SimpleDateFormat("yyyyMMdd HH:59:59");
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        SimpleDateFormat format_hServer = new SimpleDateFormat("HH");
        List<Long> arguments = new ArrayList();
        long argument;
        boolean is_add_one = false;
        // Whole hours between the two ends, rounded down. For example, 10:50 to 12:10 gives 1.
        long serveral_hour = ((endTime - startTime) / (1000 * 60 * 60));
        print("相隔了" + serveral_hour + "小时");
        // Under an hour apart gives one slot when both ends share a clock hour. Otherwise it gives
        // two slots split at the end of the start hour: 10:50 to 11:20 gives 10:50 to 10:59:59 and
        // 11:00:00 to 11:20.
        if (serveral_hour == 0) {
            //同一小时内
            if (new SimpleDateFormat("yyyyMMddHH").format(new Date(startTime)).equals(new SimpleDateFormat("yyyyMMddHH").format(new Date(endTime)))) {
                argument = 0;
            } else {//不同一个小时
                argument = 1;
                is_add_one = true;
            }
        } else {
            // s is the difference between the clock hours, wrapped into 0 to 23. When it differs
            // from the whole hours mod 24, the range crosses one more hour boundary, so a slot is
            // added. For example, 10:50 to 12:10 has s 2 against 1, so argument becomes 2 and
            // gives three slots: start to 10:59:59, 11:00:00 to 11:59:59 and 12:00:00 to end.
            // 10:10 to 11:40 has s 1 matching 1 and gives two slots.
            long s = Long.parseLong(format_hServer.format(new Date(endTime))) - Long.parseLong(format_hServer.format(new Date(startTime)));
            if ((s < 0 ? s + 24 : s) != serveral_hour % 24)
                serveral_hour++;
            argument = serveral_hour;
        }
        // Builds argument + 1 slots of two entries each: the first slot starts at startTime, the
        // middle ones span whole hours and the last one ends at endTime.
        for (int i = 0; i <= argument; i++) {
            try {
                if (i == 0) {
                    arguments.add(startTime);
                    if (is_add_one || argument != 0) {
                        arguments.add(format.parse(hServer_last.format(Long.valueOf(startTime))).getTime());
                    } else {
                        arguments.add(endTime);
                    }
                } else if (i < argument) {
                    arguments.add(format.parse(hServer_first.format(Long.valueOf(startTime + i * 1000L * 60 * 60))).getTime());
                    arguments.add(format.parse(hServer_last.format(Long.valueOf(startTime + i * 1000L * 60 * 60))).getTime());
                } else {
                    arguments.add(format.parse(hServer_first.format(Long.valueOf(startTime + i * 1000L * 60 * 60))).getTime());
                    arguments.add(endTime);
                }
            } catch (ParseException e) {
                e.printStackTrace();
                // A parse failure stops the loop, and the entries built so far are returned.
                break;
            }
        }
        return arguments;
    }


    /**
     * 将获取的指定参数值放入Sp中
     * @param param
     * @param value
     */
    public void inputData(String param, Object value) {
        // The param is upper-cased and looked up as a static field of CollectFields4PE, whose
        // value is the preference key; for example, a param x reads field X. When there is no such
        // field, the lookup throws and only a log line is left.
        try {
            print("PE开始检测" + param + "字段");
            //获取指定参数字段
            Field gdl = CollectFields4PE.class.getDeclaredField(param.toUpperCase());
            //获取存储的该参数对应的value
            Object gdl_value = mSharePreferences.getAll().get(gdl.get(null));
            //获取到该参数的Key，普通参数为1001/1002...，特殊参数为字母
            String key = gdl.get(null) + "";
            // For keys 00001 and 00002, this call has already done the counting.
            paramType pt = getParamType(key);
            int value_;
            long value__;
            switch (pt) {
                case INT:
                    // Presence is checked on the raw stored object, so the first call stores 1 and
                    // later calls add 1 to the stored int. The passed value is not used on this
                    // path.
                    if (gdl_value == null) {
                        value_ = 1;
                    } else {
                        //读取该参数保存的值并加1
                        value_ = (Integer) mSharePreferences.getInt(key, defValue) + 1;
                    }
                    //将自增之后的值赋给该参数
                    mSharePreferences.edit().putInt(key, value_).commit();
                    print("PE已经录入" + param + "字段");
                    break;
                case LONG:
                    // The passed value must be a Long. The first call stores it, and later calls
                    // add it to the stored long: 300 then 200 leaves 500. Any other type throws
                    // ClassCastException before anything is written.
                    if (gdl_value == null) {
                        value__ = (Long) value;
                    } else {
                        //读取该参数保存的值并加value
                        value__ = mSharePreferences.getLong(key, defValue) + (Long) value;
                    }
                    //将自增之后的值赋给该参数
                    mSharePreferences.edit().putLong(key, value__).commit();
                    print("PE已经录入" + param + "字段");
                    break;
            }
        } catch (Exception e) {
            // Any failure, such as an unknown name or a value of the wrong type, is only logged
            // and not rethrown.
            print("PE中" + param + "不存在该字段");
        }
    }
}
