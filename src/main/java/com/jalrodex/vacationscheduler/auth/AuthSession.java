/*
 * Stores the logged-in user's token, id, email and wine preference in one private preferences
 * file, and reads them back with fixed defaults. Having a stored token is what counts as being
 * logged in. MainActivity checks for it at launch and writes all four fields after a login, and
 * clear removes them all at once.
 */
package com.jalrodex.vacationscheduler.auth;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in user's session, kept in SharedPreferences. */
public final class AuthSession {
    private static final String PREFERENCES = "auth_session";
    private static final String TOKEN = "token";
    private static final String USER_ID = "userId";
    private static final String EMAIL = "email";
    private static final String PREFERRED_WINE_TYPE = "preferredWineType";

    private AuthSession() {}

    private static SharedPreferences preferences(Context context) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static void saveSession(Context context, String token, long userId, String email, String preferredWineType) {
        // apply writes to disk in the background, but the new values are readable at once, so
        // callers can move on right after saving.
        preferences(context).edit()
                .putString(TOKEN, token)
                .putLong(USER_ID, userId)
                .putString(EMAIL, email)
                .putString(PREFERRED_WINE_TYPE, preferredWineType)
                .apply();
    }

    public static boolean hasToken(Context context) {
        // A stored empty string still counts as a token; only a missing key means logged out.
        return getToken(context) != null;
    }

    public static String getToken(Context context) {
        return preferences(context).getString(TOKEN, null);
    }

    public static long getUserId(Context context) {
        // -1 when no session has been saved.
        return preferences(context).getLong(USER_ID, -1);
    }

    public static String getEmail(Context context) {
        return preferences(context).getString(EMAIL, "");
    }

    public static String getPreferredWineType(Context context) {
        return preferences(context).getString(PREFERRED_WINE_TYPE, "None");
    }

    public static void saveEmail(Context context, String email) {
        preferences(context).edit().putString(EMAIL, email).apply();
    }

    public static void savePreferredWineType(Context context, String preferredWineType) {
        preferences(context).edit().putString(PREFERRED_WINE_TYPE, preferredWineType).apply();
    }

    public static void clear(Context context) {
        // Removes every key in the file, so hasToken returns false afterward.
        preferences(context).edit().clear().apply();
    }
}
