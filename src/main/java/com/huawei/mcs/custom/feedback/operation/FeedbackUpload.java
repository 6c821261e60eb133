/*
 * Uploads a local file in two network stages: it first asks the feedback server for an upload URL,
 * file ID and task ID, then sends the whole file to that URL with a PcUploadFile request. exec
 * checks the path and starts the first request. Both requests report back through mcsCallback,
 * which routes by request type to dealFirstStage or dealSecondStage. The fields fileID, doneSize
 * and totalSize are carried across the stages, and getParam packs them into every event passed to
 * the caller's FeedBackCallback.
 */
package com.huawei.mcs.custom.feedback.operation;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.operation.McsBaseOperation;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.cloud.trans.data.pcuploadfile.PcUploadFileInput;
import com.huawei.mcs.cloud.trans.request.PcUploadFile;
import com.huawei.mcs.custom.feedback.data.FeedbackFileUploadResult;
import com.huawei.mcs.custom.feedback.request.FeedbackFileUploadForUrl;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

import java.io.File;

public class FeedbackUpload extends McsBaseOperation
{
    /**
     * only for logger.
     */
    private static final String TAG = "FeedbackUpload";

    /**
     * Receives every event this operation reports; when it is null, events are still processed but
     * nobody is told.
     */
    private FeedBackCallback feedBackCallback;

    /**
     * First-stage request, kept so cancel can stop it while it is in flight.
     */
    private FeedbackFileUploadForUrl feedBackUrl;

    /**
     * Second-stage upload; it stays null until the first stage returns a non-empty URL.
     */
    private PcUploadFile pcUpLoadSencondRequest;

    /**
     * Holds the full local path passed to the constructor; send and dealFirstStage take getName()
     * from it when only the bare name is wanted.
     */
    private String fileName;

    /**
     * File ID returned by the first stage and reported as paramString[0]; null before that stage
     * succeeds.
     */
    private String fileID;

    /**
     * Progress counters reported as paramLong {doneSize, totalSize}; both stay 0 until the second
     * stage starts.
     */
    private long totalSize = 0;

    private long doneSize = 0;

    public FeedbackUpload(Object invoker, FeedBackCallback mFeedBackCallback, String filePath)
    {
        this.mInvoker = invoker;
        this.feedBackCallback = mFeedBackCallback;
        this.fileName = filePath;
        this.status = McsStatus.waitting;
    }

    @Override
    public void exec()
    {
        Logger.d(TAG, "exec BEGIN" + " fileName" + fileName);
        // When preExec refuses, exec returns without reporting anything itself.
        if (!preExec())
        {
            return;
        }

        // Both input checks report IllegalInputParam through callback and stop before any network
        // request is made.
        if (StringUtil.isNullOrEmpty(fileName))
        {
            callback(McsEvent.error, McsError.IllegalInputParam, "fileName is null or empty", null);
            Logger.e(TAG, "fileName is null or empty");
            return;
        }
        else
        {
            File mFile = new File(fileName);
            if (!mFile.exists())
            {
                callback(McsEvent.error, McsError.IllegalInputParam, "File does not exist.", null);
                Logger.e(TAG, "File does not exist.");
                return;
            }
            else
            {
                send();
            }
        }
    }

    @Override
    public void pause()
    {
        // do nothing
    }

    @Override
    public void cancel()
    {
        if (preCancel())
        {
            // Only the stages created so far are non-null, so before exec neither request is
            // cancelled but the canceled event is still sent.
            if (null != feedBackUrl)
            {
                feedBackUrl.cancel();
            }

            if (null != pcUpLoadSencondRequest)
            {
                pcUpLoadSencondRequest.cancel();
            }

            callback(McsEvent.canceled, null, null, null);
        }
    }

    @Override
    public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param)
    {
        // The result is copied from every incoming request before the invoker check, so even an
        // ignored event replaces the result that dealError and callback read.
        this.result = ((McsBaseRequest) request).result;
        /* check invoker */
        if (invoker.equals(mInvoker))
        {
            if (request instanceof FeedbackFileUploadForUrl)
            {
                Logger.d(TAG, "first stage FeedbackFileUploadForUrl ");
                FeedbackFileUploadForUrl mFBRequest = (FeedbackFileUploadForUrl) request;
                dealFirstStage(mFBRequest, event);
            }
            else if (request instanceof PcUploadFile)
            {
                Logger.d(TAG, "sencond stage PcUploadFile ");
                PcUploadFile recvRequest = (PcUploadFile) request;
                dealSecondStage(recvRequest, event, param);
            }
        }
        return 0;
    }

    @Override
    protected void callback(McsEvent event, McsError error, String desc, McsParam param)
    {
        // Only error events change result and status. The param argument is ignored, because the
        // caller always receives a fresh getParam() snapshot.
        if (event == McsEvent.error)
        {
            result.mcsError = error;
            result.mcsDesc = desc;
            status = McsStatus.failed;
        }

        if (feedBackCallback != null)
        {
            feedBackCallback.feedBackCallback(mInvoker, this, event, getParam());
        }
    }

    private void send()
    {
        Logger.d(TAG, "send BEGIN");

        feedBackUrl = new FeedbackFileUploadForUrl(mInvoker, this);

        // The server receives the bare file name and the size as a decimal string, for example
        // "report.log" and "1000".
        feedBackUrl.fileName = new File(fileName).getName();

        feedBackUrl.fileSize = "" + FileUtil.getFileLength(fileName);

        feedBackUrl.product = "caiyun";

        feedBackUrl.tokenType = "feixin";

        feedBackUrl.token = McsConfig.get("user_token");

        feedBackUrl.uploadType = "pc";

        feedBackUrl.send();
    }

    private void dealFirstStage(FeedbackFileUploadForUrl request, McsEvent event)
    {
        switch (event)
        {
            case success:
                // A success without a result object or with an empty URL is handled like an error
                // event, with the same message.
                FeedbackFileUploadResult feedbackFileUploadResult = request.output.result;
                if (feedbackFileUploadResult != null)
                {
                    String uploadNewUrl = feedbackFileUploadResult.url;
                    Logger.d(TAG, "first stage FeedbackFileUploadForUrl url:" + uploadNewUrl);
                    if (!StringUtil.isNullOrEmpty(uploadNewUrl))
                    {
                        fileID = feedbackFileUploadResult.fileId;

                        pcUpLoadSencondRequest = new PcUploadFile(mInvoker, this);

                        PcUploadFileInput input = new PcUploadFileInput();
                        // For a 1000-byte file, contentLength and contentSize are "1000" and range
                        // is "0-999", which covers the whole file in one request.
                        long fileLength = FileUtil.getFileLength(fileName);
                        input.contentLength = "" + fileLength;
                        input.contentSize = String.valueOf(fileLength);
                        input.contentType = "*/*;name=" + (new File(fileName)).getName();
                        input.localFilePath = fileName;
                        input.range = "0-" + (fileLength - 1);
                        input.uploadTaskID = feedbackFileUploadResult.taskId;
                        input.url = feedbackFileUploadResult.url;

                        // The counters are reset here so that the first report of the upload
                        // starts at {0, 1000} for that example file.
                        totalSize = Long.parseLong(input.contentSize);
                        doneSize = 0;

                        pcUpLoadSencondRequest.input = input;

                        pcUpLoadSencondRequest.send();
                    }
                    else
                    {
                        dealError("Getting url failed.", null);
                    }
                }
                else
                {
                    dealError("Getting url failed.", null);
                }
                break;

            case error:
                dealError("Getting url failed.", null);
                break;
            default:
                break;
        }
    }

    private void dealSecondStage(PcUploadFile request, McsEvent event, McsParam param)
    {
        Logger.d(TAG, "second stage PcUploadFile event " + event);
        switch (event)
        {
            case success:
                // On success, doneSize is forced to totalSize so the final report shows
                // completion, for example {1000, 1000}, even if no progress event arrived.
                doneSize = totalSize;
                callback(event, null, "Upload file success", null);
                break;

            case error:
                dealError("Upload file failed.", null);
                break;

            case progress:
                // A progress event carries the bytes sent in paramLong[0] and the total in
                // paramLong[1]; both overwrite the counters before the caller is told.
                long[] ary = param.paramLong;
                doneSize = ary[0];
                totalSize = ary[1];
                callback(event, null, "Upload file progress", null);
                break;
            default:
                break;
        }
    }

    private void dealError(String desc, Exception e)
    {
        // An error that arrives with stateError while this operation's status is canceled is only
        // logged as a warning, so the caller gets no error event after the canceled one.
        if (result.mcsError != McsError.stateError || this.status != McsStatus.canceled)
        {
            if (e != null)
            {
                Logger.e(TAG, desc, e);
            }
            else
            {
                Logger.e(TAG, desc);
            }
            status = McsStatus.failed;
            // Through callback this replaces the request's own error with the generic McsError
            // code and the stage message.
            callback(McsEvent.error, McsError.McsError, desc, getParam());
        }
        else
        {
            Logger.w(TAG, "event = error, mcsError = stateError and this.status == McsStatus.canceled");
        }
    }

    private McsParam getParam()
    {
        // Each call builds new arrays, so a snapshot already handed to the caller does not change
        // when the counters move later.
        McsParam param = new McsParam();
        param.paramLong = new long[] {
                doneSize, totalSize
        };
        param.paramString = new String[] {
                fileID
        };
        return param;
    }

}
