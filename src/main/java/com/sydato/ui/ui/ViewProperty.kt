package com.sydato.ui.ui

import android.view.View
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * Delegate property getters and setters for abstracting property change behavior.
 */
internal open class ViewProperty<T, V : View>(

    /**
     * The view for which to set the value of this property when the property changes.
     */
    val getter: () -> V,

    /**
     * The function to invoke when the getter is invoked.
     */
    val viewGetter: (V) -> T,

    /**
     * The function to invoke when the setter is invoked.
     */
    val viewSetter: (V, T) -> Unit

) : ReadWriteProperty<Any, T> {

    /**
     * Nothing is stored here. Every read and write goes through getter, so the view it returns
     * must exist whenever the property is used.
     */
    override fun getValue(thisRef: Any, property: KProperty<*>): T = viewGetter(getter())

    override fun setValue(thisRef: Any, property: KProperty<*>, value: T) {
        viewSetter(getter(), value)
    }
}
