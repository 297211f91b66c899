/*
 * Manages an Android service for the payment provider and turns its asynchronous transaction
 * events into token callbacks. bindAndStartService starts and binds the service. On connection it
 * initializes the provider in live or test mode from the app keys and registers this object as
 * transaction listener. createToken may only run after that connection, because it submits a card
 * transaction through providerBinder. The outcome arrives later in transactionCompleted or
 * transactionFailed and is forwarded to the stored token callback. The isBound flag, the binder,
 * the keys and the callback are shared across these calls.
 */
package com.cyridor.app.payment.gateway.peach2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.zentero.mobile.connect.exception.PaymentError;
import com.zentero.mobile.connect.exception.PaymentException;
import com.zentero.mobile.connect.payment.BrandsValidation;
import com.zentero.mobile.connect.payment.CheckoutInfo;
import com.zentero.mobile.connect.payment.ImagesRequest;
import com.zentero.mobile.connect.payment.card.CardPaymentParams;
import com.zentero.mobile.connect.provider.Connect;
import com.zentero.mobile.connect.provider.ITransactionListener;
import com.zentero.mobile.connect.provider.Transaction;
import com.zentero.mobile.connect.service.ConnectService;
import com.zentero.mobile.connect.service.IProviderBinder;

public class Peach2ServiceManager implements ITransactionListener{
    /**
     * Set on connection and cleared on disconnect; createToken needs it set, so it must wait for
     * onPeachServiceConnected.
     */
    private IProviderBinder providerBinder;
    /**
     * Becomes true when a bind is requested, before the connection arrives, and false only in
     * unbindAndStopService.
     */
    boolean isBound = false;
    private Context context;
    private ServiceConnection serviceConnection;
    /**
     * Only one callback is held; each createToken replaces it, so results go to the most recent
     * caller.
     */
    private PeachServiceCreateTokenCallback tokenCallback;
    private Peach2Gateway.PeachAppKeys appKeys;

    public Peach2ServiceManager(Context context){
        this.context = context;
    }

    public void bindAndStartService(final PeachServiceStartCallback callback, final Peach2Gateway.PeachAppKeys appKeys) {
        // A second call while bound is ignored, keeping the earlier keys and callback.
        if (!isBound) {
            this.appKeys = appKeys;
            isBound = true;

            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    providerBinder = (IProviderBinder) iBinder;

                    // If initializing fails, the caller hears of a connect failure and the
                    // listener is never registered, so no transaction results come through this
                    // connection.
                    try {
                        providerBinder.initializeProvider(appKeys.live ? Connect.ProviderMode.LIVE : Connect.ProviderMode.TEST);
                    }catch(PaymentException e){
                        e.printStackTrace();
                        callback.onPeachServiceConnectFailed();
                        return;
                    }

                    // Registered before reporting success, so results are delivered for any
                    // transaction the caller submits after being told it is connected.
                    providerBinder.addTransactionListener(Peach2ServiceManager.this);

                    callback.onPeachServiceConnected();
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    callback.onPeachServiceDisconnected();
                    // isBound stays true, so unbindAndStopService still releases the binding.
                    providerBinder = null;
                }
            };

            // Starting as well as binding keeps the service running apart from the binding, which
            // is why unbindAndStopService also stops it.
            Intent intent = new Intent(context, ConnectService.class);
            context.startService(intent);
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Submission only hands off the transaction; the token is delivered later to the stored
     * callback. Only PaymentException is caught here; other exceptions, such as a null binder
     * before connection, propagate to the caller.
     */
    public void createToken(final PeachServiceCreateTokenCallback tokenCallback, String cardHolder, String cardType, String cardNumber, String cardExpiryYear, String cardExpiryMonth, String cardCSC){
        this.tokenCallback = tokenCallback;
        try {

            CardPaymentParams params = new CardPaymentParams(
                    appKeys.checkout_id,
                    cardType,
                    cardNumber,
                    cardHolder,
                    cardExpiryMonth,
                    cardExpiryYear,
                    cardCSC);

            // The result arrives in transactionCompleted / transactionFailed
            Transaction transaction = new Transaction(params);
            providerBinder.submitTransaction(transaction);
        } catch (PaymentException e) {
            e.printStackTrace();

            tokenCallback.onTokenCreationFailed("Failed");
        }
    }

    public boolean isBound(){
        return isBound;
    }

    /**
     * Configuration, image and brand-validation events are ignored; only the two transaction
     * results feed the token callback.
     */
    @Override
    public void paymentConfigRequestSucceeded(CheckoutInfo checkoutInfo) {

    }

    @Override
    public void paymentConfigRequestFailed(PaymentError paymentError) {
    }

    @Override
    public void imagesRequestSucceeded(ImagesRequest imagesRequest) {

    }

    public void unbindAndStopService(){
        // Both unbinding and stopping are needed because the service was started as well as bound.
        if(isBound){
            context.unbindService(serviceConnection);
            context.stopService(new Intent(context,ConnectService.class));
            isBound = false;
        }

    }

    @Override
    public void imagesRequestFailed() {

    }

    @Override
    public void brandsValidationRequestSucceeded(BrandsValidation brandsValidation) {

    }

    @Override
    public void brandsValidationRequestFailed(PaymentError paymentError) {

    }

    @Override
    public void transactionCompleted(Transaction transaction) {


        // The token is read from the completed transaction's payment params.
        this.tokenCallback.onTokenCreated(transaction.getPaymentParams().getToken());


    }

    @Override
    public void transactionFailed(Transaction transaction, PaymentError paymentError) {
        Log.d(this.getClass().getName(),"Transaction failed: " + paymentError.getErrorInfo());
        // The full error info is only logged; the caller gets the error message.
        this.tokenCallback.onTokenCreationFailed(paymentError.getErrorMessage());
    }

    /**
     * Callback for when the payment service connects, fails to connect or disconnects.
     */
    public interface PeachServiceStartCallback {
        void onPeachServiceConnected();
        void onPeachServiceConnectFailed();
        void onPeachServiceDisconnected();
    }

    /**
     * Receives the outcome of createToken, either the token or an error message.
     */
    public interface PeachServiceCreateTokenCallback{
        void onTokenCreated(String token);
        void onTokenCreationFailed(String errorMessage);
    }

}
