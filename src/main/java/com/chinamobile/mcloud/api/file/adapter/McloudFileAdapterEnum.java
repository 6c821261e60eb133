/*
 * Translates enum constants between the McsFileNode types and the McloudFileNode types. There is
 * one static method per enum and direction, and each uses a switch to map a constant to the
 * same-named constant on the other side. Null input and unmatched constants fall back per method:
 * name for order, noSync for sync type, all for an unmatched file type, and null for share types,
 * thumbnail types or a null file type.
 */
package com.chinamobile.mcloud.api.file.adapter;

import com.chinamobile.mcloud.api.file.McloudFileNode;
import com.huawei.mcs.api.file.McsFileNode;

public class McloudFileAdapterEnum {
    /**
     * 排序
     */
    public static McloudFileNode.Order fileOrder(McsFileNode.Order order) {
    	// Maps a McsFileNode sort order to the McloudFileNode one, and null becomes name ordering,
    	// so callers always get a non-null order; for example, createdate_revers comes back as
    	// McloudFileNode.Order.createdate_revers.
    	McloudFileNode.Order newOrder;
    	if (order == null) {
    		newOrder = McloudFileNode.Order.name;
    	}
    	else {
    		switch (order) {
    		case name:
    			newOrder = McloudFileNode.Order.name;
    			break;
    		case name_revers:
    			newOrder = McloudFileNode.Order.name_revers;
    			break;
    		case createdate:
    			newOrder = McloudFileNode.Order.createdate;
    			break;
    		case createdate_revers:
    			newOrder = McloudFileNode.Order.createdate_revers;
    			break;
    		case updatedate:
    			newOrder = McloudFileNode.Order.updatedate;
    			break;
    		case updatedate_revers:
    			newOrder = McloudFileNode.Order.updatedate_revers;
    			break;
    		// Only constants of McsFileNode.Order with no case above land here, and they fall back
    		// to name ordering.
    		default:
    			newOrder = McloudFileNode.Order.name;
    			break;
    		}
    	}
    	return newOrder;
    }
    public static McsFileNode.Order fileOrder(McloudFileNode.Order newOrder) {
    	// Reverse of the mapping above with the same fallback, so a null or unlisted order becomes
    	// McsFileNode.Order.name.
    	McsFileNode.Order order;
    	if (newOrder == null) {
    		order = McsFileNode.Order.name;
    	}
    	else {
    		switch (newOrder) {
    		case name:
    			order = McsFileNode.Order.name;
    			break;
    		case name_revers:
    			order = McsFileNode.Order.name_revers;
    			break;
    		case createdate:
    			order = McsFileNode.Order.createdate;
    			break;
    		case createdate_revers:
    			order = McsFileNode.Order.createdate_revers;
    			break;
    		case updatedate:
    			order = McsFileNode.Order.updatedate;
    			break;
    		case updatedate_revers:
    			order = McsFileNode.Order.updatedate_revers;
    			break;
    		default:
    			order = McsFileNode.Order.name;
    			break;
    		}
    	}
    	return order;
    }
    
    /**
     * 共享方式
     */
    public static McloudFileNode.ShareType fileShareType(McsFileNode.ShareType type) {
		// Starts at null and stays null for null input or a constant with no case, so callers must
		// handle a null share type.
		McloudFileNode.ShareType newType = null;
		if (type != null) {
			switch (type) {
			case outlink:
				newType = McloudFileNode.ShareType.outlink;
				break;
			case p2pshare:
				newType = McloudFileNode.ShareType.p2pshare;
				break;
			case both:
				newType = McloudFileNode.ShareType.both;
				break;
			// An unlisted share type leaves newType null instead of picking a default.
			default:
				break;
			}
		}
		return newType;
    }
    public static McsFileNode.ShareType fileShareType(McloudFileNode.ShareType newType) {
		// Mirror of the method above, with the same null result for null or unmatched input.
		McsFileNode.ShareType type = null;
		if (newType != null) {
			switch (newType) {
			case outlink:
				type = McsFileNode.ShareType.outlink;
				break;
			case p2pshare:
				type = McsFileNode.ShareType.p2pshare;
				break;
			case both:
				type = McsFileNode.ShareType.both;
				break;
			default:
				break;
			}
		}
		return type;
    }

    /**
     * 同步方式
     */
    public static McsFileNode.SyncType fileSyncType(McloudFileNode.SyncType newType) {
		// Converts only in the McloudFileNode-to-McsFileNode direction, and null or an unlisted
		// constant becomes noSync, so the result is never null.
		McsFileNode.SyncType type;
		if (newType == null) {
			type = McsFileNode.SyncType.noSync;
		}
		else {
			switch (newType) {
			case noSync:
				type = McsFileNode.SyncType.noSync;
				break;
			case autoSync:
				type = McsFileNode.SyncType.autoSync;
				break;
			case forceSync:
				type = McsFileNode.SyncType.forceSync;
				break;
			default:
				type = McsFileNode.SyncType.noSync;
				break;
			}
		}
		return type;
    }

    /**
     * 类型
     */
    public static McloudFileNode.Type fileType(McsFileNode.Type type) {
		// Null passes through as null here, unlike an unmatched constant, which widens to all
		// below.
		McloudFileNode.Type newType;
		if (type == null) {
			newType = null;
		}
		else {
			switch (type) {
			case photo:
				newType = McloudFileNode.Type.photo;
				break;
			case audio:
				newType = McloudFileNode.Type.audio;
				break;
			case video:
				newType = McloudFileNode.Type.video;
				break;
			case document:
				newType = McloudFileNode.Type.document;
				break;
			case application:
				newType = McloudFileNode.Type.application;
				break;
			case all:
				newType = McloudFileNode.Type.all;
				break;
			case searchByName:
				newType = McloudFileNode.Type.searchByName;
				break;
			case searchByExt:
				newType = McloudFileNode.Type.searchByExt;
				break;
			// An unlisted type becomes all rather than null.
			default:
				newType = McloudFileNode.Type.all;
				break;
			}
		}
		return newType;
    }
    public static McsFileNode.Type fileType(McloudFileNode.Type newType) {
		// Same rules in the other direction: null stays null, and an unlisted constant becomes
		// all.
		McsFileNode.Type type;
		if (newType == null) {
			type = null;
		}
		else {
			switch (newType) {
			case photo:
				type = McsFileNode.Type.photo;
				break;
			case audio:
				type = McsFileNode.Type.audio;
				break;
			case video:
				type = McsFileNode.Type.video;
				break;
			case document:
				type = McsFileNode.Type.document;
				break;
			case application:
				type = McsFileNode.Type.application;
				break;
			case all:
				type = McsFileNode.Type.all;
				break;
			case searchByName:
				type = McsFileNode.Type.searchByName;
				break;
			case searchByExt:
				type = McsFileNode.Type.searchByExt;
				break;
			default:
				type = McsFileNode.Type.all;
				break;
			}
		}
		return type;
    }

    /**
     * 缩略图类型
     */
    public static McsFileNode.ThumbType thumbType(McloudFileNode.ThumbType newType) {
		// Converts only McloudFileNode to McsFileNode, and null or an unlisted thumbnail size
		// yields null.
		McsFileNode.ThumbType type = null;
		if (newType != null) {
			switch (newType) {
			case bigThumb:
				type = McsFileNode.ThumbType.bigThumb;
				break;
			case middleThumb:
				type = McsFileNode.ThumbType.middleThumb;
				break;
			case smallThumb:
				type = McsFileNode.ThumbType.smallThumb;
				break;
			default:
				break;
			}
		}
		return type;
    }
}
