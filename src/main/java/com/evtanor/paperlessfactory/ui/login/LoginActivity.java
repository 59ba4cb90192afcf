/*
 * Login screen that collects a user ID and password and hands them to the security manager, which
 * reports back through a callback. On success the main activity is started; on failure the
 * returned message is shown as a long toast. Login starts either from the layout's click handler
 * or from the keyboard's send action on the password field.
 */
package com.evtanor.paperlessfactory.ui.login;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evtanor.paperlessfactory.App;
import com.evtanor.paperlessfactory.R;
import com.evtanor.paperlessfactory.data.managers.security.SecurityCallback;
import com.evtanor.paperlessfactory.data.managers.security.SecurityManager;
import com.evtanor.paperlessfactory.databinding.ActivityLoginBinding;
import com.evtanor.paperlessfactory.ui.base.BaseActivity;
import com.evtanor.paperlessfactory.ui.main.MainActivity;
import com.evtanor.paperlessfactory.utils.Typefaces;

public class LoginActivity extends BaseActivity {

    private final String TAG = this.getClass().getSimpleName();

    private ActivityLoginBinding binding;

    private EditText usernameEditText;
    private EditText passwordEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // Registers this activity as the binding's handler object, so the layout's click binding
        // can reach onClickLogin.
        binding.setHandlers(this);

        Typefaces.setFontWithoutMemoryLeaks(binding.title, Typefaces.VOLVO_BROAD_PRO);

        usernameEditText = findViewById(R.id.etUserId);
        passwordEditText = findViewById(R.id.etPassword);

        /*
         * Trigger login on IME_ACTION_SEND
         */
        passwordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the send action is consumed; any other action returns false, so the field
                // keeps its default editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    onClickLogin(null);
                    handled = true;
                }
                return handled;
            }
        });

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is checked on every resume, not only at creation, so the screen closes whenever the
        // app-level check reports true, including after returning from another screen.
        if (App.get().callChainBroken()) {
            finish();
        }
    }

    //Handles the onClick event inside the layout.
    public void onClickLogin(@Nullable View view) {
        // The view parameter is nullable because the keyboard path passes null, and it is never
        // read. The username and password are passed exactly as typed, without trimming.
        Log.d(TAG, "onClickLogin: ");
        SecurityManager.get().authenticate(usernameEditText.getText().toString(),
                passwordEditText.getText().toString(), new SecurityCallback() {
                    @Override
                    public void onSuccess() {
                        Intent i = new Intent(getApplicationContext(),
                                MainActivity.class);
                        startActivity(i);
                    }

                    @Override
                    public void onFail(String failMessage) {
                        Toast.makeText(getApplicationContext(),failMessage,Toast.LENGTH_LONG).show();
                    }
                });
    }

}
