package asia.proxure.keepdatatab.phone;

/**
 * State of the IP phone line as PrimusPhoneSdk reports it. The screens index
 * PrimusPhoneSdk.buttonEnableTable and stateFlags by ordinal(), so the order here is the row
 * order of those tables.
 */
public enum CallState {
	/** Not registered with the PBX. */
	NOTREGISTERED,
	/** Registration sent, no answer yet. */
	REGISTERING,
	/** Registered and idle. */
	NOCALL,
	/** Outgoing call ringing at the far end. */
	DIALING,
	/** Incoming call ringing here. */
	INCOMING,
	/** One call connected. */
	CALLING,
	/** The call is on hold. */
	ONHOLD,
	/** One call on hold and a second one connected. */
	ONHOLDCALLING,
	/** One call on hold and the second one on hold too. */
	ONHOLDONHOLD,
	/** The last call has ended; the screen closes shortly. */
	CALLEND,
}
