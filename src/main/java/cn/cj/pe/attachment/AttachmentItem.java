package cn.cj.pe.attachment;

/**
 * One job of the AttachmentService queue. Either a cloud save of a message attachment (account,
 * server credential, folder, message uid, file name, size, encryption) run by CloudSaveTask, or
 * an upload of a local file (name, size, path) through CloudManager. The key tells queued jobs
 * apart.
 */
public class AttachmentItem {
    private final boolean cloudSave;
    private String account;
    private String password;
    private String mailId;
    private final String fileName;
    private final String size;
    private boolean encrypted;
    private String sourcePath;

    public AttachmentItem(String account, String password, String folder, String mailId, String fileName,
            String size, boolean encrypted) {
        this.cloudSave = true;
        this.account = account;
        this.password = password;
        this.mailId = mailId;
        this.fileName = fileName;
        this.size = size;
        this.encrypted = encrypted;
    }

    /** A cloud save with the mail password as typed; CloudSaveTask signs in with it and takes no token. */
    public AttachmentItem(String account, String password, String folder, String mailId, String fileName,
            String size, String token) {
        this(account, password, folder, mailId, fileName, size, false);
    }

    public AttachmentItem(String fileName, String size, String sourcePath) {
        this.cloudSave = false;
        this.fileName = fileName;
        this.size = size;
        this.sourcePath = sourcePath;
    }

    public boolean isCloudSave() {
        return cloudSave;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getMailId() {
        return mailId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getName() {
        return fileName;
    }

    public String getSize() {
        return size;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getPath() {
        return sourcePath;
    }

    /** Same form as AttachmentService.findQueuedItem: account, message, file name; or name, size, path. */
    public String getKey() {
        return cloudSave ? account + mailId + fileName : fileName + size + sourcePath;
    }
}
