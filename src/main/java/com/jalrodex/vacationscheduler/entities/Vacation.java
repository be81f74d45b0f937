/*
 * Room row for one vacation, holding only its title; vacationID is generated when the row is
 * inserted with 0, and excursions refer to a vacation by this id.
 */
package com.jalrodex.vacationscheduler.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "vacations")
public class Vacation {
    @PrimaryKey(autoGenerate = true)
    private int vacationID;
    private String title;

    public Vacation(int vacationID, String title) {
        this.vacationID = vacationID;
        this.title = title;
    }

    public int getVacationID() {
        return vacationID;
    }

    public String getTitle() {
        return title;
    }
}
