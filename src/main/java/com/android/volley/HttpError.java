package com.android.volley;

/**
 * Exception style class encapsulating Volley errors
 */
public class HttpError extends VolleyError {
    public static final int NETWORK_ERROR = -28673;
    /**
     * Codes count down from NETWORK_ERROR: TIME_OUT is -28674 and UNKNOWN_ERROR is -28680.
     * NETWORK_ERROR - 4 is not assigned.
     */
    public static final int TIME_OUT = NETWORK_ERROR - 1;
    public static final int SERVER_ERROR = NETWORK_ERROR - 2;
    public static final int PARSE_ERROR = NETWORK_ERROR - 3;
    public static final int IO_ERROR = NETWORK_ERROR - 5;
    public static final int AUTH_FAILURE_ERROR = NETWORK_ERROR - 6;
    public static final int UNKNOWN_ERROR = NETWORK_ERROR - 7;
    /**
     * Stays 200 until setHttpStatusCode is called.
     */
    protected int httpStatusCode = 200;
    protected int errorCode;
    private String causeMessage;

    /**
     * Constructors without an errorCode leave it at 0. That is outside the internal range, so
     * isServerRespondedError returns true for them.
     */
    public HttpError(int errorCode) {
        this.errorCode = errorCode;
    }

    public HttpError(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
        this.causeMessage = detailMessage;
    }

    public HttpError(int errorCode, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.errorCode = errorCode;
        this.causeMessage = detailMessage;
    }

    public HttpError(int errorCode, Throwable throwable) {
        super(throwable);
        this.errorCode = errorCode;
    }

    public HttpError(String detailMessage) {
        super(detailMessage);
        this.causeMessage = detailMessage;
    }

    public HttpError(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.causeMessage = detailMessage;
    }

    public HttpError(Throwable throwable) {
        super(throwable);
    }


    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public static boolean isHttpStateCode(int errorCode) {
        // True for the inclusive range -28680 to -28673, including the unassigned -28677.
        return errorCode <= HttpError.NETWORK_ERROR && errorCode >= HttpError.UNKNOWN_ERROR;
    }

    public boolean isServerRespondedError() {
        return !isHttpStateCode(errorCode);
    }

    public String getCauseMessage() {
        return causeMessage;
    }
}
