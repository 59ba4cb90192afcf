/*
 * Main screen for reading and writing NFC tags that hold a prefix and a delivery unit. It creates
 * a MainPresenter, attaches itself as the view, and forwards lifecycle and new-intent events. The
 * presenter uses these to keep tag dispatch on while the screen is resumed and to run a read or
 * write task when a tag arrives. Tapping write arms a pending write with the current field values.
 * The presenter then calls back to show progress, success, errors or read results, which the
 * activity renders alongside a navigation drawer with a logout link.
 */
package com.evtanor.paperlessfactory.ui.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Paint;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanor.paperlessfactory.R;
import com.evtanor.paperlessfactory.data.model.TagInfo;
import com.evtanor.paperlessfactory.databinding.ActivityMainBinding;
import com.evtanor.paperlessfactory.ui.base.BaseActivity;
import com.evtanor.paperlessfactory.utils.AuthHelper;
import com.evtanor.paperlessfactory.utils.SensorUtils;
import com.evtanor.paperlessfactory.utils.Utils;
import com.evtanor.paperlessfactory.utils.VibratorUtils;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        MainMvpView {

    private final static String TAG = "MainActivity";
    /**
     * Input fields for the tag prefix and delivery unit; they are read when a write is requested
     * and filled when a tag is read.
     */
    EditText mPrefixEdit, mDeliveryUnitEdit;
    private NfcAdapter mNfcAdapter;
    private ActivityMainBinding mBinding;
    private MainPresenter mPresenter;
    /**
     * Non-null only while the pending-write dialog is shown. It also acts as a guard, so repeated
     * requests never stack a second dialog.
     */
    private WriteTagProgressDialog mTagPendingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        mPrefixEdit = findViewById(R.id.tagPrefixEdit);
        mDeliveryUnitEdit = findViewById(R.id.tagDeliveryUnitEdit);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);

        // The presenter is created per activity instance and attached before any listener can call
        // into it.
        mPresenter = new MainPresenter();
        mPresenter.attachView(this);

        findViewById(R.id.tagWriteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestWrite();
            }
        });

        ((TextView)findViewById(R.id.versionName)).setText(Utils.getVersionName(this));
        final TextView logoutButton = findViewById(R.id.logoutButton);
        // Adds the underline flag to the existing paint flags rather than replacing them, so other
        // flags on the text view stay set.
        logoutButton.setPaintFlags(logoutButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthHelper.logout(MainActivity.this);
            }
        });
    }

    /**
     * Builds the tag data from the trimmed field text, so "  AB " becomes "AB". The presenter then
     * shows the pending dialog and makes the next detected tag a write target.
     */
    private void requestWrite() {
        final TagInfo tagInfo = new TagInfo(
                mPrefixEdit.getText().toString().trim(),
                mDeliveryUnitEdit.getText().toString().trim()
        );
        mPresenter.requestWriteTag(tagInfo);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle back normally.
        if (mBinding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            mBinding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Dispatch is enabled here and stopped in onPause, matching the Android rule that
        // foreground dispatch may only be active while the activity is resumed.
        mPresenter.setupForegroundDispatch(this);
        SensorUtils.getDefaultRFIDSensor(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mPresenter.stopForegroundDispatch(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Tag intents arrive here because the dispatch intent uses single-top. A 200 ms vibration
        // confirms that a read or write task was started; other intents fall through to the
        // default handling.
        if (mPresenter.handleIntent(intent)) {
            VibratorUtils.vibrate(this, 200L);
        } else {
            super.onNewIntent(intent);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no options items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        // TODO TO IMPLEMENT MENU ITEM

        mBinding.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }


    //################################
    //    View interface implementation
    //################################

    @Override
    public void showTagInfo(@Nullable TagInfo tagInfo) {
        // A null result means the read gave no tag data, so both fields are cleared and a
        // tag-empty toast is shown.
        if (tagInfo != null) {
            mPrefixEdit.setText(tagInfo.getPrefix());
            mDeliveryUnitEdit.setText(tagInfo.getDeliveryUnit());
        } else {
            mPrefixEdit.setText(null);
            mDeliveryUnitEdit.setText(null);
            Toast.makeText(MainActivity.this, getString(R.string.tag_empty), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showWriteSuccessFull() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.write_success_title);
        builder.setMessage(R.string.write_success_message);
        builder.setIcon(R.drawable.ic_check_circle_green_24dp);
        builder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void showWriteTagPending() {
        if (mTagPendingDialog == null) {
            mTagPendingDialog = new WriteTagProgressDialog();
            // Closing the dialog cancels write mode by passing null to the presenter, so a later
            // tag is read instead of written.
            mTagPendingDialog.setOnDismissListener(new WriteTagProgressDialog.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mPresenter.requestWriteTag(null);
                }
            });
            mTagPendingDialog.show(getFragmentManager(), "writing_tag");
        }
    }

    @Override
    public void hideWriteTagPending() {
        // Resetting the field after dismissal lets the next showWriteTagPending call create a
        // fresh dialog.
        if (mTagPendingDialog != null) {
            mTagPendingDialog.dismiss();
            mTagPendingDialog = null;
        }
    }

    @Override
    public void showWriteError(Exception e) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle(R.string.write_error_title);
        builder.setMessage(R.string.write_error_message);
        builder.setIcon(R.drawable.ic_error_black_24dp);
        builder.setNegativeButton(R.string.action_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.action_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                // Retry builds the tag data again from the current fields and re-arms the pending
                // write.
                requestWrite();
            }
        });

        builder.show();
    }

    @Override
    public void cleanInputs() {
        // Called by the presenter after a successful write; clearing both fields and hiding the
        // keyboard prepares for the next entry.
        mPrefixEdit.setText("");
        mDeliveryUnitEdit.setText("");
        hideSoftKeyboard();
    }

    @Override
    public void showNFCNotAvailableDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.nfc_unavailable_title);
        builder.setMessage(R.string.nfc_unavailable_message);
        builder.setPositiveButton(R.string.action_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
