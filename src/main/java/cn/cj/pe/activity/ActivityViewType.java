/*
 * Defines twelve view-type constants with no fields or methods, so each value carries only its
 * name and ordinal.
 */
package cn.cj.pe.activity;

public enum ActivityViewType {
	MESSAGE_LIST,
	MESSGAE_VIEW,
	SPLIT_VIEW,
	MESSAGE_THREAD,
	SETTING_VIEW,
	CONTACT_VIEW,
	ATTACHMENT_VIEW,
	CALENDAR_VIEW,
	CLOUND_DISK_VIEW,
	AGENCY_TASK_VIEW,
	MESSAGE_SUB_THREAD,
	FUCKING_ACTIVE,
}
