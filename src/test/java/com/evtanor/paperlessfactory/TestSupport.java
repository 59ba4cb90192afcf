package com.evtanor.paperlessfactory;

import com.evtanor.paperlessfactory.data.event.Event;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataErrorEvent;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataStartedEvent;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataSuccessEvent;
import com.evtanor.paperlessfactory.data.local.Db;
import com.evtanor.paperlessfactory.data.local.Prefs;
import com.evtanor.paperlessfactory.data.managers.location.MyLocationManager;
import com.evtanor.paperlessfactory.data.managers.network.NetworkManager;
import com.evtanor.paperlessfactory.data.managers.parts.PartDataManager;
import com.evtanor.paperlessfactory.data.managers.security.AuthRouter;
import com.evtanor.paperlessfactory.data.managers.security.SecurityManager;
import com.evtanor.paperlessfactory.data.managers.sync.SyncDataManager;
import com.evtanor.paperlessfactory.data.remote.Rest;

import org.greenrobot.eventbus.EventBus;

/**
 * What the tests share.
 */
public final class TestSupport {

    /**
     * The app's singletons outlive one Robolectric test in the same JVM: forget them, so that each
     * test builds them anew over its own Application, as a fresh start of the app would.
     */
    public static void reset() {
        // a sync of the test before may still run on RxJava's io threads: let it end first
        try {
            idleUntil(() -> syncing.get() <= 0);
        } catch (AssertionError e) {
            // one that never ends is no concern of the next test
        }
        for (Class<?> c : new Class<?>[]{Prefs.class, Db.class, SecurityManager.class, SyncDataManager.class,
                PartDataManager.class, Rest.class, NetworkManager.class, MyLocationManager.class,
                AuthRouter.AuthRest.class, EventBus.class}) {
            try {
                java.lang.reflect.Field field = c.getDeclaredField(c == EventBus.class ? "defaultInstance" : "instance");
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        try {
            java.lang.reflect.Field stores = io.realm.Realm.class.getDeclaredField("stores");
            stores.setAccessible(true);
            ((java.util.Map<?, ?>) stores.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        syncing.set(0);
        EventBus.getDefault().register(new SyncTracker());
    }

    private static final java.util.concurrent.atomic.AtomicInteger syncing = new java.util.concurrent.atomic.AtomicInteger();

    /** Counts the syncs under way, on whichever event bus they end. */
    public static class SyncTracker {
        @org.greenrobot.eventbus.Subscribe
        public void onEvent(SyncDataStartedEvent event) {
            syncing.incrementAndGet();
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(SyncDataSuccessEvent event) {
            syncing.decrementAndGet();
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(SyncDataErrorEvent event) {
            syncing.decrementAndGet();
        }
    }

    /**
     * Every event posted on the event bus while registered, from any thread.
     */
    public static class Events {
        public final java.util.List<Event> seen = new java.util.concurrent.CopyOnWriteArrayList<>();

        public Events() {
            EventBus.getDefault().register(this);
        }

        @org.greenrobot.eventbus.Subscribe
        public void onEvent(Event event) {
            seen.add(event);
        }

        public <E extends Event> E await(Class<E> type) {
            idleUntil(() -> seen.stream().anyMatch(type::isInstance));
            return type.cast(seen.stream().filter(type::isInstance).findFirst().get());
        }
    }

    /**
     * Runs the main looper (where Retrofit and AsyncTask deliver their results) until done holds,
     * for at most ten seconds.
     */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private TestSupport() {
    }
}
