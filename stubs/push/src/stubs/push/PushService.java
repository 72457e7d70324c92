/*
 * STAND-IN for the push messaging service, an outside service (another app on the device and its
 * servers) that can't be had here. It is not that service: it only does what the app's push
 * package (asia.proxure.keepdatatab.push) asks of it, over the same intents.
 *
 * - register(request): takes the app's REGISTER broadcast (PushRegistration), makes a token for
 *   the asking package and hands it back as a REGISTRATION broadcast ("registration_id").
 * - send(token, message): delivers a message to the package that holds the token, as a RECEIVE
 *   broadcast ("message"), the way the service's servers push one to a device.
 */
package stubs.push;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

public class PushService {

	private final Context context;
	private final Map<String, String> packages = new HashMap<>();
	private final SecureRandom random = new SecureRandom();

	/** @param context any context of the device the service runs on */
	public PushService(Context context) {
		this.context = context;
	}

	/** Answers a registration request; returns the token handed out. */
	public String register(Intent request) {
		if (!"com.google.android.c2dm.intent.REGISTER".equals(request.getAction())) {
			throw new IllegalArgumentException("not a registration request: " + request.getAction());
		}
		PendingIntent app = request.getParcelableExtra("app");
		if (app == null) {
			throw new IllegalArgumentException("registration request without the asking app");
		}
		String pkg = app.getCreatorPackage();
		byte[] bytes = new byte[24];
		random.nextBytes(bytes);
		StringBuilder token = new StringBuilder();
		for (byte b : bytes) {
			token.append(String.format("%02x", b));
		}
		packages.put(token.toString(), pkg);
		Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		reply.setPackage(pkg);
		reply.putExtra("registration_id", token.toString());
		context.sendBroadcast(reply);
		return token.toString();
	}

	/** Pushes a message to the device app that holds the token. */
	public void send(String token, String message) {
		String pkg = packages.get(token);
		if (pkg == null) {
			throw new IllegalArgumentException("unknown token");
		}
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
		push.setPackage(pkg);
		push.putExtra("message", message);
		context.sendBroadcast(push);
	}
}
