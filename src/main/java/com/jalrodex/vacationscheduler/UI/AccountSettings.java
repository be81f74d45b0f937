/*
 * Lets a signed-in user change their email, password and preferred wine type, delete their account
 * or log out. Wine type names load from the local Repository into the spinner first; only then do
 * the saved session values fill the form and become the baseline that decides when the update
 * button is enabled. Each server call runs on a plain background thread through AuthApi, updates
 * AuthSession on success, and goes back to the UI thread to show a toast or open MainActivity. The
 * actionInFlight flag and the disabled buttons stop a second action from starting while one is
 * pending.
 */
package com.jalrodex.vacationscheduler.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.jalrodex.vacationscheduler.R;
import com.jalrodex.vacationscheduler.auth.AuthApi;
import com.jalrodex.vacationscheduler.auth.AuthSession;
import com.jalrodex.vacationscheduler.database.Repository;
import com.jalrodex.vacationscheduler.entities.WineType;

import java.util.ArrayList;
import java.util.List;

public class AccountSettings extends AppCompatActivity {
    /**
     * Read from AuthSession in onCreate; a value of zero or below makes update and delete stop
     * with a toast before any request is sent.
     */
    private long userId;
    private EditText emailInput;
    private EditText passwordInput;
    private Spinner wineTypeSpinner;
    private Button updateAccountButton;
    private Button deleteAccountButton;
    private Button logoutButton;

    /**
     * Backing list for the spinner, filled once the repository returns wine types;
     * setWineTypeSelection does nothing while it is empty.
     */
    private final List<String> wineTypeNames = new ArrayList<>();

    private Repository repository;
    /**
     * Stays false until the session profile has been copied into the form, so the update button
     * stays off and handleUpdateAccount returns early while the spinner is still loading.
     */
    private boolean initialValuesLoaded;
    /**
     * Baseline values that updateButtonState compares the form against; a successful update
     * replaces them so the button turns off again.
     */
    private String originalEmail = "";
    private String originalPreferredWineType = "None";
    /**
     * True from the moment an update, delete or logout starts until its result is handled on the
     * UI thread, blocking any second action.
     */
    private boolean actionInFlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a token there is nothing to edit, so the screen redirects before inflating its
        // layout.
        if (!AuthSession.hasToken(this)) {
            navigateToLogin();
            return;
        }

        setContentView(R.layout.activity_account_settings);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        userId = AuthSession.getUserId(this);

        emailInput = findViewById(R.id.accountSettingsEmail);
        passwordInput = findViewById(R.id.accountSettingsPassword);
        wineTypeSpinner = findViewById(R.id.accountSettingsWineType);
        updateAccountButton = findViewById(R.id.updateAccountButton);
        deleteAccountButton = findViewById(R.id.deleteAccountButton);
        logoutButton = findViewById(R.id.logoutButton);
        repository = new Repository(getApplication());
        // Kept off until loadProfileFromSession records the baseline, so the half-loaded form
        // cannot be submitted.
        updateAccountButton.setEnabled(false);

        // Every edit in either field re-checks whether the form now differs from the baseline.
        TextWatcher changeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        };
        emailInput.addTextChangedListener(changeWatcher);
        passwordInput.addTextChangedListener(changeWatcher);

        // Picking another wine type also counts as a change; selections made during loading are
        // ignored because initialValuesLoaded is still false.
        wineTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                updateButtonState();
            }
        });

        updateAccountButton.setOnClickListener(view -> handleUpdateAccount());
        deleteAccountButton.setOnClickListener(view -> handleDeleteAccount());
        logoutButton.setOnClickListener(view -> handleLogout());

        // The profile is applied only after the adapter is set, so the saved wine type can be
        // found in wineTypeNames.
        loadWineTypesAsync(this::loadProfileFromSession);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Only asks for confirmation; the request is sent from the dialog's Delete button.
     */
    private void handleDeleteAccount() {
        if (actionInFlight) {
            return;
        }

        new AlertDialog.Builder(this)
                .setTitle("Delete account")
                .setMessage("This will permanently delete your account. Continue?")
                .setPositiveButton("Delete", (dialog, which) -> performDeleteAccount())
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .show();
    }

    private void performDeleteAccount() {
        String token = AuthSession.getToken(this);
        if (token == null || userId <= 0) {
            showToastWithText("Unable to delete account.");
            return;
        }

        actionInFlight = true;
        setButtonsEnabled(false);

        new Thread(() -> {
            AuthApi.ApiResult result = AuthApi.deleteAccount(this, token, userId);
            // The session is cleared on the background thread before posting to the UI, so the
            // token is already gone when MainActivity starts.
            if (result != null && result.success) {
                AuthSession.clear(this);
            }
            runOnUiThread(() -> {
                // The activity may have closed while the request ran; its views are left alone
                // then.
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (result != null && result.success) {
                    navigateToLogin();
                    return;
                }

                // On failure the server message is shown when there is one, and the buttons come
                // back so the user can retry.
                showToastWithText(result != null ? result.message : "Unable to delete account.");
                actionInFlight = false;
                setButtonsEnabled(true);
            });
        }).start();
    }

    private void handleUpdateAccount() {
        if (actionInFlight || !initialValuesLoaded) {
            return;
        }

        String token = AuthSession.getToken(this);
        if (token == null || userId <= 0) {
            showToastWithText("Unable to update account.");
            return;
        }

        // The email is trimmed and must be non-empty; no format check is done here.
        String email = emailInput.getText().toString().trim();
        if (email.isEmpty()) {
            showToastWithText("Email is required.");
            return;
        }

        // A blank password means keep the current one: it skips validation and is passed to
        // updateAccount as null.
        String password = passwordInput.getText().toString();
        if (!password.isEmpty()) {
            String passwordProblem = validatePassword(password);
            if (passwordProblem != null) {
                showToastWithText(passwordProblem);
                return;
            }
        }

        String wineType = getSelectedWineType();

        actionInFlight = true;
        setButtonsEnabled(false);

        new Thread(() -> {
            AuthApi.ApiResult result = AuthApi.updateAccount(
                    this,
                    token,
                    userId,
                    email,
                    password.isEmpty() ? null : password,
                    wineType
            );
            // Only a successful update rewrites the email and wine type stored in AuthSession,
            // which loadProfileFromSession reads the next time this screen opens.
            if (result != null && result.success) {
                AuthSession.saveEmail(this, email);
                AuthSession.savePreferredWineType(this, wineType);
            }

            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                if (result != null && result.success) {
                    // Moving the baseline to the saved values and clearing the password field lets
                    // updateButtonState turn the button off until something changes again.
                    originalEmail = email;
                    originalPreferredWineType = wineType;
                    passwordInput.setText("");
                    showToastWithText("Account updated.");
                } else {
                    showToastWithText(result != null ? result.message : "Unable to update account.");
                }
                // Runs for both outcomes; setButtonsEnabled then re-enables update through
                // updateButtonState.
                actionInFlight = false;
                setButtonsEnabled(true);
            });
        }).start();
    }

    /**
     * AuthSession is cleared whatever the server returns, and the server is called only when a
     * token exists.
     */
    private void handleLogout() {
        if (actionInFlight) {
            return;
        }

        String token = AuthSession.getToken(this);
        actionInFlight = true;
        setButtonsEnabled(false);

        new Thread(() -> {
            if (token != null) {
                AuthApi.logout(this, token);
            }
            AuthSession.clear(this);
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                navigateToLogin();
            });
        }).start();
    }

    /**
     * Delete and logout follow the flag directly, while update is only turned back on through
     * updateButtonState so it stays off when nothing changed.
     */
    private void setButtonsEnabled(boolean enabled) {
        deleteAccountButton.setEnabled(enabled);
        logoutButton.setEnabled(enabled);
        if (!enabled) {
            updateAccountButton.setEnabled(false);
            return;
        }
        updateButtonState();
    }

    /**
     * Enables update when the trimmed email or the selected wine type differs from the baseline,
     * or when any password text is typed. Example: keeping the saved email but adding a trailing
     * space trims back to the same text, so the button stays off.
     */
    private void updateButtonState() {
        if (!initialValuesLoaded || actionInFlight) {
            updateAccountButton.setEnabled(false);
            return;
        }

        String email = emailInput.getText().toString().trim();
        String newPassword = passwordInput.getText().toString();
        String preferredWineType = getSelectedWineType();

        boolean isChanged = !email.equals(originalEmail)
                || !preferredWineType.equals(originalPreferredWineType)
                || !newPassword.isEmpty();
        updateAccountButton.setEnabled(isChanged);
    }

    private void loadWineTypesAsync(Runnable onLoaded) {
        // The list and adapter are built inside runOnUiThread because they change the spinner.
        repository.getAllWineTypesAsync(wineTypes -> runOnUiThread(() -> {
            wineTypeNames.clear();
            for (WineType wineType : wineTypes) {
                wineTypeNames.add(wineType.getName());
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    this,
                    android.R.layout.simple_spinner_item,
                    wineTypeNames
            );
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            wineTypeSpinner.setAdapter(adapter);

            // Defaults to the None entry when present; loadProfileFromSession then replaces it
            // with the saved choice.
            int noneIndex = wineTypeNames.indexOf("None");
            if (noneIndex >= 0) {
                wineTypeSpinner.setSelection(noneIndex);
            }

            if (onLoaded != null) {
                onLoaded.run();
            }
        }));
    }

    private void loadProfileFromSession() {
        String sessionEmail = AuthSession.getEmail(this);
        String sessionPreferredWineType = AuthSession.getPreferredWineType(this);
        // A missing or blank stored preference becomes None, the same value getSelectedWineType
        // reports for an empty selection.
        if (sessionPreferredWineType == null || sessionPreferredWineType.trim().isEmpty()) {
            sessionPreferredWineType = "None";
        }

        emailInput.setText(sessionEmail);
        setWineTypeSelection(sessionPreferredWineType);

        // The baseline is set before initialValuesLoaded flips, so the following updateButtonState
        // call compares the form with these values and leaves the button off.
        originalEmail = sessionEmail;
        originalPreferredWineType = sessionPreferredWineType;
        initialValuesLoaded = true;
        updateButtonState();
    }

    /**
     * Falls back from the requested name to None and then to the first entry. Example: with the
     * list Red, None, White and a stored name not in it, the index is 1; with no None entry it is
     * 0.
     */
    private void setWineTypeSelection(String wineType) {
        if (wineTypeNames.isEmpty()) {
            return;
        }

        String targetWineType = wineType == null || wineType.trim().isEmpty()
                ? "None"
                : wineType;

        int wineTypeIndex = wineTypeNames.indexOf(targetWineType);
        if (wineTypeIndex < 0) {
            wineTypeIndex = wineTypeNames.indexOf("None");
        }
        if (wineTypeIndex < 0) {
            wineTypeIndex = 0;
        }
        wineTypeSpinner.setSelection(wineTypeIndex);
    }

    /**
     * A missing selection or a blank entry is reported as None, so the value sent and compared is
     * never blank.
     */
    private String getSelectedWineType() {
        Object selectedItem = wineTypeSpinner.getSelectedItem();
        String wineType = selectedItem == null ? "" : selectedItem.toString().trim();
        return wineType.isEmpty() ? "None" : wineType;
    }

    /**
     * Returns null when the password passes, otherwise one sentence naming every failed rule. Each
     * character falls into exactly one class, and anything that is not upper case, lower case or a
     * digit, a space included, counts as special. Example: abc has length 3 and only lower case,
     * giving Password must be between 8 and 72 characters, an uppercase letter, a digit, a special
     * character.
     */
    private String validatePassword(String password) {
        int passwordLength = password == null ? 0 : password.length();
        boolean hasUppercase = false;
        boolean hasLowercase = false;
        boolean hasDigit = false;
        boolean hasSpecialCharacter = false;

        if (password != null) {
            for (int i = 0; i < password.length(); i++) {
                char currentCharacter = password.charAt(i);
                if (Character.isUpperCase(currentCharacter)) {
                    hasUppercase = true;
                } else if (Character.isLowerCase(currentCharacter)) {
                    hasLowercase = true;
                } else if (Character.isDigit(currentCharacter)) {
                    hasDigit = true;
                } else {
                    hasSpecialCharacter = true;
                }
            }
        }

        StringBuilder passwordProblems = new StringBuilder();
        // Length is the Java char count, so 8 through 72 inclusive passes.
        if (passwordLength < 8 || passwordLength > 72) {
            passwordProblems.append("between 8 and 72 characters");
        }
        if (!hasUppercase) {
            appendRequirement(passwordProblems, "an uppercase letter");
        }
        if (!hasLowercase) {
            appendRequirement(passwordProblems, "a lowercase letter");
        }
        if (!hasDigit) {
            appendRequirement(passwordProblems, "a digit");
        }
        if (!hasSpecialCharacter) {
            appendRequirement(passwordProblems, "a special character");
        }

        if (passwordProblems.length() == 0) {
            return null;
        }

        return "Password must be " + passwordProblems;
    }

    /**
     * Adds a comma separator only when the builder already holds a requirement.
     */
    private void appendRequirement(StringBuilder passwordProblems, String requirement) {
        if (passwordProblems.length() > 0) {
            passwordProblems.append(", ");
        }
        passwordProblems.append(requirement);
    }

    /**
     * Clearing the task removes this screen and everything under it, so back does not return here
     * after logout or deletion.
     */
    private void navigateToLogin() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private void showToastWithText(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

}
