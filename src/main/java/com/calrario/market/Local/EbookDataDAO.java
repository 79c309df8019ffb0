/*
 * Room queries over the EbookData table. Methods returning Single run when subscribed; the others
 * run on the calling thread.
 */
package com.calrario.market.Local;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.calrario.market.Models.EbookData;

import io.reactivex.Single;

import java.util.List;

@Dao
public interface EbookDataDAO {
    @Query("SELECT * FROM EbookData ORDER BY Title")
    Single<List<EbookData>> getEbooks();

    @Query("select * From ebookdata where productID = :productID")
    Single<EbookData> getEbookData(int productID);

    /**
     * The default conflict strategy aborts, so inserting an existing productID throws instead of
     * replacing the row.
     */
    @Insert
    void insertEbookData(EbookData ebook);

    @Insert (onConflict = OnConflictStrategy.REPLACE)
    Single<List<Long>> insertEbookDataList(List<EbookData> ebookDataList);

    @Query("delete from ebookdata where productID = :productID")
    void deleteEbookData(int productID);

    @Query("delete from ebookdata")
    void deleteEbookAll();

    @Query("delete from ebookdata where productID in (:PIDs)")
    void deleteEbookDataByPIDs(List<Integer> PIDs);

    /**
     * Emits the count removed: with local productIDs 1, 2 and 3 and PIDs [2], rows 1 and 3 go and
     * the Single emits 2.
     */
    @Query("delete from ebookdata where productID not in (:PIDs)")
    Single<Integer> deleteEbookDataWhereNotInServer(List<Integer> PIDs);

}
