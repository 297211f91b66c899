/*
 * Lists the payment request segments with their HTTP methods, plus the PaymentFlags constants.
 * Lookup goes through byName, which initLookup fills, so fromName returns null for any segment
 * until that call.
 */
package api.endpoint;

import java.util.HashMap;

public interface PaymentApi {

	public static final String path = "payment";

	public enum PaymentRequest
	{
		GET_REGISTERED_CARD("getregisteredcard", HttpMethod.GET),
		GET_PAYMENT_STATE("payment-state", HttpMethod.GET),
		GET_PAYMENT_REQUEST("payment-request", HttpMethod.GET),
		GET_PAYMENT_RECEIPT("payment-receipt", HttpMethod.GET),
		GET_PAYMENT_HISTORY("payment-history", HttpMethod.GET),
		GET_PROCESSOR_DATA("processor-data", HttpMethod.GET),
		GET_PUBLIC_KEY("public-key", HttpMethod.GET),

		POST_ACCEPT_PAYMENT("accept-payment", HttpMethod.POST),
		POST_DENY_PAYMENT("deny-payment", HttpMethod.POST),
		POST_REGISTER_CARD("registercard", HttpMethod.POST),
		POST_UNREGISTER_CARD("unregistercard", HttpMethod.POST),
		POST_MAKE_PAYMENT_REQUEST("makepaymentrequest", HttpMethod.POST),
		POST_TRANSBANK_INIT_CARD_REGISTRATION("transbank-init-card-registration", HttpMethod.POST),
		/**
		 * The only GET constant declared after the POST group; lookup and its type are unaffected,
		 * but its ordinal is the highest.
		 */
		GET_TRANSBANK_CARD_REGISTRATION("transbank-card-registration", HttpMethod.GET);


		public final String name;
		public final HttpMethod type;

		private PaymentRequest(String name, HttpMethod type)
		{
			this.name = name;
			this.type = type;
		}

		public static HashMap<String, PaymentRequest> byName = new HashMap<String, PaymentRequest>();

		public static void initLookup()
		{
			// The qualified PaymentRequest.byName is the same static map that fromName reads
			// unqualified.
			for (PaymentRequest req : values())
				PaymentRequest.byName.put(req.name, req);
		}

		public static PaymentRequest fromName(String name)
		{
			return byName.get(name);
		}
	}

	public class PaymentFlags
	{
		/**
		 * Equal to flag1, so comparing a value against either gives the same result.
		 */
		public static final int flag0 = 0x00100000;
		public static final int flag1 = 0x00100000;
		public static final int flag2 = 0x00200000;
		/**
		 * Equals flag1 | flag2, so a bitwise test for either of those also matches it.
		 */
		public static final int flag3 = 0x00300000;
		public static final int flag4 = 0x00400000;
		public static final int flag5 = 0x00500000;
		public static final int flag6 = 0x00600000;

		/**
		 * Spans bits 20 to 27, which include every bit used by flag0 to flag6.
		 */
		public static final int flag7 = 0x0ff00000;
	}

}
