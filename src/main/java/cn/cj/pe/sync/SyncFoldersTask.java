/*
 * Brings an account's local folders into line with the server and reports the result. It creates
 * local folders for remote ones not yet present and deletes local folders whose key the server no
 * longer lists. It then builds the list for listeners from the local folders, the store's extra
 * folders and any custom labels. On success listeners get onFoldersLoaded and then
 * onAccountStopped; on failure they get onFolderFailedFlag with an empty name.
 */
package cn.cj.pe.sync;

import android.text.TextUtils;

import cn.cj.recipient.Account2;
import cn.cj.recipient.AccountManager;
import cn.cj.recipient.M9;
import cn.cj.pe.activity.MailFolderNames;
import cn.cj.pe.mail.DownloadRequest2;
import cn.cj.pe.mail.MessageStore;
import cn.cj.pe.f.store.LocalFolder;
import cn.cj.pe.mail.store.LocalStore;
import com.melteza.folder.XrmLabelStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

final class SyncFoldersTask implements Runnable {

    final ListenerRegistry controller;
    private Account2 account;
	private SyncListener listener;

    SyncFoldersTask(ListenerRegistry controller,Account2 account, SyncListener listener)
    {
        this.controller = controller;
        this.account = account;
		this.listener = listener;
    }

	@Override
	public void run() {
        List<? extends DownloadRequest2> localFolders = null;
        List<? extends DownloadRequest2> remoteFolders = null;

        try {
            MessageStore store = account.getRemoteStore();
            remoteFolders = store.getPersonalNamespaces(false);
            LocalStore localStore = account.getLocalStore();
            HashSet<String> remoteFolderNames = new HashSet<String>();
            List<LocalFolder> foldersToCreate = new LinkedList<LocalFolder>();

            localFolders = localStore.getPersonalNamespaces(false);
            
            HashSet<String> localFolderNameSet = new HashSet<String>();
            for(DownloadRequest2 localFolder : localFolders)
            {
            	localFolderNameSet.add(localFolder.getName());
            }

  		  	// The default account's name map decides the key of a folder to be created, while this
  		  	// account's map decides whether a remote folder already exists locally.
  		  	HashMap<String,String> retrieveFolderNamesMap = MailFolderNames.toNameMap(AccountManager.getInstance(controller.context).getDefaultAccount().getFolderNames());
			HashMap<String,String> localFolderNamesMap = MailFolderNames.toNameMap(account.getFolderNames());
            
            for(DownloadRequest2 remoteFolder : remoteFolders)
            {
            	// For example, if this account's map sends remote name X to key K, the folder
            	// counts as synced when a local folder named K exists; with no mapping, the remote
            	// name itself is looked up.
            	String localFolderKey = localFolderNamesMap.get(remoteFolder.getName());
            	if(null == localFolderKey){
            		localFolderKey = remoteFolder.getName();
            	}
            	if(localFolderNameSet.contains(localFolderKey)){//文件夹同步过了

            	}else{//文件夹没同步过
            		String folderKey = retrieveFolderNamesMap.get(remoteFolder.getName());
            		if(folderKey == null){//文件夹key为空
            			folderKey = remoteFolder.getName();
            		}
            		foldersToCreate.add(localStore.getFolder(folderKey));
            	}

                // Every remote name is recorded, synced or not, because the deletion pass below
                // checks local folders against this set.
                remoteFolderNames.add(remoteFolder.getName());
            }

            localStore.createFolders(foldersToCreate, M9.visibleLimit);

            // Read again so that the deletion pass also sees the folders just created.
            localFolders = localStore.getPersonalNamespaces(false);

            // Delete local folders that don't exist on the server.
            for (DownloadRequest2 localFolder : localFolders) {
                String localFolderName = localFolder.getName();

                // The placeholder "-NONE-" folder and folders without a name are always removed.
                if ("-NONE-".equals(localFolderName) || TextUtils.isEmpty(localFolderName)) {
                    localFolder.delete();
                }

                // A folder that is not special is kept only if MailFolderNames.findFolderKey maps
                // its local name to a name the server returned.
                if (!account.isSpecialFolder(localFolderName) &&
                        !remoteFolderNames.contains(MailFolderNames.findFolderKey(account, localFolderName))) {
                    localFolder.delete();
                }
            }

            // Read a third time so that the list given to listeners reflects the deletions.
            localFolders = localStore.getPersonalNamespaces(false);
            
            List<? extends DownloadRequest2> folders = store.getExtraFolders();
            ArrayList<LocalFolder> folderList = new ArrayList<LocalFolder>();
            // Each local folder is cast to LocalFolder. The source list is then cleared, so on
            // this path the finally block finds no local folders to close.
            if (localFolders != null) {
                for (DownloadRequest2 localFolder : localFolders) {
                	folderList.add((LocalFolder)localFolder);
                }
                localFolders.clear();
            }
            if (folders != null) {
                // Each extra folder from the remote store is replaced by the local folder of the
                // same name.
                for (DownloadRequest2 extraFolder : folders) {
                	folderList.add(localStore.getFolder(extraFolder.getName()));
                }
                folders.clear();
            }
              // The return value is not used; this call comes before the static getLabelPrefKeys
              // lookup.
              XrmLabelStore.getInstance(controller.context);
        	  String[] customLabels = XrmLabelStore.getLabelPrefKeys(account);
        	  if(customLabels != null)
        	  {
        		  for(String label : customLabels)
        		  {
        			  folderList.add(localStore.getFolder(label));
        		  }
        	  }
            // Order in the array: local folders, then extra folders, then custom labels, with
            // duplicate names kept.
            DownloadRequest2[] fs = folderList.toArray(ListenerRegistry.EMPTY_FOLDER_ARRAY);


			// Every listener gets onFoldersLoaded before any listener gets onAccountStopped.
			for (SyncListener l : controller.getListeners(listener))
				l.onFoldersLoaded(account, fs);
			for (SyncListener l : controller.getListeners(listener))
				l.onAccountStopped(account);
		} catch (Exception e) {
			e.printStackTrace();
			for (SyncListener l : controller.getListeners(listener))
				l.onFolderFailedFlag(account, "");
    		ListenerRegistry.addErrorMessage(account, null, e);
		} finally {
            // remoteFolders stays null if getRemoteStore or the first getPersonalNamespaces call
            // threw, so each list is checked for null before closing.
            if (remoteFolders != null) {
                for (DownloadRequest2 folder : remoteFolders) {
                    ListenerRegistry.closeFolder(folder);
                }
            }
            if (localFolders != null) {
                for (DownloadRequest2 localFolder : localFolders) {
                    ListenerRegistry.closeFolder(localFolder);
                }
            }
        }
	}
}
