package backend.errors;

import backend.api.ApiCall;

/**
 * Kinds of failure of a company API request.
 */
public enum LoadError {
    UNKNOWN, NETWORK_NOT_AVAILABLE;

    /**
     * Classifies an HTTP error answer. The API defines no error codes of its own, so every error
     * status of every call is UNKNOWN; the missing network is found before a request is sent.
     */
    public static LoadError of(int status, String body, ApiCall call) {
        return UNKNOWN;
    }
}
