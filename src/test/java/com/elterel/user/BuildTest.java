/*
 * Checks two build-level facts under Robolectric. First, CityService reaches the local
 * PatientWebServer through the app's own transport and reports error code -1 once that server
 * stops. Second, every resource id resolved by name matches its constant in the generated R class.
 */
package com.elterel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.os.Message;

import com.elterel.user.activity.R;
import com.elterel.user.constant.App;
import com.elterel.user.json.CityInfosResHandler;
import com.elterel.user.service.CityService;
import com.elterel.user.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

	/**
	 * Stopping the shared server makes the next city request fail. The finally block restarts it
	 * because Backend keeps one server for every later test.
	 */
	@Test
	public void citiesTravelThroughTheAppsTransportAndAFailureIsMinusOne() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		Backend.server();
		Backend.Inbox inbox = new Backend.Inbox();
		new CityService().getCity("", inbox);
		Message msg = inbox.await();
		assertEquals(App.function.GET_CITY, msg.what);
		CityInfosResHandler handler = (CityInfosResHandler) msg.obj;
		// A success result code and at least three cities come from the server's city data.
		assertEquals("MM1000", handler.getCityInfosRes().getResultCode());
		assertTrue(handler.getCityInfosRes().getObjectList().size() >= 3);

		Backend.server().stop();
		try {
			Backend.Inbox failed = new Backend.Inbox();
			new CityService().getCity("", failed);
			assertEquals(-1, ((CityInfosResHandler) failed.await().obj).getErrorCode());
		} finally {
			Backend.server().start();
		}
	}

	@Test
	public void resourcesCarryRJavasNumbers() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Resources res = app.getResources();
		int checked = 0;
		for (Class<?> type : new Class<?>[] { R.layout.class, R.id.class, R.drawable.class, R.style.class }) {
			for (Field f : type.getFields()) {
				// getIdentifier returns 0 for a name it cannot resolve. Such fields are skipped
				// rather than failed, so only resolvable names are compared.
				int found = res.getIdentifier(f.getName(), type.getSimpleName(), app.getPackageName());
				if (found != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), found);
					checked++;
				}
			}
		}
		// Guards against the loop passing vacuously when few names resolve.
		assertTrue(checked > 300);
	}
}
