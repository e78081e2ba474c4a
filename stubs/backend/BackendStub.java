/*
 * Stand-in for the app's server, which can't be had here. It serves POST <url>api/ with form
 * fields (AppAction picks the action) and GET <url>api/transaction_rcd.php?idno=<Uid>, on
 * 127.0.0.1 and a free port, answering JSON as the app reads it. It loads stubs/members.json at
 * start and keeps every change in memory. OTPs are "sent" by printing them to its log; the SMS
 * gateway is not rebuilt.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * handle sends a request to one of two routes by its path: the withdrawal listing filters the
 * shared withdrawals array by the idno query field, and every other request has its url-encoded
 * body parsed by form and is dispatched by act on AppAction. Members are mutable JSONObjects keyed
 * by Uid, with a binary tree built from their parent and side fields; child, count and tree walk
 * that tree to answer the tree and left/right-count actions. act, member and withdrawalsOf
 * synchronize on the stub, so requests and test reads see member and array changes one at a time.
 * A JSONException anywhere becomes {"success":0}, and replies go out with status 200. Login and
 * the Bonus actions are answered before the Uid lookup; after that, an unknown Uid gets "0" for
 * actions starting with App and {"success":0} for the rest.
 */
public class BackendStub {
    private final HttpServer server;
    private final Map<String, JSONObject> members = new LinkedHashMap<>();
    private final JSONArray withdrawals, payments, bonus;
    private final Random random = new Random();

    /** Loads the member store and starts serving on 127.0.0.1 at a free port. */
    public static BackendStub start() throws IOException, JSONException {
        return new BackendStub(new String(Files.readAllBytes(Paths.get("stubs/members.json")), StandardCharsets.UTF_8));
    }

    private BackendStub(String data) throws IOException, JSONException {
        JSONObject store = new JSONObject(data);
        JSONArray list = store.getJSONArray("members");
        for (int i = 0; i < list.length(); i++) {
            members.put(list.getJSONObject(i).getString("Uid"), list.getJSONObject(i));
        }
        withdrawals = store.getJSONArray("withdrawals");
        payments = store.getJSONArray("payments");
        bonus = store.getJSONArray("bonus");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    /** The address that the app's "pribenix.server" setting takes. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized JSONObject member(String uid) {
        return members.get(uid);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String reply;
        try {
            if (exchange.getRequestURI().getPath().endsWith("/transaction_rcd.php")) {
                reply = withdrawalsOf(form(exchange.getRequestURI().getRawQuery()).get("idno")).toString();
            } else {
                reply = act(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
        } catch (JSONException e) {
            reply = "{\"success\":0}";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null) return fields;
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
        }
        return fields;
    }

    private synchronized String act(Map<String, String> form) throws JSONException {
        String action = String.valueOf(form.get("AppAction"));
        if (action.equals("UserLogin")) return login(form.get("TxtLoginId"), form.get("TxtPassword")).toString();
        if (action.endsWith("Bonus")) return rowsOf(bonus, form.get("Uid"), action).toString();
        JSONObject user = members.get(form.get("Uid"));
        if (user == null) return action.startsWith("App") ? "0" : success(0);
        switch (action) {
            case "SendMobileOTP":
                sendOtp(user);
                return success(1);
            case "VefifyMobileNo":
                if (user.getString("otp").isEmpty() || !user.getString("otp").equals(form.get("TxtOTP"))) return success(0);
                user.put("verified", true).put("otp", "");
                return success(1);
            case "UpdateProfileData":
                user.put("name", form.get("TxtUserName")).put("mobile", form.get("TxtUserMobileNo"))
                        .put("email", form.get("TxtUserEmailId")).put("address", form.get("TxtUserAddress"))
                        .put("dob", form.get("TxtUserDob"));
                return success(1);
            case "AppTreeData":
                return tree(user).toString();
            case "AppLRData":
                return new JSONObject().put("LeftNos", count(child(user, "L"))).put("RightNos", count(child(user, "R"))).toString();
            case "UpdateRefnPayment":
                return success(payment(user, form));
            case "WithDrawalPayment":
                return success(withdraw(user, form));
            default:
                return success(0);
        }
    }

    private static String success(int code) {
        return "{\"success\":" + code + "}";
    }

    private JSONObject login(String loginId, String password) throws JSONException {
        for (JSONObject user : members.values()) {
            if ((user.getString("users_id").equals(loginId) || user.getString("mobile").equals(loginId))
                    && user.getString("password").equals(password)) {
                if (!user.getBoolean("verified")) sendOtp(user);
                JSONObject sponsor = members.get(user.getString("sponsor"));
                return new JSONObject().put("success", 1).put("Uid", user.getString("Uid"))
                        .put("name", user.getString("name")).put("user_type", user.getString("type"))
                        .put("mobile", user.getString("mobile")).put("email", user.getString("email"))
                        .put("address", user.getString("address")).put("dob", user.getString("dob"))
                        .put("coin", String.valueOf(user.getInt("coin")))
                        .put("tot_direct", String.valueOf(directs(user)))
                        .put("sponsor", sponsor == null ? "" : sponsor.getString("users_id"))
                        .put("sponsor_name", sponsor == null ? "" : sponsor.getString("name"))
                        .put("sponsor_email", sponsor == null ? "" : sponsor.getString("email"))
                        .put("activation", user.getString("activation")).put("inv_pack_id", user.getString("pack"))
                        .put("rm_status", user.getString("rm_status"))
                        .put("inv_st", user.getBoolean("active") ? "1" : "0")
                        .put("mob_verify", user.getBoolean("verified") ? "1" : "0");
            }
        }
        return new JSONObject().put("success", 0);
    }

    private void sendOtp(JSONObject user) throws JSONException {
        String otp = String.format("%06d", random.nextInt(1000000));
        user.put("otp", otp);
        System.out.println("[backend stand-in] SMS to " + user.getString("mobile") + ": your OTP is " + otp);
    }

    private int directs(JSONObject user) throws JSONException {
        int n = 0;
        for (JSONObject other : members.values()) {
            if (other.getString("sponsor").equals(user.getString("Uid"))) n++;
        }
        return n;
    }

    private JSONObject child(JSONObject user, String side) throws JSONException {
        if (user == null) return null;
        for (JSONObject other : members.values()) {
            if (other.getString("parent").equals(user.getString("Uid")) && other.getString("side").equals(side)) return other;
        }
        return null;
    }

    /** Members in the subtree under (and including) user. */
    private int count(JSONObject user) throws JSONException {
        return user == null ? 0 : 1 + count(child(user, "L")) + count(child(user, "R"));
    }

    private JSONObject tree(JSONObject user) throws JSONException {
        JSONObject reply = new JSONObject();
        place(reply, "", user);
        JSONObject left = child(user, "L"), right = child(user, "R");
        place(reply, "L_", left);
        place(reply, "R_", right);
        place(reply, "L1_", child(left, "L"));
        place(reply, "R1_", child(left, "R"));
        place(reply, "L2_", child(right, "L"));
        place(reply, "R2_", child(right, "R"));
        return reply;
    }

    private static void place(JSONObject reply, String prefix, JSONObject user) throws JSONException {
        if (!prefix.isEmpty()) reply.put(prefix + "Uid", user == null ? JSONObject.NULL : user.getString("Uid"));
        reply.put(prefix + "username", user == null ? JSONObject.NULL : user.getString("name"));
        reply.put(prefix + "users_id", user == null ? JSONObject.NULL : user.getString("users_id"));
        reply.put(prefix + "reg_date", user == null ? JSONObject.NULL : user.getString("reg_date"));
    }

    /** The reply codes of UpdatePayment's Toasts. */
    private int payment(JSONObject user, Map<String, String> form) throws JSONException {
        JSONObject referrer = null;
        for (JSONObject other : members.values()) {
            if (other.getString("users_id").equals(form.get("RefId"))) referrer = other;
        }
        if (referrer == null) return 0;
        if (referrer == user) return 2;
        if (!referrer.getBoolean("active")) return 1;
        boolean ordered = !user.getString("pack").equals("0");
        for (int i = 0; i < payments.length(); i++) {
            if (payments.getJSONObject(i).getString("TransId").equals(form.get("TransId"))) return 4;
            ordered |= payments.getJSONObject(i).getString("Uid").equals(user.getString("Uid"));
        }
        if (ordered) return 5;
        payments.put(new JSONObject().put("Uid", user.getString("Uid")).put("RefId", form.get("RefId"))
                .put("Pdate", form.get("Pdate")).put("TransId", form.get("TransId")).put("PackId", form.get("PackId")));
        return 3;
    }

    /** Records a withdrawal of at least 500 coins that the balance covers, and takes the coins. */
    private int withdraw(JSONObject user, Map<String, String> form) throws JSONException {
        int amount;
        try {
            amount = Integer.parseInt(form.get("PayAmt"));
        } catch (NumberFormatException e) {
            return 0;
        }
        if (amount < 500 || amount > user.getInt("coin")) return 0;
        user.put("coin", user.getInt("coin") - amount);
        withdrawals.put(new JSONObject().put("Uid", user.getString("Uid")).put("amount", String.valueOf(amount))
                .put("pay_mode", form.get("PayId")).put("status", "0")
                .put("rdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                .put("PayToNo", form.get("PayToNo")).put("acname", form.get("acname"))
                .put("ifsc", form.get("ifsc")).put("TxtPayAccName", form.get("TxtPayAccName")));
        return 1;
    }

    private synchronized JSONArray withdrawalsOf(String uid) throws JSONException {
        return rowsOf(withdrawals, uid, null);
    }

    private static JSONArray rowsOf(JSONArray rows, String uid, String type) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            if (row.getString("Uid").equals(uid) && (type == null || row.getString("type").equals(type))) found.put(row);
        }
        return found;
    }
}
