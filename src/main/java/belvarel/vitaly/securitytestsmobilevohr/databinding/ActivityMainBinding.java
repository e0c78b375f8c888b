package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

/**
 * Holds the root and every view with an id of R.layout.activity_main: the navigation drawer
 * (appDrawer, the root itself) around the toolbar, the fragment frame appFrame, the bottom buttons
 * and the drawer side with the included header and the item list. The constructor is private and
 * only bind calls it, so no field is ever null.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull
    private final DrawerLayout rootView;

    @NonNull
    public final AppBarLayout appBarMain;

    @NonNull
    public final DrawerLayout appDrawer;

    @NonNull
    public final FrameLayout appFrame;

    @NonNull
    public final ImageView docsButton;

    @NonNull
    public final NavigationHeaderBinding headerLayout;

    @NonNull
    public final ImageView homeButton;

    @NonNull
    public final ImageView likeButton;

    @NonNull
    public final RecyclerView navigationRecycler;

    @NonNull
    public final ImageView statisticButton;

    @NonNull
    public final Toolbar toolBarMain;

    /**
     * Private so that bind is the only caller. Every argument has already been checked for null.
     * The included layout comes in as its binding rather than as a View.
     */
    private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarLayout appBarMain,
            @NonNull DrawerLayout appDrawer, @NonNull FrameLayout appFrame,
            @NonNull ImageView docsButton, @NonNull NavigationHeaderBinding headerLayout,
            @NonNull ImageView homeButton, @NonNull ImageView likeButton,
            @NonNull RecyclerView navigationRecycler, @NonNull ImageView statisticButton,
            @NonNull Toolbar toolBarMain) {
        this.rootView = rootView;
        this.appBarMain = appBarMain;
        this.appDrawer = appDrawer;
        this.appFrame = appFrame;
        this.docsButton = docsButton;
        this.headerLayout = headerLayout;
        this.homeButton = homeButton;
        this.likeButton = likeButton;
        this.navigationRecycler = navigationRecycler;
        this.statisticButton = statisticButton;
        this.toolBarMain = toolBarMain;
    }

    @Override
    @NonNull
    public DrawerLayout getRoot() {
        return rootView;
    }

    /**
     * With no parent, the root's layout_ attributes are not resolved against any container. The
     * caller must place the returned root itself.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, or addView throws NullPointerException.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates unattached, because bind needs the layout root and not the parent.
        @NonNull View root = inflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the top view of activity_main, which is a DrawerLayout. Lookups run in
     * field order and stop at the first missing view, whose id is then reported.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.appBarMain;
            AppBarLayout appBarMain = ViewBindings.findChildViewById(rootView, id);
            if (appBarMain == null) {
                break missingId;
            }

            // The layout root carries this id itself (the <include> tag replaces it with
            // its own id), and findChildViewById searches only below the root, so the
            // root is this view.
            DrawerLayout appDrawer = (DrawerLayout) rootView;

            id = R.id.appFrame;
            FrameLayout appFrame = ViewBindings.findChildViewById(rootView, id);
            if (appFrame == null) {
                break missingId;
            }

            id = R.id.docsButton;
            ImageView docsButton = ViewBindings.findChildViewById(rootView, id);
            if (docsButton == null) {
                break missingId;
            }

            // The included layout is found as a plain View and wrapped in its own binding.
            id = R.id.headerLayout;
            View headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout == null) {
                break missingId;
            }
            NavigationHeaderBinding binding_headerLayout = NavigationHeaderBinding.bind(headerLayout);

            id = R.id.homeButton;
            ImageView homeButton = ViewBindings.findChildViewById(rootView, id);
            if (homeButton == null) {
                break missingId;
            }

            id = R.id.likeButton;
            ImageView likeButton = ViewBindings.findChildViewById(rootView, id);
            if (likeButton == null) {
                break missingId;
            }

            id = R.id.navigationRecycler;
            RecyclerView navigationRecycler = ViewBindings.findChildViewById(rootView, id);
            if (navigationRecycler == null) {
                break missingId;
            }

            id = R.id.statisticButton;
            ImageView statisticButton = ViewBindings.findChildViewById(rootView, id);
            if (statisticButton == null) {
                break missingId;
            }

            id = R.id.toolBarMain;
            Toolbar toolBarMain = ViewBindings.findChildViewById(rootView, id);
            if (toolBarMain == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. A root of another class throws
            // ClassCastException here rather than the missing-view exception.
            return new ActivityMainBinding((DrawerLayout) rootView, appBarMain, appDrawer, appFrame,
                    docsButton, binding_headerLayout, homeButton, likeButton, navigationRecycler,
                    statisticButton, toolBarMain);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
