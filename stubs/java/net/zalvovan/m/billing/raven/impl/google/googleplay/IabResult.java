package net.zalvovan.m.billing.raven.impl.google.googleplay;

/**
 * Stand-in for Google Play billing's result: the store's response code (0 is success) and message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
