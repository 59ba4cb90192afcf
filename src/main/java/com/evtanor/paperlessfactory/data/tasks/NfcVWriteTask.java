package com.evtanor.paperlessfactory.data.tasks;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evtanor.paperlessfactory.data.model.TagInfo;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Writes prefix + delivery unit as ASCII from block 0, ended by a 0x00 byte and padded with 0x00
 * to whole blocks, with ISO 15693 write single block commands. Reports null or the failure.
 */
public class NfcVWriteTask extends AsyncTask<Tag, Void, Exception> {
    private static final String TAG = NfcVWriteTask.class.getSimpleName();

    public interface OnWriteDoneListener {
        void onWriteDone(@Nullable Exception e);
    }

    private final OnWriteDoneListener mListener;
    private final TagInfo mTagInfo;

    public NfcVWriteTask(OnWriteDoneListener listener, TagInfo tagInfo) {
        mListener = listener;
        mTagInfo = tagInfo;
    }

    @Override
    protected Exception doInBackground(Tag... tags) {
        final byte[] text = (mTagInfo.getPrefix() + mTagInfo.getDeliveryUnit()).getBytes(StandardCharsets.US_ASCII);
        final int blockSize = NfcVReadTask.BLOCK_SIZE;
        // One more byte for the 0x00 end, rounded up to whole blocks; the copy pads with 0x00.
        final byte[] data = Arrays.copyOf(text, (text.length / blockSize + 1) * blockSize);
        final NfcV nfcV = NfcV.get(tags[0]);
        try {
            nfcV.connect();
            for (int block = 0; block < data.length / blockSize; block++) {
                final byte[] command = new byte[3 + blockSize];
                command[0] = NfcVReadTask.FLAGS;
                command[1] = 0x21;
                command[2] = (byte) block;
                System.arraycopy(data, block * blockSize, command, 3, blockSize);
                NfcVReadTask.transceive(nfcV, command);
            }
            return null;
        } catch (IOException e) {
            Log.e(TAG, "Write failed: " + e.getMessage());
            return e;
        } finally {
            try {
                nfcV.close();
            } catch (IOException e) {
                Log.e(TAG, "Close failed: " + e.getMessage());
            }
        }
    }

    @Override
    protected void onPostExecute(Exception e) {
        mListener.onWriteDone(e);
    }
}
