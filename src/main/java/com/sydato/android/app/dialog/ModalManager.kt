/*
 * Allows only one modal on screen at a time through a single, lazily created shared instance that
 * records the identifiers of the modals now showing. Each modal is wrapped in a binding: show()
 * runs the modal only while the set is empty and then records its identifier. onDismiss() removes
 * it again and must be called when the modal closes, or every later binding stays blocked.
 */
package com.sydato.android.app.dialog

class ModalManager private constructor() {
    interface ModalManagerInterface {
        fun show()
    }

    private var currentModals: MutableSet<String> = mutableSetOf()
    private fun onDismiss(identifier: String) {
        currentModals.remove(identifier)
    }

    private fun onShow(identifier: String) {
        currentModals.add(identifier)
    }

    /**
     * Any recorded identifier blocks further modals, including a second show of the same one.
     */
    private fun shouldShow() = currentModals.size == 0

    companion object {
        private val modalManager by lazy { ModalManager() }

        private fun getInstance() = modalManager
    }

    class ModalManagerBinding(private val identifier: String,
                              private val modalManagerInterface: ModalManagerInterface) {
        fun onDismiss() = getInstance().onDismiss(identifier)
        fun show() : Boolean {
            val modalManagerInstance = getInstance()
            if (modalManagerInstance.shouldShow()) {
                modalManagerInterface.show()
                modalManagerInstance.onShow(identifier)
                return true
            }
            return false
        }
    }
}
