/*
 * Binds the exam activity's layout, R.layout.activity_exam, to typed fields, including a search
 * field with clear and voice buttons, a category filter panel, a list and an empty-state view.
 * inflate builds the view tree with attachToRoot false, attaches it to the parent only on request,
 * and then calls bind. bind looks up each required id in a fixed order, throws on the first one it
 * cannot find, and otherwise passes the found views to the private constructor. The result is that
 * every field of a returned binding is set.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityExamBinding implements ViewBinding {
    /**
     * Returned unchanged by getRoot. It is the view the activity attaches to its window or
     * container.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarExam;

    @NonNull
    public final CardView categoryHeadPanel;

    @NonNull
    public final TextView categoryHeadText;

    @NonNull
    public final ImageButton clearButtonExam;

    @NonNull
    public final RecyclerView examList;

    @NonNull
    public final ImageView infoImage;

    /**
     * Typed as a plain ScrollView. The local variable in bind has the same type, so a view with
     * this id but a different scroll type would fail at assignment.
     */
    @NonNull
    public final ScrollView nothingExam;

    @NonNull
    public final ImageView removeHeadFilter;

    @NonNull
    public final RelativeLayout searchLayoutExam;

    /**
     * An EditText, so the bound text input can be read or cleared through this field without a
     * cast.
     */
    @NonNull
    public final EditText searchTextExam;

    @NonNull
    public final Toolbar toolBarExam;

    @NonNull
    public final RelativeLayout topExamPanel;

    @NonNull
    public final TextView topExamText;

    @NonNull
    public final ImageButton voiceButtonExam;

    /**
     * Private; only bind creates instances, and only after every lookup has succeeded.
     */
    private ActivityExamBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarExam, @NonNull CardView categoryHeadPanel,
            @NonNull TextView categoryHeadText, @NonNull ImageButton clearButtonExam,
            @NonNull RecyclerView examList, @NonNull ImageView infoImage,
            @NonNull ScrollView nothingExam, @NonNull ImageView removeHeadFilter,
            @NonNull RelativeLayout searchLayoutExam, @NonNull EditText searchTextExam,
            @NonNull Toolbar toolBarExam, @NonNull RelativeLayout topExamPanel,
            @NonNull TextView topExamText, @NonNull ImageButton voiceButtonExam) {
        this.rootView = rootView;
        this.appBarExam = appBarExam;
        this.categoryHeadPanel = categoryHeadPanel;
        this.categoryHeadText = categoryHeadText;
        this.clearButtonExam = clearButtonExam;
        this.examList = examList;
        this.infoImage = infoImage;
        this.nothingExam = nothingExam;
        this.removeHeadFilter = removeHeadFilter;
        this.searchLayoutExam = searchLayoutExam;
        this.searchTextExam = searchTextExam;
        this.toolBarExam = toolBarExam;
        this.topExamPanel = topExamPanel;
        this.topExamText = topExamText;
        this.voiceButtonExam = voiceButtonExam;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attachment, so the caller adds getRoot() to the screen
     * itself.
     */
    @NonNull
    public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * When attachToParent is true, parent must be non-null, because addView is called on it after
     * inflation.
     */
    @NonNull
    public static ActivityExamBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is kept false so that the inflater returns the layout's root rather than
        // the parent, which bind needs in order to search and cast the right view.
        @NonNull View root = inflater.inflate(R.layout.activity_exam, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any CoordinatorLayout whose subtree holds these ids. Any other root type makes the
     * final cast throw ClassCastException.
     */
    @NonNull
    public static ActivityExamBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        // Lookups run in a fixed order, and each null result breaks out with id naming that view.
        // For example, if searchTextExam and voiceButtonExam were both missing, the break would
        // happen at searchTextExam, so only searchTextExam would be reported.
        missingId: {
            id = R.id.appBarExam;
            AppBarLayout appBarExam = ViewBindings.findChildViewById(rootView, id);
            if (appBarExam == null) {
                break missingId;
            }

            id = R.id.categoryHeadPanel;
            CardView categoryHeadPanel = ViewBindings.findChildViewById(rootView, id);
            if (categoryHeadPanel == null) {
                break missingId;
            }

            id = R.id.categoryHeadText;
            TextView categoryHeadText = ViewBindings.findChildViewById(rootView, id);
            if (categoryHeadText == null) {
                break missingId;
            }

            id = R.id.clearButtonExam;
            ImageButton clearButtonExam = ViewBindings.findChildViewById(rootView, id);
            if (clearButtonExam == null) {
                break missingId;
            }

            id = R.id.examList;
            RecyclerView examList = ViewBindings.findChildViewById(rootView, id);
            if (examList == null) {
                break missingId;
            }

            // This id name is shared with other layouts, but the search covers only rootView's
            // subtree, so this layout's view is the one bound.
            id = R.id.infoImage;
            ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
            if (infoImage == null) {
                break missingId;
            }

            id = R.id.nothingExam;
            ScrollView nothingExam = ViewBindings.findChildViewById(rootView, id);
            if (nothingExam == null) {
                break missingId;
            }

            id = R.id.removeHeadFilter;
            ImageView removeHeadFilter = ViewBindings.findChildViewById(rootView, id);
            if (removeHeadFilter == null) {
                break missingId;
            }

            id = R.id.searchLayoutExam;
            RelativeLayout searchLayoutExam = ViewBindings.findChildViewById(rootView, id);
            if (searchLayoutExam == null) {
                break missingId;
            }

            id = R.id.searchTextExam;
            EditText searchTextExam = ViewBindings.findChildViewById(rootView, id);
            if (searchTextExam == null) {
                break missingId;
            }

            id = R.id.toolBarExam;
            Toolbar toolBarExam = ViewBindings.findChildViewById(rootView, id);
            if (toolBarExam == null) {
                break missingId;
            }

            id = R.id.topExamPanel;
            RelativeLayout topExamPanel = ViewBindings.findChildViewById(rootView, id);
            if (topExamPanel == null) {
                break missingId;
            }

            id = R.id.topExamText;
            TextView topExamText = ViewBindings.findChildViewById(rootView, id);
            if (topExamText == null) {
                break missingId;
            }

            id = R.id.voiceButtonExam;
            ImageButton voiceButtonExam = ViewBindings.findChildViewById(rootView, id);
            if (voiceButtonExam == null) {
                break missingId;
            }

            // Reached only after all fourteen views are found. The cast assumes the layout's top
            // element is a CoordinatorLayout.
            return new ActivityExamBinding((CoordinatorLayout) rootView, appBarExam,
                    categoryHeadPanel, categoryHeadText, clearButtonExam, examList, infoImage,
                    nothingExam, removeHeadFilter, searchLayoutExam, searchTextExam, toolBarExam,
                    topExamPanel, topExamText, voiceButtonExam);
        }
        // Turns the failed id into its package:id/entryName resource name, so the exception names
        // the view rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
