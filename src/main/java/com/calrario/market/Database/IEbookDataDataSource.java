/*
 * Declares the ebook storage contract; EbookDataRepository implements it and forwards each call
 * unchanged to another instance of it. Queries and list inserts return RxJava Single values.
 */
package com.calrario.market.Database;

import com.calrario.market.Models.EbookData;

import io.reactivex.Single;

import java.util.List;

public interface IEbookDataDataSource {
    Single<List<EbookData>> getEbooks();

    Single<EbookData> getEbookData(int pID);

    void insertEbookData(EbookData ebookData);

    Single<List<Long>> insertEbookDataList(List<EbookData> ebookData);

    void deleteEbookData(int pID);

    Single<Integer> deleteEbookDataWhereNotInServer(List<Integer> serverPIDs);

    void deleteEbookDataByPIDs(List<Integer> pIDs);

    void deleteEbookAll();

}
