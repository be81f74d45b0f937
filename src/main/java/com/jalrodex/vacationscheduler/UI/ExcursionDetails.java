/*
 * Edits one excursion of a vacation on a form filled from the launch extras, then writes it
 * through the Repository when the save menu item is picked. onCreate reads the id and vacationId
 * extras, each -1 when absent, and copies the title and date extras into the two text fields. The
 * save handler turns the field text back into an Excursion and closes the screen.
 */
package com.jalrodex.vacationscheduler.UI;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrodex.vacationscheduler.R;
import com.jalrodex.vacationscheduler.database.Repository;
import com.jalrodex.vacationscheduler.entities.Excursion;

/** An excursion of a vacation, from the extras id, title, date and vacationId; without id a new one. */
public class ExcursionDetails extends AppCompatActivity {
    private Repository repository;
    private EditText editTitle;
    private EditText editDate;
    private int excursionID;
    private int vacationID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_excursion_details);

        repository = new Repository(getApplication());
        // -1 marks a new excursion; the save handler clamps it to 0 before it builds the row.
        excursionID = getIntent().getIntExtra("id", -1);
        vacationID = getIntent().getIntExtra("vacationId", -1);
        editTitle = findViewById(R.id.editExcursionTitleText);
        editDate = findViewById(R.id.editExcursionDate);
        // When these extras are absent getStringExtra returns null, and setText shows null as an
        // empty field.
        editTitle.setText(getIntent().getStringExtra("title"));
        editDate.setText(getIntent().getStringExtra("date"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_excursion_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saveExcursion) {
            // id 0 lets Room pick a new id; a saved excursion is replaced in place
            repository.save(new Excursion(Math.max(excursionID, 0), editTitle.getText().toString(),
                    editDate.getText().toString(), vacationID));
            // Returns to the launching screen; VacationDetails reloads its excursions in onResume,
            // so the saved row shows there.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
