/*
 * Dialog fragment that shows one string resource as its message and falls back to a default
 * resource when none was given. show() stores the message and the cancelable flag, then removes
 * the fragment and adds it again with immediate commits under a per-instance lock. dismiss() takes
 * the same lock, and isShown records whether the last add or dismiss went through.
 */
package com.cytaria.camera.coldplay.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytaria.camera.coldplay.R

class DiaFragment : DialogFragment() {
    /**
     * Null until show() sets it; onViewCreated reads it, so it must be set before the view is
     * built.
     */
    private var messageResId: Int? = null
    /**
     * The lock belongs to one instance, so it only orders calls on this one dialog.
     */
    private val DIALOG_LOCK = Any()
    private var isShown = false


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // 布局填充
        return inflater.inflate(2131427401, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val messageTextView = requireView().findViewById<TextView>(R.id.tvMessage)
        // A null id falls back to the default message resource.
        val message = messageResId ?: 2131689525
        messageTextView.text = getString(message)
    }

    override fun dismiss() {
        synchronized(DIALOG_LOCK) {
            // isShown stays true if dismissing throws; a later show() removes and adds it again.
            isShown = try {
                // Allowing state loss keeps a dismiss after the host has saved its state from
                // throwing.
                super.dismissAllowingStateLoss()
                false
            } catch (e: Exception) {
                true
            }
        }
    }

    companion object {

        fun newInstance() = DiaFragment()
    }

    fun show(
        manager: FragmentManager,
        messageResId: Int,
        cancelableParam: Boolean = false
    ) {
        this.messageResId = messageResId
        isCancelable = cancelableParam

        synchronized(DIALOG_LOCK) {

            // Any earlier add of this fragment is removed at once, before it is added again.
            var ft = manager.beginTransaction()
            ft.remove(this)
            // commitNow applies the removal at once, so the isAdded checks below already see it.
            ft.commitNow()
            isShown = false

            // The remove has cleared the flag, so the dialog is added again here.
            if (!isShown) {
                try {
                    // Kotlin's synchronized is reentrant, so dismiss() can take the same lock
                    // again from inside show().
                    if (isAdded)
                        dismiss()
                    if (!isAdded) {
                        ft = manager.beginTransaction()
                        ft.add(this, "progressDialogFragment")
                        ft.commitNow()

                        isShown = true
                    }
                } catch (ignore: Exception) {
                    // A failed add leaves isShown false, so the next show() starts over.
                    isShown = false
                }
            }
        }
    }
}
