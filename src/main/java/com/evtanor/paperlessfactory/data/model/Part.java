/*
 * Realm model for a part: number, name and description copied from a PartDto, plus a sync flag and
 * date. Every public getter and setter goes through the realmGet$/realmSet$ accessors instead of
 * the fields, so a subclass that overrides those accessors, such as a Realm proxy, decides where
 * values are stored. An unmanaged instance just uses the plain fields declared below.
 */
package com.evtanor.paperlessfactory.data.model;

import com.evtanor.paperlessfactory.data.remote.dto.PartDto;

import io.realm.PartRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.RealmClass;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

@RealmClass
public class Part extends RealmObject implements PartRealmProxyInterface {
    private String number;

    private String description;
    private String name;
    protected boolean sync;
    protected Date lastSyncDate;

    /**
     * Only a Realm proxy gets its object context injected; a plain new Part() skips this and stays
     * unmanaged.
     */
    public Part() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getNumber() {
        return realmGet$number();
    }

    public void setNumber(String number) {
        realmSet$number(number);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        realmSet$description(description);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        realmSet$name(name);
    }

    public boolean isSync() {
        return realmGet$sync();
    }

    public void setSync(boolean sync) {
        realmSet$sync(sync);
    }

    public Date getLastSyncDate() {
        return realmGet$lastSyncDate();
    }

    public void setLastSyncDate(Date lastSyncDate) {
        realmSet$lastSyncDate(lastSyncDate);
    }

    /**
     * Copies only number, name and description; the sync flag and lastSyncDate keep their values.
     * On a managed Part this has to run inside a Realm write transaction.
     */
    public void loadFrom(PartDto dto) {
        realmSet$number(dto.getNumber());
        realmSet$name(dto.getName());
        realmSet$description(dto.getDescription());
    }

    /**
     * These base accessors only read or write the fields; the public getters and setters above
     * call them rather than using the fields directly.
     */
    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public Date realmGet$lastSyncDate() {
        return lastSyncDate;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$number() {
        return number;
    }

    @Override
    public boolean realmGet$sync() {
        return sync;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$lastSyncDate(Date lastSyncDate) {
        this.lastSyncDate = lastSyncDate;
    }

    @Override
    public void realmSet$name(String name) {
        this.name = name;
    }

    @Override
    public void realmSet$number(String number) {
        this.number = number;
    }

    @Override
    public void realmSet$sync(boolean sync) {
        this.sync = sync;
    }
}
