/*
 * Asks the server whether a newer client version exists. exec() builds a CheckVersion request
 * carrying the configured client type and version as named parameters, adds a routing header from
 * the given or stored account, and sends it. mcsCallback copies the returned client version
 * details into authNode, which the listener receives with the success event. Errors go to doError,
 * while cancel and pause stop the request and report their events directly.
 */
package com.huawei.mcs.auth.operation;

import com.huawei.mcs.api.auth.McsAuthListener;
import com.huawei.mcs.api.auth.McsAuthNode;
import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionInput;
import com.huawei.mcs.auth.data.checkVersion.CheckVersionOutput;
import com.huawei.mcs.auth.data.checkVersion.NamedParameter;
import com.huawei.mcs.auth.request.CheckVersion;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.tep.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CheckUpdate extends McsBaseOperation
{
    private McsAuthNode authNode;
    
    private CheckVersion mRequest;
    
    private McsAuthListener mCallback;
    
    /**
     * Takes precedence over the stored user_account when building the routing header.
     */
    private String mUserAccount;
    
    public CheckUpdate(Object mInvoker, String userAccount, McsAuthListener callback)
    {
        init(mInvoker, userAccount, callback);
    }
    
    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param)
    {
        // Only error events change status and result here; for success the status is set in
        // mcsCallback before this is called.
        if (event == McsEvent.error)
        {
            status = McsStatus.failed;
            result.mcsDesc = desc;
            result.mcsError = error;
        }
        
        if (mCallback != null)
        {
            mCallback.onMcsAuthEvent(mInvoker, this, event, param, authNode);
        }
    }

    @Override
    public void cancel()
    {
        if (preCancel())
        {
            // mRequest is only created in exec, so cancelling before exec just reports the event.
            if (mRequest != null)
            {
                mRequest.cancel();
            }
            callback(McsEvent.canceled, null, null, null);
        }
    }
    
    @Override
    public void exec()
    {
        if (preExec())
        {
            NamedParameter param1 = new NamedParameter();
            param1.key = "ClientType";
            param1.value = McsConfig.get("applicationClientType");
            
            NamedParameter param2 = new NamedParameter();
            param2.key = "Version";
            param2.value = McsConfig.get("applicationVersion");
            
            // A new request is created on each exec, and mcsCallback accepts replies only from the
            // current one.
            mRequest = new CheckVersion(mInvoker, this);
            mRequest.input = new CheckVersionInput();
            mRequest.input.namedParameters = new NamedParameter[] {param1, param2};
            
            Map<String, String> headInfo = new HashMap<String, String>();
            // An account abc gives the header value routeCode=abc,type=2; when both the argument
            // and the stored account are empty, no header is added.
            if (!StringUtil.isNullOrEmpty(mUserAccount))
            {
                headInfo.put("x-ExpRoute-Code", "routeCode=" + mUserAccount + ",type=" + 2);
                mRequest.addRequestHead(headInfo);
            }
            else if (!StringUtil.isNullOrEmpty(McsConfig.get("user_account")))
            {
                headInfo.put("x-ExpRoute-Code", "routeCode=" + McsConfig.get("user_account") + ",type=" + 2);
                mRequest.addRequestHead(headInfo);
            }

            mRequest.send();
        }
    }
    
    public void init(Object invoker, String userAccount,  McsAuthListener callback)
    {
        if (preInit())
        {
            mInvoker = invoker;
            mCallback = callback;
            authNode = new McsAuthNode();
            mUserAccount = userAccount;
        }
    }
    
    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        // Replies from an older request or another invoker are ignored and still return 0.
        if (request == mRequest && invoker == mInvoker)
        {
            CheckVersionOutput output = mRequest.output;
            if (output != null)
            {
                // Version details are copied field by field into the node's existing
                // clientVersion, which stays untouched when the reply has none.
                if (output.clientVesion != null)
                {
                    authNode.clientVersion.description = output.clientVesion.description;
                    authNode.clientVersion.forceupdate = output.clientVesion.forceupdate;
                    authNode.clientVersion.md5 = output.clientVesion.md5;
                    authNode.clientVersion.name = output.clientVesion.name;
                    authNode.clientVersion.size = output.clientVesion.size;
                    authNode.clientVersion.updateMode = output.clientVesion.updateMode;
                    authNode.clientVersion.url = output.clientVesion.url;
                    authNode.clientVersion.version = output.clientVesion.version;
                }
                // resultCode is turned into text, for example 0 becomes "0", and is set for every
                // event, including error.
                result.serverCode = output.resultCode + "";
                result.mcsDesc = output.desc;
                
                switch (event)
                {                
                    case success:
                    {
                        status = McsStatus.succeed;
                        // Success passes a null error and param; the listener reads the version
                        // data from authNode.
                        callback(event, null,output.desc,null);
                        break;
                    }
                    case error:
                        doError();
                        break;
                    // Nothing is done for canceled or paused here, since cancel() and pause()
                    // already report those events.
                    case canceled:
                    case paused:
                    default:
                        break;
                }
            }
            else
            {
                // A missing output is handled as an error whatever the event was.
                result.mcsDesc = "mRequest.output is null or mRequest.output.clientVersion is null!";
                result.mcsError = McsError.IllegalOutputParam;   
                doError();
            }
        }
        return 0;
    }
    
    
    @Override
    public void pause()
    {
        if (prePause())
        {
            if (mRequest != null)
            {
                mRequest.cancel();
            }
            callback(McsEvent.paused, null, null, null);
        }
    }
    

}
