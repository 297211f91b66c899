package com.cyridor.common.data.user;

/**
 * A user's contact details, stored in the user's data as contact_info.
 */
public class ContactInfo {
}
