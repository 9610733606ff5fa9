/*
 * Carries one HTTP call's outcome: the parsed body, the raw or error text, the status code (0
 * until a reply arrives), the recorded exception and its catch-type name.
 */
package ru.jalnezo.simedpatientcommon.core.network;

public class ResponseModel<TData> {
    public TData data;
    public String dataString;
    public Integer statusCode = 0;
    public Exception exception;
    public String message;

    @Override
    public String toString() {
        return "ResponseModel{" +
                "data-" + data +
                ", dataString-" + dataString +
                ", statusCode-" + statusCode +
                ", exception-" + exception +
                ", message-" + message +
                '}';
    }
}
