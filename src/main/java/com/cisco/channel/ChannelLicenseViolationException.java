package com.cisco.channel;

/**
 * Raised when no licence allows one more channel.
 */
public class ChannelLicenseViolationException extends ChannelExecutionException {
    /**
     * Names no contact or channel; the reason is 0.
     */
    public ChannelLicenseViolationException(String message) {
        super(message);
    }

    public ChannelLicenseViolationException(String message, Throwable cause) {
        super(message, cause);
    }
}
