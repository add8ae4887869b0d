/*
 * Holds the eight required child views of the URL-override layout under its ConstraintLayout root.
 * The inflate overloads build the tree and pass the root to bind. bind looks each child up by ID
 * in a fixed order and returns a binding only when every one is found. Callers read the public
 * final fields directly, and those fields keep pointing at the views of the one tree that was
 * bound.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class DebugDrawerUrlOverrideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button ddClearOverride;

  @NonNull
  public final View ddDivider;

  @NonNull
  public final Button ddOpenWebview;

  @NonNull
  public final AppCompatImageButton ddRefresh;

  @NonNull
  public final EditText ddUrlOverride;

  @NonNull
  public final TextView ddUrlOverrideDescription;

  @NonNull
  public final TextView ddWebviewDescription;

  @NonNull
  public final EditText ddWebviewUrl;

  private DebugDrawerUrlOverrideBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button ddClearOverride, @NonNull View ddDivider, @NonNull Button ddOpenWebview,
      @NonNull AppCompatImageButton ddRefresh, @NonNull EditText ddUrlOverride,
      @NonNull TextView ddUrlOverrideDescription, @NonNull TextView ddWebviewDescription,
      @NonNull EditText ddWebviewUrl) {
    this.rootView = rootView;
    this.ddClearOverride = ddClearOverride;
    this.ddDivider = ddDivider;
    this.ddOpenWebview = ddOpenWebview;
    this.ddRefresh = ddRefresh;
    this.ddUrlOverride = ddUrlOverride;
    this.ddUrlOverrideDescription = ddUrlOverrideDescription;
    this.ddWebviewDescription = ddWebviewDescription;
    this.ddWebviewUrl = ddWebviewUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugDrawerUrlOverrideBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from one and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugDrawerUrlOverrideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; parent only provides layout params, and the explicit addView
    // below keeps the return value the inflated root.
    View root = inflater.inflate(R.layout.debug_drawer_url_override, parent, false);
    // attachToParent true with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugDrawerUrlOverrideBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup overwrites id before searching, so on a break id names exactly the first child
    // that was not found, and later IDs are not checked.
    missingId: {
      id = R.id.dd_clear_override;
      Button ddClearOverride = ViewBindings.findChildViewById(rootView, id);
      if (ddClearOverride == null) {
        break missingId;
      }

      id = R.id.dd_divider;
      View ddDivider = ViewBindings.findChildViewById(rootView, id);
      if (ddDivider == null) {
        break missingId;
      }

      id = R.id.dd_open_webview;
      Button ddOpenWebview = ViewBindings.findChildViewById(rootView, id);
      if (ddOpenWebview == null) {
        break missingId;
      }

      id = R.id.dd_refresh;
      // The declared type is applied at this assignment: a view with this ID of an incompatible
      // class gives a ClassCastException rather than the missing-ID error.
      AppCompatImageButton ddRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ddRefresh == null) {
        break missingId;
      }

      id = R.id.dd_url_override;
      EditText ddUrlOverride = ViewBindings.findChildViewById(rootView, id);
      if (ddUrlOverride == null) {
        break missingId;
      }

      id = R.id.dd_url_override_description;
      TextView ddUrlOverrideDescription = ViewBindings.findChildViewById(rootView, id);
      if (ddUrlOverrideDescription == null) {
        break missingId;
      }

      id = R.id.dd_webview_description;
      TextView ddWebviewDescription = ViewBindings.findChildViewById(rootView, id);
      if (ddWebviewDescription == null) {
        break missingId;
      }

      id = R.id.dd_webview_url;
      EditText ddWebviewUrl = ViewBindings.findChildViewById(rootView, id);
      if (ddWebviewUrl == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; any other root class fails with a
      // ClassCastException.
      return new DebugDrawerUrlOverrideBinding((ConstraintLayout) rootView, ddClearOverride,
          ddDivider, ddOpenWebview, ddRefresh, ddUrlOverride, ddUrlOverrideDescription,
          ddWebviewDescription, ddWebviewUrl);
    }
    // getResourceName turns the numeric ID into its full resource name for the message, e.g. the
    // name for dd_refresh when that button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
