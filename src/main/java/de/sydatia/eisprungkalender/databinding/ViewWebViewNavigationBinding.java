/*
 * Wraps the view_web_view_navigation layout: a ConstraintLayout root with back, forward and share
 * ImageButtons, a LinearLayout container, a ProgressBar and two separator views. The inflate
 * overloads create the tree and pass its root to bind. bind looks up all seven children in a fixed
 * order, stops at the first one it cannot find, and reports that one by resource name. Only bind
 * calls the private constructor, so every instance holds seven non-null children found beneath one
 * root.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class ViewWebViewNavigationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton viewWebViewNavigationBackButton;

  @NonNull
  public final LinearLayout viewWebViewNavigationContainer;

  @NonNull
  public final ImageButton viewWebViewNavigationForwardButton;

  @NonNull
  public final ProgressBar viewWebViewNavigationProgressBar;

  /**
   * The separators are typed as plain View, so any widget carrying these IDs satisfies the lookup.
   */
  @NonNull
  public final View viewWebViewNavigationSeparator;

  @NonNull
  public final View viewWebViewNavigationSeparatorBottom;

  @NonNull
  public final ImageButton viewWebViewNavigationShareButton;

  /**
   * The constructor takes the views in alphabetical field order, which must match the argument
   * order at the call in bind.
   */
  private ViewWebViewNavigationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton viewWebViewNavigationBackButton,
      @NonNull LinearLayout viewWebViewNavigationContainer,
      @NonNull ImageButton viewWebViewNavigationForwardButton,
      @NonNull ProgressBar viewWebViewNavigationProgressBar,
      @NonNull View viewWebViewNavigationSeparator,
      @NonNull View viewWebViewNavigationSeparatorBottom,
      @NonNull ImageButton viewWebViewNavigationShareButton) {
    this.rootView = rootView;
    this.viewWebViewNavigationBackButton = viewWebViewNavigationBackButton;
    this.viewWebViewNavigationContainer = viewWebViewNavigationContainer;
    this.viewWebViewNavigationForwardButton = viewWebViewNavigationForwardButton;
    this.viewWebViewNavigationProgressBar = viewWebViewNavigationProgressBar;
    this.viewWebViewNavigationSeparator = viewWebViewNavigationSeparator;
    this.viewWebViewNavigationSeparatorBottom = viewWebViewNavigationSeparatorBottom;
    this.viewWebViewNavigationShareButton = viewWebViewNavigationShareButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWebViewNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWebViewNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still applies the parent's layout params to the root. The
    // root is added to the parent by hand only when attachToParent is true.
    View root = inflater.inflate(R.layout.view_web_view_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWebViewNavigationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first miss. If both the forward button and the
    // share button are absent, the error names only the forward button, because the share lookup
    // is never reached.
    missingId: {
      id = R.id.view_web_view_navigation_back_button;
      // findChildViewById searches beneath the root and returns null when no matching view exists.
      ImageButton viewWebViewNavigationBackButton = ViewBindings.findChildViewById(rootView, id);
      if (viewWebViewNavigationBackButton == null) {
        break missingId;
      }

      id = R.id.view_web_view_navigation_container;
      LinearLayout viewWebViewNavigationContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewWebViewNavigationContainer == null) {
        break missingId;
      }

      id = R.id.view_web_view_navigation_forward_button;
      ImageButton viewWebViewNavigationForwardButton = ViewBindings.findChildViewById(rootView, id);
      if (viewWebViewNavigationForwardButton == null) {
        break missingId;
      }

      // The ID is used exactly as written, so the layout must declare this exact mixed-case name.
      id = R.id.view_web_view_navigation_progressBar;
      ProgressBar viewWebViewNavigationProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (viewWebViewNavigationProgressBar == null) {
        break missingId;
      }

      id = R.id.view_web_view_navigation_separator;
      // When this lookup fails, id already holds the separator ID, so the message names the
      // separator rather than any view found earlier.
      View viewWebViewNavigationSeparator = ViewBindings.findChildViewById(rootView, id);
      if (viewWebViewNavigationSeparator == null) {
        break missingId;
      }

      id = R.id.view_web_view_navigation_separator_bottom;
      View viewWebViewNavigationSeparatorBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewWebViewNavigationSeparatorBottom == null) {
        break missingId;
      }

      id = R.id.view_web_view_navigation_share_button;
      ImageButton viewWebViewNavigationShareButton = ViewBindings.findChildViewById(rootView, id);
      if (viewWebViewNavigationShareButton == null) {
        break missingId;
      }

      // The ConstraintLayout cast happens only after all seven children were found, so a wrongly
      // typed root fails with ClassCastException rather than a missing-view message.
      return new ViewWebViewNavigationBinding((ConstraintLayout) rootView,
          viewWebViewNavigationBackButton, viewWebViewNavigationContainer,
          viewWebViewNavigationForwardButton, viewWebViewNavigationProgressBar,
          viewWebViewNavigationSeparator, viewWebViewNavigationSeparatorBottom,
          viewWebViewNavigationShareButton);
    }
    // The full resource name includes package and type, e.g.
    // "de.sydatia.eisprungkalender:id/view_web_view_navigation_share_button" when the share button
    // is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces as a NullPointerException even though nothing null was dereferenced;
    // the missing view is identified only through the message text.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
