package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.securitytestsmobilevohr.R;

/**
 * Holds the root and every view with an id of R.layout.activity_notes: the notes screen: the
 * search row, the note list, the empty panel, the add button and the bottom category panel. The
 * constructor is private and only bind calls it, so no field is ever null.
 */
public final class ActivityNotesBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final BannerAdView adViewNotesYandex;

    @NonNull
    public final FloatingActionButton addFloatButton;

    @NonNull
    public final AppBarLayout appBarNotes;

    @NonNull
    public final BottomSheetLayoutBinding bottomIncludeLayout;

    @NonNull
    public final LinearLayout changeCategoryLayout;

    @NonNull
    public final ImageButton clearButtonNotes;

    @NonNull
    public final RecyclerView notesList;

    @NonNull
    public final ScrollView nothingNotes;

    @NonNull
    public final RelativeLayout searchLayoutNotes;

    @NonNull
    public final EditText searchTextNotes;

    @NonNull
    public final Toolbar toolBarNotes;

    @NonNull
    public final ImageButton voiceButtonNotes;

    /**
     * Private so that bind is the only caller. Every argument has already been checked for null.
     * The included layout comes in as its binding rather than as a View.
     */
    private ActivityNotesBinding(@NonNull CoordinatorLayout rootView,
            @NonNull BannerAdView adViewNotesYandex, @NonNull FloatingActionButton addFloatButton,
            @NonNull AppBarLayout appBarNotes,
            @NonNull BottomSheetLayoutBinding bottomIncludeLayout,
            @NonNull LinearLayout changeCategoryLayout, @NonNull ImageButton clearButtonNotes,
            @NonNull RecyclerView notesList, @NonNull ScrollView nothingNotes,
            @NonNull RelativeLayout searchLayoutNotes, @NonNull EditText searchTextNotes,
            @NonNull Toolbar toolBarNotes, @NonNull ImageButton voiceButtonNotes) {
        this.rootView = rootView;
        this.adViewNotesYandex = adViewNotesYandex;
        this.addFloatButton = addFloatButton;
        this.appBarNotes = appBarNotes;
        this.bottomIncludeLayout = bottomIncludeLayout;
        this.changeCategoryLayout = changeCategoryLayout;
        this.clearButtonNotes = clearButtonNotes;
        this.notesList = notesList;
        this.nothingNotes = nothingNotes;
        this.searchLayoutNotes = searchLayoutNotes;
        this.searchTextNotes = searchTextNotes;
        this.toolBarNotes = toolBarNotes;
        this.voiceButtonNotes = voiceButtonNotes;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes are not resolved against any container. The
     * caller must place the returned root itself.
     */
    @NonNull
    public static ActivityNotesBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, or addView throws NullPointerException.
     */
    @NonNull
    public static ActivityNotesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates unattached, because bind needs the layout root and not the parent.
        @NonNull View root = inflater.inflate(R.layout.activity_notes, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the top view of activity_notes, which is a CoordinatorLayout. Lookups run
     * in field order and stop at the first missing view, whose id is then reported.
     */
    @NonNull
    public static ActivityNotesBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.adViewNotesYandex;
            BannerAdView adViewNotesYandex = ViewBindings.findChildViewById(rootView, id);
            if (adViewNotesYandex == null) {
                break missingId;
            }

            id = R.id.addFloatButton;
            FloatingActionButton addFloatButton = ViewBindings.findChildViewById(rootView, id);
            if (addFloatButton == null) {
                break missingId;
            }

            id = R.id.appBarNotes;
            AppBarLayout appBarNotes = ViewBindings.findChildViewById(rootView, id);
            if (appBarNotes == null) {
                break missingId;
            }

            // The included layout is found as a plain View and wrapped in its own binding.
            id = R.id.bottomIncludeLayout;
            View bottomIncludeLayout = ViewBindings.findChildViewById(rootView, id);
            if (bottomIncludeLayout == null) {
                break missingId;
            }
            BottomSheetLayoutBinding binding_bottomIncludeLayout = BottomSheetLayoutBinding.bind(bottomIncludeLayout);

            id = R.id.changeCategoryLayout;
            LinearLayout changeCategoryLayout = ViewBindings.findChildViewById(rootView, id);
            if (changeCategoryLayout == null) {
                break missingId;
            }

            id = R.id.clearButtonNotes;
            ImageButton clearButtonNotes = ViewBindings.findChildViewById(rootView, id);
            if (clearButtonNotes == null) {
                break missingId;
            }

            id = R.id.notesList;
            RecyclerView notesList = ViewBindings.findChildViewById(rootView, id);
            if (notesList == null) {
                break missingId;
            }

            id = R.id.nothingNotes;
            ScrollView nothingNotes = ViewBindings.findChildViewById(rootView, id);
            if (nothingNotes == null) {
                break missingId;
            }

            id = R.id.searchLayoutNotes;
            RelativeLayout searchLayoutNotes = ViewBindings.findChildViewById(rootView, id);
            if (searchLayoutNotes == null) {
                break missingId;
            }

            id = R.id.searchTextNotes;
            EditText searchTextNotes = ViewBindings.findChildViewById(rootView, id);
            if (searchTextNotes == null) {
                break missingId;
            }

            id = R.id.toolBarNotes;
            Toolbar toolBarNotes = ViewBindings.findChildViewById(rootView, id);
            if (toolBarNotes == null) {
                break missingId;
            }

            id = R.id.voiceButtonNotes;
            ImageButton voiceButtonNotes = ViewBindings.findChildViewById(rootView, id);
            if (voiceButtonNotes == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. A root of another class throws
            // ClassCastException here rather than the missing-view exception.
            return new ActivityNotesBinding((CoordinatorLayout) rootView, adViewNotesYandex,
                    addFloatButton, appBarNotes, binding_bottomIncludeLayout, changeCategoryLayout,
                    clearButtonNotes, notesList, nothingNotes, searchLayoutNotes, searchTextNotes,
                    toolBarNotes, voiceButtonNotes);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
