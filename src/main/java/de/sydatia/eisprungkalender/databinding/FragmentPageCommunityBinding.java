/*
 * Gives typed access to the community page's views: a connection info text view, a web view
 * navigation view and the web view itself. inflate loads the layout and delegates to bind. bind
 * resolves the three children by ID in that order. It then either wraps them with the
 * ConstraintLayout root or throws a NullPointerException naming the first ID it could not find.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;
import de.sydatia.eisprungkalender.components.SydatiaWebView;
import de.sydatia.eisprungkalender.view.WebViewNavigationView;

public final class FragmentPageCommunityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView connectionInfo;

  @NonNull
  public final WebViewNavigationView fragmentPageCommunityNavigationView;

  @NonNull
  public final SydatiaWebView webView;

  private FragmentPageCommunityBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView connectionInfo,
      @NonNull WebViewNavigationView fragmentPageCommunityNavigationView,
      @NonNull SydatiaWebView webView) {
    this.rootView = rootView;
    this.connectionInfo = connectionInfo;
    this.fragmentPageCommunityNavigationView = fragmentPageCommunityNavigationView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageCommunityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageCommunityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added afterwards, so the parent still supplies layout
    // parameters. Passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_page_community, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageCommunityBinding bind(@NonNull View rootView) {
    int id;
    // The sponsor page binding also looks up connection_info and web_view. The search is scoped to
    // this rootView, so the same ID in another layout does not clash.
    missingId: {
      id = R.id.connection_info;
      TextView connectionInfo = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfo == null) {
        break missingId;
      }

      id = R.id.fragment_page_community_navigation_view;
      WebViewNavigationView fragmentPageCommunityNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageCommunityNavigationView == null) {
        break missingId;
      }

      id = R.id.web_view;
      SydatiaWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      return new FragmentPageCommunityBinding((ConstraintLayout) rootView, connectionInfo,
          fragmentPageCommunityNavigationView, webView);
    }
    // id still holds the ID of the lookup that broke out of the block. For example, it is web_view
    // when only the web view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
