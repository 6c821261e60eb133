/*
 * Sends the third-party login request to tellin/thirdlogin.do and turns the reply into a
 * ThirdLoginResult. getRequestBody packs the input. When clientkeyEncrypt and both the x-SKey and
 * x-CertNotBefore headers are present, it AES-encrypts the body into encodeBody; otherwise the
 * plain text goes into mRequestBody. getHttpClient applies the same three-part test to pick a
 * client, and createHttpRequest sends encodeBody ahead of mRequestBody. onSuccess decrypts the
 * reply with the key that matches the path taken, parses the XML into a map and copies it into
 * output, while setRequestHead may add gzip and route-code headers.
 */
package com.huawei.mcs.custom.mCloudAuth.request;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.auth.AuthRequest;
import com.huawei.mcs.auth.AuthUtil;
import com.huawei.mcs.auth.data.AASConstants;
import com.huawei.mcs.auth.data.checkVersion.ClientVersion;
import com.huawei.mcs.base.McsClient;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.constant.McsException;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.mcs.util.XmlCommonParser;
import com.huawei.mcs.util.XmlParser;
import com.huawei.tep.component.net.http.HttpClient;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * 
 * <p/>
 * 三方登录
 * 
 */
public class ThirdLogin extends AuthRequest
{
    /**
     * log tag
     */
    private static final String TAG = "ThirdLogin";
    
    /**
     * KEY_TRANSFORMATION
     */
    public static final String KEY_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    
    /**
     * BODY_TRANSFORMATION
     */
    public static final String BODY_TRANSFORMATION = "AES";
    
    /**
     * S_KEY_HEAD_NAME
     */
    public static final String S_KEY_HEAD_NAME = "x-SKey";
    
    /**
     * CERT_NOT_BEFORE_HEAD_NAME
     */
    public static final String CERT_NOT_BEFORE_HEAD_NAME = "x-CertNotBefore";
    
    /**
     * SOURCE_HEAD_NAME
     */
    public static final String SOURCE_HEAD_NAME = "x-Source";
    
    /**
     * input
     */
    public ThirdLoginInput input;
    
    /**
     * output
     */
    public ThirdLoginResult output;
    
    /**
     * encodeBody
     */
    private byte[] encodeBody;
    
    /**
     * construct
     * 
     * @param context
     * @param response
     */
    public ThirdLogin(Object context, McsResponse response)
    {
        super(context, response);
    }
    
    /**
     * decodeCerResponse
     * 
     * @param resp AES encrypted response
     * @param aessk AES key
     * @return String
     * @throws UnsupportedEncodingException
     * @throws BadPaddingException
     * @throws NoSuchPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     */
    private String decodeCerResponse(byte[] resp, byte[] aessk)
        throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException,
        BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        // Decrypts the raw response bytes with the given AES key bytes and reads the plaintext as
        // UTF-8. onSuccess calls this only when the request body was encrypted, passing the
        // clientkeyEncrypt bytes, so the reply is decrypted with the same key that encrypted the
        // request.
        Logger.d(TAG, "decodeCerResponse begin");
        // The bare "AES" transformation leaves mode and padding to the provider defaults, and
        // getEncodeReqBody uses the same string, so both directions agree.
        Cipher cipher = Cipher.getInstance(BODY_TRANSFORMATION);
        Key key = new SecretKeySpec(aessk, BODY_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] buf = cipher.doFinal(resp);
        return new String(buf, "UTF8");
        
    }
    
    /**
     * encodeBody
     * 
     * @param data request body to encrypt into encodeBody
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     * @throws InvalidKeyException
     */
    private void getEncodeReqBody(String data)
        throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException
    {
        // Stores its result in the encodeBody field instead of returning it. A non-null encodeBody
        // then makes createHttpRequest send these cipher bytes and makes onSuccess decrypt with
        // clientkeyEncrypt. The key is the raw bytes of clientkeyEncrypt, so their length must be
        // a valid AES key size (16, 24 or 32 bytes), or init throws InvalidKeyException.
        Logger.d(TAG, "getEncodeReqBody begin ");
        Cipher cipherRandom = Cipher.getInstance(BODY_TRANSFORMATION);
        cipherRandom.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(input.clientkeyEncrypt.getBytes(),
            BODY_TRANSFORMATION));
        // encodeBody is assigned only after doFinal succeeds, so a failure here leaves it null and
        // the plain-body path still works.
        encodeBody = cipherRandom.doFinal(data.getBytes());
        
    }
    
    /** 
     * 从map中获取结果
     * @param thirdLoginResult
     * @param map
     */
    private void getResultFromMap(ThirdLoginResult thirdLoginResult, Map map)
    {
        // Copies each known field out of the parsed reply map, and an absent key leaves the field
        // null. Every value is cast to String except serverinfo, userExtInfo and clientVersion,
        // which are read as nested maps.
        thirdLoginResult.returnResult = (String)map.get("return");
        thirdLoginResult.sbc = (String)map.get("sbc");
        thirdLoginResult.imspwd = (String)map.get("imspwd");
        thirdLoginResult.token = (String)map.get("token");
        thirdLoginResult.loginid = (String)map.get("loginid");
        thirdLoginResult.heartime = (String)map.get("heartime");
        thirdLoginResult.userid = (String)map.get("userid");
        thirdLoginResult.domain = (String)map.get("domain");
        thirdLoginResult.svnuser = (String)map.get("svnuser");
        thirdLoginResult.svnpwd = (String)map.get("svnpwd");
        thirdLoginResult.svnlist = (String)map.get("svnlist");
        thirdLoginResult.htslist = (String)map.get("htslist");
        thirdLoginResult.serverinfo = (Map)map.get(AASConstants.SERVER_INFO);
        // Missing serverinfo becomes an empty map, so callers can read it without a null check;
        // userExtInfo below gets the same treatment.
        if (null == thirdLoginResult.serverinfo)
        {
            thirdLoginResult.serverinfo = new HashMap<>();
        }
        thirdLoginResult.extSecInfo = (String)map.get("extSecInfo");
        thirdLoginResult.account = (String)map.get("account");
        thirdLoginResult.deviceId = (String)map.get("deviceid");
        // Numeric fields are parsed only when present, and otherwise keep their default. A
        // non-numeric value throws NumberFormatException, which onSuccess catches and reports as a
        // parse error.
        if (null != map.get("expiretime"))
        {
            thirdLoginResult.expiretime = Integer.parseInt((String)map.get("expiretime"));
        }
        thirdLoginResult.usrPwd = (String)map.get("usrPwd");
        thirdLoginResult.expiryDate = (String)map.get(AASConstants.EXPIRY_DATE);
        thirdLoginResult.authToken = (String)map.get("authToken");
        thirdLoginResult.areaCode = (String)map.get("areaCode");
        thirdLoginResult.funcId = (String)map.get("funcId");
        thirdLoginResult.lastloginip = (String)map.get("lastloginip");
        if (null != map.get("atExpiretime"))
        {
            thirdLoginResult.atExpiretime = Integer.parseInt((String)map.get("atExpiretime"));
        }
        thirdLoginResult.srvInfoVer = (String)map.get("srvInfoVer");
        thirdLoginResult.userExtInfo = (Map)map.get("userExtInfo");
        if (null == thirdLoginResult.userExtInfo)
        {
            thirdLoginResult.userExtInfo = new HashMap<>();
        }
        Map clientVersionMap = (Map)map.get("clientVersion");
        // clientVersion stays unset unless the reply carries a clientVersion map.
        if (clientVersionMap != null)
        {
            thirdLoginResult.clientVersion = new ClientVersion();
            thirdLoginResult.clientVersion.name = (String)clientVersionMap.get("name");
            thirdLoginResult.clientVersion.version = (String)clientVersionMap.get("version");
            thirdLoginResult.clientVersion.description = (String)clientVersionMap.get("description");
            thirdLoginResult.clientVersion.url = (String)clientVersionMap.get("url");
            thirdLoginResult.clientVersion.forceupdate = (String)clientVersionMap.get("forceupdate");
            thirdLoginResult.clientVersion.md5 = (String)clientVersionMap.get("md5");
            thirdLoginResult.clientVersion.size = (String)clientVersionMap.get("size");
            thirdLoginResult.clientVersion.updateMode =
                (String)clientVersionMap.get("updateMode");
        }
    }
    
    @Override
    protected Request createHttpRequest() throws McsException
    {
        // A null URL is rejected before any Request object is built.
        if (mRequestURL == null)
        {
            throw new McsException(McsError.IllegalInputParam, "requestURL is null", 0);
        }
        
        final Request request = new Request();
        request.setRequestUrl(mRequestURL);
        request.setRequestMethod(mRequestMethod);
        // Every header gathered in mRequestHeadMap, including any route code added by
        // setRequestHead, is copied onto the request.
        Set<Entry<String, String>> entry = mRequestHeadMap.entrySet();
        for (Entry<String, String> e : entry) // 遍历Map,取得Key-Value对
        {
            request.addRequestProperty(e.getKey(), e.getValue());
        }
        // Encrypted bytes take precedence over the plain body. getRequestBody fills only one of
        // the two on each path, and encodeBody is checked first.
        if (null != encodeBody)
        {
            request.setBody(encodeBody);
            // Gzip is enabled only when the config flag is set and the body exceeds 2048 bytes.
            // For example, a 3000-byte body is compressed, while a body of exactly 2048 bytes is
            // not.
            if ((Boolean)McsConfig.getObject("Mcs_GZip_Request")
                && request.getBody().length > 2048)
            {
                request.setWriteWithGzip(true);
            }
        }
        else if (mRequestBody != null)
        {
            request.setBody(mRequestBody.getBytes());
            if ((Boolean)McsConfig.getObject("Mcs_GZip_Request")
                && request.getBody().length > 2048)
            {
                request.setWriteWithGzip(true);
            }
            
        }
        
        // The socket buffer size is read from config as a string. A missing or non-numeric value
        // makes Integer.valueOf throw NumberFormatException.
        int iSocketBufferSize =
            Integer.valueOf(McsConfig.get("Mcs_Request_SocketBuffer"));
        request.setSocketBufferSize(iSocketBufferSize);
        return request;
    }
    
    /**
     * 请求体用AES加密时(clientkeyEncrypt以及SKey, CertNotBefore两个头域都存在)使用AAS客户端, 否则使用AAS HTTPS客户端
     * 
     * @see com.huawei.mcs.auth.AuthRequest#getHttpClient()
     */
    @Override
    protected HttpClient getHttpClient()
    {
        // This is the same three-part test as in getRequestBody. If encryption failed there, that
        // method removed the two headers, so this test fails and the HTTPS client is chosen.
        if (!StringUtil.isNullOrEmpty(input.clientkeyEncrypt)
            && !StringUtil.isNullOrEmpty(mRequestHeadMap.get(S_KEY_HEAD_NAME))
            && !StringUtil.isNullOrEmpty(mRequestHeadMap.get(CERT_NOT_BEFORE_HEAD_NAME)))
        {
            return McsClient.getAasClient();
        }
        else
        {
            return McsClient.getAasHttpsClient();
        }
    }
    
    @Override
    protected String getRequestBody() throws McsException
    {
        
        // A null input is reported as an illegal input parameter before anything is packed.
        if (input == null)
        {
            throw new McsException(McsError.IllegalInputParam, "Login pack() input is null.", 0);
        }
        
        String requestBody = input.pack();
        Logger.d(TAG, "requestBody packed");
        // The decrypt key and msisdn are written to global config before the body is returned,
        // whichever path is then taken.
        McsConfig.setString("user_pass_sha", input.clientkeyDecrypt);
        McsConfig.setString("user_account", this.input.msisdn);
        
        try
        {
            // Both headers are read here, so they must already be in mRequestHeadMap for the
            // encrypted path to be chosen.
            if (!StringUtil.isNullOrEmpty(input.clientkeyEncrypt)
                && !StringUtil.isNullOrEmpty(mRequestHeadMap.get(S_KEY_HEAD_NAME))
                && !StringUtil.isNullOrEmpty(mRequestHeadMap.get(CERT_NOT_BEFORE_HEAD_NAME)))
            {
                this.getEncodeReqBody(requestBody);
            }
            else
            {
                this.mRequestBody = requestBody;
            }
        }
        catch (Exception e)
        {
            // Any encryption failure falls back to the plain body. It also drops both headers, so
            // the request carries neither x-SKey nor x-CertNotBefore and getHttpClient's test no
            // longer matches.
            Logger.w(TAG, "getEncodeReqBody exception", e);
            mRequestHeadMap.remove(S_KEY_HEAD_NAME);
            mRequestHeadMap.remove(CERT_NOT_BEFORE_HEAD_NAME);
            this.mRequestBody = requestBody;
        }
        
        // On the encrypted path mRequestBody stays as it was, so the return value does not carry
        // the cipher bytes; those travel only through encodeBody.
        return this.mRequestBody;
    }
    
    @Override
    protected String getRequestUrl()
    {
        // The path is returned relative to a base address held elsewhere.
        return "tellin/thirdlogin.do";
    }
    
    @Override
    protected int onError()
    {
        // The error reply is parsed only when a server code was received. A parse failure is
        // recorded on result, and the method returns 0 in every case.
        if ((result != null) && (result.serverCode != null))
        {
            try
            {
                output = new XmlParser().parseXmlString(ThirdLoginResult.class, mcsResponse);
            }
            catch (Exception e)
            {
                result.mcsError = McsError.IllegalOutputParam;
                result.mcsDesc = "parse xml error";
                Logger.e(TAG, "parse(), exception = " + e.toString());
            }
        }
        return 0;
    }
    
    @Override
    protected int onSuccess()
    {
        try
        {
            
            String temp;
            
            // The key follows the request path. Without encodeBody, the response text goes to
            // DecodeUtil.decryptAES with clientkeyDecrypt. Otherwise, the raw byteData is
            // decrypted with the clientkeyEncrypt bytes.
            if (encodeBody == null)
            {
                temp = DecodeUtil.decryptAES(this.mcsResponse,
                    input.clientkeyDecrypt);
            }
            else
            {
                String aesKey = input.clientkeyEncrypt;
                temp = decodeCerResponse(this.byteData, aesKey.getBytes());
            }
            
            // output is replaced before parsing starts, so if the map copy later throws, output
            // holds a new, partly filled result.
            output = new ThirdLoginResult();
            XmlCommonParser xmlCommonParser = XmlCommonParser.getInstance();
            
            Logger.d(TAG, "parse(), response decrypted");
            Map map = xmlCommonParser.parse(temp);
            this.getResultFromMap(output, map);
            
            Logger.d(TAG, "parse(), Parse ThirdLoginResult finish output " + output.toString());
        }
        catch (Exception e)
        {
            // Any failure in decryption, XML parsing or number parsing marks result as
            // IllegalOutputParam, and onSuccess still returns 0.
            result.mcsError = McsError.IllegalOutputParam;
            result.mcsDesc = "parse xml error";
            Logger.e(TAG, "parse() exception", e);
        }
        return 0;
    }
    
    /**
     * setRequestHead
     * 
     * @see com.huawei.mcs.auth.AuthRequest#setRequestHead()
     */
    @Override
    protected void setRequestHead() throws McsException
    {
        if ((Boolean)McsConfig.getObject("Mcs_GZip_Response"))
        {
            mRequestHeadMap.put("Accept-Encoding", "gzip,deflate");
        }
        
        // 自动补充路由码
        if ((Boolean)McsConfig.getObject("autoFillRouteCode")
            && StringUtil.isNullOrEmpty(mRequestHeadMap.get("x-ExpRoute-Code")))
        {
            // When the route code must be filled in, msisdn is required and an empty one aborts
            // the request.
            if (StringUtil.isNullOrEmpty(input.msisdn))
            {
                throw new McsException(McsError.IllegalInputParam,
                    "ThirdLogin setRequestHead() msisdn is null or empty.", 0);
            }
            
            String routeCode = input.msisdn;
            String type = null;
            int msisdnType = AuthUtil.getMsisdnType(input.msisdn);
            // The value from AuthUtil.getMsisdnType selects the type code: 1 gives "10", 2 gives
            // "11" and 3 gives "5". Any other value leaves type null, so no route header is added.
            switch (msisdnType)
            {
                case 1:
                    type = "10";
                    break;
                case 2:
                    type = "11";
                    break;
                case 3:
                    type = "5";
                    break;
                default:
                    break;
            }
            
            if (type != null)
            {
                // For example, an msisdn of type 2 produces the header value
                // routeCode=<msisdn>,type=11.
                StringBuffer sb = new StringBuffer();
                sb.append("routeCode=").append(routeCode).append(",").append("type=")
                    .append(type);
                mRequestHeadMap.put("x-ExpRoute-Code", sb.toString());
            }
        }
    }
}
