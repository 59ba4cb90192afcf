/*
 * Checks that an online parts query publishes the server's parts as an event without storing them,
 * and that only a full sync fills the local store that the offline query reads. The parts server
 * rejects requests that lack a Bearer header, so a token goes into Prefs before the first request.
 * The empty offline list asserted after the online query relies on the reset that starts the test.
 */
package com.evtanor.paperlessfactory.data.managers.parts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evtanor.paperlessfactory.TestSupport;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataSuccessEvent;
import com.evtanor.paperlessfactory.data.event.uidata.PartsDataEvent;
import com.evtanor.paperlessfactory.data.local.Prefs;
import com.evtanor.paperlessfactory.data.managers.sync.SyncDataManager;
import com.evtanor.paperlessfactory.data.model.Part;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.stream.Collectors;

import standin.PartsServer;

@RunWith(RobolectricTestRunner.class)
public class PartDataManagerTest {

    /**
     * Sorts the part numbers so the comparison does not depend on the order in which the server or
     * the database returns them.
     */
    private static List<String> numbers(List<Part> parts) {
        return parts.stream().map(Part::getNumber).sorted().collect(Collectors.toList());
    }

    @Test
    public void onlineQueriesPublishTheServersPartsAndOfflineQueriesReadTheDb() throws Exception {
        TestSupport.reset();
        PartsServer.start();
        Prefs.get().put("access_token", "token");
        TestSupport.Events events = new TestSupport.Events();

        PartDataManager.get().getPartsOnline();
        PartsDataEvent online = events.await(PartsDataEvent.class);
        assertEquals(List.of("P-1001", "P-1002", "P-1003"), numbers(online.getData()));
        // The online query must not write to the database, so the offline list stays empty until
        // the sync below runs.
        assertTrue(PartDataManager.get().getPartsOffline().isEmpty());

        SyncDataManager.get().syncAllData();
        events.await(SyncDataSuccessEvent.class);
        assertEquals(List.of("P-1001", "P-1002", "P-1003"), numbers(PartDataManager.get().getPartsOffline()));
    }
}
