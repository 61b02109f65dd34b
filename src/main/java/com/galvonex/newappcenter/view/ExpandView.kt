/*
 * Shows an expand or collapse hint for a list: a label and an arrow inflated into this
 * LinearLayout. The view is visible only when totalNum exceeds expandNum. Assigning totalNum or
 * expand redraws it.
 */
package com.galvonex.newappcenter.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ten.cyzj.R

/**
 * 展开收起view
 */
class ExpandView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var totalNum = 0
        set(value) {
            field = value
            updateView()
        }
    /**
     * Assigning this does not redraw; it takes effect at the next assignment to totalNum or
     * expand, so set it first.
     */
    var expandNum = 0
    var expand = false
        set(value) {
            field = value
            updateView()
        }

    private lateinit var tvExpandHint: TextView
    private lateinit var ivExpandHint: ImageView

    init {
        LayoutInflater.from(context).inflate(R.layout.m_appcenter_layout_view_expand, this)
        initViews()
    }

    private fun initViews() {
        tvExpandHint = findViewById(R.id.tv_expand_hint)!!
        ivExpandHint = findViewById(R.id.iv_expand_hint)!!

    }

    private fun updateView() {
        visibility = if (totalNum > expandNum) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (expand) {
            tvExpandHint.setText(R.string.m_appcenter_manage_scope_unexpand)
            ivExpandHint.setImageResource(R.drawable.vector_arrow_up)
        } else {
            // With totalNum 8 and expandNum 5 while collapsed, the view is visible and the string
            // is formatted with 3, the count of hidden items.
            tvExpandHint.text = tvExpandHint.context.resources.getString(R.string.m_appcenter_manage_scope_expand, totalNum - expandNum)
            ivExpandHint.setImageResource(R.drawable.vector_arrow_down)
        }
    }

}
