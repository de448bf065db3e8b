package backend.api;

/**
 * Enum to identify the individual API calls within one API.
 */
public enum ApiCall {
    /**
     * getCompanyList is passed to LoadError.of to tag errors from the company list request.
     */
    defaultCall, getCompanyList
}
