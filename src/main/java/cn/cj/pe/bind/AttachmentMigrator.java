/*
 * Moves attachments from each account's old attachment folder beside its database into the
 * account's current attachment storage directory. doWork walks every account, lists the
 * '<uuid>.db_att' folder, and for each numerically named entry looks up the attachment in the
 * account's local store to build the new file name.
 */
package cn.cj.pe.bind;

import cn.cj.recipient.Account2;
import cn.cj.recipient.M9;
import cn.cj.pe.attachment.AttachmentInfo2;
import cn.cj.pe.f.store.AttachmentStorage;

import com.melteza.account.util.AccountSetup;
import com.melteza.util.NetworkUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public final class AttachmentMigrator extends BackgroundTask {

    @Override
    public final void doWork() {
        AccountSetup.getInstance();
        Account2[] allAccounts = AccountSetup.getAllAccounts(M9.app);
        if (allAccounts == null) {
            return;
        }
        for (Account2 account : allAccounts) {
            String databasePrefix = account.getUuid();
            File attachmentsDir = M9.app.getDatabasePath(databasePrefix + ".db_att");
            if (attachmentsDir != null && attachmentsDir.exists()) {
                File[] attachmentsAccountDirs = attachmentsDir.listFiles();
                if (attachmentsAccountDirs != null && attachmentsAccountDirs.length > 0) {
                    File accountStorage = AttachmentStorage.getInstance(M9.app)
                            .getAttachmentDirectory(account.getUuid());
                    for (File attachmentDir : attachmentsAccountDirs) {
                        String attachmentDirName = attachmentDir.getName();
                        // Only names that NetworkUtil.isNumeric accepts are treated as attachment
                        // ids; other entries stay in place.
                        if (NetworkUtil.isNumeric(attachmentDirName)) {
                            try {
                                AttachmentInfo2 attachmentInfo = account.getLocalStore()
                                        .getAttachmentInfo(attachmentDirName, null, null);
                                if (attachmentInfo != null) {
                                    // The target name is '<id>_<attachment name>', e.g. entry 42
                                    // named a.pdf becomes 42_a.pdf. Entries with no stored info
                                    // are not moved.
                                    FileUtils.moveFile(attachmentDir, new File(accountStorage,
                                            attachmentDirName + "_" + attachmentInfo.name));
                                }
                            } catch (Exception ex) {
                                // A failure for one entry is printed and the loop continues,
                                // leaving that entry in the old folder.
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }
}
