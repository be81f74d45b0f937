/*
 * Gives callers the Room DAOs for vacations, excursions and wine types, taken from the database
 * that VacationDatabaseBuilder returns. Every call except getAllWineTypesAsync goes through await.
 * That method submits the query to a shared four-thread pool and blocks until the result is back,
 * so the query runs off the calling thread while the caller still gets its answer in line. Wine
 * types come through a callback instead.
 */
package com.jalrodex.vacationscheduler.database;

import android.app.Application;

import com.jalrodex.vacationscheduler.dao.ExcursionDAO;
import com.jalrodex.vacationscheduler.dao.VacationDAO;
import com.jalrodex.vacationscheduler.dao.WineTypeDAO;
import com.jalrodex.vacationscheduler.entities.Excursion;
import com.jalrodex.vacationscheduler.entities.Vacation;
import com.jalrodex.vacationscheduler.entities.WineType;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class Repository {
    /**
     * Static, so every Repository shares these four threads; a fifth concurrent query waits in the
     * pool's queue.
     */
    private static final ExecutorService databaseExecutor = Executors.newFixedThreadPool(4);

    private final VacationDAO mVacationDAO;
    private final ExcursionDAO mExcursionDAO;
    private final WineTypeDAO mWineTypeDAO;

    public Repository(Application application) {
        VacationDatabaseBuilder db = VacationDatabaseBuilder.getDatabase(application);
        mVacationDAO = db.vacationDAO();
        mExcursionDAO = db.excursionDAO();
        mWineTypeDAO = db.wineTypeDAO();
    }

    public void getAllWineTypesAsync(Consumer<List<WineType>> callback) {
        // The callback runs on a pool thread, not the main thread, so any view work it does has to
        // be posted back to the main thread.
        databaseExecutor.execute(() -> callback.accept(mWineTypeDAO.getAllWineTypes()));
    }

    public List<Vacation> getAllVacations() {
        return await(mVacationDAO::getAllVacations);
    }

    /** Inserts or updates the vacation and returns its id. */
    public int save(Vacation vacation) {
        return await(() -> mVacationDAO.save(vacation)).intValue();
    }

    public List<Excursion> getAssociatedExcursions(int vacationID) {
        return await(() -> mExcursionDAO.getAssociatedExcursions(vacationID));
    }

    public void save(Excursion excursion) {
        await(() -> mExcursionDAO.save(excursion));
    }

    // Room refuses queries on the main thread: run them on the database executor and wait
    private static <T> T await(Callable<T> query) {
        try {
            // get() blocks until the query finishes. Interruption and a query failure both become
            // an unchecked RuntimeException that carries the original exception as its cause.
            return databaseExecutor.submit(query).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new RuntimeException(e);
        }
    }
}
