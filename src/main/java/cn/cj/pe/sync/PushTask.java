/*
 * Stores pushed messages into a local folder and reports the result. It opens the folder
 * read-write and clears the ring-notified flag. It hands the messages to processPushedMessages
 * only when the user is logged in and the check interval is not -1. On success it records the
 * last-checked time, clears the folder status and sends each listener the unread count. On failure
 * it sets the status and sends onFolderFailed instead. closeFolder and latch.countDown run in
 * finally, so a waiting caller is released either way.
 */
package cn.cj.pe.sync;

import cn.cj.recipient.Account2;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.mail.store.LocalStore;
import com.melteza.managers.TempManager;

import java.util.List;
import java.util.concurrent.CountDownLatch;

final class PushTask implements Runnable {
    
    final ListenerRegistry controller;
    private CountDownLatch latch;
    private Account2 account;
    private DownloadRequest2 folder;
    private List messages;
    private boolean foreground;
    
    PushTask(ListenerRegistry controller, CountDownLatch latch,Account2 account, DownloadRequest2 folder, List messages, boolean foreground)
    {
        this.controller = controller;
        this.latch = latch;
        this.account = account;
        this.folder = folder;
        this.messages = messages;
        this.foreground = foreground;
    }
    
	@Override
	public void run() {
        LocalFolder tLocalFolder = null;
     	try {
	            LocalStore localStore = account.getLocalStore();
	            tLocalFolder = localStore.getFolder(folder.getName());
	            tLocalFolder.open(LocalFolder.OPEN_MODE_RW);
	            account.setRingNotified(false);

	            //处于登录状态且配置可以新邮件提醒
	            if(!TempManager.getInstance().isLogout() && account.getCheckInterval() != -1)
	            {
		            controller.processPushedMessages(account, folder,tLocalFolder, messages, foreground);
	            }
	            
	            int unreadMessageCount = tLocalFolder.getUnreadMessageCount();

	            tLocalFolder.setLastChecked(System.currentTimeMillis());
	            tLocalFolder.setStatus((String) null);
	            
	            for (SyncListener l : controller.getListeners()) {
	            	l.onFolderCount(account, folder.getName(), unreadMessageCount);
	            }
	            
	        } catch (Exception e) {
	            String commError = "Push failed: " + ListenerRegistry.getRootCauseMessage(e);

	            try
	            {
	                // tLocalFolder is still null if getLocalStore or getFolder threw, so this call
	                // can fail; the inner catch keeps that from skipping the failure notices
	                // below.
	                tLocalFolder.setStatus(commError);
	            }
	            catch (Exception e2)
	            {
	            }

	            for (SyncListener l : controller.getListeners()) {
	            	l.onFolderFailed(account, folder.getName(), commError);
	            }
	            
	    		ListenerRegistry.addErrorMessage(account, null, e);
	        }
	        finally
	        {
		    	ListenerRegistry.closeFolder(tLocalFolder);
		    	latch.countDown();
	        }
	}
}
