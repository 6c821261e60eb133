/*
 * Moves login state between a third-party login result, the McsConfig store and flat string maps.
 * saveConfig clears the session keys, writes each account field and known server-info value under
 * a fixed config key, stores the server map's leftover string entries with an "Info_" prefix and
 * the user extension entries with "Userext_", then collects every user and server value through
 * addUserInfo2Map and addServerInfo2Map and hands that map to McsConfig.save. setRequest fills a
 * login input according to the password type and records a pin type in the config. Both write
 * helpers skip null or empty values, so a blank field never adds or overwrites anything.
 */
package com.huawei.mcs.custom.mCloudAuth.operation;

import android.content.pm.PackageManager;

import com.huawei.mcs.api.auth.McsAuthNode.PwdType;
import com.huawei.mcs.auth.operation.SaveLoginData;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginInput;
import com.huawei.mcs.custom.mCloudAuth.data.thirdLogin.ThirdLoginResult;
import com.huawei.mcs.util.CommonUtil;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.utils.StringUtil;

import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class McloudLoginUtil {

    /**
     * Adds the pair only when value is non-null and non-empty; for a blank value an entry already
     * in otherMap under that key is left as it is.
     */
    private static void addEntryToOtherMap(String key, String value, Map<String, String> otherMap) {
        if (!StringUtil.isNullOrEmpty(value)) {
            otherMap.put(key, value);
        }
    }

    /**
     * Copies the fixed address and configuration keys from McsConfig into otherMap, then every
     * entry of McsConfig.getServInfo(), skipping blank values.
     */
    public static void addServerInfo2Map(Map<String, String> otherMap) {
        addEntryToOtherMap("addr_aas", McsConfig.get("addr_aas"), otherMap);
        addEntryToOtherMap("addr_aas_https", McsConfig.get("addr_aas_https"), otherMap);
        addEntryToOtherMap("addr_ims", McsConfig.get("addr_ims"), otherMap);
        addEntryToOtherMap("addr_innerims", McsConfig.get("addr_innerims"), otherMap);
        addEntryToOtherMap("addr_xmpp", McsConfig.get("addr_xmpp"), otherMap);
        addEntryToOtherMap("addr_xmppadaptor", McsConfig.get("addr_xmppadaptor"), otherMap);
        addEntryToOtherMap("addr_ap", McsConfig.get("addr_ap"), otherMap);
        addEntryToOtherMap("addr_rif", McsConfig.get("addr_rif"), otherMap);
        addEntryToOtherMap("addr_rif_https", McsConfig.get("addr_rif_https"), otherMap);
        addEntryToOtherMap("addr_cabsyncml", McsConfig.get("addr_cabsyncml"), otherMap);
        addEntryToOtherMap("addr_cabgroup", McsConfig.get("addr_cabgroup"), otherMap);
        addEntryToOtherMap("addr_cab_http", McsConfig.get("addr_cab_http"), otherMap);
        addEntryToOtherMap("addr_cab_https", McsConfig.get("addr_cab_https"), otherMap);
        addEntryToOtherMap("addr_tep", McsConfig.get("addr_tep"), otherMap);
        addEntryToOtherMap("addr_voipstun", McsConfig.get("addr_voipstun"), otherMap);
        addEntryToOtherMap("addr_portal", McsConfig.get("addr_portal"), otherMap);
        addEntryToOtherMap("addr_liveupdate", McsConfig.get("addr_liveupdate"), otherMap);
        addEntryToOtherMap("addr_snsconnector", McsConfig.get("addr_snsconnector"), otherMap);
        addEntryToOtherMap("addr_bosh", McsConfig.get("addr_bosh"), otherMap);
        addEntryToOtherMap("addr_chatsipuri", McsConfig.get("addr_chatsipuri"), otherMap);
        addEntryToOtherMap("addr_svnlist", McsConfig.get("addr_svnlist"), otherMap);
        addEntryToOtherMap("conf_imsdomain", McsConfig.get("conf_imsdomain"), otherMap);
        addEntryToOtherMap("conf_imsuser", McsConfig.get("conf_imsuser"), otherMap);
        addEntryToOtherMap("conf_imspwd", McsConfig.get("conf_imspwd"), otherMap);
        addEntryToOtherMap("conf_svnuser", McsConfig.get("conf_svnuser"), otherMap);
        addEntryToOtherMap("conf_svnpwd", McsConfig.get("conf_svnpwd"), otherMap);
        addEntryToOtherMap("conf_popup", McsConfig.get("conf_popup"), otherMap);
        addEntryToOtherMap("conf_sms_schedule", McsConfig.get("conf_sms_schedule"), otherMap);
        addEntryToOtherMap("conf_sms_maxsize", McsConfig.get("conf_sms_maxsize"), otherMap);
        addEntryToOtherMap("conf_mms_maxsize", McsConfig.get("conf_mms_maxsize"), otherMap);
        addEntryToOtherMap("conf_email_maxsize", McsConfig.get("conf_email_maxsize"), otherMap);
        addEntryToOtherMap("conf_rvcenabled", McsConfig.get("conf_rvcenabled"), otherMap);
        addEntryToOtherMap("conf_hbtime", McsConfig.get("conf_hbtime"), otherMap);
        addEntryToOtherMap("conf_orderstat", McsConfig.get("conf_orderstat"), otherMap);
        addEntryToOtherMap("conf_enddate", McsConfig.get("conf_enddate"), otherMap);
        addEntryToOtherMap("conf_pubkey", McsConfig.get("conf_pubkey"), otherMap);
        addEntryToOtherMap("conf_ctdaccesscode", McsConfig.get("conf_ctdaccesscode"), otherMap);
        addEntryToOtherMap("conf_server_ver", McsConfig.get("conf_server_ver"), otherMap);
        addEntryToOtherMap("server_cert_content", McsConfig.get("server_cert_content"), otherMap);
        addEntryToOtherMap("server_cert_not_before", McsConfig.get("server_cert_not_before"), otherMap);
        // This loop runs after the fixed keys, so a serv-info entry whose key matches one of them
        // replaces that value in otherMap.
        for (Map.Entry<String, String> entry : McsConfig.getServInfo().entrySet()) {
            addEntryToOtherMap(entry.getKey(), entry.getValue(), otherMap);
        }
    }

    /**
     * Same pattern as addServerInfo2Map for the user keys, including the password and login
     * fields, followed by each getExtInfo() entry, which wins over a fixed key of the same name.
     */
    public static void addUserInfo2Map(Map<String, String> otherMap) {
        addEntryToOtherMap("user_account", McsConfig.get("user_account"), otherMap);
        addEntryToOtherMap("user_pass_sha", McsConfig.get("user_pass_sha"), otherMap);
        addEntryToOtherMap("user_token", McsConfig.get("user_token"), otherMap);
        addEntryToOtherMap("userext_accessToken", McsConfig.get("userext_accessToken"), otherMap);
        addEntryToOtherMap("user_token_expire", McsConfig.get("user_token_expire"), otherMap);
        addEntryToOtherMap("user_author_key", McsConfig.get("user_author_key"), otherMap);
        addEntryToOtherMap("user_sysid", McsConfig.get("user_sysid"), otherMap);
        addEntryToOtherMap("user_pintype", McsConfig.get("user_pintype"), otherMap);
        addEntryToOtherMap("user_secure1", McsConfig.get("user_secure1"), otherMap);
        addEntryToOtherMap("user_secure2", McsConfig.get("user_secure2"), otherMap);
        addEntryToOtherMap("user_nduid", McsConfig.get("user_nduid"), otherMap);
        addEntryToOtherMap("user_deviceid", McsConfig.get("user_deviceid"), otherMap);
        addEntryToOtherMap("user_loginid", McsConfig.get("user_loginid"), otherMap);
        addEntryToOtherMap("user_loginname", McsConfig.get("user_loginname"), otherMap);
        addEntryToOtherMap("user_loginpass", McsConfig.get("user_loginpass"), otherMap);
        addEntryToOtherMap("user_passtype", McsConfig.get("user_passtype"), otherMap);
        addEntryToOtherMap("user_logintype", McsConfig.get("user_logintype"), otherMap);
        addEntryToOtherMap("user_loginextinfo", McsConfig.get("user_loginextinfo"), otherMap);
        addEntryToOtherMap("user_loginxsource", McsConfig.get("user_loginxsource"), otherMap);
        for (Map.Entry<String, String> entry : McsConfig.getExtInfo().entrySet()) {
            addEntryToOtherMap(entry.getKey(), entry.getValue(), otherMap);
        }
    }

    public static void cleanUserConfig() {
        McsConfig.remove("user_account");
        McsConfig.remove("user_token");
        McsConfig.remove("userext_accessToken");
        McsConfig.remove("user_token_expire");
        McsConfig.remove("user_author_key");
        McsConfig.remove("user_sysid");
        McsConfig.remove("user_secure1");
        McsConfig.remove("user_secure2");
        McsConfig.remove("user_nduid");
        McsConfig.remove("user_deviceid");
        McsConfig.remove("user_loginid");
        for (Map.Entry<String, String> entry : McsConfig.getExtInfo().entrySet()) {
            McsConfig.remove(entry.getKey());
        }
    }

    /**
     * result.serverinfo must be non-null, since it is dereferenced for the server lookups. Session
     * keys are cleared first, so a field that is blank in the new result stays absent instead of
     * keeping the previous session's value. Example: an empty deviceId leaves user_deviceid
     * removed. Server keys are not cleared, so a blank server value keeps the earlier one.
     */
    public static void saveConfig(ThirdLoginResult result) {
        cleanUserConfig();
        SaveLoginData.setLastTokenTime(System.currentTimeMillis());
        // This is the result's own map, not a copy, so the removals done by setValue change
        // result.serverinfo as well.
        Map otherMap = result.serverinfo;
        setValue("user_account", result.account, null);
        setValue("user_token", result.authToken, null);
        setValue("user_token_expire", new StringBuilder(String.valueOf(result.atExpiretime)).toString(), null);
        setValue("user_sysid", result.userid, null);
        setValue("user_deviceid", result.deviceId, null);
        setValue("user_loginid", result.loginid, null);
        // setValue removes the config key ("addr_ims") from otherMap, not the lookup key
        // ("imsaddr"), so a string "imsaddr" entry is also picked up by the "Info_" loop below as
        // "Info_imsaddr".
        setValue("addr_ims", (String) result.serverinfo.get("imsaddr"), otherMap);
        setValue("addr_innerims", (String) result.serverinfo.get("Innerimsaddr"), otherMap);
        setValue("addr_xmpp", (String) result.serverinfo.get("xmppaddr"), otherMap);
        setValue("addr_xmppadaptor", (String) result.serverinfo.get("xmppadaptoraddr"), otherMap);
        setValue("addr_ap", (String) result.serverinfo.get("apaddr"), otherMap);
        String url = (String) result.serverinfo.get("rifurl");
        String rifValue = url == null ? "" : url.replaceAll("richlifeApp", "");
        setValue("addr_rif", rifValue, otherMap);
        String httpsurl = (String) result.serverinfo.get("rifhttpsurl");
        String httpsRifValue = httpsurl == null ? "" : httpsurl.replaceAll("richlifeApp", "");
        setValue("addr_rif_https", httpsRifValue, otherMap);
        setValue("addr_cabsyncml", (String) result.serverinfo.get("cabsyncmlurl"), otherMap);
        setValue("addr_cabgroup", (String) result.serverinfo.get("cabgroupurl"), otherMap);
        setValue("addr_cab_http", (String) result.serverinfo.get("cabhttpurl"), otherMap);
        setValue("addr_cab_https", (String) result.serverinfo.get("cabhttpsurl"), otherMap);
        setValue("addr_tep", (String) result.serverinfo.get("tepurl"), otherMap);
        setValue("addr_voipstun", (String) result.serverinfo.get("voipStunUrl"), otherMap);
        setValue("addr_portal", (String) result.serverinfo.get("portalurl"), otherMap);
        setValue("addr_liveupdate", (String) result.serverinfo.get("liveupdateurl"), otherMap);
        setValue("addr_snsconnector", (String) result.serverinfo.get("snsconnectorurl"), otherMap);
        setValue("addr_bosh", (String) result.serverinfo.get("boshurl"), otherMap);
        setValue("addr_chatsipuri", (String) result.serverinfo.get("ChatServerSIPURI"), otherMap);
        // Values taken from result fields pass a null map, so nothing is removed from otherMap for
        // them.
        setValue("addr_svnlist", result.svnlist, null);
        setValue("conf_imsdomain", result.domain, null);
        setValue("conf_imspwd", result.imspwd, null);
        setValue("conf_imsuser", (String) result.serverinfo.get("imsuser"), otherMap);
        setValue("conf_svnuser", result.svnuser, null);
        setValue("conf_svnpwd", result.svnpwd, null);
        setValue("conf_popup", (String) result.serverinfo.get("popup_mini_window"), otherMap);
        setValue("conf_sms_schedule", (String) result.serverinfo.get("smsschedule"), otherMap);
        setValue("conf_sms_maxsize", (String) result.serverinfo.get("smsmaxsize"), otherMap);
        setValue("conf_mms_maxsize", (String) result.serverinfo.get("mmsmaxsize"), otherMap);
        setValue("conf_email_maxsize", (String) result.serverinfo.get("emailmaxsize"), otherMap);
        setValue("conf_rvcenabled", (String) result.serverinfo.get("rvcenabled"), otherMap);
        setValue("conf_hbtime", (String) result.serverinfo.get("hbtime"), otherMap);
        setValue("conf_orderstat", (String) result.serverinfo.get("orderStat"), otherMap);
        setValue("conf_enddate", (String) result.serverinfo.get("endDate"), otherMap);
        setValue("conf_pubkey", (String) result.serverinfo.get("pubkey"), otherMap);
        setValue("conf_ctdaccesscode", (String) result.serverinfo.get("ctdaccesscode"), otherMap);
        setValue("conf_server_ver", result.srvInfoVer, null);
        // Remaining string server entries are stored with an "Info_" prefix
        for (Map.Entry entry : (Set<Map.Entry>) otherMap.entrySet()) {
            // The instanceof test already rejects null; entries with non-String values are not
            // stored.
            if (entry.getValue() != null && (entry.getValue() instanceof String)) {
                McsConfig.setString("Info_".concat((String) entry.getKey()), (String) entry.getValue());
            }
        }
        // userExtInfo may be absent; in that case no "Userext_" keys are written.
        if (result.userExtInfo != null) {
            for (Map.Entry<String, Object> entry2 : result.userExtInfo.entrySet()) {
                if (entry2.getValue() != null && (entry2.getValue() instanceof String)) {
                    McsConfig.setString("Userext_".concat(entry2.getKey()), (String) entry2.getValue());
                }
            }
        }
        // The map is built after all the writes above, so it reflects the values just stored
        // together with any unchanged server keys.
        HashMap<String, String> otherInfo = new HashMap<>();
        addUserInfo2Map(otherInfo);
        addServerInfo2Map(otherInfo);
        McsConfig.save(otherInfo);
    }

    /**
     * The request pintype and the stored user_pintype differ per type: thirdParty sends "2" and
     * stores "2", dynamic sends "8" and stores "1", original sends "9" and stores "0". For any
     * other PwdType, pintype, dycpwd, secinfo and clientkeyDecrypt are not set and user_pintype is
     * not touched. The checked exceptions are declared here and go to the caller.
     */
    public static void setRequest(ThirdLoginInput in, String nvmsisdn, PwdType inPwdType, String dycpwd, String clientkeyDecrypt, String verfycode, boolean isAutoLogin, String deviceId)
            throws NoSuchAlgorithmException, PackageManager.NameNotFoundException {
        in.msisdn = nvmsisdn;
        // The client key is derived from the hashed password and a fixed salt
        if (inPwdType == PwdType.thirdParty) {
            in.pintype = "2";
            in.dycpwd = dycpwd;
            if (clientkeyDecrypt == null) {
                // The key is the MD5 of (MD5 of the password plus the fixed string), cut to its
                // first 16 characters and upper-cased. substring needs a digest string of at least
                // 16 characters. Example: a digest starting "3fa9c0…" gives a key starting
                // "3FA9C0".
                in.clientkeyDecrypt = DecodeUtil.toMD5(String.valueOf(DecodeUtil.toMD5(in.dycpwd)) + "GErfJus#Ofr%").substring(0, 16).toUpperCase();
            }
            McsConfig.setString("user_pintype", "2");
        } else if (inPwdType == PwdType.dynamic) {
            in.pintype = "8";
            in.dycpwd = dycpwd;
            if (clientkeyDecrypt == null) {
                in.clientkeyDecrypt = DecodeUtil.toMD5(String.valueOf(DecodeUtil.toMD5(in.dycpwd)) + "GErfJus#Ofr%").substring(0, 16).toUpperCase();
            }
            McsConfig.setString("user_pintype", "1");
        } else if (inPwdType == PwdType.original) {
            in.pintype = "9";
            // In original mode the password is sent only as secinfo, the SHA-1 digest of a fixed
            // prefix plus the password, and the key takes a single MD5 over secinfo plus the fixed
            // string.
            in.secinfo = DecodeUtil.encrypt("fetion.com.cn:" + dycpwd, "SHA-1");
            if (clientkeyDecrypt == null) {
                in.clientkeyDecrypt = DecodeUtil.toMD5(String.valueOf(in.secinfo) + "GErfJus#Ofr%").substring(0, 16).toUpperCase();
            }
            McsConfig.setString("user_pintype", "0");
        }
        // Version and client type come from the config, so they must be set there before this
        // call.
        in.version = McsConfig.get("applicationVersion");
        in.clienttype = McsConfig.get("applicationClientType");
        in.cpid = "58";
        in.verfycode = verfycode;
        in.requestip = CommonUtil.getLocalIpAddress();
        // loginMode is set only for manual logins; for auto login the input keeps its default
        // value.
        if (!isAutoLogin) {
            in.loginMode = "1";
        }
        in.extInfo = deviceId;
        // Sends back the server-info version that saveConfig stored as conf_server_ver after the
        // previous login.
        in.srvInfoVer = McsConfig.get("conf_server_ver");
    }

    /**
     * Writes value to McsConfig only when it is non-blank, but always removes key from otherMap
     * when a map is given, blank value or not.
     */
    private static void setValue(String key, String value, Map<String, String> otherMap) {
        if (!StringUtil.isNullOrEmpty(value)) {
            McsConfig.setString(key, value);
        }
        if (otherMap != null) {
            otherMap.remove(key);
        }
    }
}
