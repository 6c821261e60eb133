/*
 * Performs a login. getRequestBody packs input, setRequestHead may add gzip and route headers from
 * input.user and input.usertype, and the reply goes through parseLoginResult on both success and
 * error. That method decrypts the reply when needed, parses it into a key map with
 * XmlCommonParser, and copies the map into a fresh LoginResult held in output. Any exception
 * during decryption or parsing is caught by the callback and stored in result as
 * IllegalOutputParam. LoginResult.serverInfo is static, so it is shared by all results rather than
 * kept per login.
 */
package com.huawei.mcs.auth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.data.AASConstants;
import com.huawei.mcs.auth.data.login.LoginInput;
import com.huawei.mcs.auth.data.login.LoginResult;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class Login extends AuthRequest {
    /** 日志输出的Tag */
    private static final String TAG = "Login";

    /**
     * input must be set before sending, because the body, the route header and the decryption key
     * all read it.
     */
    public LoginInput input = null;
    public LoginResult output = null;
    public Login(Object caller, McsResponse listener)
    {
        super(caller, listener);
    }

    /**
     * 组装Login请求的URL
     * 
     * @return 组装好的URL
     */
    protected String getRequestUrl()
    {
        return "/tellin/login.do";
    }

    /**
     * pack login data and return data;
     * 
     * @return packaged data string
     */
    @Override
    protected String getRequestBody() throws McsException
    {
        if (this.input != null)
        {
            return this.input.pack();
        }
        else
        {
            throw new McsException(McsError.IllegalInputParam, TAG + " pack() getLoginInput is null.", 0);
        }
    }

    /**
     * Copies each known key from the parsed map into output as a String. A missing key leaves the
     * field null, and a non-String value throws ClassCastException, which the calling callback
     * catches.
     */
    private void getResultFromMap(LoginResult output, Map<String, Object> mDataMap)
    {
        output.result = (String) mDataMap.get("return");
        output.desc = (String) mDataMap.get(AASConstants.DESC);
        output.userId = (String) mDataMap.get("userid");
        output.token = (String) mDataMap.get("token");
        output.loginid = (String) mDataMap.get("loginid");
        output.expiretime = (String) mDataMap.get("expiretime");
        output.user = (String) mDataMap.get("user");
        output.usrPwd = (String) mDataMap.get("usrPwd");
        output.expiryDate = (String) mDataMap.get(AASConstants.EXPIRY_DATE);
        output.nduid = (String) mDataMap.get("nduid");
        output.language = (String) mDataMap.get(AASConstants.LANG);

        // serverInfo is only replaced when the reply carries it, so a reply without it leaves the
        // previous static value in place.
        if (mDataMap.get(AASConstants.SERVER_INFO) != null)
        {
            LoginResult.serverInfo = (Map<String, Object>) mDataMap.get(AASConstants.SERVER_INFO);
        }

        output.loginfirsttime = (String) mDataMap.get(AASConstants.LOGIN_FIRST_TIME);
        output.status = (String) mDataMap.get(AASConstants.STATUS);
        output.loginFailCount = (String) mDataMap.get(AASConstants.LOGIN_FAIL_COUNT);
        output.isTmpPwd = (String) mDataMap.get(AASConstants.IS_TMP_PWD);
        output.loginCd = (String) mDataMap.get(AASConstants.LOGIN_CD);
        output.globalDirSync = (String) mDataMap.get(AASConstants.GLOBAL_DIR_SYNC);

        // Fills the clientVersion object already held by output; without a clientVersion entry
        // those fields are left untouched.
        Map<String, Object> mCleintVersionMap = (Map<String, Object>) mDataMap.get("clientVersion");
        if (mCleintVersionMap != null)
        {
            output.clientVersion.name = (String) mCleintVersionMap.get("name");
            output.clientVersion.version = (String) mCleintVersionMap.get("version");
            output.clientVersion.description = (String) mCleintVersionMap.get("description");
            output.clientVersion.url = (String) mCleintVersionMap.get("url");
            output.clientVersion.forceupdate = (String) mCleintVersionMap.get("forceupdate");
            output.clientVersion.md5 = (String) mCleintVersionMap.get("md5");
            output.clientVersion.size = (String) mCleintVersionMap.get("size");
            output.clientVersion.updateMode = (String) mCleintVersionMap.get("updateMode");
        }
    }

    private void parseLoginResult(String responseData) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ParserConfigurationException,
            SAXException
    {
        String data = responseData;
        // A new LoginResult is made on every parse, so fields from an earlier reply are not
        // carried over, apart from the static serverInfo.
        output = new LoginResult();

        // a response without "return" is AES-encrypted with the client key
        if (!responseData.contains("return"))
        {
            // The key is the first 16 characters of clientkeyDecrypt. A shorter or null key
            // throws, and the callback reports it as a parse error.
            data = DecodeUtil.decryptAES(data, this.input.clientkeyDecrypt.substring(0, 16));
            Logger.i(TAG, "data decrypted");
        }

        XmlCommonParser parser = XmlCommonParser.getInstance();
        // Parses the XML, decrypted or not, into a map of string values and nested maps, as read
        // back by getResultFromMap.
        Map<String, Object> mDataMap = parser.parse(data);
        getResultFromMap(output, mDataMap);
    }

    @Override
    protected int onSuccess()
    {
        try
        {
            // onError takes the same path, so output carries the server's return code and
            // description either way.
            parseLoginResult(this.mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected int onError()
    {
        try
        {
            parseLoginResult(this.mcsResponse);
            Logger.d(TAG, "parse(), output = " + output);
        }
        catch (Exception e)
        {
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse(), exception = " + e.toString());
        }
        return 0;
    }

    @Override
    protected void setRequestHead() {
    	if ((Boolean)McsConfig.getObject("Mcs_GZip_Response")) {
    		this.mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
    	}
        if ((Boolean)McsConfig.getObject("autoFillRouteCode") && StringUtil.isNullOrEmpty(this.mRequestHeadMap.get("x-ExpRoute-Code"))) {
            // The user name is always the route code, and only usertype decides whether a header
            // is sent.
            String routeCode = input.user;
            String routeType = null;
            // usertype "0" maps to type 2, while "10" and "11" pass through unchanged; user "u1"
            // with usertype "0" gives "routeCode=u1,type=2". Any other usertype adds no header.
            if ("0".equals(input.usertype)) {
                routeType = "2";
            } else if ("10".equals(input.usertype)) {
                routeType = "10";
            } else if ("11".equals(input.usertype)) {
                routeType = "11";
            }
            if (routeType != null) {
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode).append(",").append("type=").append(routeType);
                this.mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
    }
}
