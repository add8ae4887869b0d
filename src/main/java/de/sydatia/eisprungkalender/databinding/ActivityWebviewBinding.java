/*
 * Gives typed access to the activity_webview layout: a LinearLayout root holding a navigation
 * view, a separator, a connection info text, a data privacy group with a text view and a tracking
 * switch, and a SydatiaWebView. The inflate overloads inflate the layout and pass the root to
 * bind. bind looks up the seven ids in alphabetical order of the field names and throws with the
 * first missing id's resource name. Only when every lookup succeeds does it construct the binding,
 * whose final fields then stay fixed.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;
import de.sydatia.eisprungkalender.components.SydatiaWebView;
import de.sydatia.eisprungkalender.view.WebViewNavigationView;

public final class ActivityWebviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The app's own WebViewNavigationView type, so the view under this id must be of that class or
   * the lookup's cast fails.
   */
  @NonNull
  public final WebViewNavigationView activityWebviewNavigationView;

  /**
   * Typed as a plain View, so a view of any class passes the lookup for this id.
   */
  @NonNull
  public final View activityWebviewSeparatorView;

  @NonNull
  public final TextView connectionInfo;

  @NonNull
  public final LinearLayout dataPrivacyLayout;

  @NonNull
  public final TextView textView;

  /**
   * This is the platform android.widget.Switch, not the SwitchCompat that the settings binding
   * uses, so only the framework Switch API is available through it.
   */
  @NonNull
  public final Switch trackingSwitch;

  /**
   * A plain WebView under the id web_view fails the implicit cast to SydatiaWebView.
   */
  @NonNull
  public final SydatiaWebView webView;

  private ActivityWebviewBinding(@NonNull LinearLayout rootView,
      @NonNull WebViewNavigationView activityWebviewNavigationView,
      @NonNull View activityWebviewSeparatorView, @NonNull TextView connectionInfo,
      @NonNull LinearLayout dataPrivacyLayout, @NonNull TextView textView,
      @NonNull Switch trackingSwitch, @NonNull SydatiaWebView webView) {
    this.rootView = rootView;
    this.activityWebviewNavigationView = activityWebviewNavigationView;
    this.activityWebviewSeparatorView = activityWebviewSeparatorView;
    this.connectionInfo = connectionInfo;
    this.dataPrivacyLayout = dataPrivacyLayout;
    this.textView = textView;
    this.trackingSwitch = trackingSwitch;
    this.webView = webView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, otherwise addView throws a
   * NullPointerException.
   */
  @NonNull
  public static ActivityWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      id = R.id.activity_webview_navigation_view;
      WebViewNavigationView activityWebviewNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (activityWebviewNavigationView == null) {
        break missingId;
      }

      id = R.id.activity_webview_separator_view;
      View activityWebviewSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (activityWebviewSeparatorView == null) {
        break missingId;
      }

      id = R.id.connection_info;
      TextView connectionInfo = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfo == null) {
        break missingId;
      }

      // The ids here mix snake_case and camelCase (dataPrivacyLayout, textView, trackingSwitch).
      // Each field name keeps the words of its id, and each lookup must use the id's exact
      // spelling.
      id = R.id.dataPrivacyLayout;
      LinearLayout dataPrivacyLayout = ViewBindings.findChildViewById(rootView, id);
      if (dataPrivacyLayout == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.trackingSwitch;
      Switch trackingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (trackingSwitch == null) {
        break missingId;
      }

      // web_view is checked last, so a wrong view class under it fails with a ClassCastException
      // only after the other six views have been found.
      id = R.id.web_view;
      SydatiaWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root class throws a ClassCastException here.
      return new ActivityWebviewBinding((LinearLayout) rootView, activityWebviewNavigationView,
          activityWebviewSeparatorView, connectionInfo, dataPrivacyLayout, textView, trackingSwitch,
          webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
