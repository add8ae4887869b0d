/*
 * Binds the day_section_notes layout, a LinearLayout root holding a single EditText for notes.
 * inflate creates the hierarchy and hands it to bind, which finds the EditText and builds the
 * binding only if it exists.
 */
package de.sydatia.eisprungkalender.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import de.sydatia.eisprungkalender.R;

public final class DaySectionNotesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText notesEditText;

  private DaySectionNotesBinding(@NonNull LinearLayout rootView,
      @NonNull EditText notesEditText) {
    this.rootView = rootView;
    this.notesEditText = notesEditText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DaySectionNotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DaySectionNotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView below, so here the parent only supplies layout parameters. The
    // parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.day_section_notes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DaySectionNotesBinding bind(@NonNull View rootView) {
    int id;
    // With a single required view, the only way to reach the code after this block is a missing
    // notes_edit_text, which is then named in the exception.
    missingId: {
      id = R.id.notes_edit_text;
      EditText notesEditText = ViewBindings.findChildViewById(rootView, id);
      if (notesEditText == null) {
        break missingId;
      }

      return new DaySectionNotesBinding((LinearLayout) rootView, notesEditText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
