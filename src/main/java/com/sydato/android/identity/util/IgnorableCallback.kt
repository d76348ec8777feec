/*
 * Wraps a Retrofit callback so its result can be dropped. Setting ignored to true before a call
 * finishes keeps both success and failure from reaching the subclass.
 */
package com.sydato.android.identity.util

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class IgnorableCallback<T> : Callback<T> {

    var ignored = false

    override fun onFailure(call: Call<T>, t: Throwable) {
        if (!ignored) onFailure(t)
    }

    override fun onResponse(call: Call<T>, response: Response<T>) {
        if (!ignored) onResponse(response)
    }

    protected abstract fun onFailure(t: Throwable)
    protected abstract fun onResponse(response: Response<T>)

}
