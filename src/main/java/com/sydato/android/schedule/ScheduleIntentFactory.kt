/*
 * Points URI launches at ScheduleActivity, giving the class both to the NewIntentFactory
 * constructor and through getActivityClass.
 */
package com.sydato.android.schedule

import android.app.Activity
import android.content.Context

import com.sydato.android.controller.urilauncher.NewIntentFactory

class ScheduleIntentFactory : NewIntentFactory(ScheduleActivity::class.java) {
    override fun getActivityClass(context: Context): Class<out Activity> {
        return ScheduleActivity::class.java
    }
}
