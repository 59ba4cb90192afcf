/*
 * Realm model for the single row that holds the date of the last successful parts sync, plus a
 * progress flag that has only raw accessors. Public access to the date goes through the
 * realmGet$/realmSet$ accessors, so a Realm proxy that overrides them controls storage.
 */
package com.evtanor.paperlessfactory.data.model;

import io.realm.RealmObject;
import io.realm.SyncInfoRealmProxyInterface;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

@RealmClass
public class SyncInfo extends RealmObject implements SyncInfoRealmProxyInterface {
    /**
     * Stays null until the first completed sync saves a date.
     */
    private Date partsLastSyncDate;
    private boolean syncInProgress;

    /**
     * Only a Realm proxy gets its object context injected; a plain new SyncInfo() stays unmanaged
     * until copied into a Realm.
     */
    public SyncInfo() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public Date getPartsLastSyncDate() {
        return realmGet$partsLastSyncDate();
    }

    public void setPartsLastSyncDate(Date partsLastSyncDate) {
        realmSet$partsLastSyncDate(partsLastSyncDate);
    }

    @Override
    public Date realmGet$partsLastSyncDate() {
        return partsLastSyncDate;
    }

    @Override
    public boolean realmGet$syncInProgress() {
        return syncInProgress;
    }

    @Override
    public void realmSet$partsLastSyncDate(Date partsLastSyncDate) {
        this.partsLastSyncDate = partsLastSyncDate;
    }

    @Override
    public void realmSet$syncInProgress(boolean syncInProgress) {
        this.syncInProgress = syncInProgress;
    }
}
