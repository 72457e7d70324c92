/*
 * Callbacks from ScheduleListController: onLoaded receives the result code and the shared folders,
 * and onStatus receives a status.
 */
package asia.proxure.keepdatatab.calendar;

import java.util.List;

public abstract interface ScheduleLoadListener {

  public abstract void onLoaded(int code, List folders);

  public abstract void onStatus(int status);
}
