/*
 * Collects an email, password and preferred wine type and registers a new account through AuthApi.
 * The wine type spinner fills from the local Repository and defaults to None. Input is checked on
 * the UI thread, then registration runs on a background thread and the outcome is shown in a
 * Snackbar; success closes the screen.
 */
package com.jalrodex.vacationscheduler.UI;

import android.os.Bundle;
import android.util.Patterns;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.jalrodex.vacationscheduler.R;
import com.jalrodex.vacationscheduler.auth.AuthApi;
import com.jalrodex.vacationscheduler.database.Repository;
import com.jalrodex.vacationscheduler.entities.WineType;

import java.util.ArrayList;
import java.util.List;

public class CreateAccount extends AppCompatActivity {
    private Repository repository;
    private EditText emailInput;
    private EditText passwordInput;
    private Spinner wineTypeSpinner;
    private Button submitButton;
    /**
     * Set while a registration request runs, so repeated taps on submit send only one request.
     */
    private boolean actionInFlight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_account);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        emailInput = findViewById(R.id.createAccountEmail);
        passwordInput = findViewById(R.id.createAccountPassword);
        wineTypeSpinner = findViewById(R.id.createAccountWineType);
        submitButton = findViewById(R.id.createAccountSubmit);

        repository = new Repository(getApplication());
        // Spinner contents are built inside runOnUiThread since they change views; until this
        // callback runs the spinner has no items and getSelectedWineType reports None.
        repository.getAllWineTypesAsync(wineTypes -> runOnUiThread(() -> {
            List<String> wineTypeNames = new ArrayList<>();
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

            int noneIndex = wineTypeNames.indexOf("None");
            if (noneIndex >= 0) {
                wineTypeSpinner.setSelection(noneIndex);
            }
        }));

        submitButton.setOnClickListener(view -> attemptCreateAccount());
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
     * A missing or blank selection becomes None, the same value the spinner defaults to.
     */
    private String getSelectedWineType() {
        Object selectedItem = wineTypeSpinner.getSelectedItem();
        String wineType = selectedItem == null ? "" : selectedItem.toString().trim();
        return wineType.isEmpty() ? "None" : wineType;
    }

    private void attemptCreateAccount() {
        if (actionInFlight) {
            return;
        }

        String email = emailInput.getText().toString().trim();
        String password = passwordInput.getText().toString();
        String wineType = getSelectedWineType();

        // The pattern check runs first, and an empty string does not match it, so an empty email
        // gets this format message.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showSnackbarWithText("Email must be a valid email address.");
            return;
        }

        // Reached only with a matching, and so non-empty, email; here it catches an empty
        // password.
        if (email.isEmpty() || password.isEmpty()) {
            showSnackbarWithText("Email and password are required.");
            return;
        }

        String passwordProblem = validatePassword(password);
        if (passwordProblem != null) {
            showSnackbarWithText(passwordProblem);
            return;
        }

        // Flag and button are set before the thread starts and are reset only on failure, since
        // success finishes the activity.
        actionInFlight = true;
        submitButton.setEnabled(false);

        new Thread(() -> {
            AuthApi.ApiResult result = AuthApi.register(this, email, password, wineType);
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }

                // Success closes the screen without touching AuthSession; no sign-in happens here.
                if (result != null && result.success) {
                    showSnackbarWithText("If the email is eligible, the account is ready.");
                    finish();
                    return;
                }

                actionInFlight = false;
                submitButton.setEnabled(true);
                showSnackbarWithText(result != null ? result.message : "Unable to create account.");
            });
        }).start();
    }

    /**
     * Returns null when every rule passes, otherwise one sentence naming every failed rule.
     * Example: Password1 has nine characters with upper case, lower case and a digit but nothing
     * else, giving Password must be a special character.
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
     * Separates requirements with a comma once the builder already holds text.
     */
    private void appendRequirement(StringBuilder passwordProblems, String requirement) {
        if (passwordProblems.length() > 0) {
            passwordProblems.append(", ");
        }
        passwordProblems.append(requirement);
    }

    /**
     * Attached to the activity's root content view.
     */
    private void showSnackbarWithText(String message) {
        Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }
}
