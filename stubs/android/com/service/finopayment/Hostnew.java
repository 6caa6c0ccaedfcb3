/*
 * Stand-in for the mATM library's Hostnew screen, which drives a card-reader device that can't be
 * had here. It reads the extras it is sent and finishes at once with RESULT_OK and status,
 * response and message computed from them: a transaction goes through when the partner details,
 * reference number and mobile number are there and the type and amount make sense.
 */
package com.service.finopayment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Hostnew extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent request = getIntent();
        String type = request.getStringExtra("transactionType");
        String amount = request.getStringExtra("amount");
        String reference = request.getStringExtra("referenceNumber");

        String message;
        if (isBlank(request.getStringExtra("partnerId")) || isBlank(request.getStringExtra("apiKey"))
                || isBlank(request.getStringExtra("merchantCode"))) {
            message = "Partner details are missing";
        } else if (isBlank(reference)) {
            message = "Reference number is missing";
        } else if (!String.valueOf(request.getStringExtra("mobileNumber")).matches("\\d{10}")) {
            message = "Invalid mobile number";
        } else if ("ATMBE".equals(type) || "ATMCW".equals(type) && String.valueOf(amount).matches("0*[1-9]\\d*")) {
            message = null;
        } else {
            message = "Invalid transaction type or amount";
        }

        boolean status = message == null;
        if (status) {
            message = ("ATMBE".equals(type) ? "Balance enquiry done" : "Cash withdrawal of ₹ " + amount + " done")
                    + ", ref " + reference;
        }
        setResult(RESULT_OK, new Intent()
                .putExtra("status", status)
                .putExtra("response", status ? 1 : 0)
                .putExtra("message", message));
        finish();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
