package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

/**
 * Holds the root and every view with an id of R.layout.activity_product: the author's apps screen:
 * tabs over a pager. The constructor is private and only bind calls it, so no field is ever null.
 */
public final class ActivityProductBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarProduct;

    @NonNull
    public final ViewPager productsPager;

    @NonNull
    public final TabLayout productsTab;

    @NonNull
    public final Toolbar toolBarProduct;

    /**
     * Private so that bind is the only caller. Every argument has already been checked for null.
     */
    private ActivityProductBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBarProduct, @NonNull ViewPager productsPager,
            @NonNull TabLayout productsTab, @NonNull Toolbar toolBarProduct) {
        this.rootView = rootView;
        this.appBarProduct = appBarProduct;
        this.productsPager = productsPager;
        this.productsTab = productsTab;
        this.toolBarProduct = toolBarProduct;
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
    public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, or addView throws NullPointerException.
     */
    @NonNull
    public static ActivityProductBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates unattached, because bind needs the layout root and not the parent.
        @NonNull View root = inflater.inflate(R.layout.activity_product, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the top view of activity_product, which is a CoordinatorLayout. Lookups run
     * in field order and stop at the first missing view, whose id is then reported.
     */
    @NonNull
    public static ActivityProductBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.appBarProduct;
            AppBarLayout appBarProduct = ViewBindings.findChildViewById(rootView, id);
            if (appBarProduct == null) {
                break missingId;
            }

            id = R.id.productsPager;
            ViewPager productsPager = ViewBindings.findChildViewById(rootView, id);
            if (productsPager == null) {
                break missingId;
            }

            id = R.id.productsTab;
            TabLayout productsTab = ViewBindings.findChildViewById(rootView, id);
            if (productsTab == null) {
                break missingId;
            }

            id = R.id.toolBarProduct;
            Toolbar toolBarProduct = ViewBindings.findChildViewById(rootView, id);
            if (toolBarProduct == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. A root of another class throws
            // ClassCastException here rather than the missing-view exception.
            return new ActivityProductBinding((CoordinatorLayout) rootView, appBarProduct,
                    productsPager, productsTab, toolBarProduct);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
