/*
 * Implements IEbookDataDataSource by forwarding each call, with its arguments, to the EbookDataDAO
 * method of the same name and returning that method's result unchanged. Threading, transactions
 * and deferred Single work are therefore those of the DAO.
 */
package com.calrario.market.Local;

import com.calrario.market.Database.IEbookDataDataSource;
import com.calrario.market.Models.EbookData;

import io.reactivex.Single;

import java.util.List;

public class EbookDataDataSource implements IEbookDataDataSource {

    private EbookDataDAO ebookDataDAO;
    /**
     * Shared across the process by getInstance; the public constructor still builds independent
     * instances.
     */
    private static EbookDataDataSource mInstance;


    public EbookDataDataSource(EbookDataDAO ebookDataDAO) {
        this.ebookDataDAO = ebookDataDAO;
    }

    public static EbookDataDataSource getInstance(EbookDataDAO ebookDataDAO) {
        // Only the first call's DAO is used; later calls return the cached instance and ignore
        // their argument.
        if (mInstance == null)
            mInstance = new EbookDataDataSource(ebookDataDAO);
        return mInstance;
    }

    @Override
    public Single<List<EbookData>> getEbooks() { return ebookDataDAO.getEbooks();   }

    @Override
    public Single<EbookData> getEbookData(int pID) { return ebookDataDAO.getEbookData(pID);   }

    @Override
    public void insertEbookData(EbookData ebookData) {  ebookDataDAO.insertEbookData(ebookData);    }

    @Override
    public Single<List<Long>> insertEbookDataList(List<EbookData> ebookDataList) {   return ebookDataDAO.insertEbookDataList(ebookDataList);  }

    @Override
    public void deleteEbookData(int pID) {  ebookDataDAO.deleteEbookData(pID);   }

    @Override
    public Single<Integer> deleteEbookDataWhereNotInServer(List<Integer> ServerpIDs) {
        return ebookDataDAO.deleteEbookDataWhereNotInServer(ServerpIDs); }

    @Override
    public void deleteEbookDataByPIDs(List<Integer> PIDs) { ebookDataDAO.deleteEbookDataByPIDs(PIDs); }

    @Override
    public void deleteEbookAll() { ebookDataDAO.deleteEbookAll(); }
}
