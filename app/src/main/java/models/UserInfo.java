/*
 * Copies the signed-in user from a JavaScript map into typed fields.
 */
package models;

import java.util.HashMap;

/**
 * The signed-in user as JavaScript hands it in.
 */
public class UserInfo {
    public long userId;
    public int companyId;
    public String firstName;
    public String lastName;
    public String email;
    public String phone;

    public UserInfo(HashMap<String, Object> map) {
        // A missing or non-numeric userId becomes 0, which isValid rejects. companyId is narrowed
        // to int.
        userId = CardData.number(map, "userId");
        companyId = (int) CardData.number(map, "companyId");
        firstName = CardData.text(map, "firstName");
        lastName = CardData.text(map, "lastName");
        email = CardData.text(map, "email");
        phone = CardData.text(map, "phone");
    }

    public boolean isValid() {
        return userId > 0;
    }
}
