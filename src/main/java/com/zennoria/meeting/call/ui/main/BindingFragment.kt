/*
 * Fragment base that hands view creation and the typed binding to a ViewBindingHelper built with
 * this fragment as its host.
 */
package com.zennoria.meeting.call.ui.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import bindinghelper.ViewBindingHelper

abstract class BindingFragment<VB : ViewBinding> : Fragment(), ViewBindingHelper.Host<VB> {


    private val bindingHelperLazy = lazy {
        ViewBindingHelper(this)
    }

    /**
     * Created on first use, so the helper exists only once the view is first created or the
     * binding is first read.
     */
    private val bindingHelper by bindingHelperLazy

    open val binding: VB
        get() = bindingHelper.binding

    /**
     * Final, so every subclass gets its view only through the helper's createView.
     */
    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return bindingHelper.createView(inflater, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        bindingHelper.onDestroy()
    }
}
