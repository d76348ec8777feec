/*
 * A callback that is given each error as a Throwable through onError.
 */
package com.sydato.repository;

public interface ExceptionHandler {
    void onError(Throwable throwable);
}
