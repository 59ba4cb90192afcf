/*
 * Finds the title and the login button in the inflated root once, in the constructor.
 */
package com.evtanor.paperlessfactory.databinding;

import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.evtanor.paperlessfactory.R;
import com.evtanor.paperlessfactory.ui.login.LoginActivity;

/**
 * Binding of activity_login, written like the generated one: the login button calls the
 * handlers' onClickLogin.
 */
public class ActivityLoginBinding extends ViewDataBinding {
  public final TextView title;
  private final View loginButton;
  private LoginActivity mHandlers;

  public ActivityLoginBinding(View root) {
    super(root);
    this.title = (TextView) root.findViewById(R.id.title);
    this.loginButton = root.findViewById(R.id.loginButton);
  }

  public void setHandlers(final LoginActivity handlers) {
    this.mHandlers = handlers;
    // Null handlers clears the click listener; otherwise each click calls onClickLogin on the
    // handlers with the clicked view.
    loginButton.setOnClickListener(handlers == null ? null : new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Reads mHandlers at click time, the value the last setHandlers call wrote.
        mHandlers.onClickLogin(view);
      }
    });
  }
}
