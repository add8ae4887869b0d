/*
 * Binds the debug_drawer_info_overlay_test layout: six Buttons under a LinearLayout root, with the
 * IDs dd_restore_original, dd_test_fertile_1_day, dd_test_fertile_2_days, dd_test_fertile_3_days,
 * dd_test_no_overlay and dd_test_period_today. inflate produces the views and passes the root to
 * bind. bind resolves the six buttons in that order and constructs the binding only when none is
 * missing.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class DebugDrawerInfoOverlayTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button ddRestoreOriginal;

  @NonNull
  public final Button ddTestFertile1Day;

  @NonNull
  public final Button ddTestFertile2Days;

  @NonNull
  public final Button ddTestFertile3Days;

  @NonNull
  public final Button ddTestNoOverlay;

  @NonNull
  public final Button ddTestPeriodToday;

  private DebugDrawerInfoOverlayTestBinding(@NonNull LinearLayout rootView,
      @NonNull Button ddRestoreOriginal, @NonNull Button ddTestFertile1Day,
      @NonNull Button ddTestFertile2Days, @NonNull Button ddTestFertile3Days,
      @NonNull Button ddTestNoOverlay, @NonNull Button ddTestPeriodToday) {
    this.rootView = rootView;
    this.ddRestoreOriginal = ddRestoreOriginal;
    this.ddTestFertile1Day = ddTestFertile1Day;
    this.ddTestFertile2Days = ddTestFertile2Days;
    this.ddTestFertile3Days = ddTestFertile3Days;
    this.ddTestNoOverlay = ddTestNoOverlay;
    this.ddTestPeriodToday = ddTestPeriodToday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DebugDrawerInfoOverlayTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the view detached, so the caller must add the root to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DebugDrawerInfoOverlayTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself: the optional parent only lends layout parameters, and
    // addView attaches afterwards when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.debug_drawer_info_overlay_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DebugDrawerInfoOverlayTestBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is one exit for all six lookups. id is set just before each search, so a
    // break leaves it on the first button that was not found, and any later buttons are not
    // searched.
    missingId: {
      id = R.id.dd_restore_original;
      Button ddRestoreOriginal = ViewBindings.findChildViewById(rootView, id);
      if (ddRestoreOriginal == null) {
        break missingId;
      }

      id = R.id.dd_test_fertile_1_day;
      Button ddTestFertile1Day = ViewBindings.findChildViewById(rootView, id);
      if (ddTestFertile1Day == null) {
        break missingId;
      }

      id = R.id.dd_test_fertile_2_days;
      Button ddTestFertile2Days = ViewBindings.findChildViewById(rootView, id);
      if (ddTestFertile2Days == null) {
        break missingId;
      }

      id = R.id.dd_test_fertile_3_days;
      Button ddTestFertile3Days = ViewBindings.findChildViewById(rootView, id);
      if (ddTestFertile3Days == null) {
        break missingId;
      }

      id = R.id.dd_test_no_overlay;
      Button ddTestNoOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ddTestNoOverlay == null) {
        break missingId;
      }

      id = R.id.dd_test_period_today;
      Button ddTestPeriodToday = ViewBindings.findChildViewById(rootView, id);
      if (ddTestPeriodToday == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException here.
      return new DebugDrawerInfoOverlayTestBinding((LinearLayout) rootView, ddRestoreOriginal,
          ddTestFertile1Day, ddTestFertile2Days, ddTestFertile3Days, ddTestNoOverlay,
          ddTestPeriodToday);
    }
    // For example, with the first three buttons found but dd_test_fertile_3_days missing, id holds
    // R.id.dd_test_fertile_3_days and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
