/*
 * Coordinates NFC tag reads and writes for the main screen. The activity enables and disables
 * foreground dispatch through it and passes each new intent to handleIntent. handleIntent pulls
 * out the tag and starts a read task, or a write task when a write has been requested. Only one
 * task is kept in mNfcVTask, so a new tag cancels any unfinished one. Task results come back
 * through onTagRead and onWriteDone and are forwarded to the view.
 */
package com.evtanor.paperlessfactory.ui.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evtanor.paperlessfactory.data.model.TagInfo;
import com.evtanor.paperlessfactory.data.tasks.NfcVReadTask;
import com.evtanor.paperlessfactory.data.tasks.NfcVWriteTask;
import com.evtanor.paperlessfactory.ui.base.BasePresenter;

/**
 * Presenter for MainActivity
 */
public class MainPresenter extends BasePresenter<MainMvpView>
        implements NfcVReadTask.OnTagInfoListener, NfcVWriteTask.OnWriteDoneListener {
    private static final String TAG = MainPresenter.class.getSimpleName();
    private static final String MIME_ANY_TYPE = "*/*";
    /**
     * Pending write data set by requestWriteTag; while it is non-null, every detected tag is
     * written instead of read.
     */
    private TagInfo mTagToWrite;

    /**
     * Holds the most recent read or write task, so the next tag can cancel it if it is still
     * running.
     */
    private AsyncTask mNfcVTask;

    void setupForegroundDispatch(@NonNull Activity activity) {
        final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        // A missing or switched-off adapter gets the NFC-unavailable dialog instead of dispatch.
        if (adapter != null && adapter.isEnabled()) {
            final Intent intent = new Intent(activity, activity.getClass());
            // Single-top makes the dispatch intent reach the running activity's onNewIntent
            // instead of starting another instance.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            final PendingIntent pendingIntent = PendingIntent.getActivity(
                    activity, 0, intent, 0);

            final IntentFilter[] filters = new IntentFilter[3];
            // Each inner array lists technologies a tag must all support, and a tag matches if any
            // one array fits. Here, either NdefFormatable alone or NfcV alone qualifies.
            final String[][] techList = new String[][]{
                    new String[]{NdefFormatable.class.getName()},
                    new String[]{NfcV.class.getName()}};

            filters[0] = new IntentFilter();
            filters[0].addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
            filters[0].addCategory(Intent.CATEGORY_DEFAULT);
            filters[1] = new IntentFilter();
            filters[1].addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
            filters[1].addCategory(Intent.CATEGORY_DEFAULT);
            filters[2] = new IntentFilter();
            filters[2].addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            filters[2].addCategory(Intent.CATEGORY_DEFAULT);
            adapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
        } else {
            getMvpView().showNFCNotAvailableDialog();
        }
    }

    void stopForegroundDispatch(@NonNull Activity activity) {
        final NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        if (adapter != null) {
            adapter.disableForegroundDispatch(activity);
        }
    }

    /**
     * Returns true only when a read or write task was started. For NDEF discovery, the intent type
     * must equal MIME_ANY_TYPE's value.
     */
    boolean handleIntent(@NonNull Intent intent) {
        final String action = intent.getAction();
        // All three actions share one path: fetch the tag from EXTRA_TAG, then read or write
        // depending on mTagToWrite. Only NDEF discovery is gated on type; a mismatch just logs and
        // falls through to false.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action)) {
            final String type = intent.getType();
            if (MIME_ANY_TYPE.equals(type)) {
                final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                if (mTagToWrite == null) {
                    startReadTask(tag);
                } else {
                    startWriteTask(tag);
                }
                return true;
            } else {
                Log.d(TAG, "Wrong mime type: " + type);
            }
        } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (mTagToWrite == null) {
                startReadTask(tag);
            } else {
                startWriteTask(tag);
            }
            return true;
        } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            final Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (mTagToWrite == null) {
                startReadTask(tag);
            } else {
                startWriteTask(tag);
            }
            return true;
        }
        return false;
    }

    private void startReadTask(@NonNull Tag tag) {
        // A still-running earlier task is cancelled with interruption before the reference is
        // replaced.
        if (mNfcVTask != null && mNfcVTask.getStatus() != AsyncTask.Status.FINISHED) {
            mNfcVTask.cancel(true);
        }
        mNfcVTask = new NfcVReadTask(this);
        ((NfcVReadTask) mNfcVTask).execute(tag);
    }

    private void startWriteTask(@NonNull Tag tag) {
        if (mNfcVTask != null && mNfcVTask.getStatus() != AsyncTask.Status.FINISHED) {
            mNfcVTask.cancel(true);
        }
        // The write task receives the pending data as it stands at this moment.
        mNfcVTask = new NfcVWriteTask(this, mTagToWrite);
        ((NfcVWriteTask) mNfcVTask).execute(tag);
    }

    /**
     * Shows the pending dialog for non-null data and hides it for null, then stores the value.
     * Passing null therefore ends write mode, and the next tag is read.
     */
    public void requestWriteTag(@Nullable TagInfo tagInfo) {
        if (tagInfo != null) {
            getMvpView().showWriteTagPending();
        } else {
            getMvpView().hideWriteTagPending();
        }
        mTagToWrite = tagInfo;
    }

    @Override
    public void onTagRead(@Nullable TagInfo tagInfo) {
        getMvpView().showTagInfo(tagInfo);
    }

    @Override
    public void onWriteDone(@Nullable Exception e) {
        // The pending dialog closes on both outcomes. Success then confirms and clears the inputs,
        // while failure shows an error dialog that offers a retry.
        getMvpView().hideWriteTagPending();
        if (e == null) {
            getMvpView().showWriteSuccessFull();
            getMvpView().cleanInputs();
        } else {
            getMvpView().showWriteError(e);
        }
    }
}
