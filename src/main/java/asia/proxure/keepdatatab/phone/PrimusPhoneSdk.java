package asia.proxure.keepdatatab.phone;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import asia.proxure.keepdatatab.util.AppSettings;

import stubs.phone.SipPbx;

/**
 * IP-Phoneデバイス管理.
 * Keeps the line's call state over the SIP stack (the stand-in stubs.phone.SipPbx) and hands its
 * events on: call events go to the call screen's handler (setHandler), an incoming call to the
 * service's event handler (setEventHandler) as EVENT_INCOMING with the caller id in obj.
 * HandleService creates the one instance when the IP phone is enabled.
 */
public class PrimusPhoneSdk implements SipPbx.Listener {

	/** The call state changed: the call screen redraws. */
	public static final int MSG_STATE = 1;
	/** Response to our call; obj holds the status code as a String ("200", "404", "486"). */
	public static final int MSG_RESPONSE = 2;
	/** Our answer to an incoming call was taken; obj holds "200". */
	public static final int MSG_ACCEPTED = 3;
	/** A park slot changed; arg1 holds the slot number (1 to 5). */
	public static final int MSG_PARK = 4;
	/** To the event handler: a call comes in; obj holds the caller id. */
	public static final int EVENT_INCOMING = 5;

	/**
	 * Buttons of the call screen per state (row = CallState.ordinal()): column 0 the keypad
	 * (digits and park lines), 1 the hold button (accept while ringing), 2 the hang-up button
	 * (transfer while a second call is up).
	 */
	public static final boolean[][] buttonEnableTable = {
		{ false, false, false },	// NOTREGISTERED
		{ false, false, false },	// REGISTERING
		{ true, false, false },		// NOCALL
		{ false, false, true },		// DIALING
		{ false, true, true },		// INCOMING
		{ true, true, true },		// CALLING
		{ true, true, true },		// ONHOLD
		{ true, true, true },		// ONHOLDCALLING
		{ false, true, true },		// ONHOLDONHOLD
		{ false, false, false },	// CALLEND
	};

	/**
	 * The dial pad per state (row = CallState.ordinal()): column 0 enables voice mail, digits and
	 * park lines, which place a new call, so only an idle line allows them.
	 */
	public static final boolean[][] stateFlags = {
		{ false },	// NOTREGISTERED
		{ false },	// REGISTERING
		{ true },	// NOCALL
		{ false },	// DIALING
		{ false },	// INCOMING
		{ false },	// CALLING
		{ false },	// ONHOLD
		{ false },	// ONHOLDCALLING
		{ false },	// ONHOLDONHOLD
		{ false },	// CALLEND
	};

	private static Handler handler = null;
	private static Handler eventHandler = null;

	private final Context context;
	private final SipPbx stack;
	private CallState callState = CallState.NOTREGISTERED;
	/** The call the buttons act on, and the one on hold while a second call is up (-1: none). */
	private int currentCall = -1;
	private int heldCall = -1;
	private String callerName = "";
	private long callStartTime = 0L;
	private long callDuration = 0L;
	private int newMsgs = 0;
	private int oldMsgs = 0;
	private final int[] parkStates = new int[SipPbx.PARK_SLOTS + 1];
	private Ringtone ringtone = null;

	public PrimusPhoneSdk(Context context) {
		this.context = context.getApplicationContext();
		this.stack = new SipPbx(this);
		// The line registers as the signed-in user.
		callState = CallState.REGISTERING;
		stack.register(AppSettings.getName());
	}

	public static Handler getHandler() {
		return handler;
	}

	public static void setHandler(Handler h) {
		handler = h;
	}

	public static void setEventHandler(Handler h) {
		eventHandler = h;
	}

	private static void send(Handler target, int what, int arg1, Object obj) {
		if (target != null) {
			target.sendMessage(Message.obtain(target, what, arg1, 0, obj));
		}
	}

	private void setState(CallState state) {
		callState = state;
		send(handler, MSG_STATE, 0, null);
	}

	public CallState getCallState() {
		return callState;
	}

	public int getCurrentCall() {
		return currentCall;
	}

	public String getCallerName() {
		return callerName;
	}

	public long getCallStartTime() {
		return callStartTime;
	}

	public void setCallStartTime(long callStartTime) {
		this.callStartTime = callStartTime;
	}

	public long getCallDuration() {
		return callDuration;
	}

	public void setCallDuration(long callDuration) {
		this.callDuration = callDuration;
	}

	public String getNewMsgs() {
		return String.valueOf(newMsgs);
	}

	public String getOldMsgs() {
		return String.valueOf(oldMsgs);
	}

	public String getVoiceMailNumber() {
		return SipPbx.VOICEMAIL;
	}

	/** 0 free, 1 a call is parked in the slot (1 to 5). */
	public int getParkState(int slot) {
		return slot >= 1 && slot < parkStates.length ? parkStates[slot] : 0;
	}

	/**
	 * Calls number from an idle line, or places a second call while the first is on hold.
	 */
	public void makeCall(String number) {
		if (callState == CallState.NOCALL) {
			currentCall = stack.invite(number);
			setState(CallState.DIALING);
		} else if (callState == CallState.ONHOLD && heldCall == -1) {
			heldCall = currentCall;
			currentCall = stack.invite(number);
		}
	}

	/** Rings the phone for a call coming in; the call screen calls it when it opens. */
	public void prepareIncomingCall(Context context) {
		if (ringtone == null) {
			ringtone = RingtoneManager.getRingtone(context,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		}
		if (ringtone != null) {
			ringtone.play();
		}
	}

	public void answerCall() {
		if (callState == CallState.INCOMING) {
			stopRinging();
			stack.answer(currentCall);
		}
	}

	public void hold() {
		if (callState == CallState.CALLING || callState == CallState.ONHOLDCALLING) {
			stack.hold(currentCall, true);
		}
	}

	public void unhold() {
		if (callState == CallState.ONHOLD || callState == CallState.ONHOLDONHOLD) {
			stack.hold(currentCall, false);
		}
	}

	public void hangup() {
		stopRinging();
		stack.bye(currentCall);
	}

	/** Joins the held party and the second call, then both leave this line. */
	public void transfer() {
		if (heldCall != -1) {
			int held = heldCall;
			heldCall = -1;
			stack.transfer(held, currentCall);
		}
	}

	public void sendDtmf(String digits) {
		stack.dtmf(currentCall, digits);
	}

	public void parkCall(int call, int slot) {
		stack.park(call, slot);
	}

	/**
	 * Stops the ringing and, once the last call has ended, leaves the line idle for the next call.
	 * A call still up is kept.
	 */
	public void reset() {
		stopRinging();
		if (callState == CallState.CALLEND) {
			callState = CallState.NOCALL;
		}
		if (callState == CallState.NOCALL) {
			callerName = "";
			currentCall = -1;
			heldCall = -1;
		}
	}

	private void stopRinging() {
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
	}

	// ---- events of the SIP stack

	@Override
	public void onRegistered() {
		setState(CallState.NOCALL);
	}

	@Override
	public void onIncoming(int call, String number, String name) {
		if (callState != CallState.NOCALL) {
			// busy: the line takes one call at a time
			stack.bye(call);
			return;
		}
		currentCall = call;
		callerName = name;
		setState(CallState.INCOMING);
		send(eventHandler, EVENT_INCOMING, 0, number);
	}

	@Override
	public void onAnswered(int call, int status) {
		if (call != currentCall) {
			return;
		}
		if (status == 200) {
			callState = heldCall != -1 ? CallState.ONHOLDCALLING : CallState.CALLING;
		} else if (heldCall != -1) {
			// the second call failed: back to the held one
			currentCall = heldCall;
			heldCall = -1;
			callState = CallState.ONHOLD;
		} else {
			callState = CallState.CALLEND;
		}
		send(handler, MSG_RESPONSE, 0, String.valueOf(status));
	}

	@Override
	public void onAccepted(int call) {
		if (call != currentCall) {
			return;
		}
		callState = CallState.CALLING;
		send(handler, MSG_ACCEPTED, 0, "200");
	}

	@Override
	public void onHold(int call, boolean held) {
		if (held && callStartTime != 0L) {
			callDuration = SystemClock.elapsedRealtime() - callStartTime;
		}
		if (heldCall != -1) {
			setState(held ? CallState.ONHOLDONHOLD : CallState.ONHOLDCALLING);
		} else {
			setState(held ? CallState.ONHOLD : CallState.CALLING);
		}
	}

	@Override
	public void onEnded(int call) {
		if (call == heldCall) {
			// the held party hung up: the second call stays
			heldCall = -1;
			setState(callState == CallState.ONHOLDONHOLD ? CallState.ONHOLD
					: callState == CallState.ONHOLDCALLING ? CallState.CALLING : CallState.DIALING);
		} else if (call == currentCall) {
			if (heldCall != -1) {
				// the second call ended: back to the held one
				currentCall = heldCall;
				heldCall = -1;
				setState(CallState.ONHOLD);
			} else {
				setState(CallState.CALLEND);
			}
		}
	}

	@Override
	public void onParkChanged(int slot, int state) {
		parkStates[slot] = state;
		send(handler, MSG_PARK, slot, null);
	}

	@Override
	public void onMessageWaiting(int newMsgs, int oldMsgs) {
		this.newMsgs = newMsgs;
		this.oldMsgs = oldMsgs;
	}
}
