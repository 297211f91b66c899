/*
 * Tag requirement with a name, an optional note, a required flag and a set of tags, read and
 * written under single-letter JSON keys. fromJSON and toJSON mirror each other: absent optional
 * fields parse to defaults, and defaults are left out when writing.
 */
package com.cyridor.job.requirement;

import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagRequirement extends TypedRequirement{
	public static String valueKey="f";
	public static String noteKey="n";
	public static String flagKey="o";
	public static String tagsKey="p";
	public String name;
	
	public HashSet<String> tags=new HashSet<String>(); 
	public String note;
	public boolean required;
	
    /**
     * The constructor is package-private, so instances are built from JSON through parseTagged.
     */
    TagRequirement(JSONObject o)throws JSONException {
		super(TYPE_TAG);
		fromJSON(o);
	}
	@Override
	public void fromJSON(JSONObject o) throws JSONException {
		// getString throws when the name is missing, which fails the whole parse.
		name=o.getString(valueKey);
		note=o.optString(noteKey,null);
		required=o.optInt(flagKey, 0)!=0;
		JSONArray a=o.optJSONArray(tagsKey);
		if (a!=null){
			for (int i=0;i<a.length();i++){
				// Tags are trimmed, blank ones are dropped, and duplicates collapse in the set;
				// tags already in the set are kept.
				String stag=a.optString(i,"").trim();
				if (!stag.isEmpty()){
					tags.add(stag);
				}
			}
		}
	}
	@Override
	public boolean equals(Object obj) {
		// Tags and the required flag are not compared, so two requirements that differ only there
		// are equal.
		if (obj!=null&&getClass()==obj.getClass()){
			TagRequirement r=(TagRequirement)obj;
			return this.kind==r.kind&&this.type==r.type&&(note==null?r.note==null:note.equals(r.note))&&(name==null?r.name==null:name.equals(r.name));
		}else{
			return false;
		}
	}
	@Override
	public int hashCode() {
		int i=this.type;
		i<<=this.kind+24;
		i<<=(this.name!=null?this.name.hashCode():0)+16+(this.note!=null?this.note.hashCode():0);
		return i;
	}
	@Override
	public JSONObject toJSON() throws JSONException {
		JSONObject o=super.toJSON();
		o.put(valueKey, name);
		o.putOpt(noteKey, note);
		if (required){
			o.put(flagKey, 1);
		}
		if (!tags.isEmpty()){
			JSONArray a=new JSONArray();
			// The output order follows the HashSet, so it can differ from the input order.
			for (String stag:tags){
				a.put(stag);
			}
			o.put(tagsKey, a);
		}
		return o;
	}

}
