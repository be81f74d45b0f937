/*
 * Home screen after login: lists the saved vacations, opens a blank VacationDetails from the add
 * button and opens AccountSettings from the menu. The adapter is created once in onCreate and
 * refilled from the Repository in every onResume, so vacations saved on the details screen show up
 * when the user comes back.
 */
package com.jalrodex.vacationscheduler.UI;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrodex.vacationscheduler.R;
import com.jalrodex.vacationscheduler.database.Repository;

/** The home screen after login: the saved vacations. */
public class VacationList extends AppCompatActivity {
    private Repository repository;
    private VacationAdapter vacationAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation_list);

        repository = new Repository(getApplication());
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        vacationAdapter = new VacationAdapter(this);
        recyclerView.setAdapter(vacationAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        findViewById(R.id.floatingActionButton).setOnClickListener(view ->
                startActivity(new Intent(this, VacationDetails.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate on first show, so this is the only place the list is
        // filled.
        vacationAdapter.setVacations(repository.getAllVacations());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_vacation_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionAccountSettings) {
            startActivity(new Intent(this, AccountSettings.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
