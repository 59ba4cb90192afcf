/*
 * Fetches parts from the server and either stores them or hands them straight to listeners.
 * getPartsOnline starts an asynchronous call whose result is turned into plain Part objects and
 * published as a PartsDataEvent without touching the database. sync returns an Observable that
 * writes each received part into Realm before passing the response on. getPartsOffline reads back
 * whatever sync has stored, where rows are matched by part number.
 */
package com.evtanor.paperlessfactory.data.managers.parts;

import android.util.Log;

import com.evtanor.paperlessfactory.data.event.uidata.PartsDataEvent;
import com.evtanor.paperlessfactory.data.local.Db;
import com.evtanor.paperlessfactory.data.managers.event.EventManager;
import com.evtanor.paperlessfactory.data.model.Part;
import com.evtanor.paperlessfactory.data.remote.Rest;
import com.evtanor.paperlessfactory.data.remote.dto.PartDto;
import com.evtanor.paperlessfactory.data.remote.dto.PartResponseDto;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;

public class PartDataManager {


    private static final String TAG = "PartDataManager";

    private static PartDataManager instance = null;

    private Rest rest;

    /**
     * Same lazy singleton as the other managers; the Rest client is fetched once in init and
     * reused for every call.
     */
    public static PartDataManager get() {
        if (instance == null) {
            instance = getSync();
        }
        return instance;
    }

    private static synchronized PartDataManager getSync() {
        if (instance == null) {
            instance = new PartDataManager();
        }
        return instance;
    }

    private PartDataManager() {
        Log.i(TAG, "PartDataManager() - starting...");
        init();
    }

    private void init() {
        Log.i(TAG, "init()");
        rest = Rest.get();
    }

    public List<Part> getPartsOffline() {
        Realm realm = Db.get().realm();
        return realm.where(Part.class).findAll();
    }

    public void getPartsOnline() {
        getFromServer();
    }

    /**
     * Subscribers get the server response only after its parts are saved, each stamped with the
     * given timestamp as its last sync date.
     */
    public Observable<PartResponseDto<PartDto>> sync(final Date last_sync, final Date timestamp) {
        return getFromServer_rx(timestamp);
    }

    private Observable<PartResponseDto<PartDto>> getFromServer_rx(final Date timestamp) {
        return rest.api().getPartsFromServer_rx()
                .concatMap(new Func1<PartResponseDto<PartDto>, Observable<PartResponseDto<PartDto>>>() {
                    @Override
                    public Observable<PartResponseDto<PartDto>> call(PartResponseDto<PartDto> partResponseDto) {
                        // A response without a parts list is passed on unchanged and writes
                        // nothing.
                        if (partResponseDto.getParts() != null) {
                            saveInDb(partResponseDto.getParts(), timestamp);
                        }
                        return Observable.just(partResponseDto);
                    }
                });
    }

    private void getFromServer() {
        Call<PartResponseDto<PartDto>> call = rest.api().getPartsFromServer();
        call.enqueue(new Callback<PartResponseDto<PartDto>>() {
            @Override
            public void onResponse(Call<PartResponseDto<PartDto>> call, Response<PartResponseDto<PartDto>> response) {
                // Only a 2xx response with a body and a parts list is published; any other
                // response, or a network failure below, is just logged, so listeners receive no
                // event.
                if (response.isSuccessful() && response.body() != null && response.body().getParts() != null) {
                    sendNewPartsData(response.body().getParts());
                }
                else {
                    Log.e(TAG, "Empty response. Code: " + response.code());
                }
            }

            @Override
            public void onFailure(Call<PartResponseDto<PartDto>> call, Throwable t) {
                Log.e(TAG, "Error while getting parts: " + t.getMessage());
            }
        });
    }

    private void saveInDb(List<PartDto> parts, Date timestamp) {
        if (parts != null && !parts.isEmpty()) {
            // Each part is saved in its own transaction, so a response of three parts opens and
            // commits three separate transactions.
            for (PartDto part : parts) {
                saveOrUpdate(part, timestamp);
            }
        }
    }

    private void saveOrUpdate(PartDto dto, Date timestamp) {
        Realm realm = Db.get().realm();
        realm.beginTransaction();
        // Rows are keyed by number: if two DTOs share a number, the second overwrites the fields
        // the first wrote into the same row.
        Part part = realm.where(Part.class).equalTo("number", dto.getNumber()).findFirst();
        if (part == null) {
            part = new Part();
            // copyToRealm returns the managed copy, and that copy is what must receive the fields
            // for them to be persisted at commit.
            part = realm.copyToRealm(part);
        }
        part.loadFrom(dto);
        part.setLastSyncDate(timestamp);
        part.setSync(true);
        realm.commitTransaction();
        realm.close();
    }

    private void delete(PartDto dto) {
        Realm realm = Db.get().realm();
        realm.beginTransaction();
        // findAll rather than findFirst, so every row sharing the number is removed.
        RealmResults<Part> result = realm.where(Part.class).equalTo("number", dto.getNumber()).findAll();
        result.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    private void sendNewPartsData(List<PartDto> parts) {

        List<Part> result = new ArrayList<>();
        for (PartDto dto : parts) {
            // These Parts are not copied into Realm, so listeners get detached objects and nothing
            // is persisted.
            Part p = new Part();
            p.loadFrom(dto);
            result.add(p);
        }
        PartsDataEvent event = new PartsDataEvent();
        event.setData(result);
        EventManager.publishEvent(TAG, event);
    }
}
