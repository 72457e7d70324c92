package asia.proxure.keepdatatab.phone;

/**
 * Receives the number of PbKeypadView's dial button. The hosting screen decides what dialling
 * means there.
 */
public interface DialListener {
	void onDial(String number);
}
