/*
 * Hosts a subclass's layout as a modal dialog inside a shared frame whose content group gets
 * rounded corners, passing the inflated layout to bindView. show(activity) builds a ModalManager
 * binding whose show callback adds this fragment under fragmentTag, replaces the window's dim flag
 * with the app's own background dim, then calls onShow. That callback runs only if no fragment
 * holds the tag and this one is not added. Dismissal clears the dim and notifies the binding, and
 * each resume resizes the window.
 */
package com.sydato.android.view

import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.sydato.android.R
import com.sydato.android.app.dialog.ModalManager
import com.sydato.ui.util.DimBackgroundUtil
import com.sydato.ui.util.RoundedCornerOutlineProvider
import com.sydato.util.DisplayUtil
import kotlin.math.min

abstract class ModalFragment : DialogFragment() {

    private var modalBinding: ModalManager.ModalManagerBinding? = null

    @get:LayoutRes
    abstract val viewId: Int

    abstract val fragmentTag: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ModalDialog)
        // onDestroyView checks this flag before detaching the dismiss message.
        retainInstance = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val layoutView = inflater.inflate(R.layout.view_base_modal_dialog, container, false)

        val content = layoutView
            .findViewById<ViewGroup>(com.sydato.ui.R.id.content)

        content.outlineProvider = RoundedCornerOutlineProvider(
            content.context.resources.getDimension(R.dimen.popup_corner_radius)
        )

        // Content is passed as parent so layout params resolve, but attaching is done by the next
        // line.
        val view = inflater.inflate(viewId, content, false)
        content.addView(view)

        bindView(view)

        return layoutView
    }

    override fun onDestroyView() {
        dialog?.let { dialog ->
            if (retainInstance) {
                // Keep the retained dialog from being dismissed when its view is destroyed
                dialog.setDismissMessage(null)
            }
        }

        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        // Removes the dim applied in the show callback, then notifies the binding.
        DimBackgroundUtil.clearDim((activity!!))
        modalBinding?.onDismiss()
    }

    abstract fun bindView(view: View)

    override fun onResume() {
        super.onResume()
        setDialogWidth()
    }

    fun show(activity: AppCompatActivity) {
        val fragmentManager = activity.supportFragmentManager

        // The tag lookup catches another instance under the same tag, and isAdded catches this
        // instance.
        val isAlreadyShowing = fragmentManager.findFragmentByTag(fragmentTag) != null
                || isAdded

        // The binding is replaced on every call, even when nothing is shown, so a later onDismiss
        // notifies the newest binding.
        modalBinding = ModalManager.ModalManagerBinding(
            fragmentTag,
            object : ModalManager.ModalManagerInterface {
                override fun show() {
                    this@ModalFragment.show(fragmentManager, fragmentTag)

                    with(activity) {
                        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                        DimBackgroundUtil.applyAppBgdDim(this)

                        this@ModalFragment.onShow()
                    }
                }
            }
        )

        if (!isAlreadyShowing) {
            modalBinding?.show()
        }
    }

    protected open fun onShow() {
        // no-op
    }

    private fun setDialogWidth() {
        activity?.let { activity ->
            val displayMetrics = DisplayMetrics()
            activity.windowManager.also { windowManager ->
                windowManager.defaultDisplay.getMetrics(displayMetrics)
                // Calculate the width, which is the width of the displayMetrics, minus how much room this view needs to be on screen
                val padding = DisplayUtil.dpToPx(activity, 100)
                // If dpToPx gives 263 for 100 and 1313 for 500 on a 1080px-wide screen, width is
                // min(817, 1313) = 817.
                val width = min(
                    displayMetrics.widthPixels - padding, DisplayUtil.dpToPx(activity, 500)
                )
                // Only the width is fixed, and height follows the content.
                dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }

    }

}
