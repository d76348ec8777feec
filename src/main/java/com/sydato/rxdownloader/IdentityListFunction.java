/*
 * Raw Function that returns its input cast to List, so flatMapIterable can emit the list's
 * elements one by one.
 */
package com.sydato.rxdownloader;

import io.reactivex.functions.Function;

import java.util.List;

public final class IdentityListFunction implements Function {
    public static final IdentityListFunction INSTANCE = new IdentityListFunction();

    private IdentityListFunction() {
    }

    @Override
    public final Object apply(Object value) throws Exception {
        return (List<?>) value;
    }
}
