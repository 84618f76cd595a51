package com.obvalin.retrofit2;

/**
 * A failed call, with the server's message or the connection's error.
 */
public class APIError {

    private final String message;

    public APIError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
