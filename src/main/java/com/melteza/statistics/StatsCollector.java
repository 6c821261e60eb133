/*
 * Single entry point for recording statistics, built lazily as one shared instance that owns the
 * PE and MIG collector singletons and calls init on both before any call reaches them. Mail
 * actions are written as rows to the PE action database, and collected received or sent mail also
 * goes to the MIG database; the last non-blank login profile id is kept in the PE preferences.
 * Named counters and events go to PE first and are then offered to the MIG collector through
 * reflective setter calls. Failures on the MIG side are swallowed so that they never stop the PE
 * record.
 */
package com.melteza.statistics;

import android.content.Context;

import cn.cj.recipient.M9;

import com.melteza.statistics.collect.CollectData4MIG;
import com.melteza.statistics.collect.CollectData4PE;
import com.melteza.statistics.collect.CollectFile;
import com.melteza.statistics.collect.datatype.ActionTypePE;
import com.melteza.statistics.collect.datatype.StatsEmailTypeMIG;
import com.melteza.statistics.collect.db.CollectDaoImplMIG;
import com.melteza.statistics.collect.db.CollectDaoImplPE;
import com.melteza.util.NetworkUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StatsCollector {

    private final boolean enabled = false;
    private static StatsCollector instance;
    private Context context;
    private CollectData4PE peCollector;
    private CollectData4MIG migCollector;
    private volatile int createCount = 1;
    /**
     * The constructor fetches both collector singletons with this context and initialises each of
     * them, so every path through getInstance hands out ready collectors. createCount is a
     * per-instance field, so each construction writes 1 to the collect file.
     */
    private StatsCollector(Context context) {
        CollectFile.getInstance().write("创建次数" + createCount);
        createCount++;
        this.context = context;
        peCollector = CollectData4PE.getInstance(context);
        migCollector = CollectData4MIG.getInstance(context);
        peCollector.init();
        migCollector.init();
    }

    public static StatsCollector getInstance() {
        if (instance == null) {
            synchronized (StatsCollector.class) {
                if (instance == null) {
                    // Built with M9.context on the first call only; later calls return the same
                    // object, and its context is never replaced.
                    instance = new StatsCollector(M9.context);
                }
            }
        }
        return instance;
    }

    public final void recordAction(ActionTypePE.ActionCode actionCode, String resource,
                                   String mailuid, String sender, String mailSize, String userId) {
        // Only collected received or sent mail also produces a MIG row; any other action code goes
        // straight to the PE record below.
        if (actionCode == ActionTypePE.ActionCode.COLLECT_MAIL || actionCode == ActionTypePE.ActionCode.COLLECT_SEND_MAIL) {
            // add mig_client
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String currentTimeString = sdf.format(new Date(System.currentTimeMillis()));
            StatsEmailTypeMIG migInstance = new StatsEmailTypeMIG();
            // Received mail is flagged R and keeps the given user id; sent mail is flagged S and
            // gets a user id derived from the sender through NetworkUtil.getUserId.
            if (actionCode == ActionTypePE.ActionCode.COLLECT_MAIL) {
                migInstance.setFlag("R");
                migInstance.setUser_id(userId);
            } else {
                migInstance.setFlag("S");
                migInstance.setUser_id(NetworkUtil.getUserId(sender));
                String message = "邮箱是" + migInstance.getUser_id();
            }
            migInstance.setUid(mailuid);
            migInstance.setSender(sender);
            migInstance.setDate(currentTimeString);
            migInstance.setSize(mailSize);
            CollectDaoImplMIG dbHelper = new CollectDaoImplMIG(context);
            dbHelper.add(migInstance);
        }
        //pe
        if (resource != null && !"".equals(resource.trim())) {
            // A non-blank resource is saved as the login profile id. A null or blank one is
            // replaced by the saved id, which is an empty string when none was ever saved.
            peCollector.getSharedPreferences(context).edit().putString("loginProfileId", resource)
                    .commit();
        } else {
            resource = peCollector.getSharedPreferences(context).getString("loginProfileId", "");
            if ("".equals(resource)) {

            }
        }
        String message = "loginID是" + resource + ",sp取出来是" + peCollector.getSharedPreferences(context).getString("loginProfileId", "") + "这样的";
        ActionTypePE action = new ActionTypePE();
        action.setAction(actionCode);
        action.setLoginProfileId(resource);
        action.setTimeStamp(System.currentTimeMillis() + "");
        action.setMailUid(mailuid);
        action.setFrom(sender);
        action.setMailSize(mailSize);
        // The userId argument ends up in the attach size slot of the PE row.
        action.setAttachSize(userId);

        CollectDaoImplPE dbHelper = new CollectDaoImplPE(context);
        dbHelper.add(action);
    }

    /**
     * 计数字段类的long类型
     *
     * @param fieldName
     * @param longValue
     */
    public final void setLongField(String fieldName, long longValue) {
        // Looks up a field declared directly on the collector's runtime class, then the public
        // setter named set plus the capitalised field name that takes that field's type. For
        // example, field count leads to setCount. The value is passed boxed as a Long, so it has
        // to be accepted by that parameter type; any failure only prints a stack trace.
        Class<? extends CollectData4MIG> aClass = migCollector.getClass();
        try {
            Field declaredField = aClass.getDeclaredField(fieldName);
            Class<?> fieldClass = declaredField.getType();
            Method method = aClass.getMethod("set" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1), fieldClass);
            Object result = method.invoke(migCollector, longValue);
            String message = "记录：" + fieldName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 计数字段
     *
     * @param field
     */
    public final void setField(String field, Object object) {
        // PE is updated first and separately, so a name unknown to MIG still counts in PE. Any
        // reflection failure on the MIG side is swallowed without a trace.
        peCollector.inputData(field, object);
        Class<? extends CollectData4MIG> aClass = migCollector.getClass();
        try {
            String message = "MIG开始检测" + field + "字段";
            Class<?> fieldClass = aClass.getDeclaredField(field).getType();
            Method method = aClass.getMethod("set" + field.substring(0, 1).toUpperCase() + field.substring(1), fieldClass);
            Object result = method.invoke(migCollector, object);
        } catch (Exception e) {
            String message = "在MIG中不存在" + field + "该字段";
        }
    }

    /**
     * 设置邮件会话
     *
     * @param sessionId
     */
    public final void setConversation(boolean sessionId) {
        String message = "邮件会话设置" + sessionId;
        migCollector.setConversation(sessionId);
    }


    public void onEvent(String eventId) {
        // The 0 is boxed as an Integer. PE int counters ignore it and add one, while MIG receives
        // it through the matching setter, if there is one.
        this.setField(eventId, 0);
    }

}
