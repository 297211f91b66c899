/*
 * Keeps a list of scheduled entries for one queue id, and every access synchronizes on the queue.
 * insert keeps the list sorted by time and unique by entry id, and removeBefore relies on that
 * order because it drops entries only from the head. The queue round-trips through JSON as its id
 * plus an array of compact per-entry arrays.
 */
package com.cyridor.dispatch.future;

import com.cyridor.devicetracker.datatypes.JsonConvertible;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FutureQueue implements JsonConvertible
{
	public final static String KEY_ID = "id";
	public final static String KEY_JS = "js";
	private List<FutureEntry> entries = new ArrayList<FutureEntry>();
	/**
	 * Starts at construction time, and insert, removeById and removeBefore reset it whenever they
	 * change the list. fromJSON leaves it unchanged.
	 */
	public long lastModified = System.currentTimeMillis();
	private int id = 0;

	@Override
	public synchronized void fromJSON(JSONObject json) throws JSONException
	{
		// Appends to the existing entries in array order without sorting or checking ids, so the
		// input should already be in the order that toJSON writes.
		id = json.getInt(KEY_ID);
		JSONArray js = json.getJSONArray(KEY_JS);
		for (int i = 0; i < js.length(); i++)
		{
			entries.add(new FutureEntry(js.getJSONArray(i)));
		}
	}

	/**
	 * Counts entries that are earlier than withinMillis, need no wheelchair, and have a kind
	 * within the inclusive range unitType to vehicleType. A negative bound is widened to the full
	 * int range on its side. For example, (-1, 5) matches every kind up to 5, and (-1, -1) matches
	 * every kind.
	 */
	public synchronized int countMatching(int unitType, int vehicleType, long withinMillis)
	{
		if (unitType < 0)
		{
			unitType = Integer.MIN_VALUE;
		}

		if (vehicleType < 0)
		{
			vehicleType = Integer.MAX_VALUE;
		}

		int count = 0;
		for (FutureEntry entry : entries)
		{
			if (entry.time >= withinMillis)
				continue;

			if (unitType <= vehicleType && unitType <= entry.kind & entry.kind <= vehicleType)
			{
				if (entry.options.wheelchairCount == 0)
				{
					count++;
				}
			}
		}
		return count;
	}

	public synchronized List<FutureEntry> getEntries()
	{
		return new ArrayList<FutureEntry>(entries);
	}

	/**
	 * Counts only entries earlier than withinMillis that need at least one wheelchair, and applies
	 * no kind filter.
	 */
	public synchronized int countPending(long withinMillis)
	{
		int count = 0;
		for (FutureEntry entry : entries)
		{
			if (entry.time >= withinMillis)
				continue;

				if (entry.options.wheelchairCount > 0)
				{

					count++;
				}

		}
		return count;
	}

	public synchronized boolean hasEntriesBefore(long futureTarget)
	{
		for (FutureEntry entry : entries)
		{
			if (entry.time < futureTarget)
				return true;
		}
		return false;
	}

	public synchronized boolean isEmpty()
	{
		return entries.isEmpty();
	}

	FutureQueue(Integer id)
	{
		this.id = id;
	}

	/**
	 * Stops at the first entry that is not earlier than minimumTime, so it removes every earlier
	 * entry only when the list is sorted. For example, entries at times 10, 20 and 30 with
	 * minimumTime 25 leave only the entry at 30.
	 */
	synchronized boolean removeBefore(long minimumTime)
	{
		boolean removed = false;
		while (entries.size() > 0)
		{
			FutureEntry affectedEntry = entries.get(0);
			if (affectedEntry.time < minimumTime)
			{
				entries.remove(0);
				lastModified = System.currentTimeMillis();
				removed = true;
			}
			else
			{
				break;
			}
		}
		return removed;
	}

	public synchronized FutureEntry removeById(long id)
	{
		for (int i = 0; i < entries.size(); i++)
		{
			FutureEntry affectedEntry = entries.get(i);

			if (id == affectedEntry.id)
			{

				entries.remove(i);

				lastModified = System.currentTimeMillis();

				return affectedEntry;

			}
		}

		return null;
	}

	// insert sorted by time and make sure that id does not exist twice
	public synchronized void insert(FutureEntry newEntry)
	{
		// One pass does two jobs. The new entry goes before the first entry with a strictly later
		// time, so it lands after entries with an equal time, and any entry with the same id is
		// removed. After an insert, i++ moves past it so the shifted entry is still checked by id;
		// after a removal, i-- keeps the index on the next element. For example, [A@10, B@20,
		// C@30] plus B@25 becomes [A@10, B@25, C@30].
		boolean inserted = false;
		for (int i = 0; i < entries.size(); i++)
		{
			FutureEntry existingEntry = entries.get(i);
			if (!inserted && newEntry.time < existingEntry.time)
			{
				entries.add(i, newEntry);
				inserted = true;
				i++;
			}
			if (newEntry.id == existingEntry.id)
			{
				entries.remove(i);
				i--;
			}
		}
		if (!inserted)
			entries.add(newEntry);
		lastModified = System.currentTimeMillis();

	}

	@Override
	public synchronized JSONObject toJSON() throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put(KEY_ID, id);
		JSONArray js = new JSONArray();
		for (FutureEntry e : entries)
			js.put(e.toJSONArray());
		json.put(KEY_JS, js);
		return json;
	}

	public FutureQueue(JSONObject json) throws JSONException
	{
		fromJSON(json);
	}

	public int getId()
	{
		return id;
	}

	/**
	 * Optional attributes for an entry, where zero counts and null or empty sets mean absent.
	 * toJSON omits absent values and hasValues ignores them, so FutureEntry.toJSONArray can leave
	 * the whole object out.
	 */
	public static class FutureOptions implements JsonConvertible
	{
		public final static String KEY_WC = "wc";
		public final static String KEY_RVID = "rvid";
		public final static String KEY_VT = "vt";
		public final static String KEY_UT = "ut";
		public int wheelchairCount = 0;
		public int rideVehicleId = 0;
		public HashSet<Integer> vehicleTypes;
		public HashSet<Integer> userTypes;

		/**
		 * Returns null instead of an empty set for a missing or empty array, which matches
		 * toJSONArray. optInt turns elements that are not numbers into 0.
		 */
		public static HashSet<Integer> toIntSet(JSONArray json)
		{
			HashSet<Integer> x = null;
			if (json != null && json.length() > 0)
			{
				x = new HashSet<>();
				for (int i = 0; i < json.length(); i++)
					x.add(json.optInt(i));
			}
			return x;
		}

		public static JSONArray toJSONArray(Set<Integer> a)
		{
			JSONArray json = null;
			if (a != null && !a.isEmpty())
			{
				json = new JSONArray();
				for (Integer x : a)
					json.put(x);
			}
			return json;
		}

		@Override
		public void fromJSON(JSONObject json) throws JSONException
		{
			wheelchairCount = json.optInt(KEY_WC);
			rideVehicleId = json.optInt(KEY_RVID);
			vehicleTypes = toIntSet(json.optJSONArray(KEY_VT));
			userTypes = toIntSet(json.optJSONArray(KEY_UT));
		}

		@Override
		public JSONObject toJSON() throws JSONException
		{
			JSONObject json = new JSONObject();
			json.putOpt(KEY_WC, wheelchairCount != 0 ? wheelchairCount : null);
			json.putOpt(KEY_RVID, rideVehicleId != 0 ? rideVehicleId : null);
			json.putOpt(KEY_VT, toJSONArray(vehicleTypes));
			json.putOpt(KEY_UT, toJSONArray(userTypes));
			return json;
		}

		public FutureOptions(JSONObject json) throws JSONException
		{
			if (json != null)
			{
				fromJSON(json);
			}
		}

		boolean hasValues()
		{
			return (wheelchairCount != 0 || rideVehicleId != 0 || (this.vehicleTypes != null && !vehicleTypes.isEmpty() || (this.userTypes != null && !this.userTypes.isEmpty())));
		}

		public FutureOptions()
		{
		}
	}

	public static class FutureEntry
	{
		public long id;
		public long time;
		public int kind;
		public int flags;
		public FutureOptions options;

		public FutureEntry(long id, long time, int kind, int flags, FutureOptions options)
		{
			this.id = id;
			this.time = time;
			this.kind = kind;
			this.flags = flags;
			this.options = options;
		}

		/**
		 * id, time and kind are required, and a missing one throws JSONException. A missing flags
		 * value becomes 0, and missing options become an empty FutureOptions.
		 */
		public void parse(JSONArray js) throws JSONException
		{
			id = js.getLong(0);
			// On the wire, time is in seconds, while in memory it is in milliseconds; 1700 becomes
			// 1700000. toJSONArray divides by 1000, so sub-second values are lost.
			time = js.getLong(1) * 1000;
			kind = js.getInt(2);
			flags = js.optInt(3);
			JSONObject options = js.optJSONObject(4);
			this.options = new FutureOptions(options);
		}

		public JSONArray toJSONArray() throws JSONException
		{
			JSONArray j = new JSONArray();
			j.put(id);
			j.put(time / 1000);
			j.put(kind);
			j.put(flags);

			// options must not be null here. The fifth element is written only when some option is
			// set, so an entry with default options serializes as four elements.
			if (options.hasValues())
			{
				j.put(options.toJSON());
			}
			return j;
		}

		public FutureEntry(JSONArray js) throws JSONException
		{
			parse(js);
		}
	}
}
