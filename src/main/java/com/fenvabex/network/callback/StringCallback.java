package com.fenvabex.network.callback;

/**
 * The answer to an HttpUtils request, on the main thread.
 */
public interface StringCallback {

    /**
     * The body of a 200 answer.
     */
    void onSuccess(String result);

    /**
     * Any other status, or no answer.
     */
    void onFailure(Throwable t);
}
