/*
 * Contract for fetching, storing and deleting InitialData, forwarded unchanged by
 * InitialDataRepository.
 */
package com.calrario.market.Database;

import com.calrario.market.Models.InitialData;

import io.reactivex.Single;

public interface IInitialDataSource {
    Single<InitialData> getInitialData();

    void insertInitialData(InitialData data);

    void deleteInitialData();
}
