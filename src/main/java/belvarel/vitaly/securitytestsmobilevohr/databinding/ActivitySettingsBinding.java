/*
 * Exposes the views of the activity_settings layout as typed fields: an app bar, a view pager, a
 * tab strip and a toolbar under a CoordinatorLayout root. Both inflate overloads build the view
 * tree from that layout and pass it to bind. bind finds every required child by id and calls the
 * private constructor only after all four are found, so an instance exists only with every view
 * present. A missing view stops binding with a NullPointerException naming its id.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarSettings;

  @NonNull
  public final ViewPager settingsPager;

  @NonNull
  public final TabLayout settingsTab;

  @NonNull
  public final Toolbar toolBarSettings;

  private ActivitySettingsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarSettings, @NonNull ViewPager settingsPager,
      @NonNull TabLayout settingsTab, @NonNull Toolbar toolBarSettings) {
    this.rootView = rootView;
    this.appBarSettings = appBarSettings;
    this.settingsPager = settingsPager;
    this.settingsTab = settingsTab;
    this.toolBarSettings = toolBarSettings;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no layout params from one and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive the root's layout params
    // from the parent's type while leaving attachment to the next step. An attachToParent of true
    // therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.appBarSettings;
      AppBarLayout appBarSettings = ViewBindings.findChildViewById(rootView, id);
      if (appBarSettings == null) {
        break missingId;
      }

      id = R.id.settingsPager;
      ViewPager settingsPager = ViewBindings.findChildViewById(rootView, id);
      if (settingsPager == null) {
        break missingId;
      }

      id = R.id.settingsTab;
      TabLayout settingsTab = ViewBindings.findChildViewById(rootView, id);
      if (settingsTab == null) {
        break missingId;
      }

      id = R.id.toolBarSettings;
      Toolbar toolBarSettings = ViewBindings.findChildViewById(rootView, id);
      if (toolBarSettings == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout; any other root type fails here
      // with a ClassCastException.
      return new ActivitySettingsBinding((CoordinatorLayout) rootView, appBarSettings,
          settingsPager, settingsTab, toolBarSettings);
    }
    // id still holds the lookup that failed: if settingsPager is absent, the message ends with its
    // resource name in package:id/settingsPager form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
