package com.melteza.dropbox.activity;

import com.dropbox.client2.d;

import java.util.Comparator;

/** 
 * Comparator that puts folders before files.
 */
final class DirectoryFirstComparator implements Comparator {

	final DropboxSelectActivity activity;

	private DirectoryFirstComparator(DropboxSelectActivity activity) {
		this.activity = activity;
	}

	/**
	 * The byte argument is ignored. It only gives callers a constructor other than the private
	 * one.
	 */
	DirectoryFirstComparator(DropboxSelectActivity activity, byte b) {
		this(activity);
	}

	/**
	 * Returns -1 only when d1.d is true and d2.d is false. Two of the same kind give 0, and a
	 * file before a folder gives 1.
	 */
	@Override
	public final int compare(Object _d1, Object _d2) {
		d d1 = (d) _d1;
		d d2 = (d) _d2;
		boolean d1dir = d1.d;
		boolean d2dir = d2.d;
		if (d1dir && !d2dir) {return -1;}
		else {return d1dir == d2dir ? 0 : 1;}
	}
}
