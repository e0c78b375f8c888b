/*
 * Exposes the activity_theme layout under a CoordinatorLayout root, including a nested binding for
 * an included layout. inflate produces the view tree and passes it to bind. bind resolves thirteen
 * plain views by id, and for the included layout it finds that layout's root view and hands it to
 * BottomSheetLayoutBinding.bind, storing the returned binding rather than the view. Only after
 * every lookup succeeds does bind call the private constructor, so all fourteen public fields are
 * set once. A missing id instead ends in a NullPointerException naming it.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityThemeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarTheme;

  /**
   * Holds a binding object, not a View: the included layout's own views are reached through this
   * nested binding's fields.
   */
  @NonNull
  public final BottomSheetLayoutBinding bottomIncludeLayout;

  @NonNull
  public final TextView chooseThemeHead;

  @NonNull
  public final LinearLayout finishThemePanel;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final ImageView saveThemeImage;

  @NonNull
  public final CardView startThemeCard;

  @NonNull
  public final RelativeLayout startThemeLayout;

  @NonNull
  public final ProgressBar themeEmptyProgress;

  @NonNull
  public final NestedScrollView themesScroll;

  @NonNull
  public final Toolbar toolBarTheme;

  @NonNull
  public final RelativeLayout topThemePanel;

  @NonNull
  public final TextView topThemeText;

  @NonNull
  public final ImageView viewPic;

  /**
   * Fifteen parameters: the root, then the fourteen fields in the alphabetical order bind uses for
   * its lookups.
   */
  private ActivityThemeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarTheme,
      @NonNull BottomSheetLayoutBinding bottomIncludeLayout,
      @NonNull TextView chooseThemeHead, @NonNull LinearLayout finishThemePanel,
      @NonNull ImageView infoImage, @NonNull ImageView saveThemeImage,
      @NonNull CardView startThemeCard, @NonNull RelativeLayout startThemeLayout,
      @NonNull ProgressBar themeEmptyProgress, @NonNull NestedScrollView themesScroll,
      @NonNull Toolbar toolBarTheme, @NonNull RelativeLayout topThemePanel,
      @NonNull TextView topThemeText, @NonNull ImageView viewPic) {
    this.rootView = rootView;
    this.appBarTheme = appBarTheme;
    this.bottomIncludeLayout = bottomIncludeLayout;
    this.chooseThemeHead = chooseThemeHead;
    this.finishThemePanel = finishThemePanel;
    this.infoImage = infoImage;
    this.saveThemeImage = saveThemeImage;
    this.startThemeCard = startThemeCard;
    this.startThemeLayout = startThemeLayout;
    this.themeEmptyProgress = themeEmptyProgress;
    this.themesScroll = themesScroll;
    this.toolBarTheme = toolBarTheme;
    this.topThemePanel = topThemePanel;
    this.topThemeText = topThemeText;
    this.viewPic = viewPic;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityThemeBinding inflate(@NonNull LayoutInflater inflater) {
    // Calls the three-argument overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityThemeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, and addView does it instead, so bind always receives the layout's
    // own root rather than the parent, which the inflater returns when it attaches.
    View root = inflater.inflate(R.layout.activity_theme, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityThemeBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.appBarTheme;
      AppBarLayout appBarTheme = ViewBindings.findChildViewById(rootView, id);
      if (appBarTheme == null) {
        break missingId;
      }

      // The include is found by the id set on it, which becomes the id of the included layout's
      // root; that root is then bound separately.
      id = R.id.bottomIncludeLayout;
      View bottomIncludeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomIncludeLayout == null) {
        break missingId;
      }
      // Runs inside the labeled block but is not a null check; anything this nested bind throws
      // propagates directly instead of reaching the missing-id message below.
      BottomSheetLayoutBinding binding_bottomIncludeLayout = BottomSheetLayoutBinding.bind(bottomIncludeLayout);

      id = R.id.chooseThemeHead;
      TextView chooseThemeHead = ViewBindings.findChildViewById(rootView, id);
      if (chooseThemeHead == null) {
        break missingId;
      }

      id = R.id.finishThemePanel;
      LinearLayout finishThemePanel = ViewBindings.findChildViewById(rootView, id);
      if (finishThemePanel == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.saveThemeImage;
      ImageView saveThemeImage = ViewBindings.findChildViewById(rootView, id);
      if (saveThemeImage == null) {
        break missingId;
      }

      // startThemeCard and startThemeLayout are looked up separately; with both absent, only
      // startThemeCard is reported, since it is checked first.
      id = R.id.startThemeCard;
      CardView startThemeCard = ViewBindings.findChildViewById(rootView, id);
      if (startThemeCard == null) {
        break missingId;
      }

      id = R.id.startThemeLayout;
      RelativeLayout startThemeLayout = ViewBindings.findChildViewById(rootView, id);
      if (startThemeLayout == null) {
        break missingId;
      }

      // themeEmptyProgress must be a ProgressBar; a view of another class under this id fails the
      // assignment with a ClassCastException.
      id = R.id.themeEmptyProgress;
      ProgressBar themeEmptyProgress = ViewBindings.findChildViewById(rootView, id);
      if (themeEmptyProgress == null) {
        break missingId;
      }

      id = R.id.themesScroll;
      NestedScrollView themesScroll = ViewBindings.findChildViewById(rootView, id);
      if (themesScroll == null) {
        break missingId;
      }

      id = R.id.toolBarTheme;
      Toolbar toolBarTheme = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTheme == null) {
        break missingId;
      }

      id = R.id.topThemePanel;
      RelativeLayout topThemePanel = ViewBindings.findChildViewById(rootView, id);
      if (topThemePanel == null) {
        break missingId;
      }

      id = R.id.topThemeText;
      TextView topThemeText = ViewBindings.findChildViewById(rootView, id);
      if (topThemeText == null) {
        break missingId;
      }

      // Last lookup, so a missing viewPic is reported only when the twelve plain views and the
      // include checked before it were found.
      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      // The constructor receives binding_bottomIncludeLayout, the nested binding, in place of the
      // View found for the include.
      return new ActivityThemeBinding((CoordinatorLayout) rootView, appBarTheme,
          binding_bottomIncludeLayout, chooseThemeHead, finishThemePanel, infoImage, saveThemeImage,
          startThemeCard, startThemeLayout, themeEmptyProgress, themesScroll, toolBarTheme,
          topThemePanel, topThemeText, viewPic);
    }
    // id is whichever lookup failed; for example, if the include is missing, id is
    // R.id.bottomIncludeLayout and its name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
