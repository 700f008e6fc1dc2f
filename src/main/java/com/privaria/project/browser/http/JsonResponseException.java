package com.privaria.project.browser.http;

/**
 * The response body is not the JSON expected.
 */
public class JsonResponseException extends Exception {

    public JsonResponseException(Throwable cause) {
        super(cause);
    }
}
