package com.cyridor.build;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import api.endpoint.PaymentApi.PaymentRequest;
import com.cyridor.devicetracker.Hex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {
    @Test
    public void paymentRequestsAreFoundByNameAfterInitLookup() {
        // fromName finds nothing until initLookup has filled its table.
        PaymentRequest.initLookup();
        assertEquals(PaymentRequest.POST_REGISTER_CARD, PaymentRequest.fromName("registercard"));
    }

    @Test
    public void hexRoundTrip() {
        byte[] data = {0, 1, (byte) 0xab, (byte) 0xff};
        // toHex writes upper case, and fromHex accepts lower case.
        assertEquals("0001ABFF", Hex.toHex(data));
        assertArrayEquals(data, Hex.fromHex("0001abff"));
    }
}
