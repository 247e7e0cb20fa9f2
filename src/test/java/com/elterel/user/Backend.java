/*
 * Shared helpers for the Robolectric tests. They keep one lazily started PatientWebServer that the
 * app's services call, and a polling loop that drives the main looper until a condition holds. An
 * Inbox Handler collects the replies the services post to that looper. signIn chains these: it
 * makes sure the server is up, calls UserService.login with an Inbox, waits for the LoginHandler
 * reply and saves its user through App.saveUserInfo. The server lives for the whole JVM, so every
 * test shares it and the rows its tables hold.
 */
package com.elterel.user;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elterel.user.constant.App;
import com.elterel.user.json.LoginHandler;
import com.elterel.user.service.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import patientweb.PatientWebServer;

/**
 * Test support: the patient-web stand-in, started once on the port that the build reserved
 * (the app's setting elterel.server points there), and waiting for replies on the main looper.
 */
public final class Backend {
	/**
	 * Default account used by the one-argument signIn.
	 */
	public static final String TEL = "13800000001";
	public static final String PASSWORD = "123456";
	/**
	 * Assigned only in server() and never cleared, so all tests in the JVM reuse one instance.
	 */
	private static PatientWebServer server;

	/**
	 * synchronized so two callers cannot both see null and start two servers on the same port. The
	 * field is set before start() runs. If start throws, the IllegalStateException propagates, but
	 * the field keeps the unstarted server, and the next call returns it without trying start
	 * again.
	 */
	public static synchronized PatientWebServer server() {
		if (server == null) {
			server = new PatientWebServer(Integer.getInteger("patientweb.port"));
			try {
				server.start();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> done) {
		// The deadline is wall-clock time, ten seconds from entry. The condition is checked before
		// each looper pass, so a condition that is already true returns after only the final idle.
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!done.call()) {
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				// idle() runs every task already due on the main looper, which is where Inbox and
				// the app's handlers receive replies. The short sleep gives other threads time
				// between passes.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (AssertionError e) {
			// A timeout AssertionError passes through unchanged. Any other exception from the
			// condition, or an interrupt during sleep, is rethrown as an AssertionError, so
			// callers need no throws clause.
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		// One more pass after success, so work posted by the event that satisfied the condition
		// also runs before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A Handler on the main looper that keeps copies of the messages it gets. */
	public static class Inbox extends Handler {
		/**
		 * Grows for the Inbox's whole life. await returns the newest entry, so an Inbox reused for
		 * several requests answers each await with the latest message received.
		 */
		public final List<Message> messages = new ArrayList<Message>();

		public Inbox() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// The looper recycles the Message passed in once handleMessage returns, so a copy from
			// Message.obtain(msg) is kept instead.
			messages.add(Message.obtain(msg));
		}

		/**
		 * Returns as soon as at least one message is stored. If earlier messages are already
		 * there, it does not wait for a new one.
		 */
		public Message await() {
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return !messages.isEmpty();
				}
			});
			return messages.get(messages.size() - 1);
		}
	}

	/** Signs in as LoginActivity does: /user/login, then the user is stored. */
	public static void signIn(Context context, String tel, String password) {
		// Makes sure the server is running before the login request goes out.
		server();
		Inbox inbox = new Inbox();
		new UserService().login(context, tel, password, inbox);
		// The login reply carries a LoginHandler in obj. Its user info is saved so screens started
		// later see a signed-in user.
		LoginHandler handler = (LoginHandler) inbox.await().obj;
		App.saveUserInfo(context, handler.getUserInfo());
	}

	/**
	 * BDLocationFrw keeps its location client, made with an earlier test's context, in a static
	 * field: each test starts one afresh on its own device.
	 */
	public static void newLocationClient() {
		try {
			// Clears the static locationClient field through reflection. A null target is valid
			// because the field is static, and the next use of BDLocationFrw then builds a client
			// on the current test's context.
			java.lang.reflect.Field f = com.elterel.user.framework.BDLocationFrw.class.getDeclaredField("locationClient");
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Gives the device a last known position, as its location service would. */
	public static void fixAt(Context context, double latitude, double longitude) {
		// Registers the fix as the last known NETWORK_PROVIDER location on the context's
		// LocationManager shadow, stamped with the current time.
		android.location.Location fix = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		shadowOf((android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER, fix);
	}

	/**
	 * Signs in with TEL and PASSWORD.
	 */
	public static void signIn(Context context) {
		signIn(context, TEL, PASSWORD);
	}
}
