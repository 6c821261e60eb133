/*
 * Runs HTTP requests on three separate thread pools, one each for common, download and upload
 * requests, and lets callers cancel, pause, resume or time out a request by id. addTask routes a
 * task to a pool by its type. Each HttpTaskManager keeps three things, all guarded by that
 * manager's own lock: the live task and its Future by id, the ids whose worker has started, and a
 * queue of paused tasks. The worker checks the task state under that same lock before running, so
 * a cancel or pause decides whether the task is reported, requeued or run. CanceldCallback and
 * TimeoutCanceldCallback replace a stopped task's callback so the caller hears of the stop once.
 */
package com.huawei.tep.component.net.http;

import android.annotation.SuppressLint;
import android.util.Pair;

import com.huawei.tep.component.task.ITask;
import com.huawei.tep.component.task.ITask.State;
import com.huawei.tep.component.task.TaskManager;
import com.huawei.tep.utils.Logger;

import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Future;

class HttpService
{
    private static final String TAG = "HttpService";
    private HttpTaskManager httpTaskManager;
    private HttpTaskManager downloadTaskManager;
    private HttpTaskManager uploadTaskManager;
    
    /**
     * Created lazily by getInstance and cleared by shutdownNow, so a getInstance after a shutdown
     * builds new pools.
     */
    private static HttpService sInstance;
    
    //看门狗线程
    private WatchDog watchDog;
    
    /**
     * Creates the pools with the given thread counts and name prefixes and starts the WatchDog at
     * once, passing HttpConfig.sProcessReportTimeout divided by 1000, so a value of 30000 gives
     * 30.
     */
    HttpService(int httpThreadNum, int downloadThreadNum, int uploadThreadNum)
    {
        httpTaskManager = new HttpTaskManager(httpThreadNum, "HTTP #");
        downloadTaskManager = new HttpTaskManager(downloadThreadNum, "Download #");
        uploadTaskManager = new HttpTaskManager(uploadThreadNum, "Upload #");
        watchDog = new WatchDog(this, HttpConfig.sProcessReportTimeout / 1000);
        watchDog.start();
    }
    
    public static HttpService getInstance()
    {
        if (null == sInstance)
        {
            sInstance = new HttpService(HttpConfig.getCommonHttpThreadNum(),
                HttpConfig.getDownloadThreadNum(),
                HttpConfig.getUploadThreadNum());
        }
        return sInstance;
    }
    
    /**
     * A null type throws NullPointerException from the switch; with the three declared values the
     * default branch is never reached.
     */
    void addTask(IHttpClient.RequestType type, ITask task)
    {
        switch (type)
        {
            case COMMON:
                httpTaskManager.runTask(task);
                break;
            
            case DOWNLOAD:
                downloadTaskManager.runTask(task);
                break;
            
            case UPLOAD:
                uploadTaskManager.runTask(task);
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 取消指定的请求
     * @param requestId 需要取消的请求
     */
    public void cancelTask(int requestId)
    {
        // The id is tried on all three pools; a pool that holds it neither live nor paused returns
        // without effect, so only the pool that queued it acts.
        httpTaskManager.cancelTask(requestId);
        downloadTaskManager.cancelTask(requestId);
        uploadTaskManager.cancelTask(requestId);
    }
    
    /**
     * 取消超时的任务[对于下载和上传任务]
     */
    public void cancelTimeoutTask(int requestId)
    {
        // 只有支持文件上传/下载的任务才可以强制取消
        downloadTaskManager.cancelTimeoutTask(requestId);
        uploadTaskManager.cancelTimeoutTask(requestId);
    }
    
    /**
     * 获取WatchDog线程
     */
    WatchDog getWatchDog()
    {
        return watchDog;
    }
    
    /**
     * 暂停指定的请求
     */
    public void pauseTask(int requestId)
    {
        // As with cancel, each pool ignores an id it does not hold live.
        httpTaskManager.pauseTask(requestId);
        downloadTaskManager.pauseTask(requestId);
        uploadTaskManager.pauseTask(requestId);
    }
    
    /**
     * 恢复指定的请求
     * <p>只有调用了pauseTask后退出的指定的请求才能调用此方法恢复</p>
     */
    public void resumeTask(int requestId)
    {
        // Only the pool whose paused queue holds the id resubmits it.
        httpTaskManager.resumeTask(requestId);
        downloadTaskManager.resumeTask(requestId);
        uploadTaskManager.resumeTask(requestId);
    }
    
    public void shutdownNow()
    {
        // Cleared first, so getInstance called during or after the shutdown builds a new service
        // instead of returning this one.
        sInstance = null;
        
        try
        {
            // Each pool is shut down in its own try block, so a failure in one still lets the
            // other pools and the WatchDog be stopped.
            httpTaskManager.shutdownNow();
        }
        catch (Throwable e)
        {
            Logger.i(TAG, "Failed to showdown http-task-manager", e);
        }
        
        try
        {
            downloadTaskManager.shutdownNow();
        }
        catch (Throwable e)
        {
            Logger.i(TAG, "Failed to showdown download-task-manager", e);
        }
        
        try
        {
            uploadTaskManager.shutdownNow();
        }
        catch (Throwable e)
        {
            Logger.i(TAG, "Failed to showdown upload-task-manager", e);
        }
        
        watchDog.interrupt();
    }
    
    /**
     * Adds per-request bookkeeping to TaskManager; every method that touches the three collections
     * holds this manager's monitor, and the worker runnable takes the same monitor.
     */
    class HttpTaskManager extends TaskManager
    {
        /**
         * Live requests by id, each paired with the Future from mExecutor; runTask adds entries,
         * and cancel, pause, timeout or the end of the worker removes them.
         */
        @SuppressLint("UseSparseArrays")
        private Map<Integer, Pair<HttpRequestTask, Future<?>>> taskMap = new HashMap<Integer, Pair<HttpRequestTask, Future<?>>>();
        
        /**
         * Paused tasks in pause order, kept until resumeTask resubmits them or cancelTask drops
         * them.
         */
        Queue<HttpRequestTask> pausedTasks = new LinkedList<HttpRequestTask>();
        
        /**
         * Ids whose worker has passed the start check; cancel and pause use it to tell a queued
         * request from a running one.
         */
        private Set<Integer> startedTasks = new HashSet<Integer>();
        
        public HttpTaskManager(int maxThreadNum)
        {
            super(maxThreadNum);
        }
        
        public HttpTaskManager(int maxThreadNum, String namePrefix)
        {
            super(maxThreadNum, namePrefix);
        }
        
        /**
         * Called by the worker after the task's run returns, so the id is no longer counted as
         * started or live.
         */
        final synchronized void removeTask(int taskId)
        {
            taskMap.remove(taskId);
            startedTasks.remove(taskId);
        }
        
        public synchronized void cancelTask(int requestId)
        {
            Pair<HttpRequestTask, Future<?>> pair = taskMap.get(requestId);
            if (null == pair)
            {
                //在任务进行暂停时，该请求任务可能还未开始不能被强制停止。
                //需要判断该请求是否被暂停，如果被暂停了需要从停止队列中删除该请求任务
                Iterator<HttpRequestTask> it = pausedTasks.iterator();
                while (it.hasNext())
                {
                    HttpRequestTask task = it.next();
                    if (task.getId() == requestId)
                    {
                        it.remove();
                        return;
                    }
                }
                
                //请求已经结束或者根本不存在
                return;
            }
            
            // CANCEL is set under the lock, so a worker that has not yet passed its start check
            // returns without running.
            pair.first.setState(State.CANCEL);
            // The callback is swapped before the Future is cancelled, so events the interrupted
            // task sends from here on go through CanceldCallback, which passes on only onStart,
            // onCancel and onFinish.
            CanceldCallback callback = new CanceldCallback(pair.first.getCallback());
            pair.first.setCallback(new HttpCallbackLogWrapper(CanceldCallback.TAG, callback));
            // cancel(true) interrupts a running worker; it returns false if the Future has already
            // completed or been cancelled, and then no finish is reported here.
            boolean ret = pair.second.cancel(true);
            Logger.i(HttpService.TAG, "Cancel " + requestId + " ret = " + ret);
            if (ret && !startedTasks.contains(requestId))
            {
                // A queued request never runs, so its cancel and finish are reported here.
                final HttpRequestTask queuedTask = pair.first;
                new Thread()
                {
                    @Override
                    public void run()
                    {
                        queuedTask.getCallback().onFinish(queuedTask.getHttpRequest());
                    }
                }.start();
            }
            // Removed even when cancel returned false; the worker's own removeTask then finds
            // nothing left.
            taskMap.remove(requestId);
        }
        
        /**
         * 
         * 取消超时的任务
         * <p/>
         * 只有支持文件上传/下载的任务才可以强制取消
         * @param requestId
         */
        public synchronized void cancelTimeoutTask(int requestId)
        {
            Pair<HttpRequestTask, Future<?>> pair = taskMap.get(requestId);
            if (null == pair)
            {
                return;
            }
            
            pair.first.setState(State.TIMEOUT);
            final HttpRequestTask task = pair.first;
            // The original callback is kept for the timeout error, while the task gets
            // TimeoutCanceldCallback, which drops onError and onCancel; the caller therefore gets
            // exactly one onError, the SocketTimeoutException sent below.
            final IHttpCallback callback = task.getCallback();
            task.setCallback(new HttpCallbackLogWrapper(CanceldCallback.TAG, new TimeoutCanceldCallback(callback)));
            boolean ret = pair.second.cancel(true);
            Logger.i(HttpService.TAG, "Cancel timeout " + requestId + " ret = " + ret);
            taskMap.remove(requestId);
            
            // Reported on a new thread, so the caller's callback does not run inside this
            // synchronized method.
            new Thread()
            {
                @Override
                public void run()
                {
                    callback.onError(task.getHttpRequest(), new SocketTimeoutException("Canceled for timeout"));
                }
            }.start();
        }
        
        public synchronized void pauseTask(int requestId)
        {
            Pair<HttpRequestTask, Future<?>> pair = taskMap.get(requestId);
            if (null == pair)
            {
                return;
            }
            
            // PAUSE is set before the interrupt so the worker sees it once run returns and moves
            // the task to pausedTasks. A queued request never runs, so it is moved there here.
            pair.first.setState(State.PAUSE);
            // If cancel fails because the Future already finished, the task is neither requeued
            // nor kept, and resumeTask cannot find it.
            if (pair.second.cancel(true) && !startedTasks.contains(requestId))
            {
                pausedTasks.add(pair.first);
            }
            
            taskMap.remove(requestId);
        }
        
        public synchronized void resumeTask(int requestId)
        {
            Iterator<HttpRequestTask> it = pausedTasks.iterator();
            while (it.hasNext())
            {
                ITask task = it.next();
                if (task.getId() == requestId)
                {
                    it.remove();
                    // RUNNING must replace PAUSE before resubmitting, or the new worker's start
                    // check would return at once and the task would be lost.
                    task.setState(State.RUNNING);
                    // Reentrant on this monitor; stores a fresh Future under the same id.
                    runTask(task);
                    break;
                }
            }
        }
        
        @Override
        public synchronized void runTask(ITask task)
        {
            // The cast is unchecked, so any task given to these pools must be an HttpRequestTask.
            final HttpRequestTask httpTask = (HttpRequestTask) task;
            
            // The worker's first block waits on this monitor, which runTask holds until the
            // taskMap entry is stored, so the start check and removeTask never run before the
            // entry exists.
            Future<?> future = this.mExecutor.submit(new Runnable()
            {
                @Override
                public void run()
                {
                    synchronized (HttpTaskManager.this)
                    {
                        // A request cancelled or paused before reaching this point was already
                        // reported by cancelTask or queued for resume by pauseTask.
                        if (httpTask.getState() == State.CANCEL || httpTask.getState() == State.PAUSE)
                        {
                            return;
                        }
                        startedTasks.add(httpTask.getId());
                        httpTask.setState(State.RUNNING);
                    }
                    
                    try
                    {
                        // Runs outside the lock so cancel and pause can act while the request is
                        // in progress.
                        httpTask.run();
                    }
                    catch (Throwable e)
                    {
                        // Any throwable is only printed, so the bookkeeping below still runs.
                        e.printStackTrace();
                    }
                    
                    removeTask(httpTask.getId());
                    // A running task that was paused is requeued here; pauseTask has already
                    // removed its map entry.
                    if (httpTask.getState() == State.PAUSE)
                    {
                        synchronized (HttpTaskManager.this)
                        {
                            pausedTasks.add(httpTask);
                        }
                    }
                }
            });
            
            taskMap.put(task.getId(), new Pair<HttpRequestTask, Future<?>>(httpTask, future));
        }
        
    }
    
    /**
     * Wraps a cancelled task's callback so the caller gets onStart, then onCancel once, then
     * onFinish, and no other events.
     */
    class CanceldCallback implements IHttpCallback
    {
        static final String TAG = "CanceldCallback";
        
        private IHttpCallback mWrappedCallback;
        
        /**
         * Set by onCancel so onFinish does not send onCancel a second time; if onCancel never
         * came, onFinish sends it first.
         */
        private boolean mCallOnCancel;
        
        public CanceldCallback(IHttpCallback callback)
        {
            mCallOnCancel = false;
            mWrappedCallback = callback;
        }
        
        @Override
        public void onCancel(IHttpRequest request)
        {
            mCallOnCancel = true;
            mWrappedCallback.onCancel(request);
        }
        
        @Override
        public void onError(IHttpRequest request, Throwable exception)
        {
        }
        
        @Override
        public void onFinish(IHttpRequest request)
        {
            if (!mCallOnCancel)
            {
                onCancel(request);
            }
            mWrappedCallback.onFinish(request);
        }
        
        @Override
        public void onPause(IHttpRequest request)
        {
        }
        
        @Override
        public void onProcess(IHttpRequest request, long total, long current)
        {
        }
        
        @Override
        public void onResponseCode(IHttpRequest request, IResponse response)
        {
        }
        
        @Override
        public void onResult(IHttpRequest request, IResponse response)
        {
        }
        
        @Override
        public void onStart(IHttpRequest request)
        {
            mWrappedCallback.onStart(request);
        }
        
    }
    
    /**
     * Passes on only onStart and onFinish; onError is dropped because cancelTimeoutTask sends its
     * own timeout error to the original callback.
     */
    class TimeoutCanceldCallback implements IHttpCallback
    {
        static final String TAG = "CanceldCallback";
        
        private IHttpCallback mWrappedCallback;
        
        public TimeoutCanceldCallback(IHttpCallback callback)
        {
            mWrappedCallback = callback;
        }
        
        @Override
        public void onCancel(IHttpRequest request)
        {
        }
        
        @Override
        public void onError(IHttpRequest request, Throwable exception)
        {
        }
        
        @Override
        public void onFinish(IHttpRequest request)
        {
            mWrappedCallback.onFinish(request);
        }
        
        @Override
        public void onPause(IHttpRequest request)
        {
        }
        
        @Override
        public void onProcess(IHttpRequest request, long total, long current)
        {
        }
        
        @Override
        public void onResponseCode(IHttpRequest request, IResponse response)
        {
        }
        
        @Override
        public void onResult(IHttpRequest request, IResponse response)
        {
        }
        
        @Override
        public void onStart(IHttpRequest request)
        {
            mWrappedCallback.onStart(request);
        }
        
    }
}
