/*
 * Fragment base that inflates the subclass layout and defers initFView and initFData until the
 * first onResume while the fragment is not hidden. isLoaded records that this setup has run, and
 * onDestroyView resets it so a recreated view is initialised again.
 */
package com.cytaria.camera.coldplay.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

abstract class KwBaseFragment : Fragment() {

    var isLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayoutResId(), container, false)
    }

    abstract fun setLayoutResId(): Int

    abstract fun initFView()

    abstract fun initFData()

    override fun onDestroyView() {
        super.onDestroyView()
        isLoaded = false
    }

    open fun onFragmentFirstVisible() {
        initFView()
        initFData()
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is skipped here and stays unloaded until a later onResume finds it
        // visible.
        if (!isLoaded && !isHidden) {
            onFragmentFirstVisible()
            isLoaded = true
        }
    }
}
