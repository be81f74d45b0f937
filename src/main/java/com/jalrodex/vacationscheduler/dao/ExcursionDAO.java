/*
 * Room access to excursions: save inserts a row, or replaces the row with the same excursionID,
 * and returns its row id; the query lists one vacation's excursions in id order.
 */
package com.jalrodex.vacationscheduler.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.jalrodex.vacationscheduler.entities.Excursion;

import java.util.List;

@Dao
public interface ExcursionDAO {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    long save(Excursion excursion);

    @Query("SELECT * FROM excursions WHERE vacationID = :vacationID ORDER BY excursionID ASC")
    List<Excursion> getAssociatedExcursions(int vacationID);
}
