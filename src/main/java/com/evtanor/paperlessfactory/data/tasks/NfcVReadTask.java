/*
 * Reads an NfcV tag off the main thread and hands the resulting TagInfo, or null, to the listener
 * on the main thread. FLAGS, BLOCK_SIZE and transceive are package-visible because NfcVWriteTask
 * builds its commands with them, so both tasks share one frame layout and one error rule.
 */
package com.evtanor.paperlessfactory.data.tasks;

import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.util.Log;

import com.evtanor.paperlessfactory.data.model.TagInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the payload (prefix + delivery unit, ASCII, ended by a 0x00 byte) from block 0 on, with
 * ISO 15693 read single block commands. An empty tag or a failure reports null.
 */
public class NfcVReadTask extends AsyncTask<Tag, Void, TagInfo> {
    private static final String TAG = NfcVReadTask.class.getSimpleName();
    static final byte FLAGS = 0x02;
    /**
     * Data bytes per block; a read answer carries them after one status byte.
     */
    static final int BLOCK_SIZE = 4;

    public interface OnTagInfoListener {
        void onTagRead(@Nullable TagInfo tagInfo);
    }

    private final OnTagInfoListener mListener;

    public NfcVReadTask(OnTagInfoListener listener) {
        mListener = listener;
    }

    /**
     * Sends a command and returns the answer; a first byte with bit 0 set is the tag's error.
     */
    static byte[] transceive(NfcV nfcV, byte[] command) throws IOException {
        final byte[] response = nfcV.transceive(command);
        // A null or empty answer counts as a tag error too; command[1] is the command byte, 0x20
        // from the read task and 0x21 from the write task.
        if (response == null || response.length == 0 || (response[0] & 0x01) != 0) {
            throw new IOException("Tag error on command 0x" + Integer.toHexString(command[1]));
        }
        return response;
    }

    @Override
    protected TagInfo doInBackground(Tag... tags) {
        final NfcV nfcV = NfcV.get(tags[0]);
        final ByteArrayOutputStream payload = new ByteArrayOutputStream();
        try {
            nfcV.connect();
            boolean end = false;
            // No block limit: the loop stops at the first 0x00 byte or when a command fails.
            for (int block = 0; !end; block++) {
                final byte[] response = transceive(nfcV, new byte[]{FLAGS, 0x20, (byte) block});
                // Index 0 is the status byte; e.g. an answer [status, 'A', 'B', 0x00, x] adds two
                // bytes and ends the read.
                for (int i = 1; i <= BLOCK_SIZE && !end; i++) {
                    end = response[i] == 0x00;
                    if (!end) {
                        payload.write(response[i]);
                    }
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Read failed: " + e.getMessage());
            return null;
        } finally {
            try {
                nfcV.close();
            } catch (IOException e) {
                Log.e(TAG, "Close failed: " + e.getMessage());
            }
        }
        // Nothing before the first 0x00 gives null, just as a failed read does.
        return payload.size() == 0 ? null : TagInfo.parse(new String(payload.toByteArray(), StandardCharsets.US_ASCII));
    }

    @Override
    protected void onPostExecute(TagInfo tagInfo) {
        mListener.onTagRead(tagInfo);
    }
}
