package com.sytedor.shiftcalendar.backend.errorhandling;

import java.io.IOException;

/**
 * Thrown before a request is sent when the device has no connected network.
 */
public class NetworkNotAvailableException extends IOException {

    public NetworkNotAvailableException() {
        super("Network not available");
    }
}
