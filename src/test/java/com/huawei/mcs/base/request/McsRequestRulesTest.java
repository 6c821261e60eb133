/*
 * Checks the rules shared by every SDK request, using a settings request as the example.
 * TepCallback's result, error and cancel paths turn HTTP outcomes into an event, an McsError with
 * server or HTTP codes, and a final status. The tests also cover a finished request that is sent
 * again, settings that survive a runtime restart, and the per-account database of uploads kept for
 * resuming. One listener records the last event and counts the calls.
 */
package com.huawei.mcs.base.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.huawei.mcs.api.base.McsError;
import com.huawei.mcs.api.base.McsEvent;
import com.huawei.mcs.api.base.McsParam;
import com.huawei.mcs.api.base.McsRequest;
import com.huawei.mcs.api.base.McsResponse;
import com.huawei.mcs.api.base.McsStatus;
import com.huawei.mcs.base.McsRuntime;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.mcs.base.database.UserDBUtils;
import com.huawei.mcs.cloud.setting.request.GetCommConfig;
import com.huawei.mcs.cloud.trans.base.db.HiCloudSdkUploadTaskDb;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkUploadTaskModel;
import com.huawei.tep.component.net.http.Request;
import com.huawei.tep.component.net.http.Response;
import com.huawei.tep.component.net.http.UnsupportedHttpCodeException;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules every cloud job rests on: how an HTTP outcome becomes an event and an error, which
 * calls a request's state allows, the stored settings, and the uploads kept for resuming.
 */
@RunWith(RobolectricTestRunner.class)
public class McsRequestRulesTest {

    private Application app;

    /**
     * The last event any request in the test reported.
     */
    private McsEvent event;

    /**
     * How many times the listener has been called. The cancel check resets it to see whether any
     * later call arrives.
     */
    private int events;

    private final McsResponse listener = new McsResponse() {
        @Override
        public int mcsCallback(Object invoker, McsRequest request, McsEvent e, McsParam param) {
            event = e;
            events++;
            return 0;
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The runtime is initialised before each test, since requests, settings and the upload
        // database all need it.
        McsRuntime.init(app);
    }

    @After
    public void tearDown() {
        UserDBUtils.closeDB(app);
    }

    @Test
    public void answersAndFailuresBecomeEventsAndErrors() {
        // HTTP 200 with a non-zero resultCode attribute is still a failure: the event is error,
        // the error is McsError, serverCode is "9001", and the status becomes failed.
        GetCommConfig request = new GetCommConfig(null, listener);
        Response response = new Response();
        response.setResponseCode(200);
        response.setBytes("<result resultCode=\"9001\"><desc>busy</desc></result>".getBytes());
        new TepCallback(request).onResult(new Request(), response);
        assertEquals(McsEvent.error, event);
        assertEquals(McsError.McsError, request.result.mcsError);
        assertEquals("9001", request.result.serverCode);
        assertEquals(McsStatus.failed, request.status);

        // a code given as an element's text
        request = new GetCommConfig(null, listener);
        // The same rule applies when the code is the return element's text rather than an
        // attribute, giving serverCode "9013".
        response.setBytes("<root><return>9013</return><desc>no such file</desc></root>".getBytes());
        new TepCallback(request).onResult(new Request(), response);
        assertEquals(McsEvent.error, event);
        assertEquals("9013", request.result.serverCode);

        request = new GetCommConfig(null, listener);
        // An HTTP status the client does not accept becomes HttpError, with the status kept as
        // text in httpCode.
        new TepCallback(request).onError(new Request(), new UnsupportedHttpCodeException(404));
        assertEquals(McsError.HttpError, request.result.mcsError);
        assertEquals("404", request.result.httpCode);

        request = new GetCommConfig(null, listener);
        // A refused connection becomes SocketError.
        new TepCallback(request).onError(new Request(), new ConnectException("refused"));
        assertEquals(McsError.SocketError, request.result.mcsError);

        request = new GetCommConfig(null, listener);
        TepCallback callback = new TepCallback(request);
        callback.onCancel(new Request());
        // The counter is reset after the cancel, so anything the cancel itself reported is not
        // counted. Only the late error is checked.
        events = 0;
        callback.onError(new Request(), new ConnectException("late"));
        assertEquals(0, events);
        // After the cancel, the late error calls no listener and leaves the status at canceled.
        assertEquals(McsStatus.canceled, request.status);
    }

    @Test
    public void aFinishedRequestRefusesToBeSentAgain() {
        GetCommConfig request = new GetCommConfig(null, listener);
        // The status is forced to succeed. Sending again is then refused with an error event and
        // stateError, and the status is left as it was.
        request.status = McsStatus.succeed;
        request.send();
        assertEquals(McsEvent.error, event);
        assertEquals(McsError.stateError, request.result.mcsError);
        assertEquals(McsStatus.succeed, request.status);
    }

    @Test
    public void savedSettingsComeBackAfterARestart() {
        Map<String, String> saved = new HashMap<String, String>();
        // The value contains <, & and >, so it must be stored and read back without being changed
        // by markup escaping.
        saved.put("addr_rif", "http://127.0.0.1/<&>");
        McsConfig.save(saved);
        // The key is removed and the runtime started again. The value is back only if init reads
        // it from what save stored.
        McsConfig.remove("addr_rif");
        McsRuntime.init(app);
        assertEquals("http://127.0.0.1/<&>", McsConfig.get("addr_rif"));
    }

    @Test
    public void uploadsToResumeAreFoundByFolderAndFileUnlessMarkedForRemoval() {
        // The upload database is chosen by this account number. The last assertion switches the
        // number and finds nothing.
        McsConfig.setString("user_account", "13800000000");
        HiCloudSdkUploadTaskModel task = new HiCloudSdkUploadTaskModel();
        task.remotePath = "/docs/a.txt";
        task.parentCatalogID = "c1";
        task.localPath = "/sdcard/a.txt";
        task.taskID = "t1";
        // clearTime is set in the past, and the row then appears in queryOverTimeTask.
        task.clearTime = "20000101000000";
        HiCloudSdkUploadTaskDb.insertOrUpdate(app, task);
        task.taskID = "t2";
        // A second insert with the same parent catalog and local path updates the existing row
        // rather than adding one. The lookup then gives t2, and the over-time query counts a
        // single row.
        HiCloudSdkUploadTaskDb.insertOrUpdate(app, task);

        assertEquals("t2", HiCloudSdkUploadTaskDb.queryByID(app, "c1", "/sdcard/a.txt").taskID);
        assertNull(HiCloudSdkUploadTaskDb.queryByID(app, "c1", "/sdcard/b.txt"));
        assertEquals(1, HiCloudSdkUploadTaskDb.queryOverTimeTask(app).size());

        // Sets the row found by remote and local path to state 10000. queryByID then skips it,
        // while queryByIDIgnoreRemove still returns it with that state.
        HiCloudSdkUploadTaskDb.updateStateByRemotePath(app, "/docs/a.txt", "/sdcard/a.txt", 10000);
        assertNull(HiCloudSdkUploadTaskDb.queryByID(app, "c1", "/sdcard/a.txt"));
        assertEquals(10000, HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(app, "c1", "/sdcard/a.txt").state);

        // another account has a database of its own
        McsConfig.setString("user_account", "13900000000");
        assertNull(HiCloudSdkUploadTaskDb.queryByIDIgnoreRemove(app, "c1", "/sdcard/a.txt"));
    }
}
