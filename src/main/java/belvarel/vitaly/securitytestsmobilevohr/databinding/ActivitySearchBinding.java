package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.securitytestsmobilevohr.R;

/**
 * Holds the root and every view with an id of R.layout.activity_search: the search screen: the
 * query row in the toolbar, the mode spinner, the result list and the empty and progress views.
 * The constructor is private and only bind calls it, so no field is ever null.
 */
public final class ActivitySearchBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final BannerAdView adViewSearchYandex;

    @NonNull
    public final AppBarLayout appBarSearch;

    @NonNull
    public final ImageButton closeViewBtn;

    @NonNull
    public final EditText editSearch;

    @NonNull
    public final ScrollView nothingSearch;

    @NonNull
    public final RecyclerView searchList;

    @NonNull
    public final ProgressBar searchProgressBar;

    @NonNull
    public final TextView searchSmallText;

    @NonNull
    public final ImageButton searchViewBtn;

    @NonNull
    public final Spinner spinnerSearch;

    @NonNull
    public final Toolbar toolBarSearch;

    @NonNull
    public final ImageButton voiceViewBtn;

    /**
     * Private so that bind is the only caller. Every argument has already been checked for null.
     */
    private ActivitySearchBinding(@NonNull CoordinatorLayout rootView,
            @NonNull BannerAdView adViewSearchYandex, @NonNull AppBarLayout appBarSearch,
            @NonNull ImageButton closeViewBtn, @NonNull EditText editSearch,
            @NonNull ScrollView nothingSearch, @NonNull RecyclerView searchList,
            @NonNull ProgressBar searchProgressBar, @NonNull TextView searchSmallText,
            @NonNull ImageButton searchViewBtn, @NonNull Spinner spinnerSearch,
            @NonNull Toolbar toolBarSearch, @NonNull ImageButton voiceViewBtn) {
        this.rootView = rootView;
        this.adViewSearchYandex = adViewSearchYandex;
        this.appBarSearch = appBarSearch;
        this.closeViewBtn = closeViewBtn;
        this.editSearch = editSearch;
        this.nothingSearch = nothingSearch;
        this.searchList = searchList;
        this.searchProgressBar = searchProgressBar;
        this.searchSmallText = searchSmallText;
        this.searchViewBtn = searchViewBtn;
        this.spinnerSearch = spinnerSearch;
        this.toolBarSearch = toolBarSearch;
        this.voiceViewBtn = voiceViewBtn;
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
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, or addView throws NullPointerException.
     */
    @NonNull
    public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates unattached, because bind needs the layout root and not the parent.
        @NonNull View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the top view of activity_search, which is a CoordinatorLayout. Lookups run
     * in field order and stop at the first missing view, whose id is then reported.
     */
    @NonNull
    public static ActivitySearchBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.adViewSearchYandex;
            BannerAdView adViewSearchYandex = ViewBindings.findChildViewById(rootView, id);
            if (adViewSearchYandex == null) {
                break missingId;
            }

            id = R.id.appBarSearch;
            AppBarLayout appBarSearch = ViewBindings.findChildViewById(rootView, id);
            if (appBarSearch == null) {
                break missingId;
            }

            id = R.id.closeViewBtn;
            ImageButton closeViewBtn = ViewBindings.findChildViewById(rootView, id);
            if (closeViewBtn == null) {
                break missingId;
            }

            id = R.id.editSearch;
            EditText editSearch = ViewBindings.findChildViewById(rootView, id);
            if (editSearch == null) {
                break missingId;
            }

            id = R.id.nothingSearch;
            ScrollView nothingSearch = ViewBindings.findChildViewById(rootView, id);
            if (nothingSearch == null) {
                break missingId;
            }

            id = R.id.searchList;
            RecyclerView searchList = ViewBindings.findChildViewById(rootView, id);
            if (searchList == null) {
                break missingId;
            }

            id = R.id.searchProgressBar;
            ProgressBar searchProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (searchProgressBar == null) {
                break missingId;
            }

            id = R.id.searchSmallText;
            TextView searchSmallText = ViewBindings.findChildViewById(rootView, id);
            if (searchSmallText == null) {
                break missingId;
            }

            id = R.id.searchViewBtn;
            ImageButton searchViewBtn = ViewBindings.findChildViewById(rootView, id);
            if (searchViewBtn == null) {
                break missingId;
            }

            id = R.id.spinnerSearch;
            Spinner spinnerSearch = ViewBindings.findChildViewById(rootView, id);
            if (spinnerSearch == null) {
                break missingId;
            }

            id = R.id.toolBarSearch;
            Toolbar toolBarSearch = ViewBindings.findChildViewById(rootView, id);
            if (toolBarSearch == null) {
                break missingId;
            }

            id = R.id.voiceViewBtn;
            ImageButton voiceViewBtn = ViewBindings.findChildViewById(rootView, id);
            if (voiceViewBtn == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. A root of another class throws
            // ClassCastException here rather than the missing-view exception.
            return new ActivitySearchBinding((CoordinatorLayout) rootView, adViewSearchYandex,
                    appBarSearch, closeViewBtn, editSearch, nothingSearch, searchList,
                    searchProgressBar, searchSmallText, searchViewBtn, spinnerSearch, toolBarSearch,
                    voiceViewBtn);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
