/*
 * Binds the change screen's layout, which holds an app bar, a toolbar and a RecyclerView. inflate
 * builds the tree and passes its root to bind, which looks up the three children by id and fails
 * with a NullPointerException naming the first one that is missing.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityChangeBinding implements ViewBinding {
    public final AppBarLayout appBarChange;
    public final RecyclerView changeList;
    private final RelativeLayout rootView;
    public final Toolbar toolBarChange;

    private ActivityChangeBinding(RelativeLayout rootView, AppBarLayout appBarChange, RecyclerView changeList, Toolbar toolBarChange) {
        this.rootView = rootView;
        this.appBarChange = appBarChange;
        this.changeList = changeList;
        this.toolBarChange = toolBarChange;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    public static ActivityChangeBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached so bind gets the layout root. If attachToRoot is true, parent must not be
     * null.
     */
    public static ActivityChangeBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        View root = inflater.inflate(R.layout.activity_change, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityChangeBinding bind(View rootView) {
        // id always names the lookup in progress, so the exception below reports the exact view
        // that was absent.
        int id = R.id.appBarChange;
        AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, R.id.appBarChange);
        if (appBarLayout != null) {
            id = R.id.changeList;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.changeList);
            if (recyclerView != null) {
                id = R.id.toolBarChange;
                Toolbar toolbar = ViewBindings.findChildViewById(rootView, R.id.toolBarChange);
                if (toolbar != null) {
                    // The root must be a RelativeLayout, or this cast throws.
                    return new ActivityChangeBinding((RelativeLayout) rootView, appBarLayout, recyclerView, toolbar);
                }
            }
        }
        // For example, if only the RecyclerView is missing, id is R.id.changeList here and the
        // message ends with its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
