/*
 * Wraps the backend's account endpoints as blocking static calls that return an ApiResult instead
 * of throwing. Each public method picks an HTTP method, a path and, where needed, a bearer token
 * and a JSON body, and passes them to send. send opens the connection, writes the body, reads the
 * status and the answer, and turns any network or parse error into a failed result. Callers must
 * run these off the main thread, as MainActivity does with its own thread.
 */
package com.jalrodex.vacationscheduler.auth;

import android.content.Context;

import com.jalrodex.vacationscheduler.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Calls the accounts backend at backend_base_url. Blocking: call it off the main thread. */
public final class AuthApi {
    /**
     * Outcome of one call. success is true only for a 2xx status. message is the server's
     * "message" field or a fallback text. body is the parsed answer: an empty object when the
     * response had no text, and null when the request or the parsing failed.
     */
    public static final class ApiResult {
        public final boolean success;
        public final String message;
        public final JSONObject body;

        ApiResult(boolean success, String message, JSONObject body) {
            this.success = success;
            this.message = message;
            this.body = body;
        }
    }

    private AuthApi() {}

    public static ApiResult register(Context context, String email, String password, String wineType) {
        return send(context, "POST", "/auth/register", null, account(email, password, wineType));
    }

    /** On success the body holds token, userId, email and preferredWineType. */
    public static ApiResult login(Context context, String email, String password) {
        return send(context, "POST", "/auth/login", null, account(email, password, null));
    }

    /**
     * The user id goes into the path and the token into the Authorization header; a null email,
     * password or wine type is left out of the body.
     */
    public static ApiResult updateAccount(Context context, String token, long userId, String email, String password, String wineType) {
        return send(context, "PUT", "/users/" + userId, token, account(email, password, wineType));
    }

    public static ApiResult deleteAccount(Context context, String token, long userId) {
        return send(context, "DELETE", "/users/" + userId, token, null);
    }

    public static ApiResult logout(Context context, String token) {
        return send(context, "POST", "/auth/logout", token, null);
    }

    /**
     * The keys are fixed strings, so put is not expected to fail; a JSONException is rethrown
     * unchecked rather than returned as a failed result.
     */
    private static JSONObject account(String email, String password, String wineType) {
        try {
            // put() leaves out null values
            return new JSONObject().put("email", email).put("password", password).put("preferredWineType", wineType);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static ApiResult send(Context context, String method, String path, String token, JSONObject body) {
        HttpURLConnection connection = null;
        try {
            // The path is appended to the backend_base_url resource as it is, so deleting user 42
            // requests the base plus "/users/42".
            connection = (HttpURLConnection) new URL(context.getString(R.string.backend_base_url) + path).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // The API key header goes on every request, whether or not a token is given.
            connection.setRequestProperty("X-API-Key", context.getString(R.string.backend_api_key));
            if (token != null) {
                connection.setRequestProperty("Authorization", "Bearer " + token);
            }
            if (body != null) {
                // setDoOutput must come before getOutputStream; only calls that have a body send a
                // Content-Type header.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }

            // getResponseCode sends the request if it has not gone yet and blocks until the status
            // arrives or the 10-second timeouts expire.
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            // Non-2xx answers are read from the error stream, which can be null when there is no
            // body; read turns null into "".
            String text = read(success ? connection.getInputStream() : connection.getErrorStream());
            JSONObject answer = text.isEmpty() ? new JSONObject() : new JSONObject(text);
            // Example: a 401 whose body is {} gives the message "Request failed (401).", and a 200
            // with no message field gives "".
            String message = answer.optString("message", success ? "" : "Request failed (" + status + ").");
            return new ApiResult(success, message, answer);
        } catch (IOException | JSONException e) {
            return new ApiResult(false, "Unable to reach the server.", null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the whole stream in 4 KB chunks, decodes it as UTF-8 and closes the stream; a null
     * stream counts as empty.
     */
    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int n; (n = stream.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString("UTF-8");
        }
    }
}
