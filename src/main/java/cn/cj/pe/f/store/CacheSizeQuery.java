/*
 * Adds up the byte lengths of the direct entries of two directories and of the database file that
 * the AttachmentStorage resolves from owner.dbFile, and returns the total as a Long. The database
 * argument to execute is not read.
 */
package cn.cj.pe.f.store;

import android.database.sqlite.SQLiteDatabase;

import java.io.File;

final class CacheSizeQuery
	implements DbOperation
{
	// Sums the sizes of both directories' files plus the resolved database file.
	@Override
	public final Object execute(SQLiteDatabase database)
	{
		long size = 0L;
	    // listFiles gives only direct entries, so the contents of any subdirectory are not walked.
	    for(File file : filesDir.listFiles())
	    {
	    	if(file.exists())
	    		size += file.length();
	    }

	    for(File file : cacheDir.listFiles())
	    {
	    	if(file.exists())
	    		size += file.length();
	    }
	    
	    size += fileResolver.resolveFile(owner.dbFile).length();
		return Long.valueOf(size);
	}
	
	final AttachmentStore owner;
	private final File filesDir;
	private final File cacheDir;
	private final AttachmentStorage fileResolver;

	CacheSizeQuery(AttachmentStore attachmentstore, File file, File file1, AttachmentStorage attachmentresolver)
	{
		owner = attachmentstore;
		filesDir = file;
		cacheDir = file1;
		fileResolver = attachmentresolver;
	}
}
