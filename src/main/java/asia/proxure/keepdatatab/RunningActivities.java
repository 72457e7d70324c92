/*
 * Keeps a static, process-wide registry of activities keyed by name, so they can be finished all
 * together or one at a time. The map is created lazily by the first registerActivity, so every
 * method that reads it checks for null first. Registering again under the same name replaces the
 * earlier activity.
 */
package asia.proxure.keepdatatab;

import android.app.Activity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import asia.proxure.keepdatatab.util.Logger;

public class RunningActivities {
	private static Map activities = null;
	public static Activity foregroundActivity = null;
	public static Activity pendingActivity = null;
	public static boolean suspended = false;
	
	private static String currentName;
	
	public static void finishAll() {
		if(activities != null) {
			Logger.logError("runActivty", activities.toString());
			Iterator it = activities.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry pairs = (Map.Entry)it.next();
		        
		        Activity activity = (Activity) pairs.getValue();
		        activity.finish();
		    }
			// Finishing an activity does not remove its entry, so the map is emptied here to drop
			// every reference.
			activities.clear();	
			Logger.logError("runActivty", activities.toString());
		}
	}
	
	public static void unregisterActivity(String name) {
		if(activities != null) {
			activities.remove(name);
		}
	}
	
	public static void registerActivity(String name, Activity activity) {
		if(activities == null) {
			activities = new HashMap();
		}
		
		activities.put(name, activity);
	}
	
	public static String getCurrentName() {
		return currentName;
	}
	
	public static void setCurrentName(String name) {
		currentName = name;
	}
	
	public static void finishActivity(String name, Activity activity) {
		// A null activity is allowed: the name is still removed from the registry.
		if(activity != null) {
			activity.finish();
		}
		if(activities != null) {			
			activities.remove(name);
		}
		Logger.logError("finishActivty", name);
		if(activities != null) {
			Logger.logError("runActivty", activities.toString());
		}
	}
}
