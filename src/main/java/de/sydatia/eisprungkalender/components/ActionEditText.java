package de.sydatia.eisprungkalender.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

/**
 * EditText that clears IME_FLAG_NO_ENTER_ACTION so the keyboard keeps showing
 * the configured imeOptions action (e.g. "actionDone") even for multi-line input.
 */
public class ActionEditText extends EditText {

    public ActionEditText(Context context) {
        super(context);
    }

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Super fills outAttrs first. Clearing the flag before this call would let super set it
        // again.
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Clears only the no-enter-action bit, so the chosen action and other flags stay as they
        // are.
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return conn;
    }
}
