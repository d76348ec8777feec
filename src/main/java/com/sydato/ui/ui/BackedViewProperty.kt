/*
 * Property delegate that stores each assigned value in default, returns it on reads without
 * touching the view, and pushes writes to getter's view.
 */
package com.sydato.ui.ui

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal open class BackedViewProperty<T, V : View>(
    val getter: () -> V,
    val viewSetter: (V, T) -> Unit,
    var default: T
) : ReadWriteProperty<Any, T> {

    override fun getValue(thisRef: Any, property: KProperty<*>): T = default

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        default = value
        viewSetter(getter(), value)
    }
}
