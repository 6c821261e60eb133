/*
 * Progress status of one sync phase: started, finished or failed.
 */
package cn.cj.pe.sync;

enum SyncState {
	STARTED, 
	FINISHED, 
	FAILED;
	
	private SyncState() {}
}
