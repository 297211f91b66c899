/*
 * Names the three live request segments with their HTTP methods; fromName resolves a segment only
 * after initLookup has loaded byName and returns null otherwise.
 */
package api.endpoint;

import java.util.HashMap;

/**
 * live services (app api: live)
 */
public interface LiveApi {

	/**
	 * api path mount point
	 */
	public static final String path = "live";

	/**
	 * live object requests
	 */
	public enum LiveRequest
	{
		GET_VEHICLEINFOS("vinfos", HttpMethod.GET),
		GET_VEHICLELOCATIONS("vlocs", HttpMethod.GET),
		GET_STATUS("status", HttpMethod.GET);

		public final String name;
		public final HttpMethod type;

		private LiveRequest(String name, HttpMethod type)
		{
			this.name = name;
			this.type = type;
		}

		public static HashMap<String, LiveRequest> byName = new HashMap<String, LiveRequest>();

		public static void initLookup()
		{
			for (LiveRequest req : values())
				byName.put(req.name, req);
		}

		/**
		 * Case-sensitive, so "VLOCS" returns null even though "vlocs" maps to
		 * GET_VEHICLELOCATIONS.
		 */
		public static LiveRequest fromName(String name)
		{
			return byName.get(name);
		}
	}
}
