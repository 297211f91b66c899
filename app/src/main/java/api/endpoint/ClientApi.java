/*
 * Lists the client request segments with their HTTP methods, a version constant and the
 * ClientFlags constants. ClientRequest.fromName resolves a segment to its constant through byName,
 * which initLookup must fill first; before that every lookup returns null.
 */
package api.endpoint;

import java.util.HashMap;

/**
 * client services (app api path: client)
 */
public interface ClientApi {

	/**
	 * api path mount point
	 */
	public static final String path = "client";

	/**
	 * api version number
	 */
	public static final int version = 3;

	/**
	 * client requests
	 */
	public enum ClientRequest
	{
		GET_USERNAME("username", HttpMethod.GET),
		GET_FAVORITES("favorites", HttpMethod.GET),
		GET_PROFILE("profile", HttpMethod.GET),
		GET_NOTIFICATIONS("notifies", HttpMethod.GET),
		GET_VOUCHERS("vouchers", HttpMethod.GET),
		GET_FACEBOOK_CLIENT_STUB("facebook_client_stub", HttpMethod.GET),
		GET_JWT("jwt", HttpMethod.GET),
		GET_ACCOUNT_INVITE_INFO("account-invite-info", HttpMethod.GET),

		POST_LOGIN("login", HttpMethod.POST),
		POST_LOGOUT("logout", HttpMethod.POST),
		POST_REGISTER("register", HttpMethod.POST),
		POST_UPDATEPROFILE("updateprofile", HttpMethod.POST),
		POST_REQUESTSMSCODE("requestsmscode", HttpMethod.POST),
		POST_VERYPHONE("verifyphone", HttpMethod.POST),
		POST_SETFAVORITES("setfavorites", HttpMethod.POST),
		POST_LINKACCOUNT("linkaccount", HttpMethod.POST),
		POST_CLAIMVOUCHER("claim_voucher", HttpMethod.POST),
		POST_LOGIN_FACEBOOK("facebooklogin", HttpMethod.POST),
		POST_LINK_FACEBOOK("facebook_link", HttpMethod.POST),
		POST_REQUESTPWDRESETCODE("requestpwdresetcode", HttpMethod.POST),
		POST_REQUESTACTIVATIONCODE("requestactivationcode", HttpMethod.POST),
		POST_MODIFYPWDWITHTOKEN("modifypwdwithtoken", HttpMethod.POST),
		POST_MODIFYPASSWORD("modifypassword", HttpMethod.POST),
		POST_SEND_REFERRAL("send_referral", HttpMethod.POST);

		/**
		 * Segment that fromName matches; unlike Enum.name(), which gives POST_VERYPHONE, this
		 * holds "verifyphone".
		 */
		public final String name;
		public final HttpMethod type;

		private ClientRequest(String name, HttpMethod type)
		{
			this.name = name;
			this.type = type;
		}

		/**
		 * initLookup puts one entry per constant here; calling it again rewrites the same pairs,
		 * so repeat calls leave the map unchanged.
		 */
		public static HashMap<String, ClientRequest> byName = new HashMap<String, ClientRequest>();

		public static void initLookup()
		{
			for (ClientRequest req : values())
				byName.put(req.name, req);
		}

		/**
		 * Returns null for an unknown segment, for null, and for any segment before initLookup;
		 * the match is case-sensitive.
		 */
		public static ClientRequest fromName(String name)
		{
			return byName.get(name);
		}
	}

	/**
	 * client object flags
	 */
	public static class ClientFlags
	{
		/**
		 * Spans bits 16 to 27, which hold every other ClientFlags value.
		 */
		public static final int flag0 = 0x0fff0000;
		public static final int flag1 = 0x00010000;
		public static final int flag2 = 0x00020000;
		public static final int flag3 = 0x00030000;
		/**
		 * Sets bit 0x00010000 as flag1 does, plus 0x00200000, so a plain bitwise test for flag1
		 * also matches it; flag3, flag6 and flag8 contain that bit too.
		 */
		public static final int flag4 = 0x00210000;
		public static final int flag5 = 0x00220000;
		public static final int flag6 = 0x00230000;
		public static final int flag7 = 0x00240000;
		public static final int flag8 = 0x00310000;
	}
}
