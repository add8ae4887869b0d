/*
 * Shows a screen with a text field and a button. Tapping the button opens the entered text in
 * WebViewActivity, with an empty first string, but only when the text matches Android's web URL
 * pattern.
 */
package de.sydatia.eisprungkalender

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Patterns
import android.widget.Button

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.textfield.TextInputEditText

class ConfigActivity : AppCompatActivity() {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, ConfigActivity::class.java)
        }
    }
    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)
        findViewById<Button>(R.id.url_open_button).setOnClickListener {
            openUrl()
        }
    }

    private fun openUrl() {
        val textEditText: TextInputEditText = findViewById(R.id.url_input_edit_text)
        // Null text, or text that fails Patterns.WEB_URL, is ignored silently: no activity starts
        // and no message is shown.
        if (textEditText.text != null &&
            Patterns.WEB_URL.matcher(textEditText.text).matches())
        {
            val intent = WebViewActivity.buildIntent(this, "", textEditText.text.toString())
            startActivity(intent)
        }
    }
}
