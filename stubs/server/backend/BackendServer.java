/*
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on loopback (the
 * JDK's com.sun.net.httpserver) that answers matmData, SiteData, aepsbank, Initiatematm and
 * aepsWithdraw with the keys the screen reads. Users, their banks and the site settings come from
 * a JSON data file (stubs/server/backend.json); withdrawals lower the balance, each accepted card
 * transaction gets a new txnid, and every failure answers Status 0 with a Message.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {

    private final HttpServer server;
    private final JSONObject users;
    private final JSONObject site;
    private int lastTxn;

    /** Starts serving the data file on a free loopback port. */
    public BackendServer(File data) throws IOException, JSONException {
        JSONObject json = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        users = json.getJSONObject("users");
        site = json.getJSONObject("site");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL that AppGlobalUrl's setting goter.baseUrl takes. */
    public String baseUrl() {
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            JSONObject request = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer = answer(exchange.getRequestURI().getPath().substring(1), request).toString();
        } catch (JSONException e) {
            answer = "{\"Status\":\"0\",\"Message\":\"Bad request\"}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private synchronized JSONObject answer(String service, JSONObject request) throws JSONException {
        if (service.equals("SiteData")) {
            String value = site.optString(request.optString("name"), null);
            return value == null ? status("0", "Unknown setting") : status("1", "OK").put("value", value);
        }
        JSONObject user = users.optJSONObject(request.optString("userId"));
        if (user == null) {
            return status("0", "Unknown user");
        }
        switch (service) {
            case "matmData":
                JSONObject data = new JSONObject(user.toString());
                data.remove("banks");
                return data;
            case "aepsbank":
                JSONArray banks = user.getJSONArray("banks");
                return banks.length() == 0 ? status("0", "No bank account added") : status("1", "OK").put("data", banks);
            case "Initiatematm":
                return initiate(request);
            case "aepsWithdraw":
                return withdraw(user, request);
            default:
                return status("0", "Unknown service " + service);
        }
    }

    /** Registers a card transaction: ATMCW takes a positive whole amount, ATMBE takes 0. */
    private JSONObject initiate(JSONObject request) throws JSONException {
        String type = request.optString("type");
        String amount = request.optString("amount");
        if (!type.equals("ATMCW") && !type.equals("ATMBE")) {
            return status("0", "Invalid transaction type");
        }
        if (!request.optString("mobile").matches("\\d{10}")) {
            return status("0", "Invalid mobile number");
        }
        if (!amount.matches("\\d{1,7}") || (Integer.parseInt(amount) > 0) != type.equals("ATMCW")) {
            return status("0", "Invalid amount");
        }
        return status("1", "Transaction initiated").put("txnid", String.format("MATM%06d", ++lastTxn));
    }

    /** Sends wallet money to one of the user's banks, by IMPS or NEFT, within the balance. */
    private JSONObject withdraw(JSONObject user, JSONObject request) throws JSONException {
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.optString("amount"));
        } catch (NumberFormatException e) {
            return status("0", "Invalid amount");
        }
        if (amount.signum() <= 0 || amount.scale() > 2) {
            return status("0", "Invalid amount");
        }
        String bank = bankDetails(user, request.optString("BankCode"));
        if (bank == null) {
            return status("0", "Unknown bank account");
        }
        String type = request.optString("type");
        if (!type.equals("IMPS") && !type.equals("NEFT")) {
            return status("0", "Invalid transfer type");
        }
        BigDecimal balance = new BigDecimal(user.getString("Balance"));
        if (amount.compareTo(balance) > 0) {
            return status("0", "Insufficient balance");
        }
        user.put("Balance", balance.subtract(amount).toPlainString());
        return status("1", type + " of ₹ " + amount.toPlainString() + " sent to " + bank)
                .put("Name", user.getString("Name")).put("Balance", user.getString("Balance"));
    }

    private static String bankDetails(JSONObject user, String bankCode) throws JSONException {
        JSONArray banks = user.getJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            if (banks.getJSONObject(i).getString("id").equals(bankCode)) {
                return banks.getJSONObject(i).getString("bankDetails");
            }
        }
        return null;
    }

    private static JSONObject status(String status, String message) throws JSONException {
        return new JSONObject().put("Status", status).put("Message", message);
    }
}
