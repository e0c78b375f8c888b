/*
 * Binds the activity_help layout's app bar, text view and toolbar to final fields, following an
 * inflate-then-bind path: inflate builds the view tree, and bind checks the three ids in order and
 * either constructs the binding or throws an exception naming the first missing id.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarHelp;

  @NonNull
  public final TextView helpTextView;

  @NonNull
  public final Toolbar toolBarHelp;

  private ActivityHelpBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarHelp, @NonNull TextView helpTextView,
      @NonNull Toolbar toolBarHelp) {
    this.rootView = rootView;
    this.appBarHelp = appBarHelp;
    this.helpTextView = helpTextView;
    this.toolBarHelp = toolBarHelp;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and added to parent only on request, so parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // Set before each search, so after a break it holds the id of the view that was not found.
    int id;
    missingId: {
      id = R.id.appBarHelp;
      AppBarLayout appBarHelp = ViewBindings.findChildViewById(rootView, id);
      if (appBarHelp == null) {
        break missingId;
      }

      id = R.id.helpTextView;
      TextView helpTextView = ViewBindings.findChildViewById(rootView, id);
      if (helpTextView == null) {
        break missingId;
      }

      id = R.id.toolBarHelp;
      Toolbar toolBarHelp = ViewBindings.findChildViewById(rootView, id);
      if (toolBarHelp == null) {
        break missingId;
      }

      // The root is cast here, so it must be a CoordinatorLayout as well as containing all three
      // views.
      return new ActivityHelpBinding((CoordinatorLayout) rootView, appBarHelp, helpTextView,
          toolBarHelp);
    }
    // If, for example, helpTextView is missing, id still equals R.id.helpTextView, toolBarHelp is
    // never searched, and the message carries that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
