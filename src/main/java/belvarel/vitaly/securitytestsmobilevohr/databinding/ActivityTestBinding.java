/*
 * Exposes seventeen required views of the activity_test layout under a CoordinatorLayout root,
 * among them an app bar with toolbar and tab strip, a view pager, a nested scroll view, a floating
 * action button, several text views and two images. inflate turns the layout into a view tree and
 * passes it to bind, the only caller of the private constructor. bind resolves each id in turn
 * under the root and stops at the first one it cannot find, throwing a NullPointerException with
 * that id's resource name. Otherwise all seventeen views go into final fields that do not change
 * afterwards.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityTestBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, unlike the child views, which are public fields.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarTest;

  /**
   * backErrorCard and sendErrorCard share the RelativeLayout type but are separate views, each
   * found by its own id.
   */
  @NonNull
  public final RelativeLayout backErrorCard;

  @NonNull
  public final NestedScrollView bugScroll;

  @NonNull
  public final TextView finishTestText;

  @NonNull
  public final RelativeLayout sendErrorCard;

  @NonNull
  public final FloatingActionButton testFloatButton;

  @NonNull
  public final TextView testIterationText;

  @NonNull
  public final TextView testLine;

  @NonNull
  public final LinearLayout testLinear;

  @NonNull
  public final ViewPager testPager;

  @NonNull
  public final TabLayout testTab;

  @NonNull
  public final TextView themeTestText;

  @NonNull
  public final TextView timeTestText;

  @NonNull
  public final Toolbar toolBarTest;

  @NonNull
  public final RelativeLayout topTestPanel;

  @NonNull
  public final ImageView viewBackPic;

  @NonNull
  public final ImageView viewPic;

  /**
   * Private so that instances come only from bind, which passes views it has already checked for
   * null.
   */
  private ActivityTestBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarTest, @NonNull RelativeLayout backErrorCard,
      @NonNull NestedScrollView bugScroll, @NonNull TextView finishTestText,
      @NonNull RelativeLayout sendErrorCard, @NonNull FloatingActionButton testFloatButton,
      @NonNull TextView testIterationText, @NonNull TextView testLine,
      @NonNull LinearLayout testLinear, @NonNull ViewPager testPager, @NonNull TabLayout testTab,
      @NonNull TextView themeTestText, @NonNull TextView timeTestText,
      @NonNull Toolbar toolBarTest, @NonNull RelativeLayout topTestPanel,
      @NonNull ImageView viewBackPic, @NonNull ImageView viewPic) {
    this.rootView = rootView;
    this.appBarTest = appBarTest;
    this.backErrorCard = backErrorCard;
    this.bugScroll = bugScroll;
    this.finishTestText = finishTestText;
    this.sendErrorCard = sendErrorCard;
    this.testFloatButton = testFloatButton;
    this.testIterationText = testIterationText;
    this.testLine = testLine;
    this.testLinear = testLinear;
    this.testPager = testPager;
    this.testTab = testTab;
    this.themeTestText = themeTestText;
    this.timeTestText = timeTestText;
    this.toolBarTest = toolBarTest;
    this.topTestPanel = topTestPanel;
    this.viewBackPic = viewBackPic;
    this.viewPic = viewPic;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflate(inflater, null, false), leaving the root detached and without parent
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; parent only shapes the root's layout params. addView
    // below does the attaching when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    // The labeled block lets any failed lookup jump past the constructor call to the error path,
    // with id still set to the failing id.
    missingId: {
      id = R.id.appBarTest;
      AppBarLayout appBarTest = ViewBindings.findChildViewById(rootView, id);
      if (appBarTest == null) {
        break missingId;
      }

      id = R.id.backErrorCard;
      RelativeLayout backErrorCard = ViewBindings.findChildViewById(rootView, id);
      if (backErrorCard == null) {
        break missingId;
      }

      // bugScroll must be a NestedScrollView: the found view is cast on assignment, so a view of
      // another class under this id fails with a ClassCastException rather than this method's
      // message.
      id = R.id.bugScroll;
      NestedScrollView bugScroll = ViewBindings.findChildViewById(rootView, id);
      if (bugScroll == null) {
        break missingId;
      }

      id = R.id.finishTestText;
      TextView finishTestText = ViewBindings.findChildViewById(rootView, id);
      if (finishTestText == null) {
        break missingId;
      }

      id = R.id.sendErrorCard;
      RelativeLayout sendErrorCard = ViewBindings.findChildViewById(rootView, id);
      if (sendErrorCard == null) {
        break missingId;
      }

      id = R.id.testFloatButton;
      FloatingActionButton testFloatButton = ViewBindings.findChildViewById(rootView, id);
      if (testFloatButton == null) {
        break missingId;
      }

      id = R.id.testIterationText;
      TextView testIterationText = ViewBindings.findChildViewById(rootView, id);
      if (testIterationText == null) {
        break missingId;
      }

      // Lookups follow alphabetical order of the id names, so if testLine and viewPic were both
      // absent the error would name testLine.
      id = R.id.testLine;
      TextView testLine = ViewBindings.findChildViewById(rootView, id);
      if (testLine == null) {
        break missingId;
      }

      id = R.id.testLinear;
      LinearLayout testLinear = ViewBindings.findChildViewById(rootView, id);
      if (testLinear == null) {
        break missingId;
      }

      id = R.id.testPager;
      ViewPager testPager = ViewBindings.findChildViewById(rootView, id);
      if (testPager == null) {
        break missingId;
      }

      id = R.id.testTab;
      TabLayout testTab = ViewBindings.findChildViewById(rootView, id);
      if (testTab == null) {
        break missingId;
      }

      id = R.id.themeTestText;
      TextView themeTestText = ViewBindings.findChildViewById(rootView, id);
      if (themeTestText == null) {
        break missingId;
      }

      id = R.id.timeTestText;
      TextView timeTestText = ViewBindings.findChildViewById(rootView, id);
      if (timeTestText == null) {
        break missingId;
      }

      id = R.id.toolBarTest;
      Toolbar toolBarTest = ViewBindings.findChildViewById(rootView, id);
      if (toolBarTest == null) {
        break missingId;
      }

      id = R.id.topTestPanel;
      RelativeLayout topTestPanel = ViewBindings.findChildViewById(rootView, id);
      if (topTestPanel == null) {
        break missingId;
      }

      id = R.id.viewBackPic;
      ImageView viewBackPic = ViewBindings.findChildViewById(rootView, id);
      if (viewBackPic == null) {
        break missingId;
      }

      // Checked last, so its absence is reported only once the sixteen lookups before it have all
      // succeeded.
      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      // The eighteen arguments are the cast root followed by the seventeen found views, in the
      // same order as the lookups.
      return new ActivityTestBinding((CoordinatorLayout) rootView, appBarTest, backErrorCard,
          bugScroll, finishTestText, sendErrorCard, testFloatButton, testIterationText, testLine,
          testLinear, testPager, testTab, themeTestText, timeTestText, toolBarTest, topTestPanel,
          viewBackPic, viewPic);
    }
    // getResourceName turns the numeric id into a readable package:id/name string; for example, a
    // missing timeTestText yields a message ending in id/timeTestText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
