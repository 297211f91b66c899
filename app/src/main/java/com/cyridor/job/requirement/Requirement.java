/*
 * Base of a JSON-backed requirement model: each object carries its kind under key "g", and parse
 * picks a subclass from it. Subclasses extend toJSON by calling super first, so every serialized
 * form starts with the kind.
 */
package com.cyridor.job.requirement;

import com.cyridor.devicetracker.datatypes.JsonConvertible;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Requirement implements JsonConvertible{
	public static String kindKey="g";
	public static String typeKey="t";
	public static final int KIND_FIRST=1;
	public static final int KIND_SECOND=2;
	public static final int KIND_THIRD=3;
	public final int kind;
	public Requirement(int kind) {
		this.kind=kind;
	}
	
	public static Requirement parse(JSONObject o)throws JSONException {
		int kind=o.getInt(kindKey);
		// Only KIND_FIRST is understood; any other kind yields null, which fromJSONArray drops.
		switch(kind){
		case KIND_FIRST:{
			return TypedRequirement.parseTagged(o);
		}
		default:
			return null;
		}
	}
	
	/**
	 * Entries that fail to parse or have unknown kinds are skipped, and the result is null for a
	 * null array or when nothing parsed, never an empty list.
	 */
	public static ArrayList<Requirement> fromJSONArray(JSONArray a){
		if (a!=null){
			ArrayList<Requirement> reqs=new ArrayList<Requirement>();
			for (int i=0;i<a.length();i++){
				try {
					Requirement r=Requirement.parse(a.getJSONObject(i));
					if (r!=null){
						reqs.add(r);
					}
				} catch (JSONException e) {}
			}
			if (!reqs.isEmpty()){
				return reqs;
			}
		}
		return null;
	}
	
	public static JSONArray toJSONArray(ArrayList<Requirement> array){
		// Null or empty input gives null rather than an empty array, and entries whose toJSON
		// throws are left out.
		if (array!=null&&!array.isEmpty()){
			JSONArray a=new JSONArray();
			for (Requirement r:array){
				try {
					a.put(r.toJSON());
				} catch (JSONException e) {}
			}
			return a;
		}else{
			return null;
		}
	}
	
	@Override
	public void fromJSON(JSONObject o) throws JSONException {
		
	}
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject o=new JSONObject();
		o.put(kindKey, kind);
		return o;
	}
	

	
}
