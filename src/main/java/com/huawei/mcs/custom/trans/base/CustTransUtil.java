/*
 * Maps a transfer record to the event type used in its report, using the record's transfer type,
 * its content mode and its auto flag. Static only.
 */
package com.huawei.mcs.custom.trans.base;

import com.huawei.mcs.cloud.trans.base.constant.TransConstant$ContentType;
import com.huawei.mcs.cloud.trans.base.constant.TransConstant$EventType;
import com.huawei.mcs.cloud.trans.base.constant.TransConstant$TransType;
import com.huawei.mcs.cloud.trans.base.db.model.HiCloudSdkTransListCustModel;

/**
 * Helpers of the time line reports.
 */
public final class CustTransUtil {

    /**
     * Private, so the class is never instantiated.
     */
    private CustTransUtil() {
    }

    /**
     * The event a finished transfer is reported as: its type, the kind of content backed up or
     * restored, and whether the backup ran by itself; 0 when none fits.
     */
    public static int getEventType(HiCloudSdkTransListCustModel model) {
        // model must not be null. Only an autoFlag of exactly 1 counts as automatic; any other
        // value reports a manual backup.
        boolean auto = model.autoFlag == 1;
        // Upload and download ignore mode and autoFlag.
        switch (model.type) {
            case TransConstant$TransType.UPLOAD:
                return TransConstant$EventType.UPLOAD;
            case TransConstant$TransType.DOWNLOAD:
                return TransConstant$EventType.DOWNLOAD;
            case TransConstant$TransType.BACKUP:
                // E.g. a backup with mode VIDEO returns MANUAL_BACKUP_VIDEO when autoFlag is 0 and
                // AUTO_BACKUP_VIDEO when it is 1.
                switch (model.mode) {
                    case TransConstant$ContentType.PHOTO:
                        return auto ? TransConstant$EventType.AUTO_BACKUP_PHOTO : TransConstant$EventType.MANUAL_BACKUP_PHOTO;
                    case TransConstant$ContentType.VIDEO:
                        return auto ? TransConstant$EventType.AUTO_BACKUP_VIDEO : TransConstant$EventType.MANUAL_BACKUP_VIDEO;
                    case TransConstant$ContentType.APPLICATION:
                        return auto ? TransConstant$EventType.AUTO_BACKUP_APP : TransConstant$EventType.MANUAL_BACKUP_APP;
                    default:
                        return 0;
                }
            case TransConstant$TransType.RESTORE:
                // Restores ignore autoFlag; only the content mode picks the event.
                switch (model.mode) {
                    case TransConstant$ContentType.PHOTO:
                        return TransConstant$EventType.RECOVER_PHOTO;
                    case TransConstant$ContentType.VIDEO:
                        return TransConstant$EventType.RECOVER_VIDEO;
                    case TransConstant$ContentType.APPLICATION:
                        return TransConstant$EventType.RECOVER_APP;
                    default:
                        return 0;
                }
            // 0 marks a record with no matching event, whether the type is unknown here or the
            // mode is unknown in the inner switches.
            default:
                return 0;
        }
    }
}
