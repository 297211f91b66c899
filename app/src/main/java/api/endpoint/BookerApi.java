/*
 * Declares the booker request catalogue and the BookerFlags integer constants; each BookerRequest
 * pairs a path segment with its HTTP method. Lookup by segment works only after initLookup has
 * filled byName, so fromName returns null for every segment until then.
 */
package api.endpoint;

import java.util.HashMap;

/**
 * booking services (app api path: booker)
 */
public interface BookerApi {

	/**
	 * api path mount point
	 */
	public static final String path = "booker";

	/**
	 * booking clients requests
	 */
	public enum BookerRequest
	{
		GET_ASSIGNEDVEHICLEINFOS("assignedvinfos", HttpMethod.GET),
		GET_JOBVEHICLE("jobvehicle", HttpMethod.GET),
		GET_OPENJOBS("openjobs", HttpMethod.GET),
		GET_OPENJOBTIMES("openjobtimes", HttpMethod.GET),
		GET_ACTIVEJOBSTATES("actjobstates", HttpMethod.GET),
		GET_PENDINGJOB("pendingjob", HttpMethod.GET),
		GET_JOB("job", HttpMethod.GET),
		GET_JOBRATING("jobrating", HttpMethod.GET),
		GET_CLOSEDJOBS("closedjobs", HttpMethod.GET),
		GET_JOB_DRIVER("job_driver", HttpMethod.GET),
		GET_DRIVER_AVATAR("driver_avatar", HttpMethod.GET),
		GET_FARE_RECEIPT("fare_receipt", HttpMethod.GET),
		GET_VALIDATE_PAYMENT_INSTRUCTION("validate_pay_instruction", HttpMethod.GET),
		GET_JOB_TRACKER_TOKEN("job-tracker-token", HttpMethod.GET),
		GET_COMPANY_INFO("company-info", HttpMethod.GET),

		POST_ADDJOB("addjob", HttpMethod.POST),
		POST_CANCELJOB("canceljob", HttpMethod.POST),
		POST_CANCELOFFER("canceloffer", HttpMethod.POST),
		POST_OFFERJOB("offerjob", HttpMethod.POST),
		POST_SETJOBRATING("setjobrating", HttpMethod.POST),
		POST_EMAIL_RECEIPT("email-receipt", HttpMethod.POST);

		/**
		 * Path segment under the booker mount point, distinct from Enum.name(), which returns the
		 * constant identifier such as GET_JOB.
		 */
		public final String name;
		public final HttpMethod type;

		private BookerRequest(String name, HttpMethod type)
		{
			this.name = name;
			this.type = type;
		}

		/**
		 * Stays empty until initLookup runs; keys are the name field alone, so the HTTP method
		 * plays no part in lookup.
		 */
		public static HashMap<String, BookerRequest> byName = new HashMap<String, BookerRequest>();

		public static void initLookup()
		{
			for (BookerRequest req : values())
				byName.put(req.name, req);
		}

		/**
		 * Exact, case-sensitive match on the segment; an unknown or null segment gives null rather
		 * than an exception.
		 */
		public static BookerRequest fromName(String name)
		{
			return byName.get(name);
		}
	}

	/**
	 * booking clients object flags
	 */
	public class BookerFlags
	{
		/**
		 * Spans bits 16 to 27; flag1 to flag10 all fall within 0x000f0000 and flag11 within
		 * 0x0f000000, so masking with this keeps both groups.
		 */
		public static final int flag0 = 0x0fff0000;
		public static final int flag1 = 0x10000;
		public static final int flag2 = 0x20000;
		/**
		 * Contains the bits of both flag1 and flag2, so a bitwise test for flag1 also matches it,
		 * as it does for flag5, flag7, flag9 and flag10.
		 */
		public static final int flag3 = 0x30000;
		public static final int flag4 = 0x40000;
		public static final int flag5 = 0x50000;
		public static final int flag6 = 0x60000;
		public static final int flag7 = 0x70000;
		public static final int flag8 = 0x80000;
		public static final int flag9 = 0x90000;
		public static final int flag10 = 0xb0000;

		public static final int flag11 = 0x0f000000;
	}
}
