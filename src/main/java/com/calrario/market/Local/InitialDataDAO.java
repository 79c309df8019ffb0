/*
 * Declares a blocking insert and clear of InitialData, plus a read delivered as a Single.
 */
package com.calrario.market.Local;

import com.calrario.market.Models.InitialData;

import io.reactivex.Single;

public interface InitialDataDAO {
    void insertInitialData(InitialData initialData);

    void deleteInitialData();

    Single<InitialData> getInitialData();

}
