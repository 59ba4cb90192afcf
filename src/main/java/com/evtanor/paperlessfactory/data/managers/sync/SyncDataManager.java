/*
 * Keeps one process-wide manager that pulls part data from the server and records when that last
 * succeeded. On creation it registers with EventBus and makes sure a SyncInfo row exists. Each
 * RestApiConnectedEvent then starts a sync if the network is up. A sync publishes a started event
 * and reads the last parts sync date. It then asks PartDataManager to sync from that date up to
 * now on an io thread, and on completion stores that "now" and publishes success; on error it
 * publishes an error event instead.
 */
package com.evtanor.paperlessfactory.data.managers.sync;

import android.util.Log;

import com.evtanor.paperlessfactory.data.event.rest.RestApiConnectedEvent;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataErrorEvent;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataStartedEvent;
import com.evtanor.paperlessfactory.data.event.sync.SyncDataSuccessEvent;
import com.evtanor.paperlessfactory.data.local.Db;
import com.evtanor.paperlessfactory.data.managers.event.EventManager;
import com.evtanor.paperlessfactory.data.managers.network.NetworkManager;
import com.evtanor.paperlessfactory.data.managers.parts.PartDataManager;
import com.evtanor.paperlessfactory.data.model.SyncInfo;
import com.evtanor.paperlessfactory.utils.QuickInfo;

import io.realm.Realm;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class SyncDataManager {
    private static final String TAG = "SyncDataManager";

    private static SyncDataManager instance;

    private boolean remoteApiReady;

    /**
     * The unlocked null check skips locking once the instance exists; getSync checks again under
     * the class lock, so concurrent first calls build only one instance.
     */
    public static SyncDataManager get() {
        if (instance == null) {
            instance = getSync();
        }
        return instance;
    }

    private static synchronized SyncDataManager getSync() {
        if (instance == null) {
            instance = new SyncDataManager();
        }
        return instance;
    }

    /**
     * Construction registers with EventBus and opens a Realm, so the first get() does this work on
     * the calling thread.
     */
    private SyncDataManager() {
        Log.i(TAG, "SyncDataManager() - starting...");

        init();
    }

    private void init() {
        Log.i(TAG, "init()");

        EventBus.getDefault().register(this);
        // Guarantees that getFromDb finds a row later; without it the first syncAll would throw
        // IllegalStateException.
        createSyncInfoIfEmpty();
    }

    public void syncAllData(){
        Log.i(TAG, "syncAllData()...");

        // When the network is down this only logs; no error event is published and no retry is
        // scheduled here.
        if (!readySyncData()) {
            Log.e(TAG, "API not ready to sync data");
            return;
        }

        syncAll();
    }

    @Subscribe
    public void onEvent(RestApiConnectedEvent event) {
        Log.i(TAG, "onEvent: RestApiConnectedEvent");

        QuickInfo.debug("[REST]: " + event.getName().toString());

        remoteApiReady = true;

        syncAllData();
    }

    private boolean readySyncData() {
        return NetworkManager.get().isNetworkAvailable();
    }

    private void syncAll() {
        sendSyncDataStartedEvent();

        // get last sync date from the DB
        Realm realm = Db.get().realm();
        final SyncInfo syncInfo = getFromDb(realm);
        // The Date is copied out before the Realm is closed, because a managed Realm object can no
        // longer be read once its Realm is closed. On the very first sync this is null.
        Date lastPartsSync = syncInfo.getPartsLastSyncDate();
        realm.close();

        // Captured before the sync runs and saved only on completion, so the next sync starts from
        // this moment; a sync started at 10:00 that finishes at 10:05 saves 10:00.
        final Date timestamp = now();

        Observable<?> partSync = PartDataManager.get().sync(lastPartsSync, timestamp);
        // Without observeOn, the callbacks run on whatever thread the Observable emits on, which
        // is why saveLastSyncDate opens its own Realm instead of reusing one.
        partSync.subscribeOn(Schedulers.io()).subscribe(new Subscriber<Object>() {
            @Override
            public void onNext(Object item) {
                Log.i(TAG, "Next: " + item);
            }

            @Override
            public void onError(Throwable error) {
                // The last sync date is left unchanged, so the next sync asks again from the
                // previous date.
                Log.e(TAG, "Error: " + error.getMessage());

                sendSyncDataErrorEvent(error.getMessage());
            }

            @Override
            public void onCompleted() {
                saveLastSyncDate(timestamp);
                sendSyncDataSuccessEvent();

                Log.i(TAG, "Sync complete.");
            }
        });
    }

    private void sendSyncDataStartedEvent() {
        EventManager.publishEvent(TAG, new SyncDataStartedEvent());
    }

    private void sendSyncDataSuccessEvent() {
        EventManager.publishEvent(TAG, new SyncDataSuccessEvent());
    }

    private void sendSyncDataErrorEvent(String errorMsg) {
        SyncDataErrorEvent event = new SyncDataErrorEvent();
        event.setErrorMsg(errorMsg);

        EventManager.publishEvent(TAG, event);
    }

    /**
     * Expects an open Realm from the caller and throws instead of returning null.
     */
    private SyncInfo getFromDb(Realm realm) {
        final SyncInfo result = realm.where(SyncInfo.class).findFirst();

        if (result == null) {
            throw new IllegalStateException("Sync Info not exists in DB. It should be created on Application start");
        }

        return result;
    }

    /**
     * The new row has a null parts date, so the first sync passes null as its start date.
     */
    private void createSyncInfoIfEmpty() {
        Realm realm = Db.get().realm();

        final SyncInfo result = realm.where(SyncInfo.class).findFirst();

        if (result == null) {
            realm.beginTransaction();

            SyncInfo newInfo = new SyncInfo();
            realm.copyToRealm(newInfo);

            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Writes inside a transaction on the thread that delivered onCompleted.
     */
    private void saveLastSyncDate(Date syncDate) {
        Realm realm = Db.get().realm();
        realm.beginTransaction();

        final SyncInfo syncInfo = getFromDb(realm);
        syncInfo.setPartsLastSyncDate(syncDate);

        realm.commitTransaction();
        realm.close();
    }


    private Date now() {
        return new Date();
    }
}
