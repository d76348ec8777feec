/*
 * Shows an ImageMessage's picture, loaded with Picasso from a URI built by
 * TwilioMediaRequestHandler and sized to 60% of the screen width at the message's aspect ratio.
 * bindObject cancels any earlier Picasso request on the image view, stores the message and media,
 * sizes the view, and calls loadImage. loadImage registers the media, enters LOADING and starts a
 * request whose callback moves the view to DONE or ERROR. setState toggles the error panel and
 * spinner and sets what a tap does: retry on error, nothing while loading, open
 * ImagePreviewActivity when done. Subclasses fix the message type.
 */
package com.sydato.chat.conversation.view.messages

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.sydato.bindableadapter.Bindable
import com.sydato.chat.R
import com.sydato.chat.conversation.ImagePreviewActivity
import com.sydato.chat.conversation.TwilioMediaRequestHandler
import com.sydato.chat.conversation.messages.ImageMessage
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.GBCompatImageView
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.RoundedCornerOutlineProvider
import com.sydato.ui.util.lightenOrDarkenBy
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.twilio.chat.Message

open class ImageMessageView<T : ImageMessage> : FrameLayout, AppThemeThemeable, Bindable<T> {

    /**
     * Drives setState; each value sets the visibility of the error panel, error icon and spinner,
     * and the tap action.
     */
    enum class State {
        LOADING, ERROR, DONE
    }

    /**
     * media and message are set only by bindObject, so loadImage, retry and showLightBox need a
     * bind first.
     */
    private lateinit var media : Message.Media
    private lateinit var message : T

    /**
     * Placeholder tint shown behind the image while it is loading or failed, derived from the app
     * background colour with a 0.05 factor.
     */
    private var appBgdModified = lightenOrDarkenBy(AppThemeUtil.getColor(context, R.color.app_bgd), 0.05f)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    /**
     * Keeps the image's aspect ratio at the target width. For example, on a 1080px-wide screen the
     * width is 648, and an 800-high by 1200-wide image gives 648 × 0.667 = 432.
     */
    private fun getTargetHeight(height : Int, width : Int) : Int {
        return (getTargetWidth() * (height.toFloat() / width.toFloat())).toInt()
    }

    private fun getTargetWidth() : Int {
        return (resources.displayMetrics.widthPixels * 0.6f).toInt()
    }

    private fun loadImage(message: T) {
        // The media is added to the handler before its URI is built and requested.
        TwilioMediaRequestHandler.addMedia(media)
        setState(ImageMessageView.State.LOADING)
        val request = Picasso.with(context).load(TwilioMediaRequestHandler.makeUriForMedia(media))

        // Decodes to the same size the view was given in setImageDimensions. With unknown -1
        // dimensions the ratio is 1, so a 648px width decodes to 648 × 648.
        request.resize(getTargetWidth(), getTargetHeight(message.height, message.width))
        request.centerCrop()
        // The callback moves the view to DONE or ERROR once Picasso finishes, replacing the
        // LOADING state set above.
        request.into(findViewById<ImageView>(R.id.messageImage), object : Callback {
            override fun onSuccess() {
                setState(ImageMessageView.State.DONE)
            }

            override fun onError() {
                setState(ImageMessageView.State.ERROR)
            }
        })
    }

    private fun refreshColors() {
        appBgdModified = lightenOrDarkenBy(AppThemeUtil.getColor(context, R.color.app_bgd), 0.05f)
    }

    private fun retry() {
        loadImage(message)
    }

    private fun setImageDimensions(height : Int, width : Int) {
        // A -1 height or width marks unknown dimensions. The width set in onFinishInflate is kept
        // and the height wraps the loaded image.
        if (height == -1 || width == -1) {
            val imageView = findViewById<ImageView>(R.id.messageImage)

            val imageParams = imageView.layoutParams
            imageParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
            imageView.layoutParams = imageParams
        } else {
            val imageView = findViewById<ImageView>(R.id.messageImage)

            val imageParams = imageView.layoutParams
            imageParams.width = getTargetWidth()
            imageParams.height = getTargetHeight(height, width)
            imageView.layoutParams = imageParams
        }
    }

    private fun setState(state : ImageMessageView.State) {
        when (state) {
            ImageMessageView.State.ERROR -> {
                findViewById<LinearLayout>(R.id.imageDownloadErrorContainer).visibility = View.VISIBLE
                findViewById<GBCompatImageView>(R.id.imageError).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.imageLoading).visibility = View.GONE
                // In the error state a tap on the image reloads the same bound message.
                findViewById<ImageView>(R.id.messageImage).setOnClickListener { retry() }
                findViewById<ImageView>(R.id.messageImage).setBackgroundColor(appBgdModified)
            }
            ImageMessageView.State.LOADING -> {
                findViewById<LinearLayout>(R.id.imageDownloadErrorContainer).visibility = View.GONE
                findViewById<GBCompatImageView>(R.id.imageError).visibility = View.GONE
                findViewById<ProgressBar>(R.id.imageLoading).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.messageImage).setOnClickListener(null)
                findViewById<ImageView>(R.id.messageImage).setBackgroundColor(appBgdModified)
            }
            ImageMessageView.State.DONE -> {
                findViewById<LinearLayout>(R.id.imageDownloadErrorContainer).visibility = View.GONE
                findViewById<GBCompatImageView>(R.id.imageError).visibility = View.GONE
                findViewById<ProgressBar>(R.id.imageLoading).visibility = View.GONE
                findViewById<ImageView>(R.id.messageImage).setOnClickListener { showLightBox() }
                // The placeholder tint is cleared once the bitmap is shown.
                findViewById<ImageView>(R.id.messageImage).background = null
            }
        }
    }

    private fun showLightBox() {
        // The preview is located by channel sid and message index, not by the media itself.
        val channelSid = message.twilioMessage.channelSid
        ImagePreviewActivity.start(context, channelSid, message.twilioMessage.messageIndex)
    }

    /**
     * Only recomputes the tint, and an already applied background keeps its old colour until the
     * next setState.
     */
    override fun applyTheme(theme: AppTheme) {
        refreshColors()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val imageView = findViewById<ImageView>(R.id.messageImage)
        val imageParams = imageView.layoutParams
        // Width is fixed once at inflate to 60% of the screen width, the same value as
        // getTargetWidth.
        imageParams.width = (resources.displayMetrics.widthPixels * 0.6f).toInt()
        imageView.layoutParams = imageParams

        // Together with clipToOutline, this crops the image and its background to 16-unit rounded
        // corners.
        imageView.outlineProvider = RoundedCornerOutlineProvider(16f)
        imageView.clipToOutline = true

        refreshColors()
    }

    override fun bindObject(message: T) {
        this.message = message

        // If there's an old request for this view, clean it up
        Picasso.with(context).cancelRequest(findViewById<ImageView>(R.id.messageImage))
        // Assigned before loadImage, which reads media.
        media = message.media

        // Layout size is set before loading, so the view is sized at the target dimensions before
        // the bitmap arrives.
        setImageDimensions(message.height, message.width)

        loadImage(message)
    }
}
