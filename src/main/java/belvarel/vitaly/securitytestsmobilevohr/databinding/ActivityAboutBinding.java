/*
 * Gives typed access to the views of the about screen's layout. inflate turns the layout resource
 * into a view tree, adds it to a parent if asked, and passes the root to bind. bind looks up
 * twelve child views by id and stores them with the root in a binding whose references are all
 * final. If any lookup comes back empty, bind throws a NullPointerException that names the first
 * missing view, so no binding is ever built with a null field.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityAboutBinding implements ViewBinding {
    /**
     * Each public view field holds a child found under the root by its id, and none can be null
     * once a binding exists.
     */
    public final RelativeLayout anotherCard;
    public final AppBarLayout appBarAbout;
    public final RelativeLayout developerCard;
    public final RelativeLayout emailCard;
    public final ImageView httpPic;
    public final RelativeLayout privacyCard;
    public final ImageView privacyPic;
    public final RelativeLayout rateCard;
    /**
     * Kept private and returned by getRoot. bind casts it to RelativeLayout, so the top element of
     * the layout must be one.
     */
    private final RelativeLayout rootView;
    public final Toolbar toolBarAbout;
    public final ImageView viewAnotherPic;
    public final ImageView viewPic;
    public final ImageView viewRatePic;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument.
     */
    private ActivityAboutBinding(RelativeLayout rootView, RelativeLayout anotherCard, AppBarLayout appBarAbout, RelativeLayout developerCard, RelativeLayout emailCard, ImageView httpPic, RelativeLayout privacyCard, ImageView privacyPic, RelativeLayout rateCard, Toolbar toolBarAbout, ImageView viewAnotherPic, ImageView viewPic, ImageView viewRatePic) {
        this.rootView = rootView;
        this.anotherCard = anotherCard;
        this.appBarAbout = appBarAbout;
        this.developerCard = developerCard;
        this.emailCard = emailCard;
        this.httpPic = httpPic;
        this.privacyCard = privacyCard;
        this.privacyPic = privacyPic;
        this.rateCard = rateCard;
        this.toolBarAbout = toolBarAbout;
        this.viewAnotherPic = viewAnotherPic;
        this.viewPic = viewPic;
        this.viewRatePic = viewRatePic;
    }

    @Override // androidx.viewbinding.ViewBinding
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the layout params on the root element are
     * not resolved against any container.
     */
    public static ActivityAboutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAboutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        // Always inflates detached and attaches by hand afterwards. The parent therefore only
        // supplies layout params, and bind receives the inflated root itself rather than the
        // parent that an attaching inflate would return.
        View root = inflater.inflate(R.layout.activity_about, parent, false);
        // When attachToRoot is true, parent must be non-null, otherwise addView throws a
        // NullPointerException.
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAboutBinding bind(View rootView) {
        // id is set just before each lookup, so after the first failed lookup falls out of the
        // nested ifs, it still holds that view's id for the error message.
        int id = R.id.anotherCard;
        // Lookups run in a fixed order, and the first null result ends the chain, so the later
        // views are never searched.
        RelativeLayout anotherCard = ViewBindings.findChildViewById(rootView, R.id.anotherCard);
        if (anotherCard != null) {
            id = R.id.appBarAbout;
            AppBarLayout appBarAbout = ViewBindings.findChildViewById(rootView, R.id.appBarAbout);
            if (appBarAbout != null) {
                id = R.id.developerCard;
                RelativeLayout developerCard = ViewBindings.findChildViewById(rootView, R.id.developerCard);
                if (developerCard != null) {
                    id = R.id.emailCard;
                    RelativeLayout emailCard = ViewBindings.findChildViewById(rootView, R.id.emailCard);
                    if (emailCard != null) {
                        id = R.id.httpPic;
                        ImageView httpPic = ViewBindings.findChildViewById(rootView, R.id.httpPic);
                        if (httpPic != null) {
                            id = R.id.privacyCard;
                            RelativeLayout privacyCard = ViewBindings.findChildViewById(rootView, R.id.privacyCard);
                            if (privacyCard != null) {
                                id = R.id.privacyPic;
                                ImageView privacyPic = ViewBindings.findChildViewById(rootView, R.id.privacyPic);
                                if (privacyPic != null) {
                                    id = R.id.rateCard;
                                    RelativeLayout rateCard = ViewBindings.findChildViewById(rootView, R.id.rateCard);
                                    if (rateCard != null) {
                                        id = R.id.toolBarAbout;
                                        Toolbar toolBarAbout = ViewBindings.findChildViewById(rootView, R.id.toolBarAbout);
                                        if (toolBarAbout != null) {
                                            id = R.id.viewAnotherPic;
                                            ImageView viewAnotherPic = ViewBindings.findChildViewById(rootView, R.id.viewAnotherPic);
                                            if (viewAnotherPic != null) {
                                                id = R.id.viewPic;
                                                ImageView viewPic = ViewBindings.findChildViewById(rootView, R.id.viewPic);
                                                if (viewPic != null) {
                                                    id = R.id.viewRatePic;
                                                    ImageView viewRatePic = ViewBindings.findChildViewById(rootView, R.id.viewRatePic);
                                                    if (viewRatePic != null) {
                                                        // The cast throws ClassCastException if the given
                                                        // root is not a RelativeLayout, even when every
                                                        // child was found.
                                                        return new ActivityAboutBinding((RelativeLayout) rootView, anotherCard, appBarAbout, developerCard, emailCard, httpPic, privacyCard, privacyPic, rateCard, toolBarAbout, viewAnotherPic, viewPic, viewRatePic);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // For example, if anotherCard and appBarAbout are found but developerCard is not, id
        // equals R.id.developerCard here, and the message ends with its resource name in the
        // package:id/developerCard form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
