/*
 * Shows a local image while it uploads, driven by events from its OurImageMessageInProgress.
 * bindObject detaches from the previously bound message, resets the error panel and progress bar,
 * registers itself as listener, sizes the container and loads the local image with Picasso. Each
 * listener callback uses post to apply its UI change on the view's thread. onStarted and
 * onProgress show determinate progress, onCompleted switches to an indeterminate spinner, and
 * onError shows the error panel and arms a one-shot tap that asks the message to retry.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.sydato.bindableadapter.Bindable
import com.sydato.chat.R
import com.sydato.chat.conversation.messages.OurImageMessageInProgress
import com.sydato.chat.util.PhotoUploadInProgress
import com.sydato.ui.component.ProgressBarCompat
import com.sydato.ui.util.RoundedCornerOutlineProvider
import com.squareup.picasso.Picasso

class OurImageMessageInProgressView : FrameLayout, Bindable<OurImageMessageInProgress>, PhotoUploadInProgress.Listener {
    /**
     * Null until the first bind. Holds the message this view is registered with, so a rebind can
     * unregister from it.
     */
    private var message : OurImageMessageInProgress? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    internal fun retry() {
        // Does nothing when no message has been bound.
        message?.retry()
    }

    private fun setImageDimensions(height: Int, width: Int) {
        // A -1 height or width means the dimensions are unknown, so the container wraps its
        // content instead.
        if (height == -1 || width == -1) {
            val imageContainer = findViewById<FrameLayout>(R.id.messageImageContainer)

            val imageParams = imageContainer.layoutParams
            imageParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
            imageContainer.layoutParams = imageParams
        } else {
            val imageContainer = findViewById<FrameLayout>(R.id.messageImageContainer)

            val imageParams = imageContainer.layoutParams
            // Scales the width set in onFinishInflate. For example, a 648px width with an image
            // 1000 high by 500 wide gives 648 × 2 = 1296.
            imageParams.height = (imageParams.width * (height.toFloat() / width.toFloat())).toInt()
            imageContainer.layoutParams = imageParams
        }
    }

    override fun onCompleted() {
        // post queues the UI change on the view's thread, in order with the other posted
        // callbacks.
        post {
            findViewById<ProgressBarCompat>(R.id.uploadProgress).visibility = View.GONE
            findViewById<ProgressBar>(R.id.indeterminateUploadProgress).visibility = View.VISIBLE
        }
    }

    override fun onError() {
        post {
            findViewById<LinearLayout>(R.id.imageUploadErrorContainer).visibility = View.VISIBLE
            findViewById<ProgressBarCompat>(R.id.uploadProgress).visibility = View.GONE
            findViewById<ProgressBar>(R.id.indeterminateUploadProgress).visibility = View.GONE
            setOnClickListener {
                // The listener clears itself first, so the retry runs once per error even if the
                // view is tapped again.
                setOnClickListener(null)
                findViewById<LinearLayout>(R.id.imageUploadErrorContainer).visibility = View.GONE
                retry()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        val container = findViewById<FrameLayout>(R.id.messageImageContainer)

        val params = container.layoutParams
        params.width = (resources.displayMetrics.widthPixels * 0.6f).toInt()
        container.layoutParams = params

        val imageView = findViewById<ImageView>(R.id.messageImage)

        imageView.outlineProvider = RoundedCornerOutlineProvider(16f)
        imageView.clipToOutline = true
        // The image stays partly transparent for as long as this view shows it.
        imageView.alpha = 0.8f

        findViewById<ProgressBarCompat>(R.id.uploadProgress).let {
            it.isIndeterminate = false
            it.progressDrawable = ContextCompat.getDrawable(context, R.drawable.chat_image_progress_drawable)
            it.visibility = View.VISIBLE
            // Max of 100 matches onProgress, which scales a 0–1 fraction by 100.
            it.max = 100
            it.progress = 0
        }
    }

    override fun onProgress(progress: kotlin.Float) {
        post {
            findViewById<ProgressBarCompat>(R.id.uploadProgress).progress =
                    (progress * 100f).toInt()

            // Hides the indeterminate spinner left from onCompleted if progress arrives again.
            findViewById<ProgressBar>(R.id.indeterminateUploadProgress).visibility = View.GONE
        }
    }

    override fun onStarted() {
        post {
            findViewById<ProgressBarCompat>(R.id.uploadProgress).let {
                // Resets to zero without animating, then shows the bar again after a retry.
                it.setProgress(0, false)
                it.visibility = View.VISIBLE
            }
            findViewById<ProgressBar>(R.id.indeterminateUploadProgress).visibility = View.GONE
        }
    }

    override fun bindObject(message: OurImageMessageInProgress) {
        // Unregisters from the old message before taking the new one, so a reused view does not
        // receive another message's upload events.
        this.message?.removeListener(this)
        this.message = message
        // Clears a retry tap left over from an earlier error.
        setOnClickListener(null)
        findViewById<LinearLayout>(R.id.imageUploadErrorContainer).visibility = View.GONE
        findViewById<ProgressBarCompat>(R.id.uploadProgress).let {
            it.setProgress(0, false)
            it.visibility = View.VISIBLE
        }
        message.addListener(this)

        setImageDimensions(message.height, message.width)

        // Loads the local image being uploaded, with no resize, into the container sized just
        // above.
        Picasso.with(context).load(message.image).into(findViewById<ImageView>(R.id.messageImage))
    }
}
