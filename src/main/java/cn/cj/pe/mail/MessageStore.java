package cn.cj.pe.mail;

import java.util.List;

/**
 * A store of mail folders, local or on a server.
 */
public abstract class MessageStore {

	public abstract DownloadRequest2 getFolder(String name) throws MessagingException;

	/** The folders of the store; forceListAll also lists those normally hidden. */
	public abstract List<? extends DownloadRequest2> getPersonalNamespaces(boolean forceListAll) throws MessagingException;

	/** Folders beyond the personal ones, or null. */
	public List<? extends DownloadRequest2> getExtraFolders() throws MessagingException { return null; }
}
