/*
 * Wraps the activity_finish layout in an object whose final fields point at its widgets, so code
 * working with this screen reads them directly instead of searching the hierarchy. Either inflate
 * overload inflates the layout and forwards the root to bind; bind can also take a root inflated
 * elsewhere. bind searches for each required child by resource id in a fixed order, keeping the
 * current id in a local variable, and builds the binding only when every search succeeds. On the
 * first failed search it converts that id to its resource name and throws, so callers never get a
 * partly filled instance.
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
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityFinishBinding implements ViewBinding {
  /**
   * The root of the layout; bind casts the view it receives to CoordinatorLayout before storing it
   * here.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerAdView adViewFinishYandex;

  @NonNull
  public final ImageView againPic;

  @NonNull
  public final AppBarLayout appBarFinish;

  @NonNull
  public final TextView educateAcceptText;

  /**
   * Typed as RelativeLayout while errorWorkCardBack is a CardView, so the view carrying each id in
   * the layout must have exactly the declared class, or bind fails on the assignment.
   */
  @NonNull
  public final RelativeLayout errorWorkCard;

  @NonNull
  public final CardView errorWorkCardBack;

  @NonNull
  public final CardView finishExamCard;

  @NonNull
  public final LinearLayout finishExamStatisticPanel;

  @NonNull
  public final TextView finishExamText;

  @NonNull
  public final LinearLayout finishStatisticPanel;

  @NonNull
  public final TextView forTextColor;

  @NonNull
  public final RelativeLayout newTestCard;

  @NonNull
  public final TextView newTestFinishButton;

  @NonNull
  public final RelativeLayout nextCard;

  @NonNull
  public final CardView nextLevelEducate;

  @NonNull
  public final ImageView nextPic;

  @NonNull
  public final TextView resultErrorText;

  @NonNull
  public final LinearLayout resultPanel;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final Toolbar toolBarFinish;

  @NonNull
  public final ImageView viewPic;

  @NonNull
  public final RelativeLayout viewQuestionCard;

  @NonNull
  public final TextView viewQuestionText;

  @NonNull
  public final ImageView workPic;

  private ActivityFinishBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView adViewFinishYandex, @NonNull ImageView againPic,
      @NonNull AppBarLayout appBarFinish, @NonNull TextView educateAcceptText,
      @NonNull RelativeLayout errorWorkCard, @NonNull CardView errorWorkCardBack,
      @NonNull CardView finishExamCard,
      @NonNull LinearLayout finishExamStatisticPanel, @NonNull TextView finishExamText,
      @NonNull LinearLayout finishStatisticPanel, @NonNull TextView forTextColor,
      @NonNull RelativeLayout newTestCard, @NonNull TextView newTestFinishButton,
      @NonNull RelativeLayout nextCard, @NonNull CardView nextLevelEducate,
      @NonNull ImageView nextPic, @NonNull TextView resultErrorText,
      @NonNull LinearLayout resultPanel, @NonNull TextView resultText,
      @NonNull Toolbar toolBarFinish, @NonNull ImageView viewPic,
      @NonNull RelativeLayout viewQuestionCard, @NonNull TextView viewQuestionText,
      @NonNull ImageView workPic) {
    this.rootView = rootView;
    this.adViewFinishYandex = adViewFinishYandex;
    this.againPic = againPic;
    this.appBarFinish = appBarFinish;
    this.educateAcceptText = educateAcceptText;
    this.errorWorkCard = errorWorkCard;
    this.errorWorkCardBack = errorWorkCardBack;
    this.finishExamCard = finishExamCard;
    this.finishExamStatisticPanel = finishExamStatisticPanel;
    this.finishExamText = finishExamText;
    this.finishStatisticPanel = finishStatisticPanel;
    this.forTextColor = forTextColor;
    this.newTestCard = newTestCard;
    this.newTestFinishButton = newTestFinishButton;
    this.nextCard = nextCard;
    this.nextLevelEducate = nextLevelEducate;
    this.nextPic = nextPic;
    this.resultErrorText = resultErrorText;
    this.resultPanel = resultPanel;
    this.resultText = resultText;
    this.toolBarFinish = toolBarFinish;
    this.viewPic = viewPic;
    this.viewQuestionCard = viewQuestionCard;
    this.viewQuestionText = viewQuestionText;
    this.workPic = workPic;
  }

  /**
   * Hands back the stored root, the CoordinatorLayout that was passed to bind.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to the three-argument inflate with a null parent and attachToParent false, leaving
   * the root detached and without parent-derived layout params.
   */
  @NonNull
  public static ActivityFinishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFinishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that bind always receives the layout's own root rather than
    // the parent; when attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.activity_finish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing view is detected only here, after the optional attachment has already happened.
    return bind(root);
  }

  @NonNull
  public static ActivityFinishBinding bind(@NonNull View rootView) {
    // Shared by every lookup step; its last assigned value is what the exception code reports.
    int id;
    // Any break jumps past the constructor call to the error code below, so the return statement
    // is reachable only when every search succeeded.
    missingId: {
      // findChildViewById returns an unchecked generic type, so if the view with this id has a
      // different class, the assignment throws ClassCastException instead of taking the missingId
      // path.
      id = R.id.adViewFinishYandex;
      BannerAdView adViewFinishYandex = ViewBindings.findChildViewById(rootView, id);
      if (adViewFinishYandex == null) {
        break missingId;
      }

      id = R.id.againPic;
      ImageView againPic = ViewBindings.findChildViewById(rootView, id);
      if (againPic == null) {
        break missingId;
      }

      id = R.id.appBarFinish;
      AppBarLayout appBarFinish = ViewBindings.findChildViewById(rootView, id);
      if (appBarFinish == null) {
        break missingId;
      }

      id = R.id.educateAcceptText;
      TextView educateAcceptText = ViewBindings.findChildViewById(rootView, id);
      if (educateAcceptText == null) {
        break missingId;
      }

      id = R.id.errorWorkCard;
      RelativeLayout errorWorkCard = ViewBindings.findChildViewById(rootView, id);
      if (errorWorkCard == null) {
        break missingId;
      }

      id = R.id.errorWorkCardBack;
      CardView errorWorkCardBack = ViewBindings.findChildViewById(rootView, id);
      if (errorWorkCardBack == null) {
        break missingId;
      }

      id = R.id.finishExamCard;
      CardView finishExamCard = ViewBindings.findChildViewById(rootView, id);
      if (finishExamCard == null) {
        break missingId;
      }

      id = R.id.finishExamStatisticPanel;
      LinearLayout finishExamStatisticPanel = ViewBindings.findChildViewById(rootView, id);
      if (finishExamStatisticPanel == null) {
        break missingId;
      }

      id = R.id.finishExamText;
      TextView finishExamText = ViewBindings.findChildViewById(rootView, id);
      if (finishExamText == null) {
        break missingId;
      }

      id = R.id.finishStatisticPanel;
      LinearLayout finishStatisticPanel = ViewBindings.findChildViewById(rootView, id);
      if (finishStatisticPanel == null) {
        break missingId;
      }

      id = R.id.forTextColor;
      TextView forTextColor = ViewBindings.findChildViewById(rootView, id);
      if (forTextColor == null) {
        break missingId;
      }

      id = R.id.newTestCard;
      RelativeLayout newTestCard = ViewBindings.findChildViewById(rootView, id);
      if (newTestCard == null) {
        break missingId;
      }

      id = R.id.newTestFinishButton;
      TextView newTestFinishButton = ViewBindings.findChildViewById(rootView, id);
      if (newTestFinishButton == null) {
        break missingId;
      }

      id = R.id.nextCard;
      RelativeLayout nextCard = ViewBindings.findChildViewById(rootView, id);
      if (nextCard == null) {
        break missingId;
      }

      id = R.id.nextLevelEducate;
      CardView nextLevelEducate = ViewBindings.findChildViewById(rootView, id);
      if (nextLevelEducate == null) {
        break missingId;
      }

      id = R.id.nextPic;
      ImageView nextPic = ViewBindings.findChildViewById(rootView, id);
      if (nextPic == null) {
        break missingId;
      }

      id = R.id.resultErrorText;
      TextView resultErrorText = ViewBindings.findChildViewById(rootView, id);
      if (resultErrorText == null) {
        break missingId;
      }

      id = R.id.resultPanel;
      LinearLayout resultPanel = ViewBindings.findChildViewById(rootView, id);
      if (resultPanel == null) {
        break missingId;
      }

      id = R.id.resultText;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.toolBarFinish;
      Toolbar toolBarFinish = ViewBindings.findChildViewById(rootView, id);
      if (toolBarFinish == null) {
        break missingId;
      }

      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      id = R.id.viewQuestionCard;
      RelativeLayout viewQuestionCard = ViewBindings.findChildViewById(rootView, id);
      if (viewQuestionCard == null) {
        break missingId;
      }

      id = R.id.viewQuestionText;
      TextView viewQuestionText = ViewBindings.findChildViewById(rootView, id);
      if (viewQuestionText == null) {
        break missingId;
      }

      id = R.id.workPic;
      ImageView workPic = ViewBindings.findChildViewById(rootView, id);
      if (workPic == null) {
        break missingId;
      }

      // The root is cast only here, after all searches, so a root that is not a CoordinatorLayout
      // fails after the lookups rather than before them.
      return new ActivityFinishBinding((CoordinatorLayout) rootView, adViewFinishYandex, againPic,
          appBarFinish, educateAcceptText, errorWorkCard, errorWorkCardBack, finishExamCard,
          finishExamStatisticPanel, finishExamText, finishStatisticPanel, forTextColor,
          newTestCard, newTestFinishButton, nextCard, nextLevelEducate, nextPic, resultErrorText,
          resultPanel, resultText, toolBarFinish, viewPic, viewQuestionCard, viewQuestionText,
          workPic);
    }
    // Example: if every view up to finishExamText is found but finishStatisticPanel is not, id
    // holds R.id.finishStatisticPanel and the message ends with that resource's full name. Views
    // later in the sequence are never searched, so a second missing view stays unreported until
    // the first is present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
