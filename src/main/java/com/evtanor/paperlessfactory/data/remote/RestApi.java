/*
 * Two forms of one GET to the AuthRouter.parts path: a Call for callback or blocking use and an
 * RxJava Observable, both parsed into PartResponseDto of PartDto.
 */
package com.evtanor.paperlessfactory.data.remote;

import com.evtanor.paperlessfactory.data.managers.security.AuthRouter;
import com.evtanor.paperlessfactory.data.remote.dto.PartDto;
import com.evtanor.paperlessfactory.data.remote.dto.PartResponseDto;

import retrofit2.Call;
import retrofit2.http.GET;

import rx.Observable;

/**
 * The parts server's REST calls, answered as JSON.
 */
public interface RestApi {

    @GET(AuthRouter.parts)
    Call<PartResponseDto<PartDto>> getPartsFromServer();

    @GET(AuthRouter.parts)
    Observable<PartResponseDto<PartDto>> getPartsFromServer_rx();
}
