/*
 * Stand-in for the Peach payment SDK (com.zentero.mobile.connect), a payment service that can't
 * be reached here; see ConnectService.
 */
package com.zentero.mobile.connect.payment;

public class BrandsValidation {
}
