package com.android.volley;

/**
 * Callback interface for delivering parsed responses.
 */
public interface ResponseListener<T> {
    void onResponse(T response);

    /**
     * Receives failures; getErrorCode separates internal codes from the rest.
     */
    void onError(HttpError httpError);
}
