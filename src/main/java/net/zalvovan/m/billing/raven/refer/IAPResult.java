package net.zalvovan.m.billing.raven.refer;

/**
 * The outcome of a billing request: the store's response code (0 is success) and its message.
 */
public class IAPResult {
    public static final int RESPONSE_OK = 0;

    private final int response;
    private final String message;

    public IAPResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == RESPONSE_OK;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
