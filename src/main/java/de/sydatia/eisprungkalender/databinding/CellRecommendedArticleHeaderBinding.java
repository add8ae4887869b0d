/*
 * Holds typed references to the five child views of the recommended-article header layout under a
 * ConstraintLayout root: a cycle info LinearLayout, a separator, and description, recommendations
 * and title texts. Either inflate overload parses the layout and passes the root to bind, and bind
 * also works on an existing view tree. bind looks the children up one at a time and calls the
 * private constructor only once every one is present, so an instance never carries a null field.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class CellRecommendedArticleHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout cellRecommendedArticleHeaderCycleInfoLayout;

  @NonNull
  public final TextView cellRecommendedArticleHeaderDescription;

  @NonNull
  public final TextView cellRecommendedArticleHeaderRecommendations;

  /**
   * Typed as a plain View, so the layout may use any widget for the separator and the lookup below
   * still matches it.
   */
  @NonNull
  public final View cellRecommendedArticleHeaderSeparator;

  @NonNull
  public final TextView cellRecommendedArticleHeaderTitle;

  private CellRecommendedArticleHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cellRecommendedArticleHeaderCycleInfoLayout,
      @NonNull TextView cellRecommendedArticleHeaderDescription,
      @NonNull TextView cellRecommendedArticleHeaderRecommendations,
      @NonNull View cellRecommendedArticleHeaderSeparator,
      @NonNull TextView cellRecommendedArticleHeaderTitle) {
    this.rootView = rootView;
    this.cellRecommendedArticleHeaderCycleInfoLayout = cellRecommendedArticleHeaderCycleInfoLayout;
    this.cellRecommendedArticleHeaderDescription = cellRecommendedArticleHeaderDescription;
    this.cellRecommendedArticleHeaderRecommendations = cellRecommendedArticleHeaderRecommendations;
    this.cellRecommendedArticleHeaderSeparator = cellRecommendedArticleHeaderSeparator;
    this.cellRecommendedArticleHeaderTitle = cellRecommendedArticleHeaderTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellRecommendedArticleHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellRecommendedArticleHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the root even when a parent is given. Attaching happens in the
    // next step and then needs parent to be non-null.
    View root = inflater.inflate(R.layout.cell_recommended_article_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellRecommendedArticleHeaderBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path after the block,
    // skipping the constructor call.
    missingId: {
      // Each step stores its id before searching, so after a break id names the first missing
      // child in this order: cycle info layout, description, recommendations, separator, title.
      // For example, if only the separator and title are absent, the message names the separator.
      id = R.id.cell_recommended_article_header_cycle_info_layout;
      LinearLayout cellRecommendedArticleHeaderCycleInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (cellRecommendedArticleHeaderCycleInfoLayout == null) {
        break missingId;
      }

      id = R.id.cell_recommended_article_header_description;
      TextView cellRecommendedArticleHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (cellRecommendedArticleHeaderDescription == null) {
        break missingId;
      }

      id = R.id.cell_recommended_article_header_recommendations;
      TextView cellRecommendedArticleHeaderRecommendations = ViewBindings.findChildViewById(rootView, id);
      if (cellRecommendedArticleHeaderRecommendations == null) {
        break missingId;
      }

      id = R.id.cell_recommended_article_header_separator;
      View cellRecommendedArticleHeaderSeparator = ViewBindings.findChildViewById(rootView, id);
      if (cellRecommendedArticleHeaderSeparator == null) {
        break missingId;
      }

      id = R.id.cell_recommended_article_header_title;
      TextView cellRecommendedArticleHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (cellRecommendedArticleHeaderTitle == null) {
        break missingId;
      }

      return new CellRecommendedArticleHeaderBinding((ConstraintLayout) rootView,
          cellRecommendedArticleHeaderCycleInfoLayout, cellRecommendedArticleHeaderDescription,
          cellRecommendedArticleHeaderRecommendations, cellRecommendedArticleHeaderSeparator,
          cellRecommendedArticleHeaderTitle);
    }
    // getResourceName turns the numeric id into its resource name, so the NullPointerException
    // message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
