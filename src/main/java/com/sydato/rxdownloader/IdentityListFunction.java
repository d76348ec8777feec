package com.sydato.rxdownloader;

import f.b.c0.o;

import java.util.List;

public final class IdentityListFunction implements o {
    public static final IdentityListFunction INSTANCE = new IdentityListFunction();

    private IdentityListFunction() {
    }

    @Override
    public final Object apply(Object value) throws Exception {
        return (List<?>) value;
    }
}
