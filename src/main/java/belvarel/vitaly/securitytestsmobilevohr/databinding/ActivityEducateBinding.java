/*
 * Binds the educate activity's inflated layout to typed, final fields so callers can reach its
 * views without repeated id lookups. Either inflate overload builds the view tree from
 * R.layout.activity_educate and hands it to bind. bind resolves every required id under the root,
 * wraps the included bottom-sheet section in its own binding, and only then calls the private
 * constructor. If any id is not found, bind stops at the first missing one and throws, so a
 * returned instance has every field set. The root must be a CoordinatorLayout, because bind casts
 * it.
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

public final class ActivityEducateBinding implements ViewBinding {
    /**
     * Kept private and exposed only through getRoot, which returns the same CoordinatorLayout that
     * bind received.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarEducate;

    @NonNull
    public final TextView bestStageResult;

    /**
     * Holds a nested binding rather than a View because the layout includes a separate
     * bottom-sheet layout; that section's views are reached through this object's own fields.
     */
    @NonNull
    public final BottomSheetLayoutBinding bottomIncludeLayout;

    @NonNull
    public final CardView cupCard;

    @NonNull
    public final CardView currentEducateCard;

    @NonNull
    public final LinearLayout currentEducateLayout;

    @NonNull
    public final TextView currentStageText;

    @NonNull
    public final ProgressBar educateEmptyProgress;

    @NonNull
    public final TextView educateLine;

    @NonNull
    public final ProgressBar educateProgress;

    @NonNull
    public final NestedScrollView educateScroll;

    @NonNull
    public final ImageView infoImage;

    @NonNull
    public final TextView progressEducateText;

    @NonNull
    public final ImageView saveEducateImage;

    @NonNull
    public final LinearLayout themeLinearEducate;

    @NonNull
    public final Toolbar toolBarEducate;

    @NonNull
    public final RelativeLayout topEducatePanel;

    @NonNull
    public final TextView topEducateText;

    @NonNull
    public final ImageView viewEducatePic;

    @NonNull
    public final CardView viewQuestion;

    @NonNull
    public final RelativeLayout viewQuestionCard;

    @NonNull
    public final ImageView viewQuestionPic;

    /**
     * Private so that bind is the only place an instance is created, which keeps the guarantee
     * that no field is null.
     */
    private ActivityEducateBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarEducate, @NonNull TextView bestStageResult,
            @NonNull BottomSheetLayoutBinding bottomIncludeLayout, @NonNull CardView cupCard,
            @NonNull CardView currentEducateCard, @NonNull LinearLayout currentEducateLayout,
            @NonNull TextView currentStageText, @NonNull ProgressBar educateEmptyProgress,
            @NonNull TextView educateLine, @NonNull ProgressBar educateProgress,
            @NonNull NestedScrollView educateScroll, @NonNull ImageView infoImage,
            @NonNull TextView progressEducateText, @NonNull ImageView saveEducateImage,
            @NonNull LinearLayout themeLinearEducate, @NonNull Toolbar toolBarEducate,
            @NonNull RelativeLayout topEducatePanel, @NonNull TextView topEducateText,
            @NonNull ImageView viewEducatePic, @NonNull CardView viewQuestion,
            @NonNull RelativeLayout viewQuestionCard, @NonNull ImageView viewQuestionPic) {
        this.rootView = rootView;
        this.appBarEducate = appBarEducate;
        this.bestStageResult = bestStageResult;
        this.bottomIncludeLayout = bottomIncludeLayout;
        this.cupCard = cupCard;
        this.currentEducateCard = currentEducateCard;
        this.currentEducateLayout = currentEducateLayout;
        this.currentStageText = currentStageText;
        this.educateEmptyProgress = educateEmptyProgress;
        this.educateLine = educateLine;
        this.educateProgress = educateProgress;
        this.educateScroll = educateScroll;
        this.infoImage = infoImage;
        this.progressEducateText = progressEducateText;
        this.saveEducateImage = saveEducateImage;
        this.themeLinearEducate = themeLinearEducate;
        this.toolBarEducate = toolBarEducate;
        this.topEducatePanel = topEducatePanel;
        this.topEducateText = topEducateText;
        this.viewEducatePic = viewEducatePic;
        this.viewQuestion = viewQuestion;
        this.viewQuestionCard = viewQuestionCard;
        this.viewQuestionPic = viewQuestionPic;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and no attachment, so the caller must put getRoot() on screen
     * itself, for example with setContentView.
     */
    @NonNull
    public static ActivityEducateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passing a parent lets the inflater build layout params that suit that parent even when
     * attachToParent is false. When attachToParent is true, parent must not be null, because
     * addView is called on it.
     */
    @NonNull
    public static ActivityEducateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false so that the returned view is the layout's own
        // top view. With true, LayoutInflater would return the parent instead, and bind would
        // search and cast the wrong tree.
        @NonNull View root = inflater.inflate(R.layout.activity_educate, parent, false);
        // Attaches by hand after inflation so that root stays the inflated view in both cases.
        if (attachToParent) {
            parent.addView(root);
        }
        // Validates the tree at once, so a missing id shows up here as an exception rather than
        // later as a null field.
        return bind(root);
    }

    /**
     * Accepts any view whose subtree holds these ids, including one inflated elsewhere. rootView
     * must itself be a CoordinatorLayout, or the final cast fails with a ClassCastException.
     */
    @NonNull
    public static ActivityEducateBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        // Labeled block: a failed lookup breaks out with id still holding the missing view's id,
        // skips the return, and falls through to the throw below. Lookups run in a fixed order, so
        // only the first missing view is reported. For example, if both cupCard and viewQuestion
        // were absent, id would hold R.id.cupCard when the break fires, and the message would name
        // cupCard.
        missingId: {
            id = R.id.appBarEducate;
            // The generic return type is inferred from the local variable, so no cast is written
            // here. A view that has this id but a different type would fail at this assignment.
            AppBarLayout appBarEducate = ViewBindings.findChildViewById(rootView, id);
            if (appBarEducate == null) {
                break missingId;
            }

            id = R.id.bestStageResult;
            TextView bestStageResult = ViewBindings.findChildViewById(rootView, id);
            if (bestStageResult == null) {
                break missingId;
            }

            id = R.id.bottomIncludeLayout;
            // Looked up as a plain View because it is the root of an included layout, which is
            // then passed to that layout's own binding class.
            View bottomIncludeLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomIncludeLayout == null) {
                break missingId;
            }
            // Delegates to BottomSheetLayoutBinding.bind, so the included section's views are
            // resolved by that class before the remaining ids here are checked.
            BottomSheetLayoutBinding binding_bottomIncludeLayout = BottomSheetLayoutBinding.bind(bottomIncludeLayout);

            id = R.id.cupCard;
            CardView cupCard = ViewBindings.findChildViewById(rootView, id);
            if (cupCard == null) {
                break missingId;
            }

            id = R.id.currentEducateCard;
            CardView currentEducateCard = ViewBindings.findChildViewById(rootView, id);
            if (currentEducateCard == null) {
                break missingId;
            }

            id = R.id.currentEducateLayout;
            LinearLayout currentEducateLayout = ViewBindings.findChildViewById(rootView, id);
            if (currentEducateLayout == null) {
                break missingId;
            }

            id = R.id.currentStageText;
            TextView currentStageText = ViewBindings.findChildViewById(rootView, id);
            if (currentStageText == null) {
                break missingId;
            }

            id = R.id.educateEmptyProgress;
            ProgressBar educateEmptyProgress = ViewBindings.findChildViewById(rootView, id);
            if (educateEmptyProgress == null) {
                break missingId;
            }

            id = R.id.educateLine;
            TextView educateLine = ViewBindings.findChildViewById(rootView, id);
            if (educateLine == null) {
                break missingId;
            }

            id = R.id.educateProgress;
            ProgressBar educateProgress = ViewBindings.findChildViewById(rootView, id);
            if (educateProgress == null) {
                break missingId;
            }

            id = R.id.educateScroll;
            NestedScrollView educateScroll = ViewBindings.findChildViewById(rootView, id);
            if (educateScroll == null) {
                break missingId;
            }

            id = R.id.infoImage;
            ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
            if (infoImage == null) {
                break missingId;
            }

            id = R.id.progressEducateText;
            TextView progressEducateText = ViewBindings.findChildViewById(rootView, id);
            if (progressEducateText == null) {
                break missingId;
            }

            id = R.id.saveEducateImage;
            ImageView saveEducateImage = ViewBindings.findChildViewById(rootView, id);
            if (saveEducateImage == null) {
                break missingId;
            }

            id = R.id.themeLinearEducate;
            LinearLayout themeLinearEducate = ViewBindings.findChildViewById(rootView, id);
            if (themeLinearEducate == null) {
                break missingId;
            }

            id = R.id.toolBarEducate;
            Toolbar toolBarEducate = ViewBindings.findChildViewById(rootView, id);
            if (toolBarEducate == null) {
                break missingId;
            }

            id = R.id.topEducatePanel;
            RelativeLayout topEducatePanel = ViewBindings.findChildViewById(rootView, id);
            if (topEducatePanel == null) {
                break missingId;
            }

            id = R.id.topEducateText;
            TextView topEducateText = ViewBindings.findChildViewById(rootView, id);
            if (topEducateText == null) {
                break missingId;
            }

            id = R.id.viewEducatePic;
            ImageView viewEducatePic = ViewBindings.findChildViewById(rootView, id);
            if (viewEducatePic == null) {
                break missingId;
            }

            id = R.id.viewQuestion;
            CardView viewQuestion = ViewBindings.findChildViewById(rootView, id);
            if (viewQuestion == null) {
                break missingId;
            }

            id = R.id.viewQuestionCard;
            RelativeLayout viewQuestionCard = ViewBindings.findChildViewById(rootView, id);
            if (viewQuestionCard == null) {
                break missingId;
            }

            id = R.id.viewQuestionPic;
            ImageView viewQuestionPic = ViewBindings.findChildViewById(rootView, id);
            if (viewQuestionPic == null) {
                break missingId;
            }

            // Reached only when every lookup above has succeeded. The cast assumes the layout's
            // top element is a CoordinatorLayout.
            return new ActivityEducateBinding((CoordinatorLayout) rootView, appBarEducate,
                    bestStageResult, binding_bottomIncludeLayout, cupCard, currentEducateCard,
                    currentEducateLayout, currentStageText, educateEmptyProgress, educateLine,
                    educateProgress, educateScroll, infoImage, progressEducateText,
                    saveEducateImage, themeLinearEducate, toolBarEducate, topEducatePanel,
                    topEducateText, viewEducatePic, viewQuestion, viewQuestionCard,
                    viewQuestionPic);
        }
        // getResourceName turns the numeric id into its full resource name, in the form
        // package:id/entryName, so the message names the view instead of showing a number.
        String missingId = rootView.getResources().getResourceName(id);
        // Callers of either inflate overload receive this same exception, because inflate calls
        // bind directly.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
