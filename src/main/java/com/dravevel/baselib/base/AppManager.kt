/*
 * Keeps one shared stack of activities: base screens push themselves on create and drop themselves
 * on destroy, so the last element is the newest live screen and finishAllActivity can close them
 * all.
 */
package com.dravevel.baselib.base

import android.app.Activity
import android.content.Context
import java.util.Stack

/** Keeps the app's open activities, newest last. */
class AppManager private constructor() {
    private val activities = Stack<Activity>()

    fun addActivity(activity: Activity) {
        activities.add(activity)
    }

    fun removeActivity(activity: Activity) {
        activities.remove(activity)
    }

    fun currentActivity(): Activity? = if (activities.isEmpty()) null else activities.lastElement()

    fun finishAllActivity() {
        // Iterates a copy, so removals during finishing can't upset the loop.
        for (activity in ArrayList(activities)) {
            activity.finish()
        }
        activities.clear()
    }

    fun exitApp(context: Context) {
        finishAllActivity()
    }

    companion object {
        private val instance = AppManager()

        @JvmStatic
        fun getInstance(): AppManager = instance
    }
}
