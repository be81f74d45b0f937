/*
 * Shows the login form, or goes straight to the vacation list when a session token is already
 * stored. A login runs AuthApi.login on a new background thread because the call blocks. It then
 * switches to the UI thread and does one of two things: it stores the returned session fields in
 * AuthSession and opens the list, or it re-enables the button and shows the server's message. The
 * create-account button opens CreateAccount.
 */
package com.jalrodex.vacationscheduler.UI;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrodex.vacationscheduler.R;
import com.jalrodex.vacationscheduler.auth.AuthApi;
import com.jalrodex.vacationscheduler.auth.AuthSession;

import org.json.JSONObject;

/** The login screen, and the app's launcher. */
public class MainActivity extends AppCompatActivity {
    private EditText emailInput;
    private EditText passwordInput;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so a logged-in user never sees the form; the early return
        // skips the layout and listeners, since openVacationList has already finished this
        // activity.
        if (AuthSession.hasToken(this)) {
            openVacationList();
            return;
        }

        setContentView(R.layout.activity_main);
        emailInput = findViewById(R.id.loginEmail);
        passwordInput = findViewById(R.id.loginPassword);
        loginButton = findViewById(R.id.loginButton);

        loginButton.setOnClickListener(view -> attemptLogin());
        findViewById(R.id.createAccountButton).setOnClickListener(view ->
                startActivity(new Intent(this, CreateAccount.class)));
    }

    /**
     * The email is trimmed and the password is kept as typed. The button stays disabled while the
     * request runs, so a second tap cannot start a second login. It is enabled again only on
     * failure, because success leaves the screen.
     */
    private void attemptLogin() {
        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        loginButton.setEnabled(false);
        new Thread(() -> {
            AuthApi.ApiResult result = AuthApi.login(this, email, password);
            runOnUiThread(() -> {
                // The network call can outlast the activity, for example after a back press, and
                // touching views or starting activities would then act on a closed screen.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (result.success) {
                    JSONObject body = result.body;
                    // The opt calls fill in missing fields: an absent token becomes "", userId
                    // becomes 0 and the wine type becomes "None".
                    AuthSession.saveSession(this, body.optString("token"), body.optLong("userId"),
                            body.optString("email"), body.optString("preferredWineType", "None"));
                    openVacationList();
                    return;
                }

                loginButton.setEnabled(true);
                Toast.makeText(this, result.message, Toast.LENGTH_LONG).show();
            });
        }).start();
    }

    /**
     * finish takes login off the back stack, so Back from the list does not return here.
     */
    private void openVacationList() {
        startActivity(new Intent(this, VacationList.class));
        finish();
    }
}
