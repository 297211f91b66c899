package com.cyridor.devicetracker.datatypes;

/**
 * A passenger's rating of a job, with an optional comment.
 */
public class JobRating {
    /**
     * A plain holder with no parsing. Fields stay 0 and null until a caller sets them.
     */
    public long job_id;
    public int rating;
    public String comment;
}
