package app.recycler

/**
 * Notified when an item moves between positions; the result tells whether to move it.
 */
interface ItemMoveListener {
    /**
     * @param fromPosition 开始位置
     * @param toPosition   结束位置
     * @return Boolean     是否需要移动
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean
}
