/*
 * Receives the option index a DialogHelper button picks, such as 0 or 2.
 */
package asia.proxure.keepdatatab;

public interface PageIndexListener {
    void onIndexSelected(int index);
}
