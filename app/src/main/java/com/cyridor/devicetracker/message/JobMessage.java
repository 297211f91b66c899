/*
 * Message of TYPE_JOB that wraps a JobOffer; its payload is whatever JobOffer.toJSON produces, and
 * the package-private JSON constructor rebuilds the offer for Message.parse.
 */
package com.cyridor.devicetracker.message;

import com.cyridor.common.job.JobOffer;

import org.json.JSONException;
import org.json.JSONObject;

public class JobMessage extends Message {

    JobOffer job;

    public JobMessage(JobOffer job) {
        super(TYPE_JOB);
        this.job = job;
    }

    JobMessage(JSONObject jobj) throws JSONException {
        super(TYPE_JOB);
        job = new JobOffer(jobj);
    }

    @Override
    JSONObject toJsonPayload() throws JSONException {
        return job.toJSON();
    }

    public JobOffer getJob() {
        return job;
    }
}
