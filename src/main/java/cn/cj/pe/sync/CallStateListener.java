/*
 * Pauses and resumes the owner's speech synthesizer as the phone's call state changes. The owner's
 * speechResumed flag makes each pause or resume happen once per change, and callIdle records
 * whether the phone is idle.
 */
package cn.cj.pe.sync;

import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {
	final ListenerRegistry owner;
	
	private CallStateListener(ListenerRegistry owner) {
		this.owner = owner;
	}
	
	CallStateListener(ListenerRegistry owner, byte unused) {
		this(owner);
	}
	
	@Override
	public final void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		
		switch (state) {
			// Off-hook clears callIdle, then falls through into the ringing case so that speech is
			// paused as well.
			case 2:
				if (this.owner.callIdle) this.owner.callIdle = false;
			case 1:
				// pause speech while ringing or in a call
				if (this.owner.speechResumed) {
					this.owner.speechResumed = false;
					if (this.owner.synthesizer != null) this.owner.synthesizer.pauseSpeaking(this.owner.synthesizerListener);
				}
				break;
			// Idle resumes speech only if it was paused, then marks the call idle.
			case 0:
				if (!this.owner.speechResumed) {
					this.owner.speechResumed = true;
					if (this.owner.synthesizer != null) this.owner.synthesizer.resumeSpeaking(this.owner.synthesizerListener);
				}
				this.owner.callIdle = true;
				break;
		}
	}
}
