/*
 * Implements IInitialDataSource by handing each call unchanged to an InitialDataDAO and returning
 * its result. getInstance keeps one static instance built from the DAO of its first call and
 * ignores the argument afterwards.
 */
package com.calrario.market.Local;

import com.calrario.market.Database.IInitialDataSource;
import com.calrario.market.Models.InitialData;

import io.reactivex.Single;

public class InitialDataDataSource implements IInitialDataSource {

    private InitialDataDAO initialDataDAO;
    private static InitialDataDataSource mInstance;

    public InitialDataDataSource(InitialDataDAO initialDataDAO) {
        this.initialDataDAO = initialDataDAO;
    }
    public static InitialDataDataSource getInstance(InitialDataDAO initialDataDAO) {
        if (mInstance == null)
            mInstance = new InitialDataDataSource(initialDataDAO);
        return mInstance;
    }


    @Override
    public void insertInitialData(InitialData initialData) {    initialDataDAO.insertInitialData(initialData);  }

    @Override
    public void deleteInitialData() {   initialDataDAO.deleteInitialData();    }

    /**
     * The DAO's Single is returned as is, so the read runs only when it is subscribed.
     */
    @Override
    public Single<InitialData> getInitialData() {return initialDataDAO.getInitialData();}
}
