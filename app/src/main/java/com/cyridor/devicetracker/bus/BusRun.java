/*
 * Models one bus run as JSON-convertible parts: a schedule reference, a pair of from and to
 * endpoints, a client record and a free-form data object. fromJSON and toJSON walk the same keys
 * and hand each nested part to its own conversion. Job2.Client is read with readJson and written
 * with toJSON. recordId is written only when positive, and fromJSON does not read it.
 */
package com.cyridor.devicetracker.bus;

import com.cyridor.devicetracker.datatypes.JsonConvertible;
import com.cyridor.devicetracker.datatypes.Job2;

import org.json.JSONException;
import org.json.JSONObject;

public class BusRun implements JsonConvertible {

    public static final String ID_KEY = "id";
    public static final String CID_KEY = "cid";
    public static final String HCNT_KEY = "hcnt";
    public static final String STATUS_KEY = "status";
    public static final String RUN_KEY = "run";
    public static final String STOPS_KEY = "stops";
    public static final String CLIENT_KEY = "client";
    public static final String DATA_KEY = "data";
    public static final String RECID_KEY = "recid";

    /**
     * The two flags occupy separate bits, bit 0 and bit 4, so they can be ORed together and tested
     * with a mask.
     */
    public static final int FLAG_BASIC = 0x0000_0001;
    public static final int FLAG_EXTENDED = 0x0000_0010;

    // json
    public long id;
    /**
     * These defaults apply only to an instance built with the no-arg constructor; fromJSON
     * overwrites every field except recordId.
     */
    public int cid = 0;
    public int hcnt = 1;
    public int status = 1;
    /**
     * The nested parts are created up front so that fromJSON can fill them in place.
     */
    public RunSchedule run = new RunSchedule();
    public RunEndpoints stops = new RunEndpoints();
    public Job2.Client client = new Job2.Client();
    public JSONObject data = new JSONObject();
    public int recordId = 0;

    /**
     * Schedule reference for the run; all four keys are required, and fromJSON throws
     * JSONException on any missing or non-integer value.
     */
    public static class RunSchedule implements JsonConvertible {
        public static final String ID_KEY = "id";
        public static final String LID_KEY = "lid";
        public static final String DATE_KEY = "date";
        public static final String SI_KEY = "si";

        public int id = 0;
        public int date = 0;
        public int lid = 0;
        public int si = 0;

        public RunSchedule() {

        }

        @Override
        public void fromJSON(JSONObject jsonObject) throws JSONException {
            id = jsonObject.getInt(ID_KEY);
            lid = jsonObject.getInt(LID_KEY);
            date = jsonObject.getInt(DATE_KEY);
            si = jsonObject.getInt(SI_KEY);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(ID_KEY, id);
            json.put(LID_KEY, lid);
            json.put(DATE_KEY, date);
            json.put(SI_KEY, si);
            return json;
        }
    }

    /**
     * One endpoint of a run; nid, si and dts are all required when reading.
     */
    public static class RunStop implements JsonConvertible {
        public static final String NID_KEY = "nid";
        public static final String SI_KEY = "si";
        public static final String DTS_KEY = "dts";
        // json
        public int nid = 0;
        public int si = 0;
        public int dts = 0;

        @Override
        public void fromJSON(JSONObject jsonObject) throws JSONException {
            nid = jsonObject.getInt(NID_KEY);
            si = jsonObject.getInt(SI_KEY);
            dts = jsonObject.getInt(DTS_KEY);
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(NID_KEY, nid);
            json.put(SI_KEY, si);
            json.put(DTS_KEY, dts);
            return json;
        }
    }

    /**
     * fromJSON fills the existing from and to objects rather than replacing them, and both keys
     * are required.
     */
    public static class RunEndpoints implements JsonConvertible {
        public static final String FROM_KEY = "from";
        public static final String TO_KEY = "to";
        public RunStop from = new RunStop();
        public RunStop to = new RunStop();

        @Override
        public void fromJSON(JSONObject jsonObject) throws JSONException {
            from.fromJSON(jsonObject.getJSONObject(FROM_KEY));
            to.fromJSON(jsonObject.getJSONObject(TO_KEY));
        }

        @Override
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(FROM_KEY, from.toJSON());
            json.put(TO_KEY, to.toJSON());
            return json;
        }
    }

    @Override
    public void fromJSON(JSONObject jsonObject) throws JSONException {
        // id is optional and reads as 0 when absent; every other key is required and throws
        // JSONException if missing. If a later key fails, fields read before it keep their new
        // values.
        id = jsonObject.optLong(ID_KEY);
        cid = jsonObject.getInt(CID_KEY);
        hcnt = jsonObject.getInt(HCNT_KEY);
        status = jsonObject.getInt(STATUS_KEY);
        run.fromJSON(jsonObject.getJSONObject(RUN_KEY));
        stops.fromJSON(jsonObject.getJSONObject(STOPS_KEY));
        // The client is read through readJson, not fromJSON.
        client.readJson(jsonObject.getJSONObject(CLIENT_KEY));
        // Replaces the default empty data object with the object found under data.
        data = jsonObject.getJSONObject(DATA_KEY);
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // The key order mirrors fromJSON, and each nested part is written by its own toJSON.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(ID_KEY, id);
        jsonObject.put(CID_KEY, cid);
        jsonObject.put(HCNT_KEY, hcnt);
        jsonObject.put(STATUS_KEY, status);
        jsonObject.put(RUN_KEY, run.toJSON());
        jsonObject.put(STOPS_KEY, stops.toJSON());
        jsonObject.put(CLIENT_KEY, client.toJSON());
        jsonObject.put(DATA_KEY, data);
        // A recordId of 0 or less leaves the recid key out. Because fromJSON does not read recid,
        // a round trip leaves recordId at whatever value it already held.
        if (recordId > 0) {
            jsonObject.put(RECID_KEY, recordId);
        }
        return jsonObject;
    }

    public BusRun() {
    }

    /**
     * Field initializers run before fromJSON, so recordId stays 0 on an instance built this way.
     */
    public BusRun(JSONObject jsonObject) throws JSONException {
        fromJSON(jsonObject);
    }
}
