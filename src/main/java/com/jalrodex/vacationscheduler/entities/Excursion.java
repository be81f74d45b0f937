/*
 * Room row for one excursion: its title and date are plain strings, and vacationID links it to its
 * vacation without a declared foreign key. An excursionID of 0 lets the database assign a new key
 * on insert; any other value names the row to replace.
 */
package com.jalrodex.vacationscheduler.entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "excursions")
public class Excursion {
    @PrimaryKey(autoGenerate = true)
    private int excursionID;
    private String title;
    private String date;
    private int vacationID;

    public Excursion(int excursionID, String title, String date, int vacationID) {
        this.excursionID = excursionID;
        this.title = title;
        this.date = date;
        this.vacationID = vacationID;
    }

    public int getExcursionID() {
        return excursionID;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public int getVacationID() {
        return vacationID;
    }
}
