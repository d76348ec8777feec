package com.sydato.models;

import com.google.gson.annotations.SerializedName;

/** Why a request failed: no answer, or the back end's refusal, with its message. */
public class ErrorResponse {

    public enum TYPE { NETWORK_ERROR, SERVER_ERROR }

    private final TYPE type;
    private final String message;

    /**
     * Type and message are fixed at construction and have no setters.
     */
    public ErrorResponse(TYPE type, String message) {
        this.type = type;
        this.message = message;
    }

    /** The back end's answer to signing in with an account it doesn't hold: what it knows to begin a new one. */
    public static class ErrorDoesNotExistData {

        @SerializedName("initial_data")
        public InitialData initialData;

        /**
         * Any of these may be absent from the response, and Gson leaves missing fields null.
         */
        public static class InitialData {
            @SerializedName("first_name") public String firstName;
            @SerializedName("last_name") public String lastName;
            @SerializedName("email") public String email;
            @SerializedName("avatar_url") public String avatarUrl;
        }
    }
}
