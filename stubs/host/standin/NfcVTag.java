/*
 * Stand-in for an NFC-V (ISO 15693) tag, a device: a Robolectric shadow of
 * android.nfc.tech.BasicTagTechnology over 16 in-memory blocks of 4 bytes. It answers read single
 * block {flags, 0x20, n} with {0x00, 4 bytes} and write single block {flags, 0x21, n, 4 bytes} with
 * {0x00}; a block past the last one, or another command, gets an error answer {0x01, code}. While
 * no tag is in the field, connect and transceive throw TagLostException. Named in
 * robolectric.properties (shadows=); Robolectric calls no resetter for it, so the tag in the field
 * belongs to the Application of the test that placed it.
 */
package standin;

import android.app.Application;
import android.nfc.TagLostException;

import java.io.IOException;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "android.nfc.tech.BasicTagTechnology", isInAndroidSdk = false)
public class NfcVTag {
    public static final int BLOCKS = 16;
    public static final int BLOCK_SIZE = 4;

    private static byte[] memory;
    private static Application field;

    private boolean connected;

    /** Holds a tag with this memory (zero-padded to the tag's size) in the field. */
    public static synchronized void place(byte[] content) {
        memory = Arrays.copyOf(content, BLOCKS * BLOCK_SIZE);
        field = RuntimeEnvironment.getApplication();
    }

    /** Takes the tag out of the field; its memory stays readable here. */
    public static synchronized void remove() {
        field = null;
    }

    public static synchronized byte[] memory() {
        return memory.clone();
    }

    private static synchronized boolean inField() {
        return field != null && field == RuntimeEnvironment.getApplication();
    }

    @Implementation
    protected void connect() throws IOException {
        if (!inField()) {
            throw new TagLostException("No tag in the field");
        }
        connected = true;
    }

    @Implementation
    protected boolean isConnected() {
        return connected;
    }

    @Implementation
    protected void close() {
        connected = false;
    }

    @Implementation
    protected int getMaxTransceiveLengthInternal() {
        return 253;
    }

    @Implementation
    protected byte[] transceive(byte[] data, boolean raw) throws IOException {
        if (!connected || !inField()) {
            throw new TagLostException("Tag was lost");
        }
        synchronized (NfcVTag.class) {
            int block = data.length > 2 ? data[2] & 0xff : BLOCKS;
            if (block >= BLOCKS) {
                return new byte[]{0x01, 0x10};
            }
            if (data[1] == 0x20 && data.length == 3) {
                byte[] answer = new byte[1 + BLOCK_SIZE];
                System.arraycopy(memory, block * BLOCK_SIZE, answer, 1, BLOCK_SIZE);
                return answer;
            }
            if (data[1] == 0x21 && data.length == 3 + BLOCK_SIZE) {
                System.arraycopy(data, 3, memory, block * BLOCK_SIZE, BLOCK_SIZE);
                return new byte[]{0x00};
            }
            return new byte[]{0x01, 0x01};
        }
    }
}
