package com.dalsanex.servicefinderbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.dalsanex.servicefinderbase.dataprovider.ModelProvider;
import com.dalsanex.servicefinderbase.dataprovider.ServiceFinderSharedData;
import com.dalsanex.servicefinderbase.webservices.SFWebService;
import com.dalsanex.servicefinderbase.webservices.SFWebServiceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The part of Android's host that Robolectric leaves to the tests: a fresh process for each test
 * (the app's singletons start empty), the activities and IntentServices that the app starts, and
 * location fixes.
 */
final class AppHost {

    private AppHost() {
    }

    static void newProcess() throws Exception {
        clear(SFWebServiceHelper.class, null, "sInstance");
        clear(ServiceFinderSharedData.class, null, "sInstance");
        clear(ModelProvider.class, ModelProvider.getSingleton(), "services");
    }

    private static void clear(Class<?> type, Object owner, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, null);
    }

    /** The intent of the activity that `from` started last, checked to be of the given class. */
    static Intent started(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the activity that `from` started last, as Android would. */
    static <T extends Activity> T open(Activity from, Class<T> expected) {
        return Robolectric.buildActivity(expected, started(from, expected)).setup().get();
    }

    /** Runs each IntentService that the app started, then lets the main looper deliver results. */
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            assertEquals(SFWebService.class.getName(), intent.getComponent().getClassName());
            Robolectric.buildIntentService(SFWebService.class, intent).create().handleIntent();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A location fix from the device's GPS. */
    static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
