/*
 * Wraps a FareDiscount, converting it to and from org.json through the shared mapper. It derives
 * rates and amounts from the driver and company parts, which are stored in thousandths.
 */
package com.cyridor.devicetracker.datatypes;

import com.cyridor.common.data.CommonJSONMapper;
import com.cyridor.common.data.job.fare.FareDiscount;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountInfo implements JsonConvertible {

	private FareDiscount discount = new FareDiscount();
	
	@Override
	public JSONObject toJSON() throws JSONException {
		try {
			// A mapping failure yields an empty object rather than an exception.
			return new JSONObject(CommonJSONMapper.get().writeValueAsString(discount));
		} catch (IOException e) {
			return new JSONObject();
		}
	}

	public DiscountInfo() {
	}
	
	public DiscountInfo(JSONObject json) throws JSONException {
		fromJSON(json);
	}

	@Override
	public void fromJSON(JSONObject json) throws JSONException {
		try {
			// On a mapping failure the previous discount is kept unchanged.
			discount = CommonJSONMapper.get().readValue(json.toString(), FareDiscount.class);
		} catch (IOException e) {
		}
	}
	
	public FareDiscount.ApplyStage getApplyStage() {
		return discount.apply;
	}

	/**
	 * The parts are per-mille: driver 50 and company 25 give a total rate of 0.075, and
	 * getTotalAmount(200) gives 15.0.
	 */
	public float getTotalRate() {
		return (discount.driver + discount.company) / 1000.0f;
	}

	public float getCompanyAmount(float amount) {
		return (amount * discount.company) / 1000.0f;
	}

	public float getCompanyRate() {
		return discount.company / 1000.0f;
	}

	public float getDriverAmount(float amount) {
		return (amount * discount.driver) / 1000.0f;
	}

	public float getDriverRate() {
		return discount.driver / 1000.0f;
	}

	public float getTotalAmount(float amount) {
		return (amount * (discount.driver + discount.company)) / 1000.0f;
	}

	public boolean hasDiscount() {
		return discount.driver != 0 || discount.company != 0;
	}
}
