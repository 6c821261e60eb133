/*
 * Drives the cloud SDK's jobs without a network by handing canned HTTP 200 bodies to each request
 * through TepCallback, which is the path the HTTP client uses. Each test then reads the request's
 * parsed output and the event its listener heard. The listing tests go further and read folder
 * contents through McloudSdk's file API. One listing test first writes a sync answer into the
 * cache tables itself. The other leaves answers to the SDK's own background work and pumps the
 * main looper until both listeners have been called. Every test starts with the SDK and runtime
 * initialised and an account number set, and closes the user database at the end.
 */
package com.chinamobile.mcloud.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.chinamobile.mcloud.api.base.McloudEvent;
import com.chinamobile.mcloud.api.base.McloudOperation;
import com.chinamobile.mcloud.api.base.McloudParam;
import com.chinamobile.mcloud.api.file.McloudFileListener;
import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.msg.McsMsgNode;
import com.huawei.mcs.auth.data.login.LoginInput;
import com.huawei.mcs.auth.request.Login;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.base.request.McsBaseRequest;
import com.huawei.mcs.base.request.TepCallback;
import com.huawei.mcs.cloud.file.base.CacheDbUtil;
import com.huawei.mcs.cloud.file.data.syncdirfileinfo.SyncDirFileInfoOutput;
import com.huawei.mcs.cloud.file.request.SyncDirFileInfo;
import com.huawei.mcs.cloud.msg.base.mms.DBHandler;
import com.huawei.mcs.cloud.msg.data.UniMsg;
import com.huawei.mcs.cloud.msg.data.addmultimsg.AddMultiMsgReq;
import com.huawei.mcs.cloud.msg.request.AddMultiMsg;
import com.huawei.mcs.cloud.share.request.GetOutLink;
import com.huawei.mcs.cloud.trans.request.DownloadRequest;
import com.huawei.mcs.cloud.trans.request.PcUploadFileRequest;
import com.huawei.mcs.util.DecodeUtil;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.Response;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The cloud jobs as McloudSdk joins them. No server is reached: answers come in through the SDK's
 * own HTTP bridge (TepCallback).
 */
@RunWith(RobolectricTestRunner.class)
public class McloudSdkJobsTest {

    /**
     * The root catalog ID. The sync answer gives it as the root folder's ID and as the parent of
     * the other entries, and the cache rows written under it stand for path "/".
     */
    private static final String ROOT = "nd00019700101000000001";

    private Application app;

    /** Records the last event a request reported. */
    private static class Recorder implements McsResponse {
        /**
         * Overwritten on each callback, so after a request finishes it holds that request's final
         * event.
         */
        McsEvent event;

        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent event, McsParam param) {
            this.event = event;
            return 0;
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The SDK and then the runtime are initialised before the account settings are written.
        // The user_account value is what the per-user stores are opened for.
        McloudSdk.getInstance().init(app, null);
        McsRuntime.init(app);
        McsConfig.setString("user_account", "13800000000");
        McsConfig.setString("user_nduid", "nd");
    }

    @After
    public void tearDown() {
        // Closes the user database opened during the test, so the next test's setup opens it
        // again.
        UserDBUtils.closeDB(app);
    }

    /** Delivers an HTTP 200 answer to the request the way the HTTP client does. */
    private static void answer(McsBaseRequest request, String body) {
        // The status is set to 200 so the body is parsed as an answer. getBytes() uses the
        // platform charset, which is enough for these ASCII bodies.
        Response response = new Response();
        response.setResponseCode(200);
        response.setBytes(body.getBytes());
        // onResult runs the request's parsing and listener before returning, which is why each
        // test can assert right after answer.
        new TepCallback(request).onResult(new Request(), response);
    }

    @Test
    public void fileListShowsWhatTheSyncAnswerCached() throws Exception {
        Recorder recorder = new Recorder();
        // There is no invoker, and the Recorder is the listener that receives the final event.
        SyncDirFileInfo sync = new SyncDirFileInfo(null, recorder);
        // The answer holds two folders, the root (with no parent) and Docs inside it, and one
        // 12-byte file a.txt directly under the root. The sync token is 5.
        answer(sync, "<result resultCode=\"0\"><syncDirFileInfoRes><completed>1</completed><syncToken>5</syncToken>"
                + "<catalogInfoList><catalogInfo><catalogID>" + ROOT + "</catalogID><catalogName>root</catalogName>"
                + "<parentCatalogID></parentCatalogID><dirEtag>1</dirEtag></catalogInfo>"
                + "<catalogInfo><catalogID>c1</catalogID><catalogName>Docs</catalogName><parentCatalogID>" + ROOT
                + "</parentCatalogID><dirEtag>2</dirEtag></catalogInfo></catalogInfoList>"
                + "<contentInfoList><contentInfo><contentID>f1</contentID><contentName>a.txt</contentName>"
                + "<contentSize>12</contentSize><parentCatalogId>" + ROOT + "</parentCatalogId></contentInfo>"
                + "</contentInfoList></syncDirFileInfoRes></result>");
        assertEquals(McsEvent.success, recorder.event);
        SyncDirFileInfoOutput.SyncDirFileInfoRes res = sync.output.syncDirFileInfoRes;
        assertEquals(5, res.syncToken);
        // The parsed folders and files are written into the folder-view cache under ROOT at "/",
        // with token "5". The listing below uses noSync and should show just these rows.
        CacheDbUtil.insertOrUpdateFolderViewFolderCacheTable(res.catalogInfoList.list, ROOT, "/", "5", 0);
        CacheDbUtil.insertOrUpdateFolderViewFileCacheTable(res.contentInfoList.list, ROOT, "/", true);

        // The array is a holder the anonymous listener can write into, since the captured variable
        // itself must stay final.
        final McloudFileNode[][] listed = new McloudFileNode[1][];
        // Lists "/" as page 1 of up to 10 entries ordered by name. Only a success event stores the
        // nodes, so a failure leaves listed[0] null and the next assertion fails.
        McloudSdk.getInstance().mCloudFileApi().listDir(this, new McloudFileListener() {
            @Override
            public int onMcloudFileEvent(Object invoker, McloudOperation operation, McloudEvent event,
                    McloudParam param, McloudFileNode[] fileNodes) {
                if (event == McloudEvent.success) {
                    listed[0] = fileNodes;
                }
                return 0;
            }
        }, "/", 1, 10, McloudFileNode.Order.name, McloudFileNode.SyncType.noSync).exec();

        assertNotNull(listed[0]);
        assertEquals(2, listed[0].length);
        // The folder comes first and the file second.
        assertEquals("Docs", listed[0][0].name);
        assertFalse(listed[0][0].isFile);
        assertEquals("a.txt", listed[0][1].name);
        // A file's remotePath is the listed path joined with its name: "/" plus "a.txt" gives
        // "/a.txt".
        assertEquals("/a.txt", listed[0][1].remotePath);
        assertEquals(12, listed[0][1].size);
    }

    @Test
    public void twoListingsOfTheRootWhileItsFolderIsLookedUpBothAnswer() throws Exception {
        // the first listing asks the server for the root folder; the second comes before the answer
        final McloudEvent[] heard = new McloudEvent[2];
        // Both listings of "" are started back to back, before any answer is handled, and each
        // listener fills its own slot of heard.
        for (int i = 0; i < 2; i++) {
            final int n = i;
            McloudSdk.getInstance().mCloudFileApi().listDir(this, new McloudFileListener() {
                @Override
                public int onMcloudFileEvent(Object invoker, McloudOperation operation, McloudEvent event,
                        McloudParam param, McloudFileNode[] fileNodes) {
                    heard[n] = event;
                    return 0;
                }
            }, "", 1, 10, McloudFileNode.Order.name, McloudFileNode.SyncType.noSync).exec();
        }
        // Polls at most 500 times with 20 ms sleeps, about 10 seconds. Idling the main looper runs
        // callbacks posted to it, and the loop ends as soon as both slots are filled.
        for (int wait = 0; wait < 500 && (heard[0] == null || heard[1] == null); wait++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // Any event counts, success or error, as long as neither listing is left without an
        // answer.
        assertNotNull(heard[0]);
        assertNotNull(heard[1]);
    }

    @Test
    public void signInDecryptsTheEncryptedAnswer() throws Exception {
        // The key string is the SHA-256 encoding of "secret". Its first 16 characters, as UTF-8
        // bytes, make a 128-bit AES key, and the Cipher is built from the bare "AES" name.
        String key = DecodeUtil.sha256Encode("secret");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.substring(0, 16).getBytes("UTF-8"), "AES"));
        // The encrypted XML, in hex, is the body the request receives.
        String hex = DecodeUtil.bytes2Hex(cipher.doFinal(
                "<root><return>0</return><token>tk</token><userid>u1</userid><user>13800000000</user></root>"
                        .getBytes("UTF-8")));
        Recorder recorder = new Recorder();
        Login login = new Login(null, recorder);
        login.input = new LoginInput();
        // clientkeyDecrypt carries the whole key string. The Login request reads it when it
        // decrypts the hex answer, and the success event and parsed fields show that the
        // decryption worked.
        login.input.clientkeyDecrypt = key;
        answer(login, hex);
        assertEquals(McsEvent.success, recorder.event);
        // result is taken from the return element's text, token from token, and the user ID from
        // userid.
        assertEquals("0", login.output.result);
        assertEquals("tk", login.output.token);
        assertEquals("u1", login.output.getUserId());
    }

    @Test
    public void uploadAndDownloadAnswersGiveTaskAndAddresses() {
        PcUploadFileRequest upload = new PcUploadFileRequest(null, new Recorder());
        // One upload task with a redirection address and one new content entry that needs
        // uploading.
        answer(upload, "<result resultCode=\"0\"><uploadResult><uploadTaskID>t9</uploadTaskID>"
                + "<redirectionUrl>http://up/</redirectionUrl><newContentIDList><newContent><contentID>c7</contentID>"
                + "<contentName>a.txt</contentName><isNeedUpload>1</isNeedUpload><fileEtag>3</fileEtag>"
                + "</newContent></newContentIDList></uploadResult></result>");
        assertEquals("t9", upload.output.uploadResult.uploadTaskID);
        assertEquals("http://up/", upload.output.uploadResult.redirectionUrl);
        assertEquals("c7", upload.output.uploadResult.newContentIDList.list.get(0).contentID);
        // fileEtag is parsed as a number, so the text 3 becomes the integer 3.
        assertEquals(3, upload.output.uploadResult.newContentIDList.list.get(0).fileEtag);

        Recorder recorder = new Recorder();
        DownloadRequest download = new DownloadRequest(null, recorder);
        answer(download, "<result resultCode=\"0\"><downloadURL>http://down/a.txt</downloadURL></result>");
        assertEquals(McsEvent.success, recorder.event);
        assertEquals("http://down/a.txt", download.output.downloadURL);
    }

    @Test
    public void shareAnswerListsTheLinks() {
        GetOutLink share = new GetOutLink(null, new Recorder());
        answer(share, "<result resultCode=\"0\"><getOutLinkRes><getOutLinkResSet length=\"1\"><getOutLinkResOne>"
                + "<linkID>L1</linkID><linkUrl>http://s/L1</linkUrl></getOutLinkResOne></getOutLinkResSet>"
                + "</getOutLinkRes></result>");
        // The set's length comes from its length attribute, and its one entry is a parsed linkID
        // and linkUrl.
        assertEquals(1, share.output.getOutLinkRes.getOutLinkResSet.length);
        assertEquals("http://s/L1", share.output.getOutLinkRes.getOutLinkResSet.getOutLinkResOne.get(0).linkUrl);
    }

    @Test
    public void messageBackupSendsEachMessageAndReadsWhichWereStored() throws Exception {
        McsMsgNode node = new McsMsgNode();
        node.id = "42";
        node.msgType = McsMsgNode.MsgType.sms;
        node.boxType = McsMsgNode.BoxType.inbox;
        node.sender = "10086";
        // The content holds < and &, so the packed body must not carry it as raw XML text.
        node.content = "a<b&c";
        node.time = "20240101120000";
        UniMsg msg = new UniMsg();
        // Copies the SMS node into the UniMsg the request sends.
        DBHandler.getInstance().msgNode2UniMsg(node, msg, false);
        AddMultiMsgReq req = new AddMultiMsgReq();
        req.uniMsgs = new UniMsg[] { msg };
        String body = req.pack();
        // The list's length attribute equals the array size of 1, and oID carries the node's id.
        assertTrue(body.contains("<uniMsgLst length=\"1\">"));
        assertTrue(body.contains("<oID>42</oID>"));
        // The content is sent inside CDATA, so < and & go out unescaped.
        assertTrue(body.contains("<ttl><![CDATA[a<b&c]]></ttl>"));

        AddMultiMsg add = new AddMultiMsg(null, new Recorder());
        add.input = req;
        // The server reports no stored or failed messages and one duplicate, whose seq 42 matches
        // the message's id.
        answer(add, "<result resultCode=\"0\"><addMultiMsgRt><succMsgRtList length=\"0\"/>"
                + "<dupMsgRtList length=\"1\"><dupMsgRt><seq>42</seq></dupMsgRt></dupMsgRtList>"
                + "<failMsgRtList length=\"0\"/></addMultiMsgRt></result>");
        // An empty, self-closed list leaves its inner Java list null, not empty.
        assertNull(add.output.addMultiMsgRt.succMsgRtList.succAddMsgRtList);
        assertEquals("42", add.output.addMultiMsgRt.dupMsgRtList.dupMsgRtList.get(0).seq);
    }
}
