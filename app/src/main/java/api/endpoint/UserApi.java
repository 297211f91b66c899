/*
 * Lists the user request segments with their HTTP methods, a version constant and the UserFlags
 * constants; byName maps each segment to its constant once initLookup runs, and fromName reads
 * that map.
 */
package api.endpoint;

import java.util.HashMap;

/**
 * user services (app api: user)
 */
public interface UserApi {

	/**
	 * api path mount point
	 */
	public static final String path = "user";

	/**
	 * api version number
	 */
	public static final int version = 2;

	/**
	 * user requests
	 */
	public enum UserRequest
	{
		GET_MYUSERINFO("myuserinfo", HttpMethod.GET),
		GET_MYCOMPANYINFO("mycompanyinfo", HttpMethod.GET),
		GET_MYDRIVERINFO("mydriverinfo", HttpMethod.GET),
		GET_SERVERSTATUS("serverstatus", HttpMethod.GET),
		GET_SHIFTSTARTINFO("shiftstartinfo", HttpMethod.GET),
		GET_PERMITS("permits", HttpMethod.GET),
		/**
		 * The client catalogue also uses the segment "jwt"; each enum keeps its own map, so the
		 * two resolve separately.
		 */
		GET_JWT("jwt", HttpMethod.GET),
		GET_BANK_ACCOUNT("bank_account", HttpMethod.GET),
		GET_BANK_ACCOUNT_TRANSACTIONS("bank_account_transactions", HttpMethod.GET),

		POST_DEVICELOGIN("devicelogin", HttpMethod.POST),
		POST_DISPATCHLOGIN("dispatchlogin", HttpMethod.POST),
		POST_DRIVERSETUP("driversetup", HttpMethod.POST),
		POST_DRIVERSIGNUP("driversignup", HttpMethod.POST),
		POST_LOGOUT("logout", HttpMethod.POST),
		POST_UPDATEROLES("updateroles", HttpMethod.POST),
		POST_DRIVER_OPTIONS("driver_options", HttpMethod.POST),
		POST_PERMIT("permit", HttpMethod.POST),
		POST_REPORTEMAILREQUEST("email_report", HttpMethod.POST),
		POST_PING("ping", HttpMethod.POST);

		public final String name;
		public final HttpMethod type;

		private UserRequest(String name, HttpMethod type)
		{
			this.name = name;
			this.type = type;
		}

		/**
		 * Empty until initLookup; afterwards it holds 19 entries, one per constant, since no two
		 * segments here repeat.
		 */
		public static HashMap<String, UserRequest> byName = new HashMap<String, UserRequest>();

		public static void initLookup()
		{
			for (UserRequest req : values())
				byName.put(req.name, req);
		}

		/**
		 * Returns null for a miss or before initLookup; matching is exact, so "DeviceLogin" does
		 * not find "devicelogin".
		 */
		public static UserRequest fromName(String name)
		{
			return byName.get(name);
		}
	}

	public class UserFlags
	{
		/**
		 * Spans bits 16 to 27 and so holds every other UserFlags value, including flag9 at
		 * 0x00D10000.
		 */
		public static final int flag0 = 0x0fff0000;
		public static final int flag1 = 0x00010000;
		public static final int flag2 = 0x00020000;
		public static final int flag3 = 0x00030000;
		public static final int flag4 = 0x00210000;
		public static final int flag5 = 0x00220000;
		public static final int flag6 = 0x00230000;
		public static final int flag7 = 0x00240000;
		public static final int flag8 = 0x00250000;
		/**
		 * Sets bit 0x00010000, as flag1, flag3, flag4, flag6 and flag8 do, so a bitwise test for
		 * flag1 also matches it.
		 */
		public static final int flag9 = 0x00D10000;
	}

}
