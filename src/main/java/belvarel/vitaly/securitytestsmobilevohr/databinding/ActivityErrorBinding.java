/*
 * Binds the error activity's layout, R.layout.activity_error, to typed fields. These include an ad
 * banner, a list, a progress panel and an empty-state scroll view. The inflate overloads create
 * the tree without attaching it, then pass it to bind. bind checks each required id in a fixed
 * order and either builds the object through the private constructor or throws, naming the first
 * id it could not find. A returned instance therefore has all fields non-null, and its root is a
 * CoordinatorLayout.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityErrorBinding implements ViewBinding {
    /**
     * Top view of the inflated layout; getRoot returns it, and it is what callers attach to a
     * window or container.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Required like every other field. If the layout lacks this ad banner view, bind throws
     * instead of returning a binding without it.
     */
    @NonNull
    public final BannerAdView adViewErrorYandex;

    @NonNull
    public final AppBarLayout appBarError;

    @NonNull
    public final RecyclerView errorList;

    @NonNull
    public final RelativeLayout errorProgressBar;

    @NonNull
    public final ImageView infoImage;

    @NonNull
    public final TextView lastErrorText;

    @NonNull
    public final NestedScrollView nothingError;

    @NonNull
    public final ImageView saveErrorImage;

    @NonNull
    public final RelativeLayout startErrorCard;

    @NonNull
    public final Toolbar toolBarError;

    @NonNull
    public final RelativeLayout topErrorPanel;

    @NonNull
    public final TextView topErrorText;

    @NonNull
    public final CardView viewErrorCard;

    @NonNull
    public final ImageView viewPic;

    /**
     * Only bind calls this constructor, after every lookup has returned a view.
     */
    private ActivityErrorBinding(@NonNull CoordinatorLayout rootView,
            @NonNull BannerAdView adViewErrorYandex, @NonNull AppBarLayout appBarError,
            @NonNull RecyclerView errorList, @NonNull RelativeLayout errorProgressBar,
            @NonNull ImageView infoImage, @NonNull TextView lastErrorText,
            @NonNull NestedScrollView nothingError, @NonNull ImageView saveErrorImage,
            @NonNull RelativeLayout startErrorCard, @NonNull Toolbar toolBarError,
            @NonNull RelativeLayout topErrorPanel, @NonNull TextView topErrorText,
            @NonNull CardView viewErrorCard, @NonNull ImageView viewPic) {
        this.rootView = rootView;
        this.adViewErrorYandex = adViewErrorYandex;
        this.appBarError = appBarError;
        this.errorList = errorList;
        this.errorProgressBar = errorProgressBar;
        this.infoImage = infoImage;
        this.lastErrorText = lastErrorText;
        this.nothingError = nothingError;
        this.saveErrorImage = saveErrorImage;
        this.startErrorCard = startErrorCard;
        this.toolBarError = toolBarError;
        this.topErrorPanel = topErrorPanel;
        this.topErrorText = topErrorText;
        this.viewErrorCard = viewErrorCard;
        this.viewPic = viewPic;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the root gets no parent-derived layout params, and the caller is
     * responsible for attaching it.
     */
    @NonNull
    public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attachToParent true requires a non-null parent, because the view is added to it with addView
     * after inflation.
     */
    @NonNull
    public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false here so that the inflater returns the layout's own root rather
        // than the parent. bind depends on that to find the ids and to cast the root.
        @NonNull View root = inflater.inflate(R.layout.activity_error, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Resolves ids only within rootView's subtree. rootView must be a CoordinatorLayout for the
     * final cast to succeed.
     */
    @NonNull
    public static ActivityErrorBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        // Any null lookup breaks out of this block with id still set to the id that failed.
        // Control then skips the constructor call and reaches the exception code after the block.
        missingId: {
            id = R.id.adViewErrorYandex;
            BannerAdView adViewErrorYandex = ViewBindings.findChildViewById(rootView, id);
            if (adViewErrorYandex == null) {
                break missingId;
            }

            id = R.id.appBarError;
            AppBarLayout appBarError = ViewBindings.findChildViewById(rootView, id);
            if (appBarError == null) {
                break missingId;
            }

            id = R.id.errorList;
            RecyclerView errorList = ViewBindings.findChildViewById(rootView, id);
            if (errorList == null) {
                break missingId;
            }

            id = R.id.errorProgressBar;
            RelativeLayout errorProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (errorProgressBar == null) {
                break missingId;
            }

            // The same resource name appears in other layouts. Because the lookup is limited to
            // rootView's subtree, only this layout's view is bound.
            id = R.id.infoImage;
            ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
            if (infoImage == null) {
                break missingId;
            }

            id = R.id.lastErrorText;
            TextView lastErrorText = ViewBindings.findChildViewById(rootView, id);
            if (lastErrorText == null) {
                break missingId;
            }

            id = R.id.nothingError;
            NestedScrollView nothingError = ViewBindings.findChildViewById(rootView, id);
            if (nothingError == null) {
                break missingId;
            }

            id = R.id.saveErrorImage;
            ImageView saveErrorImage = ViewBindings.findChildViewById(rootView, id);
            if (saveErrorImage == null) {
                break missingId;
            }

            id = R.id.startErrorCard;
            RelativeLayout startErrorCard = ViewBindings.findChildViewById(rootView, id);
            if (startErrorCard == null) {
                break missingId;
            }

            id = R.id.toolBarError;
            Toolbar toolBarError = ViewBindings.findChildViewById(rootView, id);
            if (toolBarError == null) {
                break missingId;
            }

            id = R.id.topErrorPanel;
            RelativeLayout topErrorPanel = ViewBindings.findChildViewById(rootView, id);
            if (topErrorPanel == null) {
                break missingId;
            }

            id = R.id.topErrorText;
            TextView topErrorText = ViewBindings.findChildViewById(rootView, id);
            if (topErrorText == null) {
                break missingId;
            }

            id = R.id.viewErrorCard;
            CardView viewErrorCard = ViewBindings.findChildViewById(rootView, id);
            if (viewErrorCard == null) {
                break missingId;
            }

            id = R.id.viewPic;
            ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
            if (viewPic == null) {
                break missingId;
            }

            // Runs only when all fourteen lookups have produced views.
            return new ActivityErrorBinding((CoordinatorLayout) rootView, adViewErrorYandex,
                    appBarError, errorList, errorProgressBar, infoImage, lastErrorText, nothingError,
                    saveErrorImage, startErrorCard, toolBarError, topErrorPanel, topErrorText,
                    viewErrorCard, viewPic);
        }
        // Converts the failed numeric id into its package:id/entryName resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
