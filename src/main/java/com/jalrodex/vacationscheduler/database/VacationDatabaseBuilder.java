/*
 * Room database over the vacation, excursion and wine type tables, shared as one instance for the
 * whole process. getDatabase builds it on first use with double-checked locking on the class. It
 * builds from the application context, so no activity is held, and seeds the wine types table when
 * the database file is first created.
 */
package com.jalrodex.vacationscheduler.database;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.jalrodex.vacationscheduler.dao.ExcursionDAO;
import com.jalrodex.vacationscheduler.dao.VacationDAO;
import com.jalrodex.vacationscheduler.dao.WineTypeDAO;
import com.jalrodex.vacationscheduler.entities.Excursion;
import com.jalrodex.vacationscheduler.entities.Vacation;
import com.jalrodex.vacationscheduler.entities.WineType;

@Database(entities = {Vacation.class, Excursion.class, WineType.class}, version = 1, exportSchema = false)
public abstract class VacationDatabaseBuilder extends RoomDatabase {
    public abstract VacationDAO vacationDAO();

    public abstract ExcursionDAO excursionDAO();

    public abstract WineTypeDAO wineTypeDAO();

    // volatile, so a thread that sees a non-null value also sees the fully built database.
    private static volatile VacationDatabaseBuilder INSTANCE;

    static VacationDatabaseBuilder getDatabase(final Context context) {
        if (INSTANCE == null) {
            synchronized (VacationDatabaseBuilder.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), VacationDatabaseBuilder.class, "VacationDatabase.db")
                            .addCallback(new Callback() {
                                @Override
                                public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                    db.execSQL("INSERT INTO wine_types (name) VALUES ('None'), ('Red'), ('White'), ('Sparkling'), ('Dessert')");
                                }
                            })
                            .build();
                }
            }
        }
        return INSTANCE;
    }
}
