/*
 * Declares realmGet$/realmSet$ accessor pairs for a part's number, sync flag, last sync date, name
 * and description, as used by Realm's io.realm proxy classes.
 */
package io.realm;

import java.util.Date;

public interface PartRealmProxyInterface {
    public String realmGet$number();
    public void realmSet$number(String value);
    public boolean realmGet$sync();
    public void realmSet$sync(boolean value);
    public Date realmGet$lastSyncDate();
    public void realmSet$lastSyncDate(Date value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
}
