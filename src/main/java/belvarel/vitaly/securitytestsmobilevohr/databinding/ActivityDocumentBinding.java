/*
 * Binds the document screen's layout: a banner ad view, an app bar, a text view and a toolbar
 * under a RelativeLayout root. inflate builds the view tree, attaches it only on request, and
 * passes the root to bind. bind looks up the four children in a fixed order and throws a
 * NullPointerException naming the first missing one, so a returned binding never holds a null
 * view.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityDocumentBinding implements ViewBinding {
    /**
     * The banner ad view is found by id like the other children, so a layout without it makes bind
     * fail.
     */
    public final BannerAdView adViewDocumentYandex;
    public final AppBarLayout appBarDocument;
    public final TextView documentTextView;
    private final RelativeLayout rootView;
    public final Toolbar toolBarDocument;

    private ActivityDocumentBinding(RelativeLayout rootView, BannerAdView adViewDocumentYandex, AppBarLayout appBarDocument, TextView documentTextView, Toolbar toolBarDocument) {
        this.rootView = rootView;
        this.adViewDocumentYandex = adViewDocumentYandex;
        this.appBarDocument = appBarDocument;
        this.documentTextView = documentTextView;
        this.toolBarDocument = toolBarDocument;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivityDocumentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityDocumentBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Passing false keeps the return value as the inflated root rather than the parent. A true
        // attachToRoot with a null parent fails at addView.
        View root = inflater.inflate(R.layout.activity_document, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityDocumentBinding bind(View rootView) {
        // The banner is looked up first, so if it is missing, the error names it even when later
        // views are absent too.
        int id = R.id.adViewDocumentYandex;
        BannerAdView bannerAdView = ViewBindings.findChildViewById(rootView, R.id.adViewDocumentYandex);
        if (bannerAdView != null) {
            id = R.id.appBarDocument;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.appBarDocument);
            if (appBarLayout != null) {
                id = R.id.documentTextView;
                TextView textView = ViewBindings.findChildViewById(rootView, R.id.documentTextView);
                if (textView != null) {
                    id = R.id.toolBarDocument;
                    Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolBarDocument);
                    if (toolbar != null) {
                        // Reached only when all four lookups succeeded. The cast requires the root
                        // to be a RelativeLayout.
                        return new ActivityDocumentBinding((RelativeLayout) rootView, bannerAdView, appBarLayout, textView, toolbar);
                    }
                }
            }
        }
        // getResourceName turns the stored id into its package:type/entry name, such as one ending
        // in id/documentTextView when only the text view is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
