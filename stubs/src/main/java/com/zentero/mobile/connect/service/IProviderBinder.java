/*
 * Stand-in for the Peach payment SDK (com.zentero.mobile.connect), a payment service that can't
 * be reached here; see ConnectService.
 */
package com.zentero.mobile.connect.service;

import android.os.Binder;

import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.provider.ITransactionListener;
import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.payment.card.CardPaymentParams;

/**
 * What ConnectService hands a bound client: initializeProvider sets the provider mode,
 * addTransactionListener the listener, and submitTransaction runs a transaction, which tokenizes
 * the card: a token computed from the checkout and the card for a card number that passes the Luhn
 * check, a failure otherwise.
 */
public class IProviderBinder extends Binder {
    private Connect.ProviderMode mode;
    private ITransactionListener listener;

    public void initializeProvider(Connect.ProviderMode mode) throws PaymentException {
        if (mode == null) {
            throw new PaymentException("no provider mode");
        }
        this.mode = mode;
    }

    public void addTransactionListener(ITransactionListener listener) {
        this.listener = listener;
    }

    public void submitTransaction(Transaction transaction) throws PaymentException {
        if (mode == null || listener == null) {
            throw new PaymentException("provider not set up");
        }
        CardPaymentParams card = transaction.getPaymentParams();
        if (!passesLuhn(card.number)) {
            listener.transactionFailed(transaction, new PaymentError("invalid card number", card.brand + " card refused"));
            return;
        }
        String seed = mode + card.checkoutId + card.number + card.expiryMonth + card.expiryYear;
        card.setToken("peach_" + Integer.toHexString(seed.hashCode() & 0x7fffffff));
        listener.transactionCompleted(transaction);
    }

    static boolean passesLuhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += (i % 2 == 1) ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }
}
