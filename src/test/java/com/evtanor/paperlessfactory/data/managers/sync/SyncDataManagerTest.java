/*
 * Tests the parts sync. Coming to the foreground starts a sync that stores each server part once,
 * marks it as synced and records the sync date. A later sync with changed server data updates the
 * stored rows. A timer repeats the sync every 180 seconds until the app goes to the background, a
 * 401 is published as an error, and without a network nothing is published. The parts server
 * rereads its JSON file for each request, so a test can swap the data by changing the
 * standin.parts system property.
 */
package com.evtanor.paperlessfactory.data.managers.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evtanor.paperlessfactory.App;
import com.evtanor.paperlessfactory.TestSupport;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataErrorEvent;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataStartedEvent;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataSuccessEvent;
import com.evtanor.paperlessfactory.data.local.Db;
import com.evtanor.paperlessfactory.data.local.Prefs;
import com.evtanor.paperlessfactory.data.model.Part;
import com.evtanor.paperlessfactory.data.model.SyncInfo;
import com.evtanor.paperlessfactory.ui.LaunchActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import standin.PartsServer;

@RunWith(RobolectricTestRunner.class)
public class SyncDataManagerTest {
    /**
     * The parts file path when the test object is built, kept so tearDown can restore it after a
     * test points the server at a changed copy.
     */
    private final String partsFile = System.getProperty("standin.parts");
    private TestSupport.Events events;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        PartsServer.start();
        events = new TestSupport.Events();
    }

    @After
    public void tearDown() {
        System.setProperty("standin.parts", partsFile);
    }

    /**
     * Reads the parts sync date from the first SyncInfo row; the error test expects it to be null
     * when no sync has succeeded.
     */
    private static Date lastSync() {
        return Db.get().realm().where(SyncInfo.class).findFirst().getPartsLastSyncDate();
    }

    /**
     * Counting the rows for one number shows whether a sync added a second copy of a part instead
     * of updating it.
     */
    private static List<Part> parts(String number) {
        return Db.get().realm().where(Part.class).equalTo("number", number).findAll();
    }

    /**
     * The token is needed because the server rejects requests without a Bearer header, and
     * building the launch activity through resume is what starts the sync.
     */
    private ActivityController<LaunchActivity> comeToForeground() {
        Prefs.get().put("access_token", "token");
        return Robolectric.buildActivity(LaunchActivity.class).setup();
    }

    @Test
    public void comingToTheForegroundSyncsThePartsIntoTheDb() throws Exception {
        Date before = new Date();
        comeToForeground();
        events.await(SyncDataSuccessEvent.class);
        // The started event must be the first event seen, ahead of success.
        assertTrue(events.seen.get(0) instanceof SyncDataStartedEvent);
        for (String number : new String[]{"P-1001", "P-1002", "P-1003"}) {
            assertEquals(1, parts(number).size());
            assertTrue(parts(number).get(0).isSync());
            assertNotNull(parts(number).get(0).getLastSyncDate());
        }
        assertEquals("Cab mounting bolt", parts("P-1002").get(0).getName());
        // The sync date is set during this sync, so it is not earlier than the time captured
        // before launch.
        assertFalse(lastSync().before(before));

        // Copies the parts file with one name changed and points the server at the copy; because
        // the server rereads the file for each request, the next sync sees the change.
        File changed = File.createTempFile("parts", ".json");
        Files.write(changed.toPath(), new String(Files.readAllBytes(Paths.get(partsFile)), StandardCharsets.UTF_8)
            .replace("Cab mounting bolt", "Cab bolt").getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.parts", changed.getPath());
        SyncDataManager.get().syncAllData();
        // The sync finishes asynchronously, so the test idles until the new name shows up in the
        // database.
        TestSupport.idleUntil(() -> "Cab bolt".equals(parts("P-1002").get(0).getName()));
        // There is still one row for P-1002, so the sync updated the stored part rather than
        // adding another.
        assertEquals(1, parts("P-1002").size());
    }

    @Test
    public void theTimerSyncsEvery180SecondsUntilTheBackground() {
        ActivityController<LaunchActivity> activity = comeToForeground();
        events.await(SyncDataSuccessEvent.class);

        events.seen.clear();
        // Advances the main looper's clock by one timer period; a new started event shows that the
        // timer fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(180));
        events.await(SyncDataStartedEvent.class);

        // Pausing and stopping the activity sends the app to the background, after which the app
        // must no longer be registered on the event bus.
        activity.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(EventBus.getDefault().isRegistered(App.get()));
        events.seen.clear();
        // Two more periods pass with no events at all, so the timer has stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(360));
        assertTrue(events.seen.isEmpty());
    }

    @Test
    public void aServerErrorIsPublishedAndKeepsTheLastSyncDate() {
        // No token is stored in this test, so the server answers 401 and the error message carries
        // that code.
        SyncDataManager.get().syncAllData();
        SyncDataErrorEvent error = events.await(SyncDataErrorEvent.class);
        assertTrue(error.getErrorMsg(), error.getErrorMsg().contains("401"));
        // A failed sync leaves the sync date unset.
        assertEquals(null, lastSync());
    }

    @Test
    public void withoutNetworkNothingIsPublished() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, syncAllData must publish no events, not even the started event.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SyncDataManager.get().syncAllData();
        // The sleep gives background work time to finish, and the idle delivers anything posted to
        // the main thread, before the test checks that nothing arrived.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.seen.isEmpty());
    }
}
