/*
 * Stand-in for the API's Response: a status and an output.
 */
package com.lornevo.api.common;

public class Response<T> {

    private final String status;

    private final T output;

    public Response(String status, T output) {
        this.status = status;
        this.output = output;
    }

    public String getStatus() {
        return status;
    }

    public T getOutput() {
        return output;
    }
}
