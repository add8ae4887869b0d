/*
 * Shows a dismissible card that inflates its own layout into itself, fills it from an
 * ArticleHeaderViewModel and fades in or out. The child views are looked up once at construction
 * and reused by every configure call. configure sets the texts, colors, icon and click handlers.
 * showWithAnimation and hideWithAnimation only change visibility and run animations, so the
 * content stays as the last configure call left it.
 */
package de.sydatia.eisprungkalender.components

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import de.sydatia.eisprungkalender.R
import de.sydatia.eisprungkalender.models.recommendations.ArticleHeaderViewModel

/**
 * A reusable overlay card component that displays a title, description,
 * icon and an optional action button.
 */
class InfoOverlayCard @JvmOverloads constructor(
    context: Context, 
    attrs: AttributeSet? = null, 
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    
    /**
     * Bound once in init. A missing id in the inflated layout yields null, and Kotlin throws when
     * that null is assigned to these non-null fields.
     */
    private val titleTextView: TextView
    private val descriptionTextView: TextView
    private val closeButton: View
    private val iconImageView: ImageView
    private val actionButton: Button
    
    init {
        // With attachToRoot set to true, the layout's views become children of this LinearLayout,
        // so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.info_overlay_card, this, true)
        
        titleTextView = findViewById(R.id.title_text_view)
        descriptionTextView = findViewById(R.id.description_text_view)
        closeButton = findViewById(R.id.close_button)
        iconImageView = findViewById(R.id.icon_image_view)
        actionButton = findViewById(R.id.action_button)
    }
    
    fun configure(viewModel: ArticleHeaderViewModel, onDismiss: () -> Unit) {
        titleTextView.text = viewModel.title
        titleTextView.setTextColor(ContextCompat.getColor(context, viewModel.titleColorRes))
        descriptionTextView.text = viewModel.description
        iconImageView.setImageResource(viewModel.iconResId)
        iconImageView.setColorFilter(ContextCompat.getColor(context, viewModel.iconTintRes))
        
        // Configure action button
        if (viewModel.actionText != null && viewModel.onActionClick != null) {
            // The button is shown only when both the label and the handler are present. If either
            // is null it is hidden, so a label never appears without an action.
            actionButton.text = viewModel.actionText
            actionButton.setOnClickListener { viewModel.onActionClick.invoke() }
            actionButton.visibility = VISIBLE
        } else {
            // GONE rather than INVISIBLE, so the hidden button takes no space in the card.
            actionButton.visibility = GONE
        }
        
        // Closing only calls onDismiss. The card does not hide itself, so the caller must hide or
        // remove it, for example with hideWithAnimation.
        closeButton.setOnClickListener { onDismiss() }
        
        // Debug logging
        Log.d("InfoOverlayCard", "Configuration complete:")
        Log.d("InfoOverlayCard", "  - Title: ${titleTextView.text}")
        Log.d("InfoOverlayCard", "  - Action Text: ${viewModel.actionText}")
        Log.d("InfoOverlayCard", "  - Action Button Visible: ${actionButton.visibility == VISIBLE}")
    }
    
    /**
     * Shows the overlay with a fade-in and scale animation
     */
    fun showWithAnimation() {
        // Visibility is set before the animation starts, because a card left GONE by
        // hideWithAnimation would not be drawn at all.
        visibility = VISIBLE
        val animation = AnimationUtils.loadAnimation(context, R.anim.overlay_fade_scale_in)
        startAnimation(animation)
    }
    
    /**
     * Hides the overlay with a fade-out and scale animation
     */
    fun hideWithAnimation() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.overlay_fade_scale_out)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                // A view Animation only changes how the view is drawn. Without this step, the card
                // would reappear at full size once the fade-out ends.
                visibility = GONE
            }
        })
        startAnimation(animation)
    }
}
