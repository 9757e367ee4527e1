/*
 * A view-model base whose launch starts coroutines in viewModelScope, so they are cancelled once
 * the view model is cleared.
 */
package com.cytaria.camera.coldplay.model.base

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

open class KwBaseViewModel : ViewModel() {

    /**
     * Runs block on the main thread for as long as this view model lives.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit) = viewModelScope.launch { block() }
}
