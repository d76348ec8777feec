/*
 * A horizontal ProgressBar with a centred label drawn on top of it, both filling the view. Clicks
 * and bound data go to a DownloadButtonPresenter, and the public setters change the label and the
 * bar's progress. The presenter is created lazily, on the first click or the first bind.
 */
package com.sydato.android.home.guide_download

import android.content.Context
import android.text.format.Formatter
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.sydato.android.R
import com.sydato.bindableadapter.Bindable

/** The download sheet's button: download (with the bundle's size), progress, cancel, or open once downloaded. */
class DownloadButton(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), Bindable<GuideDownloadData> {

    val progressBar = ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal)
    private val text = TextView(context)
    /**
     * Lazy, so the presenter is only built on first use and is given this view.
     */
    private val presenter: DownloadButtonPresenter by lazy { DownloadButtonPresenter(this) }

    init {
        // A maximum of 1000 lets a fraction from 0 to 1 map onto thousandths of the bar.
        progressBar.max = PROGRESS_MAX
        addView(progressBar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        text.gravity = Gravity.CENTER
        addView(text, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        setOnClickListener {
            presenter.handleDownloadAction()
            // The label switches to CANCEL only if the presenter reports that a download is
            // running after it has handled the click.
            if (presenter.isDownloading) text.setText(R.string.CANCEL)
        }
    }

    fun setDownloadText(bundleSize: Int) {
        // A size of 0 or less shows the plain DOWNLOAD text. A positive byte count is shown as a
        // short, readable size inside DOWNLOAD_WITH_SIZE.
        text.text = if (bundleSize > 0)
            context.getString(R.string.DOWNLOAD_WITH_SIZE, Formatter.formatShortFileSize(context, bundleSize.toLong()))
        else
            context.getString(R.string.DOWNLOAD)
    }

    fun setDownloadedText() {
        text.setText(R.string.OPEN)
    }

    fun setProgress(progress: Float) {
        // Example: 0.4237 times 1000 gives 423.7, and toInt truncates that to 423.
        progressBar.progress = (progress * PROGRESS_MAX).toInt()
    }

    fun onCancel() {
        // The bar is made determinate again before it is emptied.
        progressBar.isIndeterminate = false
        progressBar.progress = 0
    }

    fun onError() {
        // Resets the bar in the same way as a cancel, then shows a long toast.
        onCancel()
        Toast.makeText(context, R.string.DOWNLOAD_FAILED, Toast.LENGTH_LONG).show()
    }

    override fun bindObject(data: GuideDownloadData) {
        presenter.bindObject(data)
    }

    companion object {
        private const val PROGRESS_MAX = 1000
    }
}
