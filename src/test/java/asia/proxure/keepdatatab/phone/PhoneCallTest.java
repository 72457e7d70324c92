/*
 * Drives whole calls through the keypad and call screen activities against the PBX object that
 * PrimusPhoneSdk keeps in its private stack field. Robolectric's paused main looper is advanced by
 * the PBX's SIGNAL_MS and RING_MS delays, so each state change can be asserted in turn. setUpLine
 * builds a new PrimusPhoneSdk for every test and writes it by reflection into HandleService's
 * static phoneSdk field, which is how the activities reach it. Each step checks the call state
 * from the SDK and the status text on the call screen. stack() reaches the PBX side, to ring the
 * device or to read the DTMF digits it received.
 */
package asia.proxure.keepdatatab.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import asia.proxure.keepdatatab.HandleService;
import asia.proxure.keepdatatab.util.AppSettings;
import asia.proxure.net.PhoneBookEntry;
import jp.co.nsw.appnowtab.R;
import stubs.phone.SipPbx;

/**
 * Calls through the dial pad and the call screen, over the SIP/PBX stand-in. The build switch
 * AppSettings.isUnsupported() keeps the IP phone off, so HandleService never makes the line: the
 * test gives it one, as HandleService does when the phone is on.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneCallTest {

	/**
	 * A new instance is made in each setUpLine, so every test starts from its own line, checked to
	 * be at NOCALL.
	 */
	private PrimusPhoneSdk sdk;

	@Before
	public void setUpLine() throws Exception {
		AppSettings.setName("taro");
		// Clears any static handler left by an earlier test before the new SDK is constructed.
		PrimusPhoneSdk.setHandler(null);
		sdk = new PrimusPhoneSdk(RuntimeEnvironment.getApplication());
		// getDeclaredField plus setAccessible reaches the field whatever its access; the field is
		// static, so set(null, ...) writes it with no instance.
		Field line = HandleService.class.getDeclaredField("phoneSdk");
		line.setAccessible(true);
		line.set(null, sdk);
		// Lets one signalling round of start-up run before the NOCALL check; without it the posted
		// work has not run yet.
		idle(SipPbx.SIGNAL_MS);
		assertEquals(CallState.NOCALL, sdk.getCallState());
	}

	/**
	 * The paused main looper runs no posted work until told to; idleFor advances its clock by ms
	 * plus 10, so a delay of exactly ms falls due, and idle(0) runs whatever is due within 10 ms.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms + 10));
	}

	/**
	 * Reads the shown text of a TextView by id; the cast throws ClassCastException if the id
	 * belongs to another view type.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void callPlacedFromTheKeypadIsHeldAndEnded() throws Exception {
		// Keys 2, 0 and 1, then Dial: the keypad finishes itself and starts the call screen with a
		// PhoneBookEntry under PB_DATA whose number is the typed digits, "201".
		PbDialKeypadActivity pad = Robolectric.setupActivity(PbDialKeypadActivity.class);
		for (int id : new int[] { R.id.button2, R.id.button0, R.id.button1 }) {
			pad.findViewById(id).performClick();
		}
		pad.findViewById(R.id.buttonDial).performClick();
		assertTrue(pad.isFinishing());
		Intent dial = shadowOf(pad).getNextStartedActivity();
		assertEquals("201", ((PhoneBookEntry) dial.getSerializableExtra("PB_DATA")).getPhoneNumber());

		// Robolectric only records the started intent, so it is replayed here into a real
		// PbIncomingActivity.
		PbIncomingActivity call = Robolectric.buildActivity(PbIncomingActivity.class, dial).setup().get();
		// idle(0) runs the dial posted during setup; the call stays DIALING until SIGNAL_MS +
		// RING_MS more have passed, after which the screen shows status_in_call.
		idle(0);
		assertEquals(CallState.DIALING, sdk.getCallState());
		assertEquals(call.getString(R.string.status_calling), text(call, R.id.txtStatus));

		idle(SipPbx.SIGNAL_MS + SipPbx.RING_MS);
		assertEquals(call.getString(R.string.status_in_call), text(call, R.id.txtStatus));
		// digits pressed during the call go to the far end as DTMF
		call.findViewById(R.id.btnKeyPad).performClick();
		// With the keypad shown, button5 sends a DTMF digit, and the PBX has it with no idling in
		// between.
		call.findViewById(R.id.button5).performClick();
		assertEquals("5", stack().digitsReceived(sdk.getCurrentCall()));
		// A second press toggles the keypad back off before hold is used.
		call.findViewById(R.id.btnKeyPad).performClick();
		Button hold = (Button) call.findViewById(R.id.btnHold);
		// Hold takes one signalling round; afterwards the same button reads btn_unhold, so it
		// switches between hold and unhold.
		hold.performClick();
		idle(SipPbx.SIGNAL_MS);
		assertEquals(CallState.ONHOLD, sdk.getCallState());
		assertEquals(call.getString(R.string.status_holding), text(call, R.id.txtStatus));
		assertEquals(call.getString(R.string.btn_unhold), hold.getText().toString());

		// btnRefuse ends the call from this screen; the ended status shows after one signalling
		// round, and the screen finishes itself within 3000 ms more.
		call.findViewById(R.id.btnRefuse).performClick();
		idle(SipPbx.SIGNAL_MS);
		assertEquals(call.getString(R.string.status_call_ended), text(call, R.id.txtStatus));
		idle(3000);
		assertTrue(call.isFinishing());
	}

	@Test
	public void dialingAnEmptyParkSlotShowsCannotFind() throws Exception {
		// the user dials *41 with nothing parked in slot 1: the call screen says the number can't be found
		PbDialKeypadActivity pad = Robolectric.setupActivity(PbDialKeypadActivity.class);
		// buttonA enters the star, so these keys give *41, the same number btnPark1 dials from the
		// keypad in the third test.
		for (int id : new int[] { R.id.buttonA, R.id.button4, R.id.button1 }) {
			pad.findViewById(id).performClick();
		}
		pad.findViewById(R.id.buttonDial).performClick();
		Intent dial = shadowOf(pad).getNextStartedActivity();
		PbIncomingActivity call = Robolectric.buildActivity(PbIncomingActivity.class, dial).setup().get();
		// One signalling round is enough for the PBX to refuse: the state goes to CALLEND and the
		// screen shows status_cannot_find rather than the call-ended text.
		idle(SipPbx.SIGNAL_MS);
		assertEquals(CallState.CALLEND, sdk.getCallState());
		assertEquals(call.getString(R.string.status_cannot_find), text(call, R.id.txtStatus));
	}

	/** The PBX side of the line. */
	private SipPbx stack() throws Exception {
		// Reads the SDK's private stack field and casts it to SipPbx; the cast throws if the SDK
		// holds another type.
		Field stack = PrimusPhoneSdk.class.getDeclaredField("stack");
		stack.setAccessible(true);
		return (SipPbx) stack.get(sdk);
	}

	@Test
	public void incomingCallIsAnsweredParkedAndTakenBackFromTheDialPad() throws Exception {
		// The PBX signals an incoming call with a number and a display name; one signalling round
		// brings the SDK to INCOMING.
		stack().ring("0312345678", "Hanako");
		idle(SipPbx.SIGNAL_MS);
		assertEquals(CallState.INCOMING, sdk.getCallState());

		// as HandleBootReceiver opens the call screen for KEEPDATA_IP_PHONE
		PhoneBookEntry caller = new PhoneBookEntry();
		// Only the caller id is filled in, so the screen shows the number until the answered call
		// supplies the name sent with the ring.
		caller.setCallerId("0312345678");
		Intent ring = new Intent(RuntimeEnvironment.getApplication(), PbIncomingActivity.class);
		ring.putExtra("PB_DATA", caller);
		ActivityController<PbIncomingActivity> screen = Robolectric.buildActivity(PbIncomingActivity.class, ring).setup();
		PbIncomingActivity call = screen.get();
		// Before the call is answered, btnHold carries the accept label; the same button serves as
		// hold once the call is up.
		Button accept = (Button) call.findViewById(R.id.btnHold);
		assertEquals(call.getString(R.string.btn_accept), accept.getText().toString());
		assertEquals("0312345678", text(call, R.id.txtPhoneName));
		accept.performClick();
		idle(SipPbx.SIGNAL_MS);
		// Answered: CALLING is the connected state, and txtPhoneName now shows the name the PBX
		// sent with the ring.
		assertEquals(CallState.CALLING, sdk.getCallState());
		assertEquals("Hanako", text(call, R.id.txtPhoneName));

		call.findViewById(R.id.btnKeyPad).performClick();
		// Park 1 from the in-call keypad moves the call into slot 1: getParkState(1) reads 1 for
		// an occupied slot, and this device's call ends.
		call.findViewById(R.id.btnPark1).performClick();
		idle(SipPbx.SIGNAL_MS);
		assertEquals(1, sdk.getParkState(1));
		assertEquals(CallState.CALLEND, sdk.getCallState());
		idle(3000);
		assertTrue(call.isFinishing());
		// The state goes back to NOCALL only after the call screen is torn down, so the screen's
		// lifecycle releases the ended call.
		screen.pause().stop().destroy();
		assertEquals(CallState.NOCALL, sdk.getCallState());

		PbDialKeypadActivity pad = Robolectric.setupActivity(PbDialKeypadActivity.class);
		// On the dial pad, btnPark1 dials *41 at once, with no Dial press.
		pad.findViewById(R.id.btnPark1).performClick();
		Intent takeBack = shadowOf(pad).getNextStartedActivity();
		assertEquals("*41", ((PhoneBookEntry) takeBack.getSerializableExtra("PB_DATA")).getPhoneNumber());
		// Taking the call back connects it (CALLING) and empties the slot (park state 0).
		Robolectric.buildActivity(PbIncomingActivity.class, takeBack).setup();
		idle(SipPbx.SIGNAL_MS);
		assertEquals(CallState.CALLING, sdk.getCallState());
		assertEquals(0, sdk.getParkState(1));
	}
}
