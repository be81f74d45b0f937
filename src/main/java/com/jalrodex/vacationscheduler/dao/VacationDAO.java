/*
 * Room access to vacations: save inserts a row or replaces the one with the same vacationID and
 * returns its row id; getAllVacations lists them lowest id first.
 */
package com.jalrodex.vacationscheduler.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalrodex.vacationscheduler.entities.Vacation;

import java.util.List;

@Dao
public interface VacationDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long save(Vacation vacation);

    @Query("SELECT * FROM vacations ORDER BY vacationID ASC")
    List<Vacation> getAllVacations();
}
