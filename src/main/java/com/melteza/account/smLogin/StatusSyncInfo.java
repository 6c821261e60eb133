package com.melteza.account.smLogin;

/**
 * Holds the 20-byte timestamp and the number text of a status-sync push.
 */
final class StatusSyncInfo {
	byte[] timestamp;
	
	String number;
}
