package stubs.phone;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN, not the real thing: the IP phone's SIP stack (a vendor library) and the PBX behind it
 * (a server that commands phones), which can't be had here. A plain in-process model of one phone
 * line on a PBX, written from what asia.proxure.keepdatatab.phone.PrimusPhoneSdk asks of it, so
 * that a call goes through its states as the screens command: register, ring, answer, hold, resume,
 * DTMF, park and take back, transfer, hang up. It carries no audio.
 *
 * The PBX answers on the main looper after the delays below, as a network would. Its numbering
 * plan: a number made of 0-9 * # + rings for RING_MS and is answered (200); any other number gets
 * 404; the line's own extension gets 486 (busy); "*4" and a slot number takes back the call parked
 * in that slot (404 when the slot is empty); VOICEMAIL is answered by the mailbox, which then counts
 * its new messages as heard. An outside call to the line arrives through ring(), the PBX side.
 */
public final class SipPbx {

	/** What the stack reports to the phone, always on the main looper. */
	public interface Listener {
		void onRegistered();

		void onIncoming(int call, String number, String name);

		/** Final response to our call: 200 answered, 404 not found, 486 busy. */
		void onAnswered(int call, int status);

		/** Our answer to an incoming call was taken. */
		void onAccepted(int call);

		void onHold(int call, boolean held);

		void onEnded(int call);

		/** Slot state: 0 free, 1 a call waits there. */
		void onParkChanged(int slot, int state);

		void onMessageWaiting(int newMsgs, int oldMsgs);
	}

	public static final long SIGNAL_MS = 100;
	public static final long RING_MS = 2000;
	public static final String VOICEMAIL = "*98";
	public static final int PARK_SLOTS = 5;

	private static final int CALLING_OUT = 0, RINGING_IN = 1, CONNECTED = 2, HELD = 3;

	private final Listener listener;
	private final Handler pbx = new Handler(Looper.getMainLooper());
	/** Live calls of the line: call id to the far end's number, and to its state. */
	private final Map<Integer, String> parties = new HashMap<Integer, String>();
	private final Map<Integer, Integer> states = new HashMap<Integer, Integer>();
	private final Map<Integer, StringBuilder> digits = new HashMap<Integer, StringBuilder>();
	private final String[] parked = new String[PARK_SLOTS + 1];
	private String extension = null;
	private int nextCall = 1;
	private int newMsgs = 0;
	private int oldMsgs = 0;

	public SipPbx(Listener listener) {
		this.listener = listener;
	}

	public void register(String extension) {
		this.extension = extension;
		pbx.postDelayed(() -> {
			listener.onRegistered();
			listener.onMessageWaiting(newMsgs, oldMsgs);
		}, SIGNAL_MS);
	}

	/** Places a call; the PBX's answer comes through onAnswered. */
	public int invite(final String number) {
		final int call = open(number, CALLING_OUT);
		pbx.postDelayed(() -> route(call, number), SIGNAL_MS);
		return call;
	}

	private void route(int call, String number) {
		if (!states.containsKey(call)) {
			return;
		}
		if (!number.matches("[0-9*#+]+")) {
			refuse(call, 404);
		} else if (number.equals(extension)) {
			refuse(call, 486);
		} else if (number.matches("\\*4[1-" + PARK_SLOTS + "]")) {
			int slot = number.charAt(2) - '0';
			if (parked[slot] == null) {
				refuse(call, 404);
			} else {
				parties.put(call, parked[slot]);
				parked[slot] = null;
				states.put(call, CONNECTED);
				listener.onParkChanged(slot, 0);
				listener.onAnswered(call, 200);
			}
		} else if (VOICEMAIL.equals(number)) {
			states.put(call, CONNECTED);
			oldMsgs += newMsgs;
			newMsgs = 0;
			listener.onAnswered(call, 200);
			listener.onMessageWaiting(newMsgs, oldMsgs);
		} else {
			pbx.postDelayed(() -> {
				Integer state = states.get(call);
				if (state != null && state == CALLING_OUT) {
					states.put(call, CONNECTED);
					listener.onAnswered(call, 200);
				}
			}, RING_MS);
		}
	}

	private void refuse(int call, int status) {
		close(call);
		listener.onAnswered(call, status);
	}

	public void answer(final int call) {
		Integer state = states.get(call);
		if (state != null && state == RINGING_IN) {
			states.put(call, CONNECTED);
			pbx.postDelayed(() -> listener.onAccepted(call), SIGNAL_MS);
		}
	}

	public void hold(final int call, final boolean held) {
		Integer state = states.get(call);
		if (state != null && (state == CONNECTED || state == HELD)) {
			states.put(call, held ? HELD : CONNECTED);
			pbx.postDelayed(() -> listener.onHold(call, held), SIGNAL_MS);
		}
	}

	/** Ends the call in any state (cancel, decline or hang up). */
	public void bye(final int call) {
		if (close(call)) {
			pbx.postDelayed(() -> listener.onEnded(call), SIGNAL_MS);
		}
	}

	public void dtmf(int call, String tones) {
		Integer state = states.get(call);
		if (state != null && state == CONNECTED) {
			digits.get(call).append(tones);
		}
	}

	/** The DTMF digits the far end of a live call has received. */
	public String digitsReceived(int call) {
		return digits.containsKey(call) ? digits.get(call).toString() : "";
	}

	/** Moves the call into a free park slot; it leaves this line. */
	public void park(final int call, final int slot) {
		Integer state = states.get(call);
		if (state != null && state >= CONNECTED && slot >= 1 && slot <= PARK_SLOTS && parked[slot] == null) {
			parked[slot] = parties.get(call);
			close(call);
			pbx.postDelayed(() -> {
				listener.onParkChanged(slot, 1);
				listener.onEnded(call);
			}, SIGNAL_MS);
		}
	}

	public int parkState(int slot) {
		return slot >= 1 && slot <= PARK_SLOTS && parked[slot] != null ? 1 : 0;
	}

	/** Joins the far ends of two calls of this line; both leave it. */
	public void transfer(final int held, final int target) {
		if (states.containsKey(held) && states.containsKey(target)) {
			close(held);
			close(target);
			pbx.postDelayed(() -> {
				listener.onEnded(target);
				listener.onEnded(held);
			}, SIGNAL_MS);
		}
	}

	/** PBX side: an outside caller rings this line. */
	public int ring(final String number, final String name) {
		final int call = open(number, RINGING_IN);
		pbx.postDelayed(() -> listener.onIncoming(call, number, name), SIGNAL_MS);
		return call;
	}

	private int open(String number, int state) {
		int call = nextCall++;
		parties.put(call, number);
		states.put(call, state);
		digits.put(call, new StringBuilder());
		return call;
	}

	private boolean close(int call) {
		parties.remove(call);
		digits.remove(call);
		return states.remove(call) != null;
	}
}
