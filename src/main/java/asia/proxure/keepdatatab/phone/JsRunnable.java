package asia.proxure.keepdatatab.phone;

/**
 * The address page's answer: "lat,lng" of the address opens the map there; anything else (the
 * page found nothing) opens the map without a place and says the address was not found.
 */
class JsRunnable implements Runnable {
	final JavaScriptInterface bridge;
	private final String location;

	JsRunnable(JavaScriptInterface bridge, String location) {
		this.bridge = bridge;
		this.location = location;
	}

	@Override
	public void run() {
		try {
			String[] parts = location.replace("(", "").replace(")", "").split(",");
			bridge.mLatitude = Double.parseDouble(parts[0].trim());
			bridge.mLongitude = Double.parseDouble(parts[1].trim());
		} catch (Exception e) {
			bridge.openMapApp(0.0, 0.0, true);
			return;
		}
		bridge.openMapApp(bridge.mLatitude, bridge.mLongitude, false);
	}
}
