package com.sydato.ui.ui

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal open class BackedViewProperty<T, V : View>(
    val view: () -> V,
    val set: (V, T) -> Unit,
    var backing: T
) : ReadWriteProperty<Any, T> {

    override fun getValue(thisRef: Any, property: KProperty<*>): T = backing

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        backing = value
        set(view(), value)
    }
}
