/*
 * Catalogues the dispatch request segments, each bound to an HTTP method, plus a single
 * DispatchFlags mask. Segments resolve to constants through byName once initLookup has run, and
 * that lookup uses the segment alone, never the method. Two constants share the segment
 * "searchacc", and because initLookup walks values() in declaration order, the map keeps the later
 * POST constant.
 */
package api.endpoint;

import java.util.HashMap;

/**
 * dispatch services (app api: dispatch)
 */
public interface DispatchApi {

	/**
	 * api path mount point
	 */
	public static final String path = "dispatch";

	/**
	 * dispatch requests
	 */
	public enum DispatchRequest
	{
		/**
		 * Constant identifiers and segments often differ, as with GET_ZONEQUEUEDELTA and "zqdlt",
		 * so valueOf("zqdlt") throws IllegalArgumentException while fromName("zqdlt") finds this
		 * constant.
		 */
		GET_ACCOUNT("account", HttpMethod.GET),
		GET_ACCOUNTS("accounts", HttpMethod.GET),
		GET_CLOSEDJOBS("closedjobs", HttpMethod.GET),
		GET_COMPANYJOBS("companyjobs", HttpMethod.GET),
		GET_COMPANYEXTRAS("companyextras", HttpMethod.GET),
		GET_COMPANYSTATE("companystate", HttpMethod.GET),
		GET_JOBS("jobs", HttpMethod.GET),
		GET_JOB_DETAILS("job_details", HttpMethod.GET),
		GET_JOB_EVENTS("job_events", HttpMethod.GET),
		GET_MESSAGE("message", HttpMethod.GET),
		GET_PHONEJOBS("phonejobs", HttpMethod.GET),
		GET_REFRESHJOBQUEUE("refreshjobqueue", HttpMethod.GET),
		GET_VEHICLESTATES("vehiclestates", HttpMethod.GET),
		GET_AVAILABLEVEHICLEINFOS("availvinfos", HttpMethod.GET),
		GET_VEHICLEINFOS("vehicleinfos", HttpMethod.GET),
		GET_USERINFOS("userinfos", HttpMethod.GET),
		GET_SEARCH_USERS("search-users", HttpMethod.GET),
		GET_TIMINGSTATS("timingstats", HttpMethod.GET),
		GET_ZONEQUEUEDELTA("zqdlt", HttpMethod.GET),
		GET_ZONEQUEUESUMMARY("zqsum", HttpMethod.GET),
		/**
		 * Shares "searchacc" with POST_SEARCHACCOUNT; initLookup later puts that constant under
		 * the same key, so fromName("searchacc") never returns this one.
		 */
		GET_SEARCHACCOUNT("searchacc", HttpMethod.GET),
		GET_BUSNODEDEPARTURES("busndep", HttpMethod.GET),
		GET_BUSLINKEDDEPARTURES("buslnkdeps", HttpMethod.GET),
		GET_BUSLINETRIPS("buslntrips", HttpMethod.GET),
		GET_BUSLINES("buslines", HttpMethod.GET),
		GET_BUSLINE("busline", HttpMethod.GET),
		GET_BUSRUNS("busruns", HttpMethod.GET),
		GET_BUSRUN("busrun", HttpMethod.GET),
		GET_BUSBOOKINGS("busbookings", HttpMethod.GET),
		GET_BUSTIMETABLE("bustimetable", HttpMethod.GET),
		GET_MESSAGES("messages", HttpMethod.GET),
		GET_NODES("nodes", HttpMethod.GET),
		GET_RECURRENCE("recurrence", HttpMethod.GET),
		GET_RECURRING_EVENTS("recurring-events", HttpMethod.GET),
		GET_CALENDAR_ENTRIES("calendar-entries", HttpMethod.GET),
		GET_CARDPAYSTATE("card_pay_state", HttpMethod.GET),
		GET_JOBOFFER("job-offer", HttpMethod.GET),
		GET_IMHISTORY("im-history", HttpMethod.GET),
		GET_CLIENTNOTIFY("client-notify", HttpMethod.GET),
		GET_USAGEBLOCK_TEMPLATES("usage-block-templates", HttpMethod.GET),
		GET_USAGEBLOCKS("usage-blocks", HttpMethod.GET),
		GET_VERIFYVOUCHER("verify-voucher", HttpMethod.GET),
		GET_RECENTVEHICLESHIFTS("recent-vehicle-shifts", HttpMethod.GET),
		GET_VEHICLESHIFTSJOBS("vehicle-shifts-jobs", HttpMethod.GET),
		GET_BANK_TRANSFER_STATE("bank-transfer-state", HttpMethod.GET),
		GET_BANK_GROUPED_ACCOUNT("bank-grouped-account", HttpMethod.GET),
		GET_BANK_ACCOUNT_GROUP("bank-account-group", HttpMethod.GET),
		GET_BANK_ACCOUNT_GROUP_LIST("bank-account-group-list", HttpMethod.GET),
		GET_BANK_ACCOUNT_TRANSACTIONS("bank-account-transactions", HttpMethod.GET),
		GET_BANK_USER_ACCOUNTS("bank-user-account", HttpMethod.GET),
		GET_PENDING_PERMITS("pending-permits", HttpMethod.GET),
		GET_PASSENGER_APP_LIST("passenger-app-list", HttpMethod.GET),

		/**
		 * POST constants follow the GET ones only by layout; lookup ignores the grouping, though
		 * values() and ordinal() follow it.
		 */
		POST_ACCEPTOFFER("acceptoffer", HttpMethod.POST),
		POST_ASSIGNJOB("assignjob", HttpMethod.POST),
		POST_DISPATCHJOB("dispatchjob", HttpMethod.POST),
		POST_AWAYSTATE("awaystate", HttpMethod.POST),
		POST_CANCELJOB("canceljob", HttpMethod.POST),
		POST_DECLINEOFFER("declineoffer", HttpMethod.POST),
		POST_ENDSHIFT("endshift", HttpMethod.POST),
		POST_HAILEDJOB("addhailedjob", HttpMethod.POST),
		/**
		 * The booker catalogue also uses the segment "addjob"; each enum has its own map, so the
		 * two never collide.
		 */
		POST_JOB("addjob", HttpMethod.POST),
		POST_JOBSLOT("jobslot", HttpMethod.POST),
		POST_JOBSTATE("jobstate", HttpMethod.POST),
		POST_JOBFINISHED("jobfinished", HttpMethod.POST),
		POST_REINDEXJOB("reindexjob", HttpMethod.POST),
		POST_REJECTJOB("rejectjob", HttpMethod.POST),
		POST_SCHEDULEDAWAY("addscheduledaway", HttpMethod.POST),
		POST_STARTSHIFT("startshift", HttpMethod.POST),
		POST_SENDMESSAGE("sendmsg", HttpMethod.POST),
		POST_SCHEDULED_MESSAGE("scheduled-message", HttpMethod.POST),
		POST_UPDATEJOB("updatejob", HttpMethod.POST),
		POST_ADDACCOUNT("addaccount", HttpMethod.POST),
		POST_UPDATEACCOUNT("updateaccount", HttpMethod.POST),
		/**
		 * Declared after GET_SEARCHACCOUNT, so its put in initLookup replaces that entry; swapping
		 * the two declarations would flip which constant fromName returns.
		 */
		POST_SEARCHACCOUNT("searchacc", HttpMethod.POST),
		POST_BUSBOOKINGSLOT("busbookingslot", HttpMethod.POST),
		POST_ADDBUSBOOKING("addbusbooking", HttpMethod.POST),
		POST_UPDATEBUSBOOKING("updatebusbooking", HttpMethod.POST),
		POST_CANCELBUSBOOKING("cancelbusbooking", HttpMethod.POST),
		POST_CHECKBUSBOOKING("checkbusbooking", HttpMethod.POST),
		POST_STARTBUSRUN("startbusrun", HttpMethod.POST),
		POST_BUSRUNSTATE("busrunstate", HttpMethod.POST),
		POST_SETVEHICLEQUEUEPOS("setvidqueuepos", HttpMethod.POST),
		POST_SETALARM("setalarm", HttpMethod.POST),
		POST_SETMESSAGES("setmessages", HttpMethod.POST),
		POST_KICK("kick", HttpMethod.POST),
		POST_CHANGERECURRENCE("changerecurrence", HttpMethod.POST),
		POST_SETJOBCLEARING("jobclr", HttpMethod.POST),
		POST_REQUESTCARDPAYMENT("req_card_pay", HttpMethod.POST),
		POST_CANCELCARDPAYMENT("cancel_card_pay", HttpMethod.POST),
		POST_CONFIRMPRESENCE("confirm-presence", HttpMethod.POST),
		POST_SETVEHICLESUSPEND("setvehiclesuspend", HttpMethod.POST),
		POST_SETUSAGEBLOCK("set-usage-block", HttpMethod.POST),
		POST_FARERECEIPT("fare-receipt", HttpMethod.POST),
		POST_CONSUMEVOUCHER("consume-voucher", HttpMethod.POST),
		POST_CONSUME_ETICKET("consume-eticket", HttpMethod.POST),
		POST_ADDPHONEHISTORY("add-phone-history", HttpMethod.POST),
		POST_BANK_TRANSFER("bank-transfer", HttpMethod.POST),
		POST_BANK_ENSURE_GROUP_ACCOUNTS("bank-ensure-group-accounts", HttpMethod.POST),
		POST_EVACT_RELAY("evact-relay", HttpMethod.POST),
		POST_EDIT_CALENDAR_ENTRY("edit-calendar-entry", HttpMethod.POST),
		POST_DELETE_CALENDAR_ENTRY("delete-calendar-entry", HttpMethod.POST),
		POST_PENDING_PERMIT_STATUS("pending-permit-status", HttpMethod.POST),
		POST_EDIT_CLOSED_JOB("edit-closed-job", HttpMethod.POST),
		POST_NOTIFY_CLIENTS("notify-clients", HttpMethod.POST);

		public final String name;
		/**
		 * Not read by fromName, so "searchacc" resolves to the POST constant even when the request
		 * arrived as a GET.
		 */
		public final HttpMethod type;

		private DispatchRequest(String name, HttpMethod type)
		{
			this.name = name;
			this.type = type;
		}

		/**
		 * After initLookup it holds 103 entries for the 104 constants, one fewer because of the
		 * shared "searchacc" key.
		 */
		public static HashMap<String, DispatchRequest> byName = new HashMap<String, DispatchRequest>();

		public static void initLookup()
		{
			// Walks values() in declaration order; when two constants share a segment, the later
			// put wins.
			for (DispatchRequest req : values())
				byName.put(req.name, req);
		}

		/**
		 * Returns null on a miss, on a null argument, or before initLookup has run.
		 */
		public static DispatchRequest fromName(String name)
		{
			return byName.get(name);
		}
	}

	/**
	 * dispatch object flags
	 */
	public static class DispatchFlags
	{
		/**
		 * Masks bits 16 to 27, the same value as flag0 in BookerFlags, ClientFlags and UserFlags;
		 * no other DispatchFlags value is defined inside it.
		 */
		public static final int flag0 = 0x0fff0000;
	}
}
