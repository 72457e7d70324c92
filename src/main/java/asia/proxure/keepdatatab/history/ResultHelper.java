/*
 * Declares no fields or methods, so it has no behaviour of its own.
 */
package asia.proxure.keepdatatab.history;

public class ResultHelper {
}
