/*
 * View contract that the main presenter drives: tag read results, pending-write progress, write
 * success or failure, input reset and an NFC-unavailable notice.
 */
package com.evtanor.paperlessfactory.ui.main;

import android.support.annotation.Nullable;

import com.evtanor.paperlessfactory.data.model.TagInfo;
import com.evtanor.paperlessfactory.ui.base.MvpView;

public interface MainMvpView extends MvpView {

    void showTagInfo(@Nullable TagInfo tagInfo);

    void showWriteSuccessFull();

    void showWriteTagPending();

    void hideWriteTagPending();

    void showWriteError(Exception e);

    void cleanInputs();

    void showNFCNotAvailableDialog();
}
