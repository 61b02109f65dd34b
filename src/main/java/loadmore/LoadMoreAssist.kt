package loadmore

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks its listener for the next page when the list inside the layout is scrolled to its end, once
 * until the page has come (loadMoreComplete) and not after the last page.
 */
class LoadMoreAssist(private val layout: View, private val adapter: RecyclerView.Adapter<*>) {

    fun interface Listener {
        fun onLoadMore()
    }

    private var listener: Listener? = null
    private var hasMore = true
    private var loading = false

    init {
        findList(layout)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val manager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                if (hasMore && !loading && manager.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    loading = true
                    listener?.onLoadMore()
                }
            }
        })
    }

    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findList(view.getChildAt(i))?.let { return it }
            }
        }
        return null
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    fun setLoadState(firstPage: Boolean, hasMore: Boolean, emptyPage: Boolean) {
        this.hasMore = hasMore
    }

    fun loadMoreComplete() {
        loading = false
    }
}
