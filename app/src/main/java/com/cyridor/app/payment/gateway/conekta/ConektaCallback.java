/*
 * Abstract callback with a plain success hook and an exception-carrying failure hook.
 */
package com.cyridor.app.payment.gateway.conekta;

public abstract class ConektaCallback {
    public abstract void onSuccess();
    public abstract void onFailure(Exception e);
}
