/*
 * Runs a micro-ATM card screen that also lets the user withdraw their balance to a bank. At start
 * it posts the user id to a data endpoint. The reply fills the balance and commission labels,
 * stores partner and merchant credentials in fields, and picks which panels are visible. The
 * cash-withdrawal and balance-enquiry buttons check the mobile field (and the amount, for cash
 * withdrawal), post an initiation request, and on success launch Hostnew with the returned txnid
 * and the stored credentials; the outcome comes back in onActivityResult under request code 999.
 * The withdraw button opens a dialog and also requests the bank list, whose reply fills that
 * dialog's spinner.
 */
package com.business.goter.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.business.goter.R;
import com.business.goter.databinding.ActivityMatmPaymentBinding;
import com.business.goter.network.AppGlobalUrl;
import com.business.goter.network.NetworkConnectionCheck;
import com.business.goter.network.VolleySingleton;
import com.business.goter.utils.PrefrenceManager;
import com.business.goter.utils.Utility;
import com.paysprint.onboardinglib.activities.HostActivity;
import com.service.finopayment.Hostnew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One onClick serves every button that init registers, branching on the view id, so a new button
 * needs both a listener line in init and a case here.
 */
public class MatmPaymentActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate before init runs; init and every handler read views through it.
     */
    private ActivityMatmPaymentBinding binding;
    private NetworkConnectionCheck networkConnectionCheck;
    private PrefrenceManager prefrenceManager;
    /**
     * Supportph is set only by support_no_NetworkCall, which runs only on the failed-status path
     * of the data reply, so until then it holds null.
     */
    private String user_id,Supportph;
    private ProgressDialog progressDialog;
    /**
     * partnerId, partnerKey, gpid, gpmob, gpemail and gpfirm are copied from the data reply and
     * forwarded as intent extras; they stay null until that reply has been parsed.
     */
    private String partnerId,partnerKey,gpid,gpmob,gpemail,gpfirm,type,isactive;
    /**
     * Shared between the cash-withdrawal branch and the withdraw dialog; each overwrites it from
     * its own field right before use.
     */
    private String amount="";
    private String mobile;
    private Spinner bank_name_spinner;
    ArrayAdapter<String> BankNameAdapter;
    /**
     * bankid is reset to null for every dialog and then set from bankCode at the spinner's
     * selected position.
     */
    private String bankid,bank_name;
    private ImageView bank_name_imgView;
    RadioGroup radioGroup;
    RadioButton selectedRadioButton;
    /**
     * Checked first in onActivityResult; the launches in this class pass 999, which the second
     * branch handles.
     */
    int AEPS_REQUEST_CODE =10923;
    /**
     * bankCode and bankName are parallel lists: index i in each comes from the same element of the
     * bank-list data array, so a spinner position built from bankName also indexes bankCode.
     */
    ArrayList<String> bankCode = new ArrayList<>();
    ArrayList<String> bankName = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the layout and returns the generated binding; this must precede init, which
        // dereferences binding at once.
        binding = DataBindingUtil.setContentView(this,R.layout.activity_matm_payment);

        init();
    }

    /**
     * Registers the six click listeners and loads the stored user id before the first request uses
     * it.
     */
    public void init(){
        Utility.statusBarColor(this);
        progressDialog = new ProgressDialog(this);
        networkConnectionCheck = new NetworkConnectionCheck(this);
        prefrenceManager = new PrefrenceManager(this);
        user_id =prefrenceManager.fetchUserId();
        binding.backIv.setOnClickListener(this);
        binding.withdraw.setOnClickListener(this);
        binding.support.setOnClickListener(this);
        binding.BE.setOnClickListener(this);
        binding.CW.setOnClickListener(this);
        binding.matmActive.setOnClickListener(this);

        // With no connection the data call is skipped and nothing retries it, so the labels keep
        // their layout defaults and the credential fields stay null.
        if (networkConnectionCheck.isConnected()) {
            aeps_NetworkCall();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backIv:
                onBackPressed();
                break;

            case R.id.matmActive:
                // Opens AepsPaymentActivity directly; matm_NetworkCall is not involved on this
                // path.
                startActivity(new Intent(getApplicationContext(), AepsPaymentActivity.class));
                break;

            case R.id.CW:
                // Trimming makes input of only spaces count as blank in the checks below.
                mobile = binding.mobileEt.getText().toString().trim();
                amount = binding.amountEt.getText().toString().trim();

                // Only emptiness is checked here; length and digit rules, if any, are left to the
                // server.
                if(mobile.equals("")){
                    binding.mobileEt.requestFocus();
                    binding.mobileEt.setError("Mobile number should not be blank");
                }
                else if (amount.equals("")){
                    binding.amountEt.requestFocus();
                    binding.amountEt.setError("Amount number should not be blank");
                }
                else {
                    // When offline the tap does nothing and shows no message.
                    if (networkConnectionCheck.isConnected()) {
                        Utility.closeKeyboard(MatmPaymentActivity.this,v);
                        // Sends the fixed type "ATMCW" together with the amount exactly as typed.
                        matmtxn_NetworkCall(mobile,"ATMCW",amount);
                    }
                }
                break;

            case R.id.BE:
                mobile = binding.mobileEt.getText().toString().trim();

                if(mobile.equals("")){
                    binding.mobileEt.requestFocus();
                    binding.mobileEt.setError("Mobile number should not be blank");
                }
                else {
                    if (networkConnectionCheck.isConnected()) {
                        Utility.closeKeyboard(MatmPaymentActivity.this,v);
                        // Balance enquiry sends type "ATMBE" with a fixed "00" amount, so the
                        // amount field plays no part.
                        matmtxn_NetworkCall(mobile,"ATMBE","00");
                    }
                }
                break;


            case R.id.support:
                // Passes whatever Supportph holds, which is null unless the support number has
                // been fetched.
                ChooseCall(Supportph);
                break;

            case R.id.withdraw:
                // The dialog is built first because the bank-list reply sets its adapter on
                // bank_name_spinner, the field that aepsWithdraw_dilog points at this dialog's
                // spinner.
                aepsWithdraw_dilog();
                aeps_bank_list_networkCall();
                break;
        }
    }

    /**
     * Shows the progress dialog, posts the user id, and from the reply fills the labels, the
     * credential fields and panel visibility.
     */
    private void aeps_NetworkCall() {
        progressDialog.setMessage("please wait...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", user_id);
        // This object is used only for logging; the request builds its own body from the same
        // params map.
        JSONObject jsonObject = new JSONObject(params);
        Log.e("aeps_check--", "" + jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, AppGlobalUrl.matmData, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Re-parses the reply through its string form before dismissing the progress
                    // dialog, so a reply that parses still clears the dialog even if a later key
                    // is missing.
                    JSONObject jsonObject1 = new JSONObject(String.valueOf(response));
                    progressDialog.dismiss();

                    Log.d("TAG", "aeps_response: " + jsonObject1);
                    // getString throws when a key is absent, and the catch then skips every later
                    // step, including the credential fields and the visibility changes.
                    String name = jsonObject1.getString("Name");
                    String commission = jsonObject1.getString("Profit");
                    String unsettlement = jsonObject1.getString("Balance");
                    String mStatus = jsonObject1.getString("mStatus");
                    String Message = jsonObject1.getString("Message");
                    String Status = jsonObject1.getString("Status");


                    // Later transaction launches read these fields, so they must be set before CW,
                    // BE or matm_NetworkCall are used.
                    gpid = jsonObject1.getString("gpid");
                    gpmob = jsonObject1.getString("gpmob");
                    gpemail = jsonObject1.getString("gpemail");
                    gpfirm = jsonObject1.getString("gpfirm");
                    partnerId = jsonObject1.getString("partnerId");
                    partnerKey = jsonObject1.getString("partnerKey");

                    // The server's text is shown behind a rupee sign without any formatting; for
                    // example, Balance "120.50" is shown as "₹ 120.50".
                    binding.unsettleTv.setText("₹ "+unsettlement);
                    binding.commissionTv.setText("₹ "+commission);

                    // With Status "1" and mStatus "1", matmhide is hidden and hideaeps is shown.
                    // With Status "1" and any other mStatus, only hideaeps is hidden and matmhide
                    // keeps its layout state. Any other Status hides both, shows the support
                    // button and toasts Message.
                    if (Status.equalsIgnoreCase("1")) {
                        if (mStatus.equalsIgnoreCase("1")) {
                            binding.matmhide.setVisibility(View.GONE);
                            binding.hideaeps.setVisibility(View.VISIBLE);
                        }
                        else {
                            binding.hideaeps.setVisibility(View.GONE);
                        }

                    }
                    else {
                        binding.hideaeps.setVisibility(View.GONE);
                        binding.matmhide.setVisibility(View.GONE);
                        binding.support.setVisibility(View.VISIBLE);
                        // The support number is fetched only on this path, which is why the
                        // support button becomes visible here too.
                        support_no_NetworkCall();
                        Utility.customeToastRedBottom(Message,getApplicationContext());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress dialog is closed and the screen keeps its
                // defaults, with no message.
                progressDialog.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                // Overrides the body type so the JSON body is sent with an explicit UTF-8 charset.
                return "application/json; charset=utf-8";
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        // The arguments are an initial timeout of 0 ms, one retry and a backoff multiplier of 1.0;
        // the same policy is repeated in every request method below.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AEPS_REQUEST_CODE) {

            if (resultCode == Activity.RESULT_OK) {

                String result = data.getStringExtra("result");


            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (data != null) {

                    String result = data.getStringExtra("result");
                    if (result != null) {
                        if (result.equalsIgnoreCase("")) {


                        }


                    }
                }

            }


        }

        else if (requestCode == 999) {
            // Request code 999 comes back from the Hostnew launch in matmtxn_NetworkCall. The
            // extras are read only when the result is RESULT_OK.
            if (resultCode == RESULT_OK) {
                // getBooleanExtra defaults to false, so a result without a status extra takes the
                // red-toast branch.
                Boolean status = data.getBooleanExtra("status", false);
                Integer response = data.getIntExtra("response", 0);
                String message = data.getStringExtra("message");



                if(status){

                    Utility.customeToastGreenBottom(message,getApplicationContext());


                }else {

                    Utility.customeToastRedBottom(message,getApplicationContext());

                }



            }

        }
    }

    /**
     * Builds a new dialog on each call and rebinds bank_name_spinner and radioGroup to its views,
     * so those fields always refer to the latest dialog.
     */
    public void aepsWithdraw_dilog(){
        // Clearing this stops a bank chosen in an earlier dialog from passing the check in this
        // one.
        bankid = null;
        AlertDialog.Builder builder = new AlertDialog.Builder(MatmPaymentActivity.this);
        LayoutInflater inflater1 = getLayoutInflater();
        // A null root is passed because the AlertDialog supplies the parent when setView is used.
        View dialogView1 = inflater1.inflate(R.layout.aeps_withdrwa_dilogs, null);

        EditText amountEt = dialogView1.findViewById(R.id.amountEt);
        bank_name_spinner = dialogView1.findViewById(R.id.bank_name_spinner);
        bank_name_imgView = dialogView1.findViewById(R.id.bank_name_imgView);
        TextView submitButton = dialogView1.findViewById(R.id.btnsubmit);
        radioGroup = dialogView1.findViewById(R.id.radioGroup);

        builder.setView(dialogView1);
        final AlertDialog alertDialog = builder.create();
        // The window exists once create has run, and the animation style is set before show so
        // that it applies when the dialog opens.
        alertDialog.getWindow().getAttributes().windowAnimations = R.style.animationdialog;

        bank_name_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the label at the selected position, which is the same index as position.
                bank_name = bank_name_spinner.getItemAtPosition(bank_name_spinner.getSelectedItemPosition()).toString();
                // Because both lists were filled in the same loop, position maps straight to the
                // id. For example, data [{bankDetails:"A",id:"7"},{bankDetails:"B",id:"9"}] with
                // position 1 gives bank_name "B" and bankid "9".
                bankid = bankCode.get(position).toString();
                TextView spinnerTxt = view.findViewById(R.id.spinner_txtView);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

        bank_name_imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The image opens the spinner's dropdown, as if the spinner itself had been
                // tapped.
                bank_name_spinner.performClick();

            }
        });




        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                amount   = amountEt.getText().toString().trim();
                int selectedId = radioGroup.getCheckedRadioButtonId();
                selectedRadioButton = dialogView1.findViewById(selectedId);
                // The label text of the checked radio button is sent unchanged as the request's
                // type; this local variable hides the field of the same name.
                String type = selectedRadioButton.getText().toString();

                Log.d("TAG", "amount: " + amount );

                // bankid is cleared for each dialog and stays null until its spinner reports a
                // selection, which needs a successful bank-list response first.
                if(bankid == null || bankid.equals("")){
                    Utility.customeToastRed("Please select bank first",MatmPaymentActivity.this);

                }

                else if (amount.equals("")){
                    amountEt.requestFocus();
                    amountEt.setError("Amount should not be blank");
                }
                else {
                    if (networkConnectionCheck.isConnected()) {
                        // Passes the typed amount and the label; the bank comes from the bankid
                        // field.
                        aepsWithdraw_NetworkCall(amount,type);
                        // The dialog closes only once the request is sent, so a validation error
                        // stays in view.
                        alertDialog.cancel();
                    }
                }
            }
        });

        alertDialog.show();
    }

    /**
     * Posts userId, amount, BankCode and type. On Status "1" it reloads the screen data and toasts
     * Message; on any other status it toasts Message in red.
     */
    private void aepsWithdraw_NetworkCall(String sAmount, String type) {
        progressDialog.setMessage("please wait...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", user_id);
        params.put("amount", sAmount);
        // Reads the field that the spinner listener sets; the dialog's check ensures it is
        // non-empty before this call.
        params.put("BankCode", bankid);
        params.put("type", type);
        JSONObject jsonObject = new JSONObject(params);
        Log.e("aepsWithdraw--", "" + jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, AppGlobalUrl.aepsWithdraw, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject1 = new JSONObject(String.valueOf(response));
                    progressDialog.dismiss();

                    Log.d("TAG", "aepsWithdraw_response: " + jsonObject1);
                    // optString returns "" for a missing key, so a reply without Status takes the
                    // failure branch instead of throwing.
                    String Status = jsonObject1.optString("Status");
                    if (Status.equalsIgnoreCase("1")) {
                        // These keys must be present: a missing one throws into the catch and
                        // skips both the refresh and the toast.
                        String name = jsonObject1.getString("Name");
                        String txnStatus = jsonObject1.getString("Message");
                        String unsettlement = jsonObject1.getString("Balance");
                        // Re-runs the full data call, which refreshes the balance labels and also
                        // resets panel visibility and the credential fields.
                        aeps_NetworkCall();
                        Utility.customeToastGreenBottom(txnStatus,getApplicationContext());

                    }
                    else {
                        Utility.customeToastRedBottom(jsonObject1.optString("Message"),getApplicationContext());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
    }

    /**
     * Posts the key name "Supportph" to the site-data endpoint and stores the returned value when
     * Status is "1". No progress dialog is shown, and errors are ignored silently.
     */
    private void support_no_NetworkCall() {
        Map<String, String> params = new HashMap<>();
        params.put("name", "Supportph");
        JSONObject jsonObject = new JSONObject(params);
        Log.e("SiteData--", "" + jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, AppGlobalUrl.SiteData, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject1 = new JSONObject(String.valueOf(response));

                    Log.d("TAG", "SiteData_response: " + jsonObject1);
                    String Status = jsonObject1.optString("Status");
                    if (Status.equalsIgnoreCase("1")) {
                        // The only place that assigns Supportph.
                        Supportph = jsonObject1.getString("value");

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
    }

    /**
     * With CALL_PHONE granted, the number is dialled straight away through ACTION_CALL; otherwise
     * only the permission is requested.
     */
    public void ChooseCall(String phoneNumber) {

        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            Intent callIntent = new Intent(Intent.ACTION_CALL);
            callIntent.setData(Uri.parse("tel:" + phoneNumber));
            startActivity(callIntent);
        } else {
            requestCallPermission(this);
        }
    }

    /**
     * Both outcomes of the rationale check make the same request, with request code 1, so no
     * rationale is ever shown.
     */
    private static void requestCallPermission(Context context) {

        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.CALL_PHONE)){
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
        else {
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CALL_PHONE}, 1);
        }
    }

    /**
     * Fetches the banks for this user and binds them to the spinner of the dialog that is open
     * now; errors are ignored.
     */
    private void aeps_bank_list_networkCall() {
        Map<String, String> params = new HashMap<>();
        params.put("userId", user_id);
        JSONObject jsonObject = new JSONObject(params);
        Log.e("aeps_banklist--", "" + jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, AppGlobalUrl.aepsbank, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject1 = new JSONObject(String.valueOf(response));
                    // Both lists are cleared before the status check, so a failed reply leaves
                    // them empty and still aligned index for index.
                    bankName.clear();
                    bankCode.clear();

                    Log.d("TAG", "banklist_response: " + jsonObject1);
                    String Status = jsonObject1.optString("Status");
                    if (Status.equalsIgnoreCase("1")) {

                        JSONArray bankDetails = jsonObject1.getJSONArray("data");
                        for (int i = 0; i < bankDetails.length(); i++) {
                            JSONObject jsonObject = bankDetails.getJSONObject(i);

                            String bankdetail = jsonObject.getString("bankDetails");
                            String id = jsonObject.getString("id");

                            bankName.add(bankdetail);
                            bankCode.add(id);

                        }
                        // A new adapter over bankName is set on each successful reply, and the
                        // spinner then reports a selection that sets bankid.
                        BankNameAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_spinner_dropdown, bankName);
                        bank_name_spinner.setAdapter(BankNameAdapter);
                    }
                    else {
                        // Uses the activity as context here, unlike the other toasts, which use
                        // the application context.
                        Utility.customeToastRedBottom(jsonObject1.optString("Message"),MatmPaymentActivity.this);
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        VolleySingleton.getInstance(MatmPaymentActivity.this).addToRequestQueue(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
    }

    /**
     * Posts the transaction request. On Status "1" it launches Hostnew, using the returned txnid
     * as the reference number together with the stored partner and merchant fields; otherwise it
     * toasts Message.
     */
    private void matmtxn_NetworkCall(String mobile, String type, String amount) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", user_id);
        params.put("type", type);
        params.put("amount", amount);
        params.put("mobile", mobile);
        JSONObject jsonObject = new JSONObject(params);
        Log.e("Initiatematm--", "" + jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, AppGlobalUrl.Initiatematm, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject1 = new JSONObject(String.valueOf(response));

                    Log.d("TAG", "Initiatematm_response: " + jsonObject1);
                    String Status = jsonObject1.optString("Status");
                    if (Status.equalsIgnoreCase("1")) {
                        // getString throws if txnid is absent, and the catch then skips the
                        // launch.
                        String txnid = jsonObject1.getString("txnid");

                        Intent hostnew = new Intent(getApplicationContext(), Hostnew.class);
                        hostnew.putExtra("partnerId",partnerId);
                        hostnew.putExtra("apiKey",partnerKey);
                        // Passes "ATMCW" or "ATMBE" straight through from the button that started
                        // the flow.
                        hostnew.putExtra("transactionType",type);
                        hostnew.putExtra("amount",amount);
                        // gpid is sent as both merchantCode and subMerchantId.
                        hostnew.putExtra("merchantCode",gpid);
                        hostnew.putExtra("remarks","Card Transaction");
                        hostnew.putExtra("mobileNumber",mobile);
                        hostnew.putExtra("referenceNumber",txnid);
                        // The coordinates are fixed strings and are not read from the device.
                        hostnew.putExtra("latitude","22.572646");
                        hostnew.putExtra("longitude","88.363895");
                        hostnew.putExtra("subMerchantId",gpid);
                        hostnew.putExtra("deviceManufacturerId","3");
                        // The same code 999 is used for the HostActivity launch in
                        // matm_NetworkCall, so onActivityResult cannot tell the two apart and
                        // reads the same status and message extras for both.
                        startActivityForResult(hostnew,999);
                    }
                    else {
                        Utility.customeToastRedBottom(jsonObject1.optString("Message"),getApplicationContext());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
    }

    /**
     * Posts the user id to the activation endpoint. On Status "1" it launches HostActivity with
     * the partner credentials and the merchant profile taken from the data reply.
     */
    private void matm_NetworkCall() {
        progressDialog.setMessage("please wait...");
        progressDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("userId", user_id);
        JSONObject jsonObject = new JSONObject(params);
        Log.e("Matm--", "" + jsonObject);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, AppGlobalUrl.matmactive, new JSONObject(params), new com.android.volley.Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonObject1 = new JSONObject(String.valueOf(response));
                    progressDialog.dismiss();
                    Log.d("TAG", "matm_response: " + jsonObject1);
                    String Status = jsonObject1.optString("Status");
                    if (Status.equalsIgnoreCase("1")) {
                        // All three keys must be present, or the throw into the catch skips the
                        // launch.
                        String name = jsonObject1.getString("Name");
                        String msg = jsonObject1.getString("Message");
                        String balance = jsonObject1.getString("Balance");

                        Intent hostActivity = new Intent(getApplicationContext(), HostActivity.class);
                        hostActivity.putExtra("pId",partnerId);
                        hostActivity.putExtra("pApiKey",partnerKey);
                        hostActivity.putExtra("mCode",gpid);
                        hostActivity.putExtra("mobile",gpmob);
                        // The location is sent as fixed strings, which differ from the ones used
                        // for the Hostnew launch.
                        hostActivity.putExtra("lat","42.10");
                        hostActivity.putExtra("lng","76.00");
                        hostActivity.putExtra("firm",gpfirm);
                        hostActivity.putExtra("email",gpemail);

                        Log.d("TAG", "pId: " + partnerId + " "+gpid+" "+gpmob+" "+gpfirm+" "+gpemail);

                        // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation when
                        // HostActivity opens.
                        hostActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(hostActivity, 999);

                    }
                    else {
                        Utility.customeToastRedBottom(jsonObject1.optString("Message"),getApplicationContext());
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
            }
        }) {
            @Override
            public String getBodyContentType() {
                return "application/json; charset=utf-8";
            }
        };
        VolleySingleton.getInstance(getApplicationContext()).addToRequestQueue(jsonObjectRequest);
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
    }

    /**
     * Picks length characters, each at a uniformly random index into chars, with a new Random for
     * each pick. For example, length 3 and chars {'a','b'} can give "aba". A length of 0 returns
     * "", and an empty chars array makes nextInt(0) throw IllegalArgumentException.
     */
    public String getRandomString(int length, char[] chars) {
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < length; i++) {
            buf.append(chars[new Random().nextInt(chars.length)]);
        }

        return buf.toString();
    }
}
