/*
 * Second level of dispatch: every typed requirement has KIND_FIRST and adds a type under key "t".
 * parseTagged maps TYPE_TAG to TagRequirement and returns null for any other type.
 */
package com.cyridor.job.requirement;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TypedRequirement extends Requirement {
	public static final int TYPE_TAG=1;
	public final int type;
	public TypedRequirement(int type) {
		super(KIND_FIRST);
		this.type=type;

	}

	public static TypedRequirement parseTagged(JSONObject o)throws JSONException{
		int type=o.getInt(typeKey);
		switch(type){
		case TYPE_TAG:{
			return new TagRequirement(o);
		}
		default:
			return null;
		}
	}
	
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject o=super.toJSON();
		o.put(typeKey, type);
		return o;
	}
	
}
