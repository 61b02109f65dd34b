/*
 * Hosts the console as tabbed pages, one per entry of ConsoleFragmentAdapter.consoleTypes, plus
 * clear and hide buttons. It obtains a ConsoleViewModel for itself, which its child pages also
 * use. The clear button empties only the data of the visible tab, and hide keeps this fragment in
 * its parent's manager. The binding exists only between onCreateView and onDestroyView.
 */
package com.galvonex.portal.console

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.ext.setOnShakeClickListener
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galvonex.portal.databinding.PortalFraConsoleContainerBinding

class ConsoleContainerFragment : Fragment() {

    companion object {
        fun newInstance() = ConsoleContainerFragment()

        /**
         * The tab title is the string resource of the ConsoleType at the same position as the
         * page.
         */
        private val adapterFn: (ConsoleFragmentAdapter, TabLayout.Tab, Int) -> Unit = { adapter, tab, pos ->
            tab.setText(adapter.consoleTypes[pos].resId)
        }
    }
    private var _binding: PortalFraConsoleContainerBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView.
     */
    private val binding: PortalFraConsoleContainerBinding
        get() = _binding!!

    /**
     * Only one listener is kept: a new call replaces it, and null removes it.
     */
    private var onHiddenChangedListener: ((hidden: Boolean) -> Unit)? = null

    fun setOnHiddenChangedListener(listener: ((hidden: Boolean) -> Unit)?) {
        onHiddenChangedListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PortalFraConsoleContainerBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        onHiddenChangedListener?.invoke(hidden)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val consoleViewModel = ConsoleViewModel.obtain(this@ConsoleContainerFragment)
        val consoleFragmentAdapter = ConsoleFragmentAdapter(this)
        binding.viewPager.adapter = consoleFragmentAdapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            adapterFn(consoleFragmentAdapter, tab, position)
        }.attach()

        binding.clear.setOnShakeClickListener {
            // The current pager position picks which type is cleared.
            consoleViewModel.clearData(consoleFragmentAdapter.consoleTypes[binding.viewPager.currentItem])
        }
        binding.hide.setOnShakeClickListener {
            // Hiding keeps the fragment and its view for a later show; nothing happens without a
            // parent fragment. commitAllowingStateLoss lets this run after state was saved, though
            // the change may then be lost on restore.
            parentFragment?.childFragmentManager?.run {
                beginTransaction().hide(this@ConsoleContainerFragment).commitAllowingStateLoss()
            }
        }
    }

}
