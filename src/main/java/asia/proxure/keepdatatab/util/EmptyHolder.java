/*
 * Declares an empty class with no fields or methods.
 */
package asia.proxure.keepdatatab.util;

public class EmptyHolder {
}
