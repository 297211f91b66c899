package com.cyridor.devicetracker.datatypes;

/**
 * Represents an offer.
 */
public class Offer2 {
    public long offeredAt;
    public long respondedAt;
    public long expiresAt;

    /**
     * Only these three states exist.
     */
    public enum OfferStatus {
        PENDING,
        ACCEPTED,
        DENIED
    }
    public Offer2.OfferStatus status;

}
