package com.sydato.models;

/** Why a request failed: no answer, or the back end's refusal, with its message. */
public class ErrorResponse {

    public enum TYPE { NETWORK_ERROR, SERVER_ERROR }

    private final TYPE type;
    private final String message;

    public ErrorResponse(TYPE type, String message) {
        this.type = type;
        this.message = message;
    }
}
