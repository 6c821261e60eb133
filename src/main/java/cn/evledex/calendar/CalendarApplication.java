/*
 * Application that sets up the calendar SDK when the process starts and closes it in onTerminate.
 * The authType property picks a provider type; each of the three handled types has its own init
 * call and its own credentials read from ConfigProperties. The notification icon name is set
 * whichever branch runs. Session and login results are only logged.
 */
package cn.evledex.calendar;

import android.app.Application;

import cn.evledex.calendar.app.CalendarSDK;
import cn.evledex.calendar.config.ProviderType;
import cn.evledex.calendar.helper.ConfigProperties;
import cn.evledex.calendar.net.model.response.UserLoginAuthResponse;
import cn.evledex.library.util.EvtLog;

public class CalendarApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        initCalendarSdk();
    }

    private void initCalendarSdk() {
        final String authType = ConfigProperties.getProperty("authType");
        final String account = ConfigProperties.getProperty("account");
        CalendarSDK SDK = CalendarSDK.getInstance(this);

        // Enum valueOf throws IllegalArgumentException for an authType that names no ProviderType,
        // and NullPointerException when the property is absent, so onCreate fails.
        ProviderType providerType = ProviderType.valueOf(authType);
        if (providerType == ProviderType.YYJ) {
            // 初始化配置..
            SDK.initCalendarYYJ(new CalendarSDK.SessionErrorCallback() {
                @Override
                public void onSessionInvalid() {
                    EvtLog.w("CalendarApplication", "onSessionInvalid.");
                }
            });

            // 设置参数..
            String rmKey = ConfigProperties.getProperty("rmkey");
            String sid = ConfigProperties.getProperty("sid");
            String partId = ConfigProperties.getProperty("partId");
            // Session credentials combine the account with the rmkey, sid and partId properties.
            SDK.setSessionCredentials(account, rmKey, sid, partId);

        } else if (providerType == ProviderType.CY) {
            // 初始化配置..
            SDK.initCalendarCY();

            // 设置认证参数..
            String tokey = ConfigProperties.getProperty("token");
            // CY passes the account and token through setCredentials, which also receives this
            // Application.
            SDK.setCredentials(this, account, tokey);

        } else if (providerType == ProviderType.PE) {
            // 初始化配置
            SDK.initCalendarPE();
            String token = ConfigProperties.getProperty("authToken");
            // PE reports the login outcome through a listener. A null success result logs nothing,
            // and errors are logged with their code and message.
            SDK.userLoginAuth(account, token, new CalendarSDK.UserLoginAuthListener() {

                @Override
                public void onAuthSuccess(UserLoginAuthResponse result) {
                    if (null != result) {
                        EvtLog.w("CalendarApplication", "onAuthSuccess: " + result.toString());
                    }
                }

                @Override
                public void onAuthError(String errorCode, String errorMsg) {
                    EvtLog.w("CalendarApplication", "onAuthError: " + errorCode + ", " + errorMsg);
                }
            });
        }

        // 设置通知图标
        SDK.setNotifyIconName("cx_ic_mail139_launcher");
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Closes through the SDK's static close rather than through the instance obtained in
        // onCreate.
        CalendarSDK.close();
    }
}
