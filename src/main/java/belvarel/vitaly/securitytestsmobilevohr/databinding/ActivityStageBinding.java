/*
 * Exposes the six required views of the activity_stage layout, whose root is a RelativeLayout: an
 * app bar, an image, a RecyclerView, a toolbar, a nested RelativeLayout and a text view. inflate
 * creates the tree and hands it to bind. bind looks the ids up one by one and builds the binding
 * through the private constructor only after all six succeed. A failed lookup ends with a
 * NullPointerException that names the id involved.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import belvarel.vitaly.securitytestsmobilevohr.R;

public final class ActivityStageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarStage;

  @NonNull
  public final ImageView infoImage;

  @NonNull
  public final RecyclerView stageList;

  @NonNull
  public final Toolbar toolBarStage;

  /**
   * A second RelativeLayout inside the tree, distinct from rootView: it is found by its own id,
   * while rootView is the root passed to bind.
   */
  @NonNull
  public final RelativeLayout topStagePanel;

  @NonNull
  public final TextView topStageText;

  private ActivityStageBinding(@NonNull RelativeLayout rootView,
      @NonNull AppBarLayout appBarStage, @NonNull ImageView infoImage,
      @NonNull RecyclerView stageList, @NonNull Toolbar toolBarStage,
      @NonNull RelativeLayout topStagePanel, @NonNull TextView topStageText) {
    this.rootView = rootView;
    this.appBarStage = appBarStage;
    this.infoImage = infoImage;
    this.stageList = stageList;
    this.toolBarStage = toolBarStage;
    this.topStagePanel = topStagePanel;
    this.topStageText = topStageText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStageBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root comes back unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_stage, parent, false);
    // Attachment happens after inflation and before bind, so the views are already inside parent
    // when the lookups run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStageBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      // Ids are checked in alphabetical order of their names, so with both stageList and
      // topStageText missing only stageList is reported.
      id = R.id.appBarStage;
      AppBarLayout appBarStage = ViewBindings.findChildViewById(rootView, id);
      if (appBarStage == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.stageList;
      RecyclerView stageList = ViewBindings.findChildViewById(rootView, id);
      if (stageList == null) {
        break missingId;
      }

      id = R.id.toolBarStage;
      Toolbar toolBarStage = ViewBindings.findChildViewById(rootView, id);
      if (toolBarStage == null) {
        break missingId;
      }

      id = R.id.topStagePanel;
      RelativeLayout topStagePanel = ViewBindings.findChildViewById(rootView, id);
      if (topStagePanel == null) {
        break missingId;
      }

      id = R.id.topStageText;
      TextView topStageText = ViewBindings.findChildViewById(rootView, id);
      if (topStageText == null) {
        break missingId;
      }

      // Reached only when all six lookups returned views; the root cast needs the layout's root to
      // be a RelativeLayout.
      return new ActivityStageBinding((RelativeLayout) rootView, appBarStage, infoImage, stageList,
          toolBarStage, topStagePanel, topStageText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
