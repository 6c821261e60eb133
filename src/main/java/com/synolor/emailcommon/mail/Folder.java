package com.synolor.emailcommon.mail;

import java.util.ArrayList;
import java.util.List;

import javax.mail.FetchProfile;
import javax.mail.Message;
import javax.mail.UIDFolder;

/** A mailbox of a store, opened read-write while its messages are fetched. */
public class Folder {
    /** A folder as listed by the server. */
    public static class FolderInfo {
        public final String name;
        public final char delimiter;

        public FolderInfo(String name, char delimiter) {
            this.name = name;
            this.delimiter = delimiter;
        }
    }

    private final javax.mail.Folder folder;

    public Folder(javax.mail.Folder folder) {
        this.folder = folder;
    }

    public String getName() {
        return folder.getFullName();
    }

    public void open() throws MessagingException {
        try {
            if (!folder.isOpen()) {
                folder.open(javax.mail.Folder.READ_WRITE);
            }
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException("Can't open folder " + folder.getFullName(), e);
        }
    }

    public int getMessageCount() throws MessagingException {
        try {
            return folder.getMessageCount();
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** The newest messages, at most count of them, skipping the newest skip ones, oldest first. */
    public List<Message> getNewestMessages(int skip, int count) throws MessagingException {
        List<Message> messages = new ArrayList<Message>();
        try {
            int total = folder.getMessageCount();
            int end = total - skip;
            int start = Math.max(1, end - count + 1);
            if (end >= start) {
                Message[] found = folder.getMessages(start, end);
                FetchProfile profile = new FetchProfile();
                profile.add(FetchProfile.Item.ENVELOPE);
                profile.add(FetchProfile.Item.FLAGS);
                profile.add(UIDFolder.FetchProfileItem.UID);
                folder.fetch(found, profile);
                for (Message message : found) {
                    messages.add(message);
                }
            }
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
        return messages;
    }

    /** The server's lasting id of a message: the IMAP UID or the POP3 UIDL. */
    public String getUid(Message message) throws MessagingException {
        try {
            if (folder instanceof UIDFolder) {
                return String.valueOf(((UIDFolder) folder).getUID(message));
            }
            if (folder instanceof com.sun.mail.pop3.POP3Folder) {
                return ((com.sun.mail.pop3.POP3Folder) folder).getUID(message);
            }
            return String.valueOf(message.getMessageNumber());
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** The message with the server id, null when the server has it no more. */
    public Message getMessageByUid(String uid) throws MessagingException {
        try {
            if (folder instanceof UIDFolder) {
                return ((UIDFolder) folder).getMessageByUID(Long.parseLong(uid));
            }
            for (Message message : folder.getMessages()) {
                if (uid.equals(getUid(message))) {
                    return message;
                }
            }
            return null;
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    /** Copies messages of this (open) folder into another folder of the same store. */
    public void copyMessages(Message[] messages, Folder target) throws MessagingException {
        try {
            folder.copyMessages(messages, target.folder);
        } catch (javax.mail.MessagingException e) {
            throw new MessagingException(e.getMessage(), e);
        }
    }

    public void close(boolean expunge) {
        try {
            if (folder.isOpen()) {
                folder.close(expunge);
            }
        } catch (javax.mail.MessagingException e) {
            // already closed by the server
        }
    }
}
