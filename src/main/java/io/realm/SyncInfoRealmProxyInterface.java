package io.realm;

import java.util.Date;

/**
 * These are get and set pairs, one per stored field: partsLastSyncDate and syncInProgress.
 */
public interface SyncInfoRealmProxyInterface {
    public Date realmGet$partsLastSyncDate();
    public void realmSet$partsLastSyncDate(Date value);
    public boolean realmGet$syncInProgress();
    public void realmSet$syncInProgress(boolean value);
}
