/*
 * Wraps a payment payload as a type code under "@t" plus an untyped JSON tree. makeInstruction
 * builds one from any object, and getPayData turns it back into a typed object.
 */
package com.cyridor.common.data.payment.instruction;

import java.io.IOException;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonRawValue;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * 
 * Use PaymentInstruction as wrapper class to simplify payment data deserialization on jackson. Then after building this object, call
 * getPayData to get the typed payment data.
 * 
 *
 */
public class PaymentInstruction {
	@JsonProperty("@t")
	public int type = -1;
	public JsonNode data = null;

	public static Object getPayData(PaymentInstruction instruction, ObjectMapper mapper) {
		Object result = null;
		// Only codes 10, 30 and 31 map to a class; any other code, including the default -1,
		// returns null.
		switch (instruction.type) {
		case 10:
			result = getTypedPayData(instruction, mapper, BilledPayData.class);
			break;
		case 30:
			result = getTypedPayData(instruction, mapper, VoucherPayData.class);
			break;
		case 31:
			result = getTypedPayData(instruction, mapper, ETicketPayData.class);
			break;
		}
		return result;
	}

	public static PaymentInstruction makeInstruction(int type, Object payload, ObjectMapper mapper) {
		PaymentInstruction inst = new PaymentInstruction();
		inst.type = type;
		inst.data = mapper.valueToTree(payload);
		return inst;
	}

	public static <T> T getTypedPayData(PaymentInstruction instruction, ObjectMapper mapper, Class<T> cls) {
		try {
			// A payload that fails to convert comes back as null instead of an IOException, so
			// callers cannot tell it apart from an unknown type.
			T typedResult = mapper.readValue(instruction.data, cls);
			return typedResult;
		} catch (IOException e) {
			return null;
		}
	}

	@JsonRawValue
	public String getData() {
		return (data == null) ? null : data.toString();
	}

	public void setData(JsonNode data) {
		this.data = data;
	}
}
