/*
 * Carries a price quote with its currency, amount, quote type, category, components and an
 * optional wait formula that Jackson passes through as raw JSON.
 */
package com.cyridor.common.data.job.fare;

import java.util.ArrayList;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonRawValue;
import org.json.JSONException;
import org.json.JSONObject;

public class FareQuote {

	public static final int TYPE_INVALID = -1;
	public static final int TYPE_APPROXIMATE = 0;
	public static final int TYPE_FIXED = 1;

	public String currency;
	public float price;
	public int type;
	public int cat;
	public ArrayList<FareComponent> comps;
	public JSONObject wf;

	@JsonProperty("wf")
	public void setWaitFormula(JsonNode node) {
		// The node is reparsed into an org.json object; if parsing throws, wf keeps whatever it
		// held before.
		try {
			if (node != null) {
				this.wf = new JSONObject(node.toString());
			} else {
				this.wf = null;
			}
		} catch (JSONException e) {

		}
	}

	@JsonProperty("wf")
	@JsonRawValue
	public String getWaitFormula() {
		return (wf == null) ? null : wf.toString();
	}

}
