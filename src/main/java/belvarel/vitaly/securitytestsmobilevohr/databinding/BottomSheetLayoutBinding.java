package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import belvarel.vitaly.securitytestsmobilevohr.R;

/**
 * Holds the root and every view with an id of R.layout.bottom_sheet_layout: the bottom category
 * panel. It is included as bottomIncludeLayout, and its root is the panel bottomSheet itself,
 * which carries the BottomSheetBehavior. The constructor is private and only bind calls it, so no
 * field is ever null.
 */
public final class BottomSheetLayoutBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout bottomSheet;

    @NonNull
    public final Button changeCategoryButton;

    @NonNull
    public final TextView changeCategoryHelpButton;

    @NonNull
    public final TextView fullCategoryText;

    @NonNull
    public final TextView questionsCountText;

    @NonNull
    public final LinearLayout updateWarningPanel;

    @NonNull
    public final ImageView warningButton;

    @NonNull
    public final TextView warningHelpButton;

    /**
     * Private so that bind is the only caller. Every argument has already been checked for null.
     */
    private BottomSheetLayoutBinding(@NonNull LinearLayout rootView,
            @NonNull LinearLayout bottomSheet, @NonNull Button changeCategoryButton,
            @NonNull TextView changeCategoryHelpButton, @NonNull TextView fullCategoryText,
            @NonNull TextView questionsCountText, @NonNull LinearLayout updateWarningPanel,
            @NonNull ImageView warningButton, @NonNull TextView warningHelpButton) {
        this.rootView = rootView;
        this.bottomSheet = bottomSheet;
        this.changeCategoryButton = changeCategoryButton;
        this.changeCategoryHelpButton = changeCategoryHelpButton;
        this.fullCategoryText = fullCategoryText;
        this.questionsCountText = questionsCountText;
        this.updateWarningPanel = updateWarningPanel;
        this.warningButton = warningButton;
        this.warningHelpButton = warningHelpButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes are not resolved against any container. The
     * caller must place the returned root itself.
     */
    @NonNull
    public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, or addView throws NullPointerException.
     */
    @NonNull
    public static BottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates unattached, because bind needs the layout root and not the parent.
        @NonNull View root = inflater.inflate(R.layout.bottom_sheet_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the top view of bottom_sheet_layout, which is a LinearLayout. Lookups run
     * in field order and stop at the first missing view, whose id is then reported.
     */
    @NonNull
    public static BottomSheetLayoutBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            // The layout root carries this id itself (the <include> tag replaces it with
            // its own id), and findChildViewById searches only below the root, so the
            // root is this view.
            LinearLayout bottomSheet = (LinearLayout) rootView;

            id = R.id.changeCategoryButton;
            Button changeCategoryButton = ViewBindings.findChildViewById(rootView, id);
            if (changeCategoryButton == null) {
                break missingId;
            }

            id = R.id.changeCategoryHelpButton;
            TextView changeCategoryHelpButton = ViewBindings.findChildViewById(rootView, id);
            if (changeCategoryHelpButton == null) {
                break missingId;
            }

            id = R.id.fullCategoryText;
            TextView fullCategoryText = ViewBindings.findChildViewById(rootView, id);
            if (fullCategoryText == null) {
                break missingId;
            }

            id = R.id.questionsCountText;
            TextView questionsCountText = ViewBindings.findChildViewById(rootView, id);
            if (questionsCountText == null) {
                break missingId;
            }

            id = R.id.updateWarningPanel;
            LinearLayout updateWarningPanel = ViewBindings.findChildViewById(rootView, id);
            if (updateWarningPanel == null) {
                break missingId;
            }

            id = R.id.warningButton;
            ImageView warningButton = ViewBindings.findChildViewById(rootView, id);
            if (warningButton == null) {
                break missingId;
            }

            id = R.id.warningHelpButton;
            TextView warningHelpButton = ViewBindings.findChildViewById(rootView, id);
            if (warningHelpButton == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. A root of another class throws
            // ClassCastException here rather than the missing-view exception.
            return new BottomSheetLayoutBinding((LinearLayout) rootView, bottomSheet,
                    changeCategoryButton, changeCategoryHelpButton, fullCategoryText,
                    questionsCountText, updateWarningPanel, warningButton, warningHelpButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
