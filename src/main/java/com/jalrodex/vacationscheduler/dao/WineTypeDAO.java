/*
 * Read-only Room access to the wine types seeded at database creation, returned in id order.
 */
package com.jalrodex.vacationscheduler.dao;

import androidx.room.Dao;
import androidx.room.Query;

import com.jalrodex.vacationscheduler.entities.WineType;

import java.util.List;

@Dao
public interface WineTypeDAO {
    @Query("SELECT * FROM wine_types ORDER BY wineTypeID ASC")
    List<WineType> getAllWineTypes();
}
