/*
 * Modes the file list adapter uses to collapse, hide or show row checkboxes.
 */
package asia.proxure.keepdatatab;

public enum CheckBoxVisibility {
  GONE,
  INVISIBLE,
  VISIBLE
}
