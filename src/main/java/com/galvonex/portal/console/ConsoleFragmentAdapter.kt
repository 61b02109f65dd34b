/*
 * Page i shows a console built by ConsoleFragment.newInstance for the i-th ConsoleType constant in
 * declaration order; the page count is the number of constants.
 */
package com.galvonex.portal.console

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 * One console page per console type.
 */
class ConsoleFragmentAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    val consoleTypes: List<ConsoleType> = ConsoleType.values().toList()

    override fun getItemCount(): Int = consoleTypes.size

    override fun createFragment(position: Int): Fragment = ConsoleFragment.newInstance(consoleTypes[position])
}
