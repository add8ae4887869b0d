/*
 * Binds the debug_drawer_device_info layout, exposing five TextViews for the device API, density,
 * make, model and resolution under a LinearLayout root. Callers get a binding either from inflate,
 * which creates the views and then calls bind, or from bind on an existing view. bind searches the
 * five IDs in order and builds the binding only when all are present. The fields are final and
 * never reassigned.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class DebugDrawerDeviceInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView ddDeviceApi;

  @NonNull
  public final TextView ddDeviceDensity;

  @NonNull
  public final TextView ddDeviceMake;

  @NonNull
  public final TextView ddDeviceModel;

  @NonNull
  public final TextView ddDeviceResolution;

  private DebugDrawerDeviceInfoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView ddDeviceApi, @NonNull TextView ddDeviceDensity,
      @NonNull TextView ddDeviceMake, @NonNull TextView ddDeviceModel,
      @NonNull TextView ddDeviceResolution) {
    this.rootView = rootView;
    this.ddDeviceApi = ddDeviceApi;
    this.ddDeviceDensity = ddDeviceDensity;
    this.ddDeviceMake = ddDeviceMake;
    this.ddDeviceModel = ddDeviceModel;
    this.ddDeviceResolution = ddDeviceResolution;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugDrawerDeviceInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the root's XML layout parameters are not
    // resolved against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugDrawerDeviceInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView rather than by the inflater, so a true value with a
    // null parent fails there.
    View root = inflater.inflate(R.layout.debug_drawer_device_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugDrawerDeviceInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the ID it is about to search, so after a break id is the first missing
    // one. For example, it is dd_device_make when the API and density views were found but the
    // make view was not.
    missingId: {
      id = R.id.dd_device_api;
      TextView ddDeviceApi = ViewBindings.findChildViewById(rootView, id);
      if (ddDeviceApi == null) {
        break missingId;
      }

      id = R.id.dd_device_density;
      TextView ddDeviceDensity = ViewBindings.findChildViewById(rootView, id);
      if (ddDeviceDensity == null) {
        break missingId;
      }

      id = R.id.dd_device_make;
      TextView ddDeviceMake = ViewBindings.findChildViewById(rootView, id);
      if (ddDeviceMake == null) {
        break missingId;
      }

      id = R.id.dd_device_model;
      TextView ddDeviceModel = ViewBindings.findChildViewById(rootView, id);
      if (ddDeviceModel == null) {
        break missingId;
      }

      id = R.id.dd_device_resolution;
      TextView ddDeviceResolution = ViewBindings.findChildViewById(rootView, id);
      if (ddDeviceResolution == null) {
        break missingId;
      }

      return new DebugDrawerDeviceInfoBinding((LinearLayout) rootView, ddDeviceApi, ddDeviceDensity,
          ddDeviceMake, ddDeviceModel, ddDeviceResolution);
    }
    // Converts the numeric ID to its resource name so the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
