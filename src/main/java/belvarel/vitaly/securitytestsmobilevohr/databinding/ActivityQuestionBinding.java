/*
 * Gives typed access to the views of activity_question. inflate always inflates unattached, adds
 * the root to the parent only when asked, and hands it to bind. bind looks up each required id
 * below the root in a fixed order and wraps the included bottom sheet in its own binding. It then
 * either constructs the binding or throws NullPointerException naming the first id it could not
 * find.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.securitytestsmobilevohr.R;

/**
 * Holds direct references to the views of R.layout.activity_question. Every field is non-null once
 * an instance exists, because bind throws before construction if any required view is missing.
 */
public final class ActivityQuestionBinding implements ViewBinding {
  /**
   * This is private and exposed only through getRoot.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerAdView adViewQuestionYandex;

  @NonNull
  public final AppBarLayout appBarQuestion;

  /**
   * This is a nested binding, not a view. The included bottom sheet layout is bound on its own, so
   * its children are reached through this object.
   */
  @NonNull
  public final BottomSheetLayoutBinding bottomIncludeLayout;

  @NonNull
  public final ScrollView nothingQuestion;

  /**
   * This is the same object as the root view, not a child found by id.
   */
  @NonNull
  public final CoordinatorLayout questionCoordinatorLayout;

  @NonNull
  public final FastScrollRecyclerView questionList;

  @NonNull
  public final Toolbar toolBarQuestion;

  /**
   * Private, so bind is its only caller; by then every argument has passed its null check.
   */
  private ActivityQuestionBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView adViewQuestionYandex, @NonNull AppBarLayout appBarQuestion,
      @NonNull BottomSheetLayoutBinding bottomIncludeLayout, @NonNull ScrollView nothingQuestion,
      @NonNull CoordinatorLayout questionCoordinatorLayout,
      @NonNull FastScrollRecyclerView questionList, @NonNull Toolbar toolBarQuestion) {
    this.rootView = rootView;
    this.adViewQuestionYandex = adViewQuestionYandex;
    this.appBarQuestion = appBarQuestion;
    this.bottomIncludeLayout = bottomIncludeLayout;
    this.nothingQuestion = nothingQuestion;
    this.questionCoordinatorLayout = questionCoordinatorLayout;
    this.questionList = questionList;
    this.toolBarQuestion = toolBarQuestion;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes are not resolved against any container, and the
   * caller must attach the returned root itself.
   */
  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent must be non-null whenever attachToParent is true, or addView throws
   * NullPointerException.
   */
  @NonNull
  public static ActivityQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached: with attachToRoot true, inflate would return the parent, and
    // bind needs the layout root.
    View root = inflater.inflate(R.layout.activity_question, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuestionBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when the block is left early, it names the view that was
    // missing.
    int id;
    // A break leaves this labeled block and falls through to the throw below; otherwise the block
    // ends in return.
    missingId: {
      id = R.id.adViewQuestionYandex;
      BannerAdView adViewQuestionYandex = ViewBindings.findChildViewById(rootView, id);
      if (adViewQuestionYandex == null) {
        break missingId;
      }

      id = R.id.appBarQuestion;
      AppBarLayout appBarQuestion = ViewBindings.findChildViewById(rootView, id);
      if (appBarQuestion == null) {
        break missingId;
      }

      id = R.id.bottomIncludeLayout;
      View bottomIncludeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomIncludeLayout == null) {
        break missingId;
      }
      // The nested bind runs its own lookups inside the included layout and can throw for its own
      // missing views.
      BottomSheetLayoutBinding binding_bottomIncludeLayout = BottomSheetLayoutBinding.bind(bottomIncludeLayout);

      id = R.id.nothingQuestion;
      ScrollView nothingQuestion = ViewBindings.findChildViewById(rootView, id);
      if (nothingQuestion == null) {
        break missingId;
      }

      // No lookup is needed for the root; a root that is not a CoordinatorLayout throws
      // ClassCastException here instead of the missing-view exception.
      CoordinatorLayout questionCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.questionList;
      FastScrollRecyclerView questionList = ViewBindings.findChildViewById(rootView, id);
      if (questionList == null) {
        break missingId;
      }

      id = R.id.toolBarQuestion;
      Toolbar toolBarQuestion = ViewBindings.findChildViewById(rootView, id);
      if (toolBarQuestion == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root goes in twice, as rootView and as
      // questionCoordinatorLayout.
      return new ActivityQuestionBinding((CoordinatorLayout) rootView, adViewQuestionYandex,
          appBarQuestion, binding_bottomIncludeLayout, nothingQuestion, questionCoordinatorLayout,
          questionList, toolBarQuestion);
    }
    // getResourceName gives the full package:type/entry name, ending for example in
    // id/toolBarQuestion when that view was the one not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
