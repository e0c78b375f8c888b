package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.securitytestsmobilevohr.R;

/**
 * Holds the root and every view with an id of R.layout.activity_question_educate: the question
 * list of one educate stage with its hide-accepted switch. The constructor is private and only
 * bind calls it, so no field is ever null.
 */
public final class ActivityQuestionEducateBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final BannerAdView adViewQuestionEducateYandex;

    @NonNull
    public final AppBarLayout appBarQuestionEducate;

    @NonNull
    public final SwitchCompat emptyAcceptSwitch;

    @NonNull
    public final RecyclerView questionEducateList;

    @NonNull
    public final Toolbar toolBarQuestionEducate;

    @NonNull
    public final TextView topQuestionEducateText;

    /**
     * Private so that bind is the only caller. Every argument has already been checked for null.
     */
    private ActivityQuestionEducateBinding(@NonNull CoordinatorLayout rootView,
            @NonNull BannerAdView adViewQuestionEducateYandex,
            @NonNull AppBarLayout appBarQuestionEducate, @NonNull SwitchCompat emptyAcceptSwitch,
            @NonNull RecyclerView questionEducateList, @NonNull Toolbar toolBarQuestionEducate,
            @NonNull TextView topQuestionEducateText) {
        this.rootView = rootView;
        this.adViewQuestionEducateYandex = adViewQuestionEducateYandex;
        this.appBarQuestionEducate = appBarQuestionEducate;
        this.emptyAcceptSwitch = emptyAcceptSwitch;
        this.questionEducateList = questionEducateList;
        this.toolBarQuestionEducate = toolBarQuestionEducate;
        this.topQuestionEducateText = topQuestionEducateText;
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
    public static ActivityQuestionEducateBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent must be non-null when attachToParent is true, or addView throws NullPointerException.
     */
    @NonNull
    public static ActivityQuestionEducateBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // This always inflates unattached, because bind needs the layout root and not the parent.
        @NonNull View root = inflater.inflate(R.layout.activity_question_educate, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the top view of activity_question_educate, which is a CoordinatorLayout.
     * Lookups run in field order and stop at the first missing view, whose id is then reported.
     */
    @NonNull
    public static ActivityQuestionEducateBinding bind(@NonNull View rootView) {
        // Each lookup stores its id first so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.adViewQuestionEducateYandex;
            BannerAdView adViewQuestionEducateYandex = ViewBindings.findChildViewById(rootView, id);
            if (adViewQuestionEducateYandex == null) {
                break missingId;
            }

            id = R.id.appBarQuestionEducate;
            AppBarLayout appBarQuestionEducate = ViewBindings.findChildViewById(rootView, id);
            if (appBarQuestionEducate == null) {
                break missingId;
            }

            id = R.id.emptyAcceptSwitch;
            SwitchCompat emptyAcceptSwitch = ViewBindings.findChildViewById(rootView, id);
            if (emptyAcceptSwitch == null) {
                break missingId;
            }

            id = R.id.questionEducateList;
            RecyclerView questionEducateList = ViewBindings.findChildViewById(rootView, id);
            if (questionEducateList == null) {
                break missingId;
            }

            id = R.id.toolBarQuestionEducate;
            Toolbar toolBarQuestionEducate = ViewBindings.findChildViewById(rootView, id);
            if (toolBarQuestionEducate == null) {
                break missingId;
            }

            id = R.id.topQuestionEducateText;
            TextView topQuestionEducateText = ViewBindings.findChildViewById(rootView, id);
            if (topQuestionEducateText == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded. A root of another class throws
            // ClassCastException here rather than the missing-view exception.
            return new ActivityQuestionEducateBinding((CoordinatorLayout) rootView,
                    adViewQuestionEducateYandex, appBarQuestionEducate, emptyAcceptSwitch,
                    questionEducateList, toolBarQuestionEducate, topQuestionEducateText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
