/*
 * Binds the activity_favorite layout to typed, final view references, so callers reach each widget
 * without doing their own lookups. Control enters through either inflate overload, which inflates
 * the layout and passes the root to bind, or through bind directly with a root inflated elsewhere.
 * bind looks up each required child by resource id in a fixed order, wraps the included bottom
 * sheet in its own binding, and hands everything to the private constructor. The first id not
 * found aborts the whole bind with an exception, so a partly filled binding is never returned.
 */
package belvarel.vitaly.securitytestsmobilevohr.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;
import com.yandex.mobile.ads.banner.BannerAdView;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityFavoriteBinding implements ViewBinding {
  /**
   * Same object as favoriteCoordinatorLayout: bind casts the one root view and passes it for both,
   * so getRoot and that field are interchangeable.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final BannerAdView adViewFavoriteYandex;

  @NonNull
  public final AppBarLayout appBarFavorite;

  @NonNull
  public final ImageView attentionCategoryImage;

  /**
   * Holds a nested binding rather than a raw view: bind finds the included view by id and wraps it
   * with BottomSheetLayoutBinding.bind, so the bottom sheet's children are reached through this
   * object.
   */
  @NonNull
  public final BottomSheetLayoutBinding bottomIncludeLayout;

  @NonNull
  public final CardView categoryFilterPanel;

  @NonNull
  public final LinearLayout changeCategoryLayout;

  /**
   * Not looked up by id; it is the layout root cast to CoordinatorLayout, so a root of any other
   * type makes bind throw ClassCastException before the remaining lookups run.
   */
  @NonNull
  public final CoordinatorLayout favoriteCoordinatorLayout;

  @NonNull
  public final FastScrollRecyclerView favoriteList;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final ScrollView nothingFavorite;

  @NonNull
  public final TextView smallCategoryText;

  @NonNull
  public final Toolbar toolBarFavorite;

  @NonNull
  public final TextView topCategoryText;

  @NonNull
  public final RelativeLayout topFavoritePanel;

  @NonNull
  public final TextView topFavoriteText;

  @NonNull
  public final ImageView viewPic;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so all final fields are
   * non-null once an instance exists.
   */
  private ActivityFavoriteBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BannerAdView adViewFavoriteYandex, @NonNull AppBarLayout appBarFavorite,
      @NonNull ImageView attentionCategoryImage,
      @NonNull BottomSheetLayoutBinding bottomIncludeLayout,
      @NonNull CardView categoryFilterPanel, @NonNull LinearLayout changeCategoryLayout,
      @NonNull CoordinatorLayout favoriteCoordinatorLayout,
      @NonNull FastScrollRecyclerView favoriteList, @NonNull ImageView infoImage,
      @NonNull ScrollView nothingFavorite, @NonNull TextView smallCategoryText,
      @NonNull Toolbar toolBarFavorite, @NonNull TextView topCategoryText,
      @NonNull RelativeLayout topFavoritePanel, @NonNull TextView topFavoriteText,
      @NonNull ImageView viewPic) {
    this.rootView = rootView;
    this.adViewFavoriteYandex = adViewFavoriteYandex;
    this.appBarFavorite = appBarFavorite;
    this.attentionCategoryImage = attentionCategoryImage;
    this.bottomIncludeLayout = bottomIncludeLayout;
    this.categoryFilterPanel = categoryFilterPanel;
    this.changeCategoryLayout = changeCategoryLayout;
    this.favoriteCoordinatorLayout = favoriteCoordinatorLayout;
    this.favoriteList = favoriteList;
    this.infoImage = infoImage;
    this.nothingFavorite = nothingFavorite;
    this.smallCategoryText = smallCategoryText;
    this.toolBarFavorite = toolBarFavorite;
    this.topCategoryText = topCategoryText;
    this.topFavoritePanel = topFavoritePanel;
    this.topFavoriteText = topFavoriteText;
    this.viewPic = viewPic;
  }

  /**
   * Returns the same CoordinatorLayout that bind received as its argument.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut for the three-argument inflate with no parent and no attachment, so the inflater has
   * no parent from which to build layout params for the root.
   */
  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFavoriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false and attaches by hand afterwards; passing parent
    // still lets the inflater build layout params for the root from it. Because attachment calls
    // parent.addView, parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_favorite, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown after the
    // root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityFavoriteBinding bind(@NonNull View rootView) {
    // Each lookup below assigns id before searching, so when a break leaves the block, id still
    // holds the id of the view that was not found.
    int id;
    // Labeled block used as an early exit: any missing view breaks out to the exception code after
    // it, skipping the constructor.
    missingId: {
      id = R.id.adViewFavoriteYandex;
      BannerAdView adViewFavoriteYandex = ViewBindings.findChildViewById(rootView, id);
      if (adViewFavoriteYandex == null) {
        break missingId;
      }

      id = R.id.appBarFavorite;
      AppBarLayout appBarFavorite = ViewBindings.findChildViewById(rootView, id);
      if (appBarFavorite == null) {
        break missingId;
      }

      id = R.id.attentionCategoryImage;
      ImageView attentionCategoryImage = ViewBindings.findChildViewById(rootView, id);
      if (attentionCategoryImage == null) {
        break missingId;
      }

      id = R.id.bottomIncludeLayout;
      View bottomIncludeLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomIncludeLayout == null) {
        break missingId;
      }
      // The included layout is first found as a plain View and then handed to
      // BottomSheetLayoutBinding.bind; anything that call throws propagates directly and does not
      // pass through the missingId path.
      BottomSheetLayoutBinding binding_bottomIncludeLayout = BottomSheetLayoutBinding.bind(bottomIncludeLayout);

      id = R.id.categoryFilterPanel;
      CardView categoryFilterPanel = ViewBindings.findChildViewById(rootView, id);
      if (categoryFilterPanel == null) {
        break missingId;
      }

      id = R.id.changeCategoryLayout;
      LinearLayout changeCategoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (changeCategoryLayout == null) {
        break missingId;
      }

      // No null check here, because the root itself serves as this field; the cast requires the
      // root to be a CoordinatorLayout.
      CoordinatorLayout favoriteCoordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.favoriteList;
      FastScrollRecyclerView favoriteList = ViewBindings.findChildViewById(rootView, id);
      if (favoriteList == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.nothingFavorite;
      ScrollView nothingFavorite = ViewBindings.findChildViewById(rootView, id);
      if (nothingFavorite == null) {
        break missingId;
      }

      id = R.id.smallCategoryText;
      TextView smallCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (smallCategoryText == null) {
        break missingId;
      }

      id = R.id.toolBarFavorite;
      Toolbar toolBarFavorite = ViewBindings.findChildViewById(rootView, id);
      if (toolBarFavorite == null) {
        break missingId;
      }

      id = R.id.topCategoryText;
      TextView topCategoryText = ViewBindings.findChildViewById(rootView, id);
      if (topCategoryText == null) {
        break missingId;
      }

      id = R.id.topFavoritePanel;
      RelativeLayout topFavoritePanel = ViewBindings.findChildViewById(rootView, id);
      if (topFavoritePanel == null) {
        break missingId;
      }

      id = R.id.topFavoriteText;
      TextView topFavoriteText = ViewBindings.findChildViewById(rootView, id);
      if (topFavoriteText == null) {
        break missingId;
      }

      id = R.id.viewPic;
      ImageView viewPic = ViewBindings.findChildViewById(rootView, id);
      if (viewPic == null) {
        break missingId;
      }

      return new ActivityFavoriteBinding((CoordinatorLayout) rootView, adViewFavoriteYandex,
          appBarFavorite, attentionCategoryImage, binding_bottomIncludeLayout, categoryFilterPanel,
          changeCategoryLayout, favoriteCoordinatorLayout, favoriteList, infoImage, nothingFavorite,
          smallCategoryText, toolBarFavorite, topCategoryText, topFavoritePanel, topFavoriteText,
          viewPic);
    }
    // Example: if the first two lookups succeed and attentionCategoryImage is absent, id still
    // equals R.id.attentionCategoryImage and the message shows its full resource name. Lookups run
    // in the order written, so only the first missing view is reported even when several are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
