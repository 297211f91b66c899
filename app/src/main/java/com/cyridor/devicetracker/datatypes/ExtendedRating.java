/*
 * Extends JobRating with four integer scores; the copy constructor takes comment, rating and
 * job_id and leaves the scores at 0.
 */
package com.cyridor.devicetracker.datatypes;

public class ExtendedRating extends JobRating {

    public int score1;
    public int score2;
    public int score3;
    public int score4;

    public ExtendedRating(JobRating other) {
        comment = other.comment;
        rating = other.rating;
        job_id = other.job_id;
    }

    public ExtendedRating() {

    }
}
