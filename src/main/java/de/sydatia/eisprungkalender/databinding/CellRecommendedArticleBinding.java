/*
 * Holds typed references to the recommended-article cell's image view and title text under a
 * ConstraintLayout root. Inflating parses the layout and forwards the root to bind. bind finds
 * each child and fails fast on the first one that is absent; otherwise it builds an object whose
 * final fields stay fixed afterwards.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class CellRecommendedArticleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView cellRecommendedArticleImageView;

  @NonNull
  public final TextView cellRecommendedArticleTitle;

  private CellRecommendedArticleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView cellRecommendedArticleImageView,
      @NonNull TextView cellRecommendedArticleTitle) {
    this.rootView = rootView;
    this.cellRecommendedArticleImageView = cellRecommendedArticleImageView;
    this.cellRecommendedArticleTitle = cellRecommendedArticleTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellRecommendedArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellRecommendedArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false in the inflater call, so the root gets the parent's layout params without
    // being added twice; the optional addView below does the attaching.
    View root = inflater.inflate(R.layout.cell_recommended_article, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellRecommendedArticleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run image first, then title, so when both are absent the exception names the image
      // id, because the first failed check ends the block.
      id = R.id.cell_recommended_article_image_view;
      ImageView cellRecommendedArticleImageView = ViewBindings.findChildViewById(rootView, id);
      if (cellRecommendedArticleImageView == null) {
        break missingId;
      }

      id = R.id.cell_recommended_article_title;
      TextView cellRecommendedArticleTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellRecommendedArticleTitle == null) {
        break missingId;
      }

      // Reached only after both lookups succeed; the cast throws a ClassCastException if the given
      // root is not a ConstraintLayout.
      return new CellRecommendedArticleBinding((ConstraintLayout) rootView,
          cellRecommendedArticleImageView, cellRecommendedArticleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
