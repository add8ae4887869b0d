/*
 * Wraps the guide page layout, a LinearLayout root holding a toolbar and a grid view, in an object
 * with one typed field per child. The single-argument inflate leaves the view unattached, and the
 * three-argument form attaches it when asked. Both end in bind, which throws a
 * NullPointerException naming the first required ID it does not find.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class FragmentPageGuideBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar fragmentPageGuideToolbar;

  @NonNull
  public final GridView gridView;

  private FragmentPageGuideBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar fragmentPageGuideToolbar, @NonNull GridView gridView) {
    this.rootView = rootView;
    this.fragmentPageGuideToolbar = fragmentPageGuideToolbar;
    this.gridView = gridView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPageGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPageGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_page_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPageGuideBinding bind(@NonNull View rootView) {
    int id;
    // The toolbar is checked before the grid, so if both are missing, the message names the
    // toolbar ID.
    missingId: {
      id = R.id.fragment_page_guide_toolbar;
      Toolbar fragmentPageGuideToolbar = ViewBindings.findChildViewById(rootView, id);
      if (fragmentPageGuideToolbar == null) {
        break missingId;
      }

      id = R.id.grid_view;
      GridView gridView = ViewBindings.findChildViewById(rootView, id);
      if (gridView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. The root itself comes from the
      // argument, because findChildViewById only searches beneath it.
      return new FragmentPageGuideBinding((LinearLayout) rootView, fragmentPageGuideToolbar,
          gridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
