package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
 * Holds the root and every view with an id of R.layout.activity_ticket: the ticket list screen
 * with the bottom category panel. The constructor is private and only bind calls it, so no field
 * is ever null.
 */
public final class ActivityTicketBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final BannerAdView adViewTicketYandex;

    @NonNull
    public final AppBarLayout appBarTicket;

    @NonNull
    public final BottomSheetLayoutBinding bottomIncludeLayout;

    @NonNull
    public final LinearLayout changeCategoryLayout;

    @NonNull
    public final RecyclerView ticketList;

    @NonNull
    public final Toolbar toolBarTicket;

    /**
     * Private so that bind is the only caller. Every argument has already been checked for null.
     * The included layout comes in as its binding rather than as a View.
     */
    private ActivityTicketBinding(@NonNull CoordinatorLayout rootView,
            @NonNull BannerAdView adViewTicketYandex, @NonNull AppBarLayout appBarTicket,
            @NonNull BottomSheetLayoutBinding bottomIncludeLayout,
            @NonNull LinearLayout changeCategoryLayout, @NonNull RecyclerView ticketList,
            @NonNull Toolbar toolBarTicket) {
        this.rootView = rootView;
        this.adViewTicketYandex = adViewTicketYandex;
        this.appBarTicket = appBarTicket;
        this.bottomIncludeLayout = bottomIncludeLayout;
        this.changeCategoryLayout = changeCategoryLayout;
        this.ticketList = ticketList;
        this.toolBarTicket = toolBarTicket;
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
    public static ActivityTicketBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, or addView throws NullPointerException.
     */
    @NonNull
    public static ActivityTicketBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates unattached, because bind needs the layout root and not the parent.
        @NonNull View root = inflater.inflate(R.layout.activity_ticket, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the top view of activity_ticket, which is a CoordinatorLayout. Lookups run
     * in field order and stop at the first missing view, whose id is then reported.
     */
    @NonNull
    public static ActivityTicketBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.adViewTicketYandex;
            BannerAdView adViewTicketYandex = ViewBindings.findChildViewById(rootView, id);
            if (adViewTicketYandex == null) {
                break missingId;
            }

            id = R.id.appBarTicket;
            AppBarLayout appBarTicket = ViewBindings.findChildViewById(rootView, id);
            if (appBarTicket == null) {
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

            id = R.id.ticketList;
            RecyclerView ticketList = ViewBindings.findChildViewById(rootView, id);
            if (ticketList == null) {
                break missingId;
            }

            id = R.id.toolBarTicket;
            Toolbar toolBarTicket = ViewBindings.findChildViewById(rootView, id);
            if (toolBarTicket == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. A root of another class throws
            // ClassCastException here rather than the missing-view exception.
            return new ActivityTicketBinding((CoordinatorLayout) rootView, adViewTicketYandex,
                    appBarTicket, binding_bottomIncludeLayout, changeCategoryLayout, ticketList,
                    toolBarTicket);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
