/*
 * Tests the main screen's NFC tag reading and writing, its navigation drawer and logout. Each test
 * stores a token and a user id, then builds the activity on a device with or without NFC. A tag
 * tap is simulated by delivering a tech-discovered intent, and NfcVTag, the shadow of the tag
 * technology, holds the tag memory that the activity reads and writes. The write button arms a
 * write and shows a pending dialog. The next tap writes the fields, and an error dialog offers a
 * retry that arms the write again.
 */
package com.evtanor.paperlessfactory.ui.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.widget.TextView;

import com.evtanor.paperlessfactory.R;
import com.evtanor.paperlessfactory.TestSupport;
import com.evtanor.paperlessfactory.data.local.Prefs;
import com.evtanor.paperlessfactory.data.managers.security.SecurityManager;
import com.evtanor.paperlessfactory.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.NfcVTag;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.reset();
        Prefs.get().put("access_token", "token");
        Prefs.get().put("userId", "A100200");
    }

    /** Builds and resumes the screen, on a device with NFC enabled or without NFC. */
    private void start(boolean nfc) {
        if (nfc) {
            // Both the system feature and an enabled adapter are set; without them the activity
            // shows the NFC-unavailable dialog.
            shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
            shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
    }

    /** The system's tag intent for the tag in the field. */
    private void tap() {
        // Supplies the NfcV extras for the tech list that is passed to createMockTag.
        Bundle extras = new Bundle();
        extras.putByte(NfcV.EXTRA_RESP_FLAGS, (byte) 0);
        extras.putByte(NfcV.EXTRA_DSFID, (byte) 0);
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, new int[]{5}, new Bundle[]{extras}, 0L);
        // newIntent hands the tag to the running activity, as the system does when a tag is
        // tapped.
        controller.newIntent(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private void requestWrite(String prefix, String deliveryUnit) {
        ((TextView) main.findViewById(R.id.tagPrefixEdit)).setText(prefix);
        ((TextView) main.findViewById(R.id.tagDeliveryUnitEdit)).setText(deliveryUnit);
        main.findViewById(R.id.tagWriteButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog pendingDialog() {
        // The pending-write dialog lives in a fragment tagged writing_tag; this returns null when
        // that fragment is absent.
        WriteTagProgressDialog pending = (WriteTagProgressDialog) main.getFragmentManager().findFragmentByTag("writing_tag");
        return pending == null ? null : pending.getDialog();
    }

    /** Waits for the latest dialog to show the message with this id. */
    private Dialog awaitDialog(int messageId) {
        String message = main.getString(messageId);
        // Tag work completes asynchronously, so the test polls until the latest dialog is showing
        // and its message text matches.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
            && message.equals(((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString()));
        return ShadowDialog.getLatestDialog();
    }

    private static byte[] bytes(String s) {
        // Tag content is ASCII, so each character is one byte.
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    @Test
    public void aTagIsReadIntoTheFieldsAndAnEmptyTagClearsThem() {
        start(true);
        NfcVTag.place(bytes("AB12345678"));
        tap();
        // Waits for the read to arrive, then checks the split: AB becomes the prefix and 12345678
        // the delivery unit.
        TestSupport.idleUntil(() -> text(R.id.tagPrefixEdit).equals("AB"));
        assertEquals("12345678", text(R.id.tagDeliveryUnitEdit));
        // A successful read vibrates for 200 ms.
        assertEquals(200, shadowOf((Vibrator) app.getSystemService(Application.VIBRATOR_SERVICE)).getMilliseconds());

        // A blank tag produces the tag_empty toast and clears both fields.
        NfcVTag.place(new byte[0]);
        tap();
        TestSupport.idleUntil(() -> main.getString(R.string.tag_empty).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.tagPrefixEdit));
        assertEquals("", text(R.id.tagDeliveryUnitEdit));
    }

    @Test
    public void theNextTagIsWrittenAfterTheWriteButton() {
        start(true);
        NfcVTag.place(bytes("OLDPREFIX01234567"));
        requestWrite("PX", "87654321");
        // The write button arms a write and shows the pending dialog before any tag is tapped.
        assertTrue(pendingDialog().isShowing());

        tap();
        awaitDialog(R.string.write_success_message);
        // The 10 payload bytes are followed by zeros up to 12 bytes, three 4-byte blocks, which
        // overwrites the old 1 and 2 at offsets 10 and 11.
        assertArrayEquals(bytes("PX87654321\0\0"), Arrays.copyOf(NfcVTag.memory(), 12));
        // A successful write clears both fields.
        assertEquals("", text(R.id.tagPrefixEdit));
        assertEquals("", text(R.id.tagDeliveryUnitEdit));

        // A second tap reads back what was written, which shows that the write fires only once per
        // request.
        tap();
        TestSupport.idleUntil(() -> text(R.id.tagPrefixEdit).equals("PX"));
        assertEquals("87654321", text(R.id.tagDeliveryUnitEdit));
    }

    @Test
    public void aLostTagShowsTheErrorAndRetryWritesTheNextTag() {
        start(true);
        // The tag is placed and then removed, so connect throws TagLostException when the tap
        // arrives.
        NfcVTag.place(new byte[0]);
        NfcVTag.remove();
        requestWrite("PX", "87654321");
        tap();

        Dialog error = awaitDialog(R.string.write_error_message);
        ((AlertDialog) error).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pendingDialog().isShowing());

        // Putting a tag back in the field lets the retried write succeed.
        NfcVTag.place(new byte[0]);
        tap();
        awaitDialog(R.string.write_success_message);
        assertArrayEquals(bytes("PX87654321\0\0"), Arrays.copyOf(NfcVTag.memory(), 12));
    }

    @Test
    public void dismissingThePendingDialogDisarmsTheWrite() {
        start(true);
        NfcVTag.place(bytes("AB12345678"));
        requestWrite("ZZ", "11112222");
        // Cancelling the pending dialog disarms the write, so the next tap only reads.
        pendingDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();

        tap();
        TestSupport.idleUntil(() -> text(R.id.tagPrefixEdit).equals("AB"));
        // The first 10 bytes are unchanged, so nothing was written.
        assertArrayEquals(bytes("AB12345678"), Arrays.copyOf(NfcVTag.memory(), 10));
    }

    @Test
    public void withoutNfcTheUnavailableDialogShowsAndTheScreenWorks() {
        start(false);
        // Without NFC the unavailable dialog appears; once it is dismissed, the write button still
        // works and the activity stays open.
        awaitDialog(R.string.nfc_unavailable_message).dismiss();
        requestWrite("PX", "87654321");
        assertTrue(pendingDialog().isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        start(false);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once.
        drawer.openDrawer(GravityCompat.START, false);

        // The first back press closes the drawer and keeps the activity; the second finishes the
        // activity.
        main.onBackPressed();
        assertFalse(isOpenAfterSlide(drawer));
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aNavigationItemClosesTheDrawer() {
        start(false);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        // A navigation item with id 1 is added at runtime, and selecting it must close the drawer.
        menu.add(0, 1, 0, "item");

        assertTrue(menu.performIdentifierAction(1, 0));
        assertFalse(isOpenAfterSlide(drawer));
    }

    /** Robolectric draws nothing: runs the drawer's closing slide frame by frame. */
    private static boolean isOpenAfterSlide(DrawerLayout drawer) {
        // Runs at most 100 frames of 16 ms, about 1.6 seconds of slide, and stops as soon as the
        // drawer reports itself closed.
        for (int frame = 0; frame < 100 && drawer.isDrawerOpen(GravityCompat.START); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            // computeScroll advances the slide one step for each frame of looper time.
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void theLogoutLinkClearsTheSessionAndOpensLogin() {
        start(false);
        // Logout must clear the session, start login as a new task and finish the main screen.
        main.findViewById(R.id.logoutButton).performClick();

        assertFalse(SecurityManager.get().isUserLoggedIn());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(main.isFinishing());
    }
}
