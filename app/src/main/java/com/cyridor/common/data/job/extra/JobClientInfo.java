package com.cyridor.common.data.job.extra;

/**
 * One client of a job; seq orders the clients in ClientInfos, 0 meaning unassigned.
 */
public class JobClientInfo {
	public int seq;
	public long client_id;
}
