package models;

import java.util.HashMap;

/**
 * Card details as JavaScript hands them in: holder name, number, expiry (MM/YY), CSC and the
 * value of an identity document where the gateway asks for one.
 */
public class CardData {
    public String name;
    public String number;
    public String expiry;
    public String cvv;
    public String value;

    public CardData(HashMap<String, Object> map) {
        name = text(map, "name");
        number = text(map, "number");
        expiry = text(map, "expiry");
        cvv = text(map, "cvv");
        // A missing value becomes "", unlike the other fields, which stay null. isValid does not
        // check it.
        value = map.get("value") == null ? "" : text(map, "value");
    }

    static String text(HashMap<String, Object> map, String key) {
        Object v = map.get(key);
        return v == null ? null : v.toString();
    }

    /** JavaScript numbers arrive as Double. */
    static long number(HashMap<String, Object> map, String key) {
        Object v = map.get(key);
        return v instanceof Number ? ((Number) v).longValue() : 0;
    }

    public boolean isValid() {
        return !isEmpty(name) && !isEmpty(number) && !isEmpty(expiry) && !isEmpty(cvv);
    }

    static boolean isEmpty(String s) {
        // A value of only whitespace counts as empty.
        return s == null || s.trim().isEmpty();
    }
}
