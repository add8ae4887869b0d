/*
 * Holds typed references to the article list screen's views under a ConstraintLayout root: an
 * error container with its message text and retry button, a progress bar and a RecyclerView. Both
 * inflate overloads parse the layout and pass its root to bind, which is also usable on an already
 * built view tree. bind checks the five children in a fixed order and builds the object only when
 * all exist, so callers can use every field without null checks.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class FragmentArticleListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout fragmentArticleListErrorContainer;

  @NonNull
  public final TextView fragmentArticleListErrorTextView;

  @NonNull
  public final ProgressBar fragmentArticleListProgressBar;

  @NonNull
  public final RecyclerView fragmentArticleListRecyclerView;

  @NonNull
  public final Button fragmentArticleListRetryButton;

  private FragmentArticleListBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout fragmentArticleListErrorContainer,
      @NonNull TextView fragmentArticleListErrorTextView,
      @NonNull ProgressBar fragmentArticleListProgressBar,
      @NonNull RecyclerView fragmentArticleListRecyclerView,
      @NonNull Button fragmentArticleListRetryButton) {
    this.rootView = rootView;
    this.fragmentArticleListErrorContainer = fragmentArticleListErrorContainer;
    this.fragmentArticleListErrorTextView = fragmentArticleListErrorTextView;
    this.fragmentArticleListProgressBar = fragmentArticleListProgressBar;
    this.fragmentArticleListRecyclerView = fragmentArticleListRecyclerView;
    this.fragmentArticleListRetryButton = fragmentArticleListRetryButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is inflated without parent layout params and is left unattached.
   */
  @NonNull
  public static FragmentArticleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentArticleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in this call, and the parent only informs layout params. The root is
    // added afterwards only when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_article_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentArticleListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup below stores the id, searches under rootView and breaks out on null. The error
    // path after the block therefore reports the first missing view in this order: error
    // container, error text, progress bar, recycler view, retry button.
    missingId: {
      id = R.id.fragment_article_list_error_container;
      LinearLayout fragmentArticleListErrorContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleListErrorContainer == null) {
        break missingId;
      }

      id = R.id.fragment_article_list_error_text_view;
      TextView fragmentArticleListErrorTextView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleListErrorTextView == null) {
        break missingId;
      }

      id = R.id.fragment_article_list_progress_bar;
      ProgressBar fragmentArticleListProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleListProgressBar == null) {
        break missingId;
      }

      id = R.id.fragment_article_list_recycler_view;
      RecyclerView fragmentArticleListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleListRecyclerView == null) {
        break missingId;
      }

      id = R.id.fragment_article_list_retry_button;
      Button fragmentArticleListRetryButton = ViewBindings.findChildViewById(rootView, id);
      if (fragmentArticleListRetryButton == null) {
        break missingId;
      }

      return new FragmentArticleListBinding((ConstraintLayout) rootView,
          fragmentArticleListErrorContainer, fragmentArticleListErrorTextView,
          fragmentArticleListProgressBar, fragmentArticleListRecyclerView,
          fragmentArticleListRetryButton);
    }
    // Only reached through a break; the cast on the return above also requires the root to be a
    // ConstraintLayout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
