/*
 * Groups what a job's fare receipt holds: order and job ids, a timestamp, the fare, a payment
 * report, a discount flag, and metadata with a route segment and meter report.
 */
package com.cyridor.common.data.job.fare;

import com.cyridor.common.data.payment.PaymentReport;
import com.cyridor.common.data.workshift.TraceData;

import meter.MeterReport;

public class FareReceipt {

	public long order_id;
	public long job_id;
	public long ts;
	public Fare fare;
	public Meta meta;
	public PaymentReport payment;
	public boolean discounted = false;

	public static class Meta {
		public TraceData.RouteSegment route;
		public MeterReport meter_report;
	}
}
