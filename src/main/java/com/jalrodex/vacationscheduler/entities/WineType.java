/*
 * Room row naming one wine type; the rows are seeded when the database is created and only read,
 * in wineTypeID order, through WineTypeDAO.
 */
package com.jalrodex.vacationscheduler.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "wine_types")
public class WineType {
    @PrimaryKey(autoGenerate = true)
    private int wineTypeID;
    private String name;

    public WineType(int wineTypeID, String name) {
        this.wineTypeID = wineTypeID;
        this.name = name;
    }

    public int getWineTypeID() {
        return wineTypeID;
    }

    public String getName() {
        return name;
    }
}
