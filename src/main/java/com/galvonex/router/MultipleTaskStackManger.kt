/*
 * Holds one process-wide map from task id strings to soft references of activities, so that a task
 * registered with putActivity can later be moved to the front by bringToFront. Entries are dropped
 * with removeTask or finishAll, and an entry whose activity was collected acts as absent.
 */
package com.galvonex.router

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import java.lang.ref.SoftReference
import kotlin.LazyThreadSafetyMode

/**
 * 根据taskid 将activity调到前台的Activity管理者
 */
class MultipleTaskStackManger {

    companion object {

        @JvmStatic
        val instance: MultipleTaskStackManger by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MultipleTaskStackManger() }

        /**
         * True only when the intent has a non-empty multipleTaskId string extra; a null intent
         * gives false.
         */
        @JvmStatic
        fun hasMultipleTaskId(intent: Intent?): Boolean {
            return !TextUtils.isEmpty(intent?.getStringExtra("multipleTaskId"))
        }

    }

    private val taskActivities = mutableMapOf<String, SoftReference<Activity>>()

    /**
     * Returns null when the id is unknown or its soft reference has been cleared.
     */
    private fun findActivity(taskId: String): Activity? {
        return if (taskActivities.containsKey(taskId) && taskActivities.get(taskId) != null)
            taskActivities.get(taskId)?.get() else null
    }

    /**
     * 清空所有taskid的任务
     */
    fun finishAll() {
        // The entries are copied to a list first because removeTask changes the map during the
        // loop.
        taskActivities.entries.toList().forEach {
            it.value.get()?.finish()
            removeTask(it.key)
        }
    }

    /**
     * 将Activity 调到前台
     * @param context context
     * @param taskId taskId
     * @param anim 动画资源 传入长度为2的数组
     * @return true:置放前台成功/ false：置放前台失败
     */
    fun bringToFront(context: Context, taskId: String, anim: IntArray?): Boolean {
        var result = false
        val am: ActivityManager = context
                .getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        val activity = findActivity(taskId)
        activity?.let {
            // A missing, finishing or destroyed activity leaves the result false, and no task is
            // moved.
            if (!activity.isFinishing && !activity.isDestroyed) {
                am.moveTaskToFront(activity.taskId, ActivityManager.MOVE_TASK_NO_USER_ACTION)
                // The transition is applied only when the caller is itself an Activity and anim
                // holds exactly an enter and an exit resource.
                if (context is Activity && anim?.size == 2) {
                    context.overridePendingTransition(anim[0], anim[1])
                }
                result = true
            }
        }
        return result
    }

    /**
     * 存储taskId对应的activity
     */
    fun putActivity(taskId: String, activity: Activity) {
        // Putting an id that already exists replaces its earlier activity.
        taskActivities[taskId] = SoftReference(activity)
    }

    /**
     * 移除存储
     */
    fun removeTask(taskId: String) {
        taskActivities.remove(taskId)
    }


}
