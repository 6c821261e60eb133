/*
 * Holds authentication results in cloud-layer types. The McsAuthNode constructor copies each field
 * of the lower-level node, converting its enum values through McloudAuthAdapterEnum and copying
 * the client-version data into a new UpdateInfo. The nested enums are the cloud-side counterparts
 * that McloudAuthSdk converts back when forwarding requests. The no-argument constructor leaves
 * every field at its Java default.
 */
package com.chinamobile.mcloud.api.auth;

import com.chinamobile.mcloud.api.auth.adapter.McloudAuthAdapterEnum;
import com.huawei.mcs.api.auth.McsAuthNode;

import java.util.Map;

/**
 * 用于AuthApi中的参数
 */
public class McloudAuthNode {
    /**
     * Has one constant; McloudAuthAdapterEnum.regType converts it to and from the lower-level
     * type.
     */
    public static enum RegTyp {
        /**
         * cell phone平台的注册类型
         */
        cellPhone
    }

    /**
     * McloudAuthAdapterEnum.passType maps these values in both directions, for login requests and
     * for converted results.
     */
    public static enum PwdType {
        /**
         * 加密的密码
         */
        encrypted,
        /**
         * 原始密码
         */
        original,
        /**
         * 动态密码
         */
        dynamic,
        /**
         * 第三方授权密码
         */
        thirdParty
    }

    public static enum UserType {
        /**
         * account
         */
        account,
        /**
         * mobile
         */
        bindMobile,
        /**
         * bindEmail
         */
        bindEmail,
        /**
         * 
         * Email
         */
        email
    }

    /**
     * Converted through McloudAuthAdapterEnum.resetType both when forwarding reset requests and
     * when copying an McsAuthNode.
     */
    public static enum ResetType {
        /**
         * 手机号
         */
        cellPhone,
        /**
         * 第三方网站
         */
        thirdParty
    }

    /**
     * Declared as an inner, non-static class, so each instance needs an enclosing McloudAuthNode;
     * the constructor below creates one through this. Every field is a String, size and
     * forceupdate included, copied as given.
     */
    public class UpdateInfo {
        /**
         * 更新包名称
         */
        public String name;

        /**
         * 更新包版本号
         */
        public String version;

        /**
         * 更新包的描述
         */
        public String description;

        /**
         * 更新包下载的url
         */
        public String url;

        /**
         * 新版本强制更新标记
         */
        public String forceupdate;

        /**
         * 更新包MD5值
         */
        public String md5;

        /**
         * 更新包大小
         */
        public String size;

        /**
         * 升级模式
         */
        public String updateMode;
        
        public UpdateInfo(){
        }
        
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("UpdateInfo");
            builder.append("[name=").append(name).append(", version=").append(version);
            builder.append(", description=").append(description);
            builder.append(", url=").append(url).append(", forceupdate=").append(forceupdate);
            // The size and updateMode entries have no space after their comma, and unset fields
            // print as null, so a node with only name "app" gives UpdateInfo[name=app,
            // version=null, description=null, url=null, forceupdate=null,
            // md5=null,size=null,updateMode=null].
            builder.append(", md5=").append(md5).append(",size=").append(size).append(",updateMode=").append(updateMode)
                    .append("]");
            return builder.toString();
        }
    }

    /**
     * 注册，重置密码等需要输入的验证码
     */
    public byte[] captcha;

    /**
     * 附加字段
     */
    public Map<String, String> fields;

    /**
     * 指示用户offline 或online模式
     */
    public boolean isOffline;

    /**
     * 密码类型
     */
    public PwdType pwdType;

    /**
     * 注册类型
     */
    public RegTyp regTyp;

    /**
     * 重置密码类型
     */
    public ResetType resetType;

    /**
     * 指示多久过期尝试刷新token
     */
    public int timeout;
    /**
     * Filled by the McsAuthNode constructor through McloudAuthAdapterEnum.userType.
     */
    public UserType userType;

    /**
     * 升级包信息
     */
    public McloudAuthNode.UpdateInfo updateInfo;

    public McloudAuthNode() {

    }

    public McloudAuthNode(McsAuthNode mcsAuthNode) {
        // A null source leaves every field at its default: null references, false and 0.
        if (mcsAuthNode != null) {
            // captcha and fields are assigned by reference, so this node shares the same array and
            // map objects as the source.
            captcha = mcsAuthNode.captcha;
            fields = mcsAuthNode.fields;
            isOffline = mcsAuthNode.isOffline;
            pwdType = McloudAuthAdapterEnum.passType(mcsAuthNode.pwdType);
            regTyp = McloudAuthAdapterEnum.regType(mcsAuthNode.regTyp);
            resetType = McloudAuthAdapterEnum.resetType(mcsAuthNode.resetType);
            timeout = mcsAuthNode.timeout;
            userType = McloudAuthAdapterEnum.userType(mcsAuthNode.userType);
            // A new UpdateInfo is built on every conversion; the reads below dereference
            // mcsAuthNode.clientVersion, so a null there throws NullPointerException after the
            // earlier fields have already been set.
            updateInfo = new UpdateInfo();
            updateInfo.name = mcsAuthNode.clientVersion.name;
            updateInfo.version = mcsAuthNode.clientVersion.version;
            updateInfo.description = mcsAuthNode.clientVersion.description;
            updateInfo.url = mcsAuthNode.clientVersion.url;
            updateInfo.forceupdate = mcsAuthNode.clientVersion.forceupdate;
            updateInfo.md5 = mcsAuthNode.clientVersion.md5;
            updateInfo.size = mcsAuthNode.clientVersion.size;
            updateInfo.updateMode = mcsAuthNode.clientVersion.updateMode;

        }
    }

}
