/*
 * Recorder widget mode: Record while no uri exists, Play once one does.
 */
package com.melteza.view;

enum RecordState {
	Record, Play;
}
