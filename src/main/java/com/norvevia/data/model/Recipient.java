package com.norvevia.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A message recipient. Recipients are equal when their email addresses are equal.
 */
public class Recipient {
    /** Registration status of the device */
    public enum RegistrationStatus {
        UNKNOWN, NOT_REGISTERED, SEMI_REGISTERED, REGISTERED
    }
    /** The email address of the {@link Recipient} */
    public String email;

    /** The URI of the picture of the {@link Recipient} */
    public String pictureUri;

    /** The name of the {@link Recipient} */
    public String name;

    /** The registration status of any given Recipient. By default, this defaults to {@code UNKNOWN} */
    public RegistrationStatus registrationStatus = RegistrationStatus.UNKNOWN;

    /**
     * The local record id of the recipient
     */
    public int id;

    /** The list of {@link com.norvevia.data.model.Message2}s sent to the current recipient */
    public List<Message2> sentMessages = new ArrayList<Message2>();

    /** The list of {@link com.norvevia.data.model.Message2}s that have been received by the user */
    public List<Message2> receivedMessages = new ArrayList<Message2>();

    /**
     * Only email decides equality. Picture URI, name and id are ignored, and two recipients with null
     * emails are equal.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameSame = true;

        if (this != object) {
            // getClass is used rather than instanceof, so a subclass instance never equals a plain
            // Recipient.
            if (object == null || getClass() != object.getClass()) {
                sameSame = false;
            }
            else {
                Recipient other = (Recipient) object;
                if (email != null ? !email.equals(other.email) : other.email != null) {
                    sameSame = false;
                }
            }
        }

        return sameSame;
    }

    @Override
    public int hashCode() {
        int result = 0;
        // This stays consistent with equals: a null email hashes to 0, and every recipient with a
        // null email lands in the same bucket.
        result = (email != null ? email.hashCode() : 0);
        return result;
    }
}
