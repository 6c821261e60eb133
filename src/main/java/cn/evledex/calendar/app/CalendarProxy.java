/*
 * Wraps a CalendarHttpApiV1 and forwards request and cookie calls to it. Its static factories
 * build that API object with a root URL chosen by the build mode. Callers create the API with
 * createHttpApi, pass it to the constructor and then send requests; the proxy keeps no other
 * state.
 */
package cn.evledex.calendar.app;

import cn.evledex.calendar.config.AppConfig;
import cn.evledex.calendar.config.BuildMode;
import cn.evledex.calendar.net.entity.BaseEntity;
import cn.evledex.library.util.EvtLog;
import cn.evledex.library.util.PackageUtil;

import org.apache.http.client.CookieStore;

public class CalendarProxy {
	
    private CalendarHttpApiV1 mThinkDriveHttpApiV1;
    
    private static final String TAG = "ThinkDriveProxy";
    
    /**
     * 创建HttpApi
     * @param apiBaseUrl
     * @param infoString
     */
    public static final CalendarHttpApiV1 createHttpApi(final String apiBaseUrl, final String infoString) {
    	EvtLog.i(CalendarProxy.class,TAG, "api root url: " + apiBaseUrl);
    	return new CalendarHttpApiV1(apiBaseUrl, infoString);
    }

    public static final CalendarHttpApiV1 createHttpApi(final String infoString, boolean lazy) {
    	// The root URL comes from the build-mode setting read in getApiRootUrl.
    	String apiBaseUrl = getApiRootUrl();
    	return createHttpApi(apiBaseUrl, infoString);
    }   

    private static String getApiRootUrl() {
        // Example: with AppConfig.buildMode set to TEST, the "test_root_url" config string is
        // used; any mode other than DEBUG or TEST falls through to "api_root_url".
        String apiUrl = "";
        // 根据构建模式选择对应的根地址
        if (BuildMode.DEBUG == AppConfig.buildMode) {
            apiUrl = PackageUtil.getConfigString("debug_root_url");
        } else if (BuildMode.TEST == AppConfig.buildMode) {
            apiUrl = PackageUtil.getConfigString("test_root_url");
        }else{
            apiUrl = PackageUtil.getConfigString("api_root_url");
        }
        return apiUrl;
    }
    
    /**
     * 异步访问或更新数据
     * @param baseEntity
     */
    public void sendRequest(BaseEntity baseEntity) {
    	mThinkDriveHttpApiV1.sendRequest(baseEntity);
    }
    
    /**
     * 同步访问或更新数据.
     * * 注意：该接口会阻塞改调用发起的线程，请不要在主线程中进行调用
     * @param baseEntity
     */
    public void sendSyncRequest(BaseEntity baseEntity) {
    	mThinkDriveHttpApiV1.sendSyncRequest(baseEntity);
    }
    
    /**
	 * 以指定的HttpApi构建代理
	 * @param thinkDriveHttpApiV1
	 */
    @CalendarProxy$V1
    public CalendarProxy(CalendarHttpApiV1 thinkDriveHttpApiV1) {
        // The API object must not be null, because every forwarding method calls it without a
        // check.
        mThinkDriveHttpApiV1 = thinkDriveHttpApiV1;
    }
    
	/**
	 * 以代理的方式设置异步cookie信息
	 */
    public void setAsyncCookieStore (CookieStore cookieStore) {
    	mThinkDriveHttpApiV1.setAsyncCookieStore(cookieStore);
    }
    
    /**
     * 以代理的方式设置同步cookie信息
     */
    public void setSyncCookieStore (CookieStore cookieStore) {
    	mThinkDriveHttpApiV1.setSyncCookieStore(cookieStore);
    }

}
