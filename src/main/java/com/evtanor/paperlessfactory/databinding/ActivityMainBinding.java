/*
 * Finds the drawer layout in the inflated root once, in the constructor; the cast requires the
 * drawer_layout view to be a DrawerLayout.
 */
package com.evtanor.paperlessfactory.databinding;

import android.databinding.ViewDataBinding;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.evtanor.paperlessfactory.R;

/**
 * Binding of activity_main, written like the generated one.
 */
public class ActivityMainBinding extends ViewDataBinding {
  public final DrawerLayout drawerLayout;

  public ActivityMainBinding(View root) {
    super(root);
    this.drawerLayout = (DrawerLayout) root.findViewById(R.id.drawer_layout);
  }
}
