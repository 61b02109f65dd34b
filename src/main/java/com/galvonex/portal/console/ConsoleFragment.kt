/*
 * Shows the log of one ConsoleType in a list. The type comes from the fragment arguments. Data
 * comes from the ConsoleViewModel of the parent ConsoleContainerFragment, so the clear button
 * there and this page share the same data. Each LiveData change is passed to
 * ConsoleAdapter.updateDatas. Tapping a row copies its full text to the clipboard.
 */
package com.galvonex.portal.console

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import common.ResourceUtils
import common.ToastUtils
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter
import com.ten.cyzj.R
import com.galvonex.portal.databinding.PortalFraConsoleBinding

class ConsoleFragment : Fragment() {
    private var _binding: PortalFraConsoleBinding? = null
    private val binding: PortalFraConsoleBinding
        get() = _binding!!

    companion object {
        /**
         * The key must match the one read in onViewCreated.
         */
        fun newInstance(consoleType: ConsoleType) = ConsoleFragment().apply {
            arguments = Bundle().apply {
                putSerializable("consoleType", consoleType)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = PortalFraConsoleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Without this parent, or without a type argument, the list is left empty.
        val parentFragment = parentFragment as? ConsoleContainerFragment ?: return
        (arguments?.getSerializable("consoleType") as ConsoleType?)?.let { consoleType ->
            val consoleViewModel = ConsoleViewModel.obtain(parentFragment)
            val layoutManager = LinearLayoutManager(context)
            // The adapter gets the parent's lifecycle, so its dispatcher closes when the container
            // is destroyed, not when this page's view goes.
            val consoleAdapter = ConsoleAdapter(parentFragment, layoutManager)
            binding.recyclerView.layoutManager = layoutManager
            binding.recyclerView.adapter = consoleAdapter
            binding.recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                    .l(R.color.fc1_20)
                    .n(1)
                    .build()
            )
            // No item animations, so rows changed by each update are shown at once.
            binding.recyclerView.itemAnimator = null
            // 加载数据
            consoleViewModel.getLiveData(consoleType).observe(viewLifecycleOwner, {
                consoleAdapter.updateDatas(it)
            })
            // 点击复制文本
            consoleAdapter.setOnItemClickListener(object : MultiItemTypeAdapter.OnItemClickListener {
                override fun onItemClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int) {
                    // Copies the full text, not the 400-character version shown in the row.
                    val content = consoleAdapter.datas[position].text
                    ResourceUtils.copyToClipboard(context, content)
                    ToastUtils.showToast(R.string.portal_console_toast_copied)
                }

                // Returns false, so long presses are not consumed.
                override fun onItemLongClick(view: View?, holder: RecyclerView.ViewHolder?, position: Int): Boolean { return false}
            })
        }
    }

}
