/*
 * get fetches the model from the owner's ViewModelProvider and registers it on the owner's
 * lifecycle, and onStateChanged removes it on ON_DESTROY. A model kept across a configuration
 * change is therefore dropped by the old owner and added again when the new owner calls get.
 */
package com.galvonex.vm

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

/**
 * A view model that hears the lifecycle of the screen or fragment that obtained it, until that
 * owner is destroyed.
 */
open class AndroidLifecycleViewModel(application: Application) : AndroidViewModel(application),
    LifecycleEventObserver {

    companion object {
        @JvmStatic
        fun <T : AndroidLifecycleViewModel, O> get(owner: O, modelClass: Class<T>): T
                where O : ViewModelStoreOwner, O : LifecycleOwner {
            val viewModel = ViewModelProvider(owner).get(modelClass)
            owner.lifecycle.addObserver(viewModel)
            return viewModel
        }
    }

    /**
     * A subclass that overrides this keeps the removal only by calling super.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
        }
    }
}
