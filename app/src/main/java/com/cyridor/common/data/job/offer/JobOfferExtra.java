package com.cyridor.common.data.job.offer;

/**
 * Extra data of a job offer, read and written through CommonJSONMapper.
 */
public class JobOfferExtra {
}
