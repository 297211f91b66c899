/*
 * Maps device type names and predefined message names to enum constants through one lookup table
 * per enum, which initLookup must fill before fromName finds anything.
 */
package api.endpoint;

import java.util.HashMap;

public interface GcmApi {

	/**
	 * api path mount point
	 */
	public static final String path = "gcm";

	/**
	 * device types
	 */
	public enum GcmDevice
	{
		ANDROID("android"),
		IPHONE("iphone");

		public final String name;

		private GcmDevice(String name)
		{
			this.name = name;
		}

		/**
		 * Keyed by the lowercase strings "android" and "iphone"; lookup is case-sensitive, so
		 * "Android" misses.
		 */
		public static HashMap<String, GcmDevice> byName = new HashMap<String, GcmDevice>();

		public static void initLookup()
		{
			for (GcmDevice dev : values())
				byName.put(dev.name, dev);
		}

		public static GcmDevice fromName(String name)
		{
			return byName.get(name);
		}
	}

	/**
	 * predefined gcm messages
	 */
	public enum GcmMessage
	{
		CARDPAY_REQUEST("cardpay_request"),
		CARDPAY_STATE_UPDATE("cardpay_state_update"),
		MESSAGE("message"),
		/**
		 * Unlike the three above, this and the two below use uppercase names, so
		 * fromName("job_updated") returns null and only "JOB_UPDATED" matches.
		 */
		JOB_UPDATE("JOB_UPDATED"),
		VERIFY_REQUEST("VERIFY_REQUEST"),
		VERIFY_UPDATE("VERIFY_UPDATE");

		public final String name;

		private GcmMessage(String name)
		{
			this.name = name;
		}

		public static HashMap<String, GcmMessage> byName = new HashMap<String, GcmMessage>();

		public static void initLookup()
		{
			for (GcmMessage msg : values())
				byName.put(msg.name, msg);
		}

		public static GcmMessage fromName(String name)
		{
			return byName.get(name);
		}
	}
}
