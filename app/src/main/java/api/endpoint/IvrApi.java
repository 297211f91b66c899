/*
 * Resolves ivr request segments to IvrRequest constants, each carrying its HTTP method, once
 * initLookup has filled byName.
 */
package api.endpoint;

import java.util.HashMap;
import java.util.Map;

/**
 * ivr services (app api path: ivr)
 */
public class IvrApi {

	/**
	 * api path mount point
	 */
	public static final String path = "ivr";

	/**
	 * ivr requests
	 */
	public enum IvrRequest
	{
		GET_SETTINGS("settings", HttpMethod.GET),
		GET_MENU("menu", HttpMethod.GET),
		GET_MENU_ACTION("menu_action", HttpMethod.GET),

		POST_SAVE_SETTINGS("save_settings", HttpMethod.POST),
		POST_JOB("add_job", HttpMethod.POST);

		public final String name;
		public final HttpMethod type;

		private IvrRequest(String name, HttpMethod type)
		{
			this.name = name;
			this.type = type;
		}

		/**
		 * Typed as Map rather than HashMap, so callers see only the interface; it stays empty, and
		 * every fromName call returns null, until initLookup runs.
		 */
		public static Map<String, IvrRequest> byName = new HashMap<String, IvrRequest>();

		public static void initLookup()
		{
			for (IvrRequest req : values())
				byName.put(req.name, req);
		}

		public static IvrRequest fromName(String name)
		{
			return byName.get(name);
		}
	}
}
