/*
 * Lazily caches vehicle and company details keyed by a packed (companyId, vehicleId) long. A
 * getVehicle miss queues the id, and one handler task posted per 500 ms window groups all queued
 * ids by company and hands that map to the subclass's sendRequest. The subclass passes the reply
 * to handleInfos, which stores the entries, clears their pending ids, records unseen company names
 * and notifies listeners. Ids stay pending until answered, so repeated misses for one vehicle do
 * not queue duplicates.
 */
package com.cyridor.reactnativepassenger.liveview.core;

import android.os.Handler;

import com.cyridor.devicetracker.datatypes.VehicleInfo;
import com.cyridor.web.ApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class VehicleInfoCache implements ApiCallback {

    /**
     * Bound to the looper of the constructing thread, which is where the flush task runs.
     */
    Handler handler = new Handler();
    public static final int DEFAULT_LIMIT = 1;
    HashMap<Long, VehicleInfo> vehiclesById = new HashMap<>();
    HashMap<Integer, CompanyInfo> companies = new HashMap<>();
    /**
     * Ids requested but not yet answered; an id in this set is not queued again.
     */
    protected HashSet<Long> pendingIds = new HashSet<>();
    /**
     * True while a flush is posted and not yet run, so later misses in the same window join that
     * flush instead of restarting the delay.
     */
    protected boolean scheduled = false;

    public class CompanyInfo {
        public String name;
    }

    public interface VehicleChangeListener {
        public void onChanged(int companyId, int vehicleId);
    }

    private Runnable flushTask = new Runnable() {
        @Override
        public void run() {
            VehicleInfoCache.this.doFetch();
        }
    };

    private void scheduleFetch(Long id) {
        // Example: calling getVehicle(5, 7) twice before a reply queues pack(5, 7) once.
        if (pendingIds.contains(id)) return;
        pendingIds.add(id);
        if (scheduled == false) {
            scheduled = true;
            // Clearing any posted flush first means at most one flush task is queued at a time.
            handler.removeCallbacks(flushTask);
            // Batch the pending ids into one request
            handler.postDelayed(flushTask, 500);
        }
    }

    private void doFetch() {
        if (pendingIds.isEmpty()) return;
        HashMap<Integer, ArrayList<Integer>> request = new HashMap<>();
        // Example: pending ids for (5, 7), (5, 9) and (8, 1) give {5: [7, 9], 8: [1]}; the order
        // within a list follows HashSet iteration.
        for (Long l : pendingIds) {
            Integer cid = VehicleInfo.packedHigh(l);
            Integer vid = VehicleInfo.packedLow(l);
            ArrayList<Integer> vids = request.get(cid);
            if (vids == null) {
                vids = new ArrayList<>();
                request.put(cid, vids);
            }
            vids.add(vid);
        }
        sendRequest(request);
        // Cleared after sending, so later misses open a new window, while the ids just sent stay
        // pending until a reply or an error.
        scheduled = false;
    }

    protected abstract void sendRequest(HashMap<Integer, ArrayList<Integer>> map);

    /**
     * Prefers the vehicle's non-empty coname tag, then a non-empty infoName, then the company
     * name, else null; an empty tag, null infoName and a company named X give X. info.tags must be
     * non-null whenever info is.
     */
    public static String resolveName(VehicleInfo info, String infoName, CompanyInfo company) {
        String name = null;
        if (info != null) {
            name = info.tags.optString("coname");
            if (name != null && name.length() > 0) return name;
        }
        if (infoName != null && infoName.length() > 0) {
            return infoName;
        }
        if (company != null) {
            return company.name;
        }
        return null;
    }

    private void notifyListeners(int companyId, int vehicleId) {
        for (VehicleChangeListener l : listeners) {
            l.onChanged(companyId, vehicleId);
        }
    }

    public CompanyInfo getCompany(int companyId) {
        return companies.get(companyId);
    }

    public String getVehicleName(int companyId, int vehicleId) {
        CompanyInfo co = companies.get(companyId);
        VehicleInfo info = null;
        // Vehicle id 0 skips the vehicle lookup, so only the company name can be used.
        if (vehicleId != 0) {
            long l = VehicleInfo.pack(companyId, vehicleId);
             info = vehiclesById.get(l);
        }
        return resolveName(info, null, co);
    }

    public VehicleInfo getVehicle(int companyId, int vehicleId) {
        long l = VehicleInfo.pack(companyId, vehicleId);
        VehicleInfo vi = vehiclesById.get(l);
        if (vi != null) return vi;
        // Misses are fetched except for vehicle id 0; null is returned now, and once the reply
        // arrives listeners are notified and a later call returns the info.
        if (vehicleId != 0) {
            scheduleFetch(l);
        }
        return null;
    }

    public int getVehicleCount() {
        return vehiclesById.size();
    }

    ArrayList<VehicleChangeListener> listeners = new ArrayList<>();

    public void addListener(VehicleChangeListener listener) {
        // Duplicate registrations are ignored, so each listener is called once per notification.
        if (listeners.contains(listener) == false) {
            listeners.add(listener);
        }
    }

    public void removeListener(VehicleChangeListener listener) {
        listeners.remove(listener);
    }

    protected void handleInfos(JSONObject result) {
        try {
            // Expects {"co": [{"cid", "vs": [...], "name"}]}; a JSONException stops processing,
            // keeping the entries stored so far and skipping the notification.
            JSONArray cos = result.getJSONArray("co");
            for (int i = 0; i < cos.length(); ++i) {
                JSONObject co = cos.getJSONObject(i);
                int cid = co.getInt("cid");
                JSONArray inf = co.getJSONArray("vs");
                for (int k = 0; k < inf.length(); ++k) {
                    JSONObject vinfo = inf.getJSONObject(k);
                    VehicleInfo vi = new VehicleInfo();
                    vi.fromJSON(vinfo);
                    // The key combines the company's cid with the vehicle id parsed from the
                    // entry, matching the keys getVehicle looks up.
                    Long c = VehicleInfo.pack(cid, vi.vehicleId);
                    vehiclesById.put(c, vi);
                    pendingIds.remove(c);
                }
                // Only the first name seen for a company is kept; later replies do not overwrite
                // it.
                if (companies.get(cid) == null) {
                    CompanyInfo companyInfo = new CompanyInfo();
                    companyInfo.name = co.getString("name");
                    companies.put(cid, companyInfo);
                }
            }
            // Listeners are called once per reply, after all of its entries are stored.
            notifyListeners(1, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
