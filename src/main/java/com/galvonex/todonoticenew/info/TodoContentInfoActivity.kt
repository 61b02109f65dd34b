/*
 * Shows one to-do item's title and content under a caller-given title bar heading. start packs the
 * optional title and content and the heading into Intent extras under the keys TITLE, CONTENT and
 * ACT_TITLE, and onCreate reads them back by the same keys, so both sides must change together.
 */
package com.galvonex.todonoticenew.info

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.melvenix.android.ui.SwipeBackActivity
import com.galvonex.biz.todo.databinding.TodoActContentBinding
import com.galvonex.utils.MentionHelper
import todo.TodoNoticeData

class TodoContentInfoActivity : SwipeBackActivity() {

    companion object {
        fun start(
            activity: Activity,
            todoNoticeData: TodoNoticeData,
            actTitle: String
        ) {
            val intent = Intent(activity, TodoContentInfoActivity::class.java).apply {
                todoNoticeData.itemtitle?.let { title -> putExtra("TITLE", title) }
                todoNoticeData.content?.let { content -> putExtra("CONTENT", content) }
                putExtra("ACT_TITLE", actTitle)
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding= TodoActContentBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initTitleBar(this)
        titleBar.setTopTitle(intent.getStringExtra("ACT_TITLE"))
        val title = intent?.getStringExtra("TITLE")
        // The extra is absent when itemtitle was null, so a missing or empty title hides the view
        // instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.tvTitle.text = title
        }
        intent?.getStringExtra("CONTENT")?.let {
            // Content is formatted with the view's current text size in pixels; with no CONTENT
            // extra the view keeps its layout text.
            binding.tvContent.text = MentionHelper.formatText(this, it, binding.tvContent.textSize.toInt(), 0)
        }
    }
}
