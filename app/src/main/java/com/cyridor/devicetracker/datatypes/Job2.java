/*
 * Models a job as an abstract JSON-backed record with child blocks for client, state, service
 * times and account; subclasses supply the extra block through getExtra and may supply a route
 * through getRoute. readJson builds each child only when its JSON object is present, toJSON writes
 * back only the non-null ones, and mergeFrom folds a newer copy into this one. Status bits live in
 * state.status and are changed through setStateFlags, which then runs updateFlags. Per-key byte
 * attributes are kept in account.rejections, so the attribute methods need account to be set
 * first.
 */
package com.cyridor.devicetracker.datatypes;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Job2 {

    public static final int FLAG_128 = 128;
    public static final int FLAG_256 = 256;
    public static final int FLAG_512 = 512;
    public static final int FLAG_1024 = 1024;
    public static final int FLAG_2048 = 2048;
    public static final int FLAG_4096 = 4096;
    public static final int FLAG_8192 = 8192;
    public static final int MODE_0 = 0;
    public static final int MODE_1 = 1;
    public static final int MODE_2 = 2;

    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_99 = 99;

    public static final String KEY_ID = "id";
    public static final String KEY_JCN = "jcn";
    public static final String KEY_COMPANY_ID = "company_id";
    public static final String KEY_CLIENT = "client";

    public static final String KEY_STATE = "state";
    public static final String KEY_ROUTE = "route";
    public static final String KEY_EXTRA = "extra";
    public static final String KEY_ACCOUNT = "account";
    public static final String KEY_TIMESTAMPS = "timestamps";
    public static final String KEY_STIMES = "stimes";
    public static final String KEY_WHEN = "when";
    public static final String KEY_FILED = "filed";
    public static final String KEY_TIMESTAMP = "timestamp";

    public static final int MASK_1 = 1;
    public static final int MASK_2 = 2;
    public static final int MASK_4 = 4;
    public static final int MASK_8 = 8;
    public static final int MASK_16 = 16;
    public static final int MASK_32 = 32;
    public static final int MASK_64 = 64;
    public static final int MASK_128 = 128;
    public static final int MASK_255 = 255;
    /**
     * As an int, 0xffffffff is -1, with all 32 bits set.
     */
    public static final int MASK_ALL = 0xffffffff;

    public static final int VALUE_0 = 0;
    public static final int VALUE_1 = 1;
    public static final int VALUE_2 = 2;
    public static final int VALUE_3 = 3;
    public static final int VALUE_4 = 4;

    public static final int FLAG_131072 = 131072;
    public static final int FLAG_262144 = 262144;
    public static final int FLAG_524288 = 524288;
    public static final int FLAG_1048576 = 1048576;
    /**
     * Bit tested by isStateAssigned and isActive; JobState.status starts with it set.
     */
    public static final int FLAG_65536 = 65536;
    public static final int LEVEL_16 = 16;
    public static final int LEVEL_32 = 32;
    public static final int LEVEL_64 = 64;

    public long jobId;
    public int companyId;
    /**
     * whenTime is read and written as is, with no unit conversion, unlike the service times.
     */
    public long whenTime;
    public long filedTime;

    // Child elements
    public JobState state = null;
    public ServiceTimes serviceTimes = null;
    public Client client = null;
    public JobAccount account = null;

    public Job2() {
    }

    /**
     * Shallow copy: the children are the same objects, so changing state.status through
     * setStateFlags on either job is seen by both, and account stays null here.
     */
    public Job2(Job2 other) {
        jobId = other.jobId;
        companyId = other.companyId;
        whenTime = other.whenTime;
        filedTime = other.filedTime;

        // Shared references; the account is not copied
        state = other.state;
        serviceTimes = other.serviceTimes;
        client = other.client;
    }

    /**
     * toJSON and isComplete call this; returning null leaves the extra block out of the JSON and
     * makes isComplete false.
     */
    public abstract JobExtra getExtra();

    /**
     * Inserts or updates an attribute by key in account.rejections, creating the list on first
     * use; account must be non-null. Example: with an entry (3,1), setAttribute(3, 2) changes that
     * entry to 2, while setAttribute(5, 1) appends (5,1).
     */
    public void setAttribute(int key, byte value) {

        if (account.rejections == null)
            account.rejections = new ArrayList<>();

        for (Attribute a : account.rejections) {
            if (a.key == key) {
                a.value = value;
                return;
            }
        }

        Attribute a = new Attribute(key, value);
        account.rejections.add(a);

    }

    /**
     * The base version returns null, so a job whose subclass does not override it has no route in
     * toJSON and is never complete.
     */
    public Route getRoute() {
        return null;
    }

    /**
     * company_id is required and throws JSONException when absent; id and when default to 0, and
     * each child is built only when its key holds a JSON object, so the others keep their current
     * value.
     */
    protected void readJson(JSONObject o) throws JSONException  {
        jobId = o.optLong(KEY_ID, 0);
        companyId = o.getInt(KEY_COMPANY_ID);
        whenTime = o.optLong(KEY_WHEN);

        JSONObject cOb = o.optJSONObject(KEY_CLIENT);

        if (cOb != null) {
            client = new Client();
            client.readJson(cOb);
        }

        JSONObject stOb = o.optJSONObject(KEY_STATE);
        if (stOb != null) {
            state = new JobState();
            // Once a state object is present, vehicle is required; status defaults to FLAG_65536,
            // so a state without status counts as assigned.
            state.vehicleId = stOb.getInt(JobState.KEY_VEHICLE);
            state.status = stOb.optInt(JobState.KEY_STATUS, FLAG_65536);
            state.state = stOb.optInt(JobState.KEY_STATE, 0);
        }

        JSONObject aOb = o.optJSONObject(KEY_ACCOUNT);
        if (aOb != null) {
            account = new JobAccount();
            account.readJson(aOb);
        }

        JSONObject sOb = o.optJSONObject(KEY_STIMES);
        if (sOb != null) {
            serviceTimes = new ServiceTimes();
            // Service times arrive in seconds and are stored in milliseconds, so start 1700
            // becomes 1,700,000; all five keys are required once stimes is present.
            serviceTimes.startTime = sOb.getLong(ServiceTimes.KEY_START) * 1000;
            serviceTimes.arrivalTime = sOb.getLong(ServiceTimes.KEY_ARV) * 1000;
            serviceTimes.pickupTime = sOb.getLong(ServiceTimes.KEY_POB) * 1000;
            serviceTimes.dropTime = sOb.getLong(ServiceTimes.KEY_DRP) * 1000;
            serviceTimes.closeTime = sOb.getLong(ServiceTimes.KEY_CLO) * 1000;
        }


    }

    /**
     * Same count as JobAccount.getRejectionCount, but account must be non-null.
     */
    public int getAttributeCount() {
        if (account.rejections!= null)
            return account.rejections.size();
        return 0;
    }

    /**
     * Linear scan for the first matching key; returns 0 both when the key is missing and when the
     * stored value is 0, so hasAttribute treats those alike.
     */
    public byte getAttribute(int key) {
        if (account.rejections !=null) {
            for (Attribute attribute : account.rejections) {
                if (attribute.key == key)
                    return attribute.value;
            }
        }
        return 0;
    }


    /**
     * One key and byte value pair held in JobAccount.rejections and serialised as a two-element
     * array.
     */
    public static class Attribute {

        public static final byte TYPE_0 = 0;
        public static final byte TYPE_1 = 1;
        public static final byte TYPE_2 = 2;
        public static final byte TYPE_3 = 3;
        public static final byte TYPE_4 = 4;

        public int key;
        public byte value;

        public Attribute(int key, byte value) {
            this.key = key;
            this.value = value;
        }

        /**
         * Produces [key, value]; JobAccount.writeTimestamps can call it because nested classes
         * share access to private members of the enclosing class.
         */
        private JSONArray toJSONArray() {
            JSONArray x = new JSONArray();
            x.put(key);
            x.put(value);
            return x;
        }
    }

    /**
     * All five times are milliseconds in memory; readJson multiplies and toJSON divides by 1000,
     * so sub-second parts are lost on output (1500 ms is written as 1).
     */
    public static class ServiceTimes {

        public long startTime = 0;
        public long arrivalTime = 0;
        public long pickupTime = 0;
        public long dropTime = 0;
        public long closeTime = 0;

        public static final String KEY_START = "start";
        public static final String KEY_ARV = "arv";
        public static final String KEY_POB = "pob";
        public static final String KEY_DRP = "drp";
        public static final String KEY_CLO = "clo";

    }

    public static class Client {

        public long clientId;
        public String name;
        public String phone;
        public String account = null;

        public static final String KEY_ID = "id";
        public static final String KEY_NAME = "name";
        public static final String KEY_PHONE = "phone";
        public static final String KEY_ACCOUNT = "account";

        public Client() {
        }

        /**
         * Every key is optional: a missing id gives 0, missing name and phone give empty strings
         * and a missing account gives null.
         */
        public void readJson(JSONObject o) throws JSONException {
            clientId = o.optLong(KEY_ID, 0);
            name = o.optString(KEY_NAME, "");
            phone = o.optString(KEY_PHONE, "");

            account = o.optString(KEY_ACCOUNT, null);
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(KEY_ID, clientId);
            json.put(KEY_NAME, name);
            json.put(KEY_PHONE, phone);
            // account is written only when non-null, matching readJson's null fallback.
            if (account != null)
                json.put(KEY_ACCOUNT, account);

            return json;
        }
    }

    /**
     * Extra job data whose tags object is kept both as text in tagsText and as a parsed JSONObject
     * in tags; getTags parses the text lazily when tags is null, and the accessors read fare,
     * clients and acc_extra from the parsed object.
     */
    public static class JobExtra {

        public static final String KEY_ACC_EXTRA = "acc_extra";
        public static final String KEY_FARE = "fare";
        public static final String KEY_CLIENTS = "clients";

        public String info = "";
        public static final String KEY_INFO = "info";
        protected String tagsText = "{}";
        protected JSONObject tags = null;
        public static final String KEY_TAGS = "tags";

        public int payWeight = 0;
        public static final String KEY_PAYW = "payw";

        public int group = 0;
        public static final String KEY_GRG = "grg";

        public int vehicleType = 0;
        public static final String KEY_VTYPE = "vtype";

        public int pidIndex = 0;
        public static final String KEY_PIDX = "pidx";

        public JobExtra() {
        }

        /**
         * Top-level grg and pidx are read first and then overridden by the same keys inside tags:
         * with {"grg":2,"tags":{"grg":5}}, group ends as 5.
         */
        public void readJson(JSONObject o) {
            info = o.optString(KEY_INFO, "");

            tags = o.optJSONObject(KEY_TAGS);
            tagsText = tags != null ? tags.toString() :  "{}";

            payWeight = o.optInt(KEY_PAYW, 0);
            group = o.optInt(KEY_GRG, 0);
            pidIndex = o.optInt(KEY_PIDX, 0);
            vehicleType = o.optInt(KEY_VTYPE, 0);
            if (tags != null) {
                group = tags.optInt(KEY_GRG, group);
                pidIndex = tags.optInt(KEY_PIDX, pidIndex);
            }
        }

        /**
         * Synchronized so concurrent callers build tags once; when tagsText is missing or fails to
         * parse, the result is a new empty object, so this never returns null.
         */
        public synchronized JSONObject getTags() {
            if (tags == null) {
                if (tagsText != null)
                    try {
                        tags = new JSONObject(tagsText);
                    } catch (JSONException e) {
                    }

                if (tags == null) {
                    tags = new JSONObject();
                }

            }
            return tags;
        }

        /**
         * Writes into the shared tags object, so the list shows up in later getClients and toJSON
         * output; a JSONException is ignored and a null list adds nothing.
         */
        public void setClients(JSONArray clientList) {
            try {
                getTags().putOpt(KEY_CLIENTS, clientList);
            } catch (JSONException e) {
            }
        }

        /**
         * Passing null makes the next getTags parse tagsText again; tagsText itself is not updated
         * by this call.
         */
        synchronized public void setTags(JSONObject tags) {
            this.tags = tags;
        }

        /**
         * payw is left out when 0, and grg and pidx prefer the values inside tags over the fields,
         * the same order readJson uses.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(KEY_INFO, info);
            json.put(KEY_VTYPE, vehicleType);
            JSONObject tag = getTags();
            json.put(KEY_TAGS, tag);
            if (payWeight != 0)
                json.put(KEY_PAYW, payWeight);

            json.put(KEY_GRG, tag.optInt(KEY_GRG, group));
            json.put(KEY_PIDX, tag.optInt(KEY_PIDX, pidIndex));

            return json;
        }

        /**
         * Returns null when acc_extra is absent or not a JSON object; getClients and getFare
         * behave the same for their keys.
         */
        public JSONObject getAccExtra() {
            return getTags().optJSONObject(KEY_ACC_EXTRA);
        }

        public JSONArray getClients() {
            return getTags().optJSONArray(KEY_CLIENTS);
        }

        public JSONObject getFare() {
            return getTags().optJSONObject(KEY_FARE);
        }

    }

    public static class JobState {

        public int status = FLAG_65536;
        public static final String KEY_STATUS = "status";
        public int state = 0;
        public static final String KEY_STATE = "state";
        public int vehicleId = 0;
        public static final String KEY_VEHICLE = "vehicle";

        /**
         * Returns an independent JobState, unlike the Job2 copy constructor, which shares the
         * original.
         */
        public JobState copy() {
            JobState newJs = new JobState();
            newJs.status = status;
            newJs.state = state;
            newJs.vehicleId = vehicleId;
            return newJs;
        }

        /**
         * other must be non-null; two states match only when status, state and vehicleId are all
         * equal.
         */
        public boolean isSameAs(JobState other) {
            return status == other.status &&
                    state == other.state &&
                    vehicleId == other.vehicleId;

        }

    }

    /**
     * Accounting and assignment data for a job; also owns the attribute list that Job2's attribute
     * methods read and write.
     */
    public static class JobAccount {
        public static final String KEY_RJS = "rjs";
        public static final String KEY_PPAID = "ppaid";
        public static final String KEY_PAYT = "payt";
        public static final String KEY_DISC = "disc";
        public static final String KEY_TCAT = "tcat";
        public static final String KEY_RVID = "rvid";
        public static final String KEY_ACID = "acid";
        public static final String KEY_RTS = "rts";
        public static final String KEY_RTE = "rte";
        public static final String KEY_RECID = "recid";

        public static final String KEY_PRIO = "prio";
        public static final String KEY_SRC = "src";
        public static final String KEY_DRIVER = "driver";
        public static final String KEY_CREATOR = "creator";
        public static final String KEY_AWHEN = "awhen";
        public static final String KEY_ASGN_RNDS = "asgn_rnds";
        public static final String KEY_EWHEN = "ewhen";
        public static final String KEY_VAWHEN = "vawhen";

        public int source = 0;

        public static final String KEY_RJC = "rjc";
        public int creator = 0;
        public long acceptedWhen = 0;
        public int assignRounds = 0;
        public long vehicleAssignedWhen = 0;
        public long endWhen = 0;
        public long driverId = 0;
        public long rtsTime = 0;
        public long rteTime = 0;
        public int tariffCategory = 0;
        public int rvId = 0;
        public int accountId = 0;
        public float prepaid = 0;
        public int paymentType = 0;
        public ArrayList<Attribute> rejections = null;
        public int recordId = 0;
        public DiscountInfo discount = null;
        public int priority = 0;
        public JobAccount() {
        }

        /**
         * Private but called by Job2.readJson. Every key is optional: missing numbers become 0,
         * and discount is built only when disc holds an object.
         */
        private void readJson(JSONObject o) throws JSONException {
            source = o.optInt(KEY_SRC);
            // ewhen is in seconds and stored in milliseconds, while awhen and vawhen are kept as
            // given.
            endWhen = o.optLong(KEY_EWHEN) * 1000;
            acceptedWhen = o.optLong(KEY_AWHEN, 0);
            assignRounds = o.optInt(KEY_ASGN_RNDS, 0);

            driverId = o.optLong(KEY_DRIVER, 0);

            vehicleAssignedWhen = o.optLong(KEY_VAWHEN, 0);
            creator = o.optInt(KEY_CREATOR, 0);
            prepaid = (float) o.optDouble(KEY_PPAID, 0);
            paymentType = o.optInt(KEY_PAYT);
            tariffCategory = o.optInt(KEY_TCAT);

            rvId = o.optInt(KEY_RVID);
            accountId = o.optInt(KEY_ACID);
            recordId = o.optInt(KEY_RECID);
            priority = o.optInt(KEY_PRIO, 0);

            JSONObject dOb = o.optJSONObject(KEY_DISC);
            if (dOb != null)
                discount = new DiscountInfo(dOb);
        }

        /**
         * Adds rjs as an array of [key, value] pairs when there are attributes, plus rts and rte
         * converted from milliseconds to seconds, to an object the caller supplies.
         */
        public void writeTimestamps(JSONObject o) throws JSONException {
            if (rejections != null && rejections.size() > 0) {
                JSONArray rArr = new JSONArray();
                for (Attribute r : rejections)
                    rArr.put(r.toJSONArray());
                o.put(KEY_RJS, rArr);
            }

            o.put(KEY_RTS, rtsTime / 1000);
            o.put(KEY_RTE, rteTime / 1000);
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = new JSONObject();
            json.put(KEY_SRC, source);
            json.put(KEY_DRIVER, driverId);
            json.put(KEY_CREATOR, (long) creator);
            json.put(KEY_AWHEN, acceptedWhen);
            json.put(KEY_ASGN_RNDS, assignRounds);
            json.put(KEY_PPAID, prepaid);
            json.put(KEY_PAYT, paymentType);
            json.put(KEY_TCAT, tariffCategory);
            json.put(KEY_EWHEN, endWhen / 1000);
            json.put(KEY_RVID, rvId);
            json.put(KEY_ACID, accountId);
            json.put(KEY_PRIO, priority);
            // recid and vawhen are written only when non-zero, and rjc carries the attribute count
            // rather than the attributes themselves.
            if (recordId != 0)
                json.put(KEY_RECID, recordId);
            if (vehicleAssignedWhen != 0)
                json.put(KEY_VAWHEN, vehicleAssignedWhen);
            if (rejections != null && rejections.size() > 0)
                json.put(KEY_RJC, rejections.size());


            // disc is written only when a discount exists and reports one through hasDiscount.
            if (discount != null && discount.hasDiscount())
                json.put(KEY_DISC, discount.toJSON());

            return json;
        }

        public int getRejectionCount() {
            return rejections != null ? rejections.size() : 0;
        }

    }

    /**
     * Active means assigned and in a state other than 0 or 4
     */
    public boolean isActive() {
        // Checks state for null first, which hasStateFlag and isStateAssigned do not, so those
        // need state to be set.
        return state != null && (state.status & FLAG_65536) == FLAG_65536 && state.state != 0 && state.state != 4;
    }

    /**
     * True only when every bit in flag is set, so a flag of 0 is always true.
     */
    public boolean hasStateFlag(int flag) {
        return (state.status & flag) == flag;
    }

    public boolean isStateAssigned() {
        return (state.status & FLAG_65536) == FLAG_65536;
    }

    /**
     * Checks whether the attribute with the given key is non-zero
     */
    public boolean hasAttribute(int flag) {
        return getAttribute(flag) != 0;
    }

    /**
     * Updates flags on the job to match the state
     */
    public void updateFlags() {

        // SET_MASK stays 0 here, so only bits in CLEAR_MASK can change. Example: an assigned
        // status 65536|131072 becomes 65536; an unassigned status is left as is.
        int SET_MASK = 0, CLEAR_MASK = 0;

        // An assigned job has the 131072 and 262144 flags cleared
        CLEAR_MASK |= isStateAssigned() ? FLAG_131072 | FLAG_262144 : 0;

        state.status = (state.status & ~CLEAR_MASK) | (SET_MASK & CLEAR_MASK);
    }

    /**
     * Replaces the bits selected by FLAG_MASK with those of SET_MASK, leaves the others alone,
     * then runs updateFlags. Example: status 65536|512 with SET_MASK 256 and FLAG_MASK 256|512
     * becomes 65536|256.
     */
    public void setStateFlags(int SET_MASK, int FLAG_MASK) {
        state.status = (state.status & ~FLAG_MASK) | (SET_MASK & FLAG_MASK);
        updateFlags();
    }

    /**
     * Parses through readJson, which is protected, so a subclass override of it runs from this
     * constructor.
     */
    public Job2(JSONObject iWhat) throws JSONException {
        readJson(iWhat);
    }

    /**
     * Needs state, service times, client, an extra and a route; account is not part of the check.
     */
    public boolean isComplete() {
        return state != null && serviceTimes != null && client != null && getExtra() != null && getRoute() != null;
    }

    /**
     * Writes only non-null children, with service times converted back to seconds; id, company_id,
     * when and filed are always written.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
         json.put(KEY_ID, jobId);
        json.put(KEY_COMPANY_ID, companyId);
        json.put(KEY_WHEN, whenTime);
        json.put(KEY_FILED, filedTime);

        if (client != null)
            json.put(KEY_CLIENT, client.toJSON());

        if (getExtra() != null)
            json.put(KEY_EXTRA, getExtra().toJSON());

        if (account != null)
            json.put(KEY_ACCOUNT, account.toJSON());

        if (state != null) {
            JSONObject sJson = new JSONObject();
            sJson.put(JobState.KEY_STATUS, state.status);
            sJson.put(JobState.KEY_STATE, state.state);
            sJson.put(JobState.KEY_VEHICLE, state.vehicleId);
            json.put(KEY_STATE, sJson);
        }

        if (serviceTimes != null) {
            JSONObject sJson = new JSONObject();
            sJson.put(ServiceTimes.KEY_START, serviceTimes.startTime / 1000);
            sJson.put(ServiceTimes.KEY_ARV, serviceTimes.arrivalTime / 1000);
            sJson.put(ServiceTimes.KEY_POB, serviceTimes.pickupTime / 1000);
            sJson.put(ServiceTimes.KEY_DRP, serviceTimes.dropTime / 1000);
            sJson.put(ServiceTimes.KEY_CLO, serviceTimes.closeTime / 1000);
            json.put(KEY_STIMES, sJson);
        }

        Route route = getRoute();
        if (route != null) {
            json.put(KEY_ROUTE, route.toJson());
        }

        return json;
    }

    /**
     * Children are taken by reference, not copied; service times count as present only when
     * startTime is non-zero, so an incoming block with start 0 keeps the current one. jobId,
     * companyId and filedTime are never changed.
     */
    public final void mergeFrom(Job2 other) {
        // Child elements are only replaced when the other job has them
        whenTime = other.whenTime;
        state = other.state != null ? other.state : state;
        serviceTimes = !(other.serviceTimes != null && other.serviceTimes.startTime != 0) ? serviceTimes : other.serviceTimes;
        client = other.client != null ? other.client : client;
        account = other.account != null ? other.account : account;
    }


}
