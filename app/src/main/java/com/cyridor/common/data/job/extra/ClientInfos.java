/*
 * Keeps job client entries keyed by their seq number and assigns a fresh seq to entries that
 * arrive with zero. Entries can be read back sorted by seq, or looked up by client id or by seq.
 * Adding an entry whose seq is already held replaces the earlier one.
 */
package com.cyridor.common.data.job.extra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public final class ClientInfos {
	private final HashMap<Integer, JobClientInfo> seqClientMap = new HashMap<Integer, JobClientInfo>();

	public static final class List extends ArrayList<JobClientInfo> {

	}

	int nextSeq = 1;

	public ClientInfos() {
	}

	public void addClientInfo(JobClientInfo ci) {
		// A seq of 0 counts as unassigned and takes the next counter value that no client holds.
		if (ci.seq == 0) {
			// nextSeq only grows, so with seqs 1 and 2 already taken, a new zero-seq entry skips
			// ahead to 3.
			while (seqClientMap.containsKey(nextSeq)) {
				nextSeq++;
			}
			ci.seq = nextSeq++;
		}
		seqClientMap.put(ci.seq, ci);
	}

	public JobClientInfo getByClientId(long client_id) {
		for (JobClientInfo ci : seqClientMap.values()) {
			if (ci.client_id == client_id) {
				return ci;
			}
		}
		return null;
	}

	public ArrayList<JobClientInfo> getClientInfos() {
		ArrayList<JobClientInfo> ls = new ArrayList<JobClientInfo>(seqClientMap.values());
		Collections.sort(ls, new Comparator<JobClientInfo>() {

			@Override
			public int compare(JobClientInfo ac, JobClientInfo bc) {
				return ac.seq - bc.seq;
			}
		});
		return ls;
	}

	public int getNextSequence() {
		// Starting at -1 makes an empty map yield 0, while keys {1, 4} yield 5.
		int n = -1;
		for (Integer s : seqClientMap.keySet()) {
			n = Math.max(n, s);
		}
		return n + 1;
	}

	public ClientInfos(ArrayList<JobClientInfo> clients) {
		for (JobClientInfo ci : clients) {
			addClientInfo(ci);
		}
	}

	JobClientInfo getBySequence(int sequence) {
		return seqClientMap.get(sequence);
	}

	public int size() {
		return seqClientMap.size();
	}
}
