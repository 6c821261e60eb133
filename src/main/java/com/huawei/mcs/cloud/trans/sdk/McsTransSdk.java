/*
 * Builds transfer operations for the McsTransApi interface: each method returns a new operation
 * for one transfer (download by transfer ID, download from a URL, thumbnail download, or upload).
 * The caller, listener, path and Oper value go straight to the operation's constructor. The class
 * holds no state and starts nothing itself; the caller runs the returned McsBaseOperation.
 */
package com.huawei.mcs.cloud.trans.sdk;

import com.huawei.mcs.api.file.McsFileNode.ThumbType;
import com.huawei.mcs.api.trans.McsTransApi;
import com.huawei.mcs.api.trans.McsTransListener;
import com.huawei.mcs.api.trans.McsTransNode.Oper;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.cloud.trans.operation.GetFile;
import com.huawei.mcs.cloud.trans.operation.GetFileFromURL;
import com.huawei.mcs.cloud.trans.operation.GetThumb;
import com.huawei.mcs.cloud.trans.operation.PutFile;

public class McsTransSdk implements McsTransApi {
	public McsTransSdk() {
	}
	@Override
	public McsBaseOperation getFile(final Object caller, final McsTransListener listener, final String transId, final String localPath, final Oper handleTerminalReboot) {
		return new GetFile(caller, listener, transId, localPath, handleTerminalReboot);
	}

	@Override
	public McsBaseOperation getFileFromURL(Object caller, McsTransListener listener, String url, String localPath, Oper handleTerminalReboot) {
		return new GetFileFromURL(caller, listener, url, localPath, handleTerminalReboot);
	}

	@Override
	public McsBaseOperation getThumb(final Object caller, final McsTransListener listener, final String transId, final String localPath, final Oper handleTerminalReboot, final ThumbType thumbType) {
		// Only the thumbnail request takes a ThumbType, which is passed through so GetThumb knows
		// which thumbnail to fetch.
		return new GetThumb(caller, listener, transId, localPath, handleTerminalReboot, thumbType);
	}

	@Override
	public McsBaseOperation putFile(final Object caller, final McsTransListener listener, final String transId, final String localPath, final Oper handleTerminalReboot) {
		return new PutFile(caller, listener, transId, localPath, handleTerminalReboot);
	}
}
