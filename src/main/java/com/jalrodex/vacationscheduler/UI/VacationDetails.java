/*
 * Edits a vacation's title and lists its excursions, and adds new ones through ExcursionDetails.
 * vacationID starts from the id extra, which is -1 for a new vacation. Saving replaces it with the
 * value Repository.save returns, and that value is what the add button and the excursion query use
 * afterward. onResume reloads the excursions each time the screen comes back into view, so an
 * excursion saved in ExcursionDetails appears on return.
 */
package com.jalrodex.vacationscheduler.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrodex.vacationscheduler.R;
import com.jalrodex.vacationscheduler.database.Repository;
import com.jalrodex.vacationscheduler.entities.Vacation;

/** A vacation's title and its excursions; the extras id and title name a saved one. */
public class VacationDetails extends AppCompatActivity {
    private Repository repository;
    private ExcursionAdapter excursionAdapter;
    private EditText editTitle;
    /**
     * -1 until the vacation has been saved; the add button, onResume's query and the save handler
     * all read it.
     */
    private int vacationID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_details);

        repository = new Repository(getApplication());
        vacationID = getIntent().getIntExtra("id", -1);
        editTitle = findViewById(R.id.editTitleText);
        editTitle.setText(getIntent().getStringExtra("title"));

        RecyclerView recyclerView = findViewById(R.id.excursionRecyclerView);
        excursionAdapter = new ExcursionAdapter(this);
        recyclerView.setAdapter(excursionAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.floatingActionButton).setOnClickListener(view -> {
            // Excursions are keyed by vacationID, so a vacation that has not been saved has no id
            // to give them.
            if (vacationID == -1) {
                Toast.makeText(this, "Save the vacation before adding excursions.", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(this, ExcursionDetails.class);
            // Only vacationId is passed, so ExcursionDetails opens with empty fields and id -1 and
            // creates a new excursion.
            intent.putExtra("vacationId", vacationID);
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first display, right after onCreate; for an unsaved vacation the query uses
        // vacationID -1.
        excursionAdapter.setExcursions(repository.getAssociatedExcursions(vacationID));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vacation_details, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.saveVacation) {
            // id 0 lets Room pick a new id; a saved vacation is replaced in place
            vacationID = repository.save(new Vacation(Math.max(vacationID, 0), editTitle.getText().toString()));
            // Unlike ExcursionDetails, this screen stays open after saving, so the add button now
            // works with the updated vacationID.
            Toast.makeText(this, "Vacation saved.", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
