/*
 * Holds the sponsor page's views as typed fields: a connection info text, a web view navigation
 * view and the web view. bind resolves them by ID under the given root. It either returns the
 * filled object or throws a NullPointerException naming the first missing ID. The inflate
 * overloads only load the layout and forward the root to bind.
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

public final class FragmentPageSponsorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView connectionInfo;

  @NonNull
  public final WebViewNavigationView fragmentPageSponsorNavigationView;

  @NonNull
  public final SydatiaWebView webView;

  private FragmentPageSponsorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView connectionInfo,
      @NonNull WebViewNavigationView fragmentPageSponsorNavigationView,
      @NonNull SydatiaWebView webView) {
    this.rootView = rootView;
    this.connectionInfo = connectionInfo;
    this.fragmentPageSponsorNavigationView = fragmentPageSponsorNavigationView;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageSponsorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is returned unattached and without parent-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageSponsorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_page_sponsor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageSponsorBinding bind(@NonNull View rootView) {
    int id;
    // The checks run connection_info, then the navigation view, then web_view. id keeps whichever
    // ID was looked up last, which after a break is the missing one.
    missingId: {
      id = R.id.connection_info;
      TextView connectionInfo = ViewBindings.findChildViewById(rootView, id);
      if (connectionInfo == null) {
        break missingId;
      }

      id = R.id.fragment_page_sponsor_navigation_view;
      WebViewNavigationView fragmentPageSponsorNavigationView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageSponsorNavigationView == null) {
        break missingId;
      }

      id = R.id.web_view;
      SydatiaWebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The sponsor layout's root must be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new FragmentPageSponsorBinding((ConstraintLayout) rootView, connectionInfo,
          fragmentPageSponsorNavigationView, webView);
    }
    // getResourceName turns the failing ID into a package:id/name string, so the message shows
    // which layout entry is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
