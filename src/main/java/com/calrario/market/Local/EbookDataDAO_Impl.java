/*
 * Stores and reads EbookData rows in a Room database, addressing single rows by productID. The
 * constructor prepares two insert adapters that differ only in their conflict clause and share
 * bindEbookData. It also prepares two reusable delete statements that each call acquires and
 * releases. Methods returning void run at once on the calling thread, each in its own transaction,
 * while the Single-returning methods do their work only when subscribed. Both reads map every
 * column of a cursor row onto a new EbookData through its setters.
 */
package com.calrario.market.Local;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calrario.market.Models.EbookData;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class EbookDataDAO_Impl implements EbookDataDAO {
  /**
   * Database that every method opens transactions on, compiles statements against and queries
   * through.
   */
  private final RoomDatabase __db;

  /**
   * OR ABORT insert, used only by insertEbookData.
   */
  private final EntityInsertionAdapter<EbookData> __insertionAdapterOfEbookData;

  /**
   * OR REPLACE insert, used only by insertEbookDataList, which returns the row IDs it produces.
   */
  private final EntityInsertionAdapter<EbookData> __insertionAdapterOfEbookData_1;

  /**
   * One shared compiled single-row delete; every use pairs acquire with release so the statement
   * can be handed out again.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteEbookData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteEbookAll;

  /**
   * Nothing touches the database here: each anonymous class only supplies SQL through createQuery
   * and, for the inserts, a bind step.
   */
  public EbookDataDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEbookData = new EntityInsertionAdapter<EbookData>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT (the @Insert default) throws on a row that breaks a table constraint and leaves
        // the stored row as it was.
        return "INSERT OR ABORT INTO `EbookData` (`productID`,`SerialNumber`,`scode`,`IMEI`,`Title`,`File_IMG`,`ErrorMsg`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EbookData value) {
        bindEbookData(stmt, value);
      }
    };
    this.__insertionAdapterOfEbookData_1 = new EntityInsertionAdapter<EbookData>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE deletes a stored row with the same productID before inserting the new one.
        return "INSERT OR REPLACE INTO `EbookData` (`productID`,`SerialNumber`,`scode`,`IMEI`,`Title`,`File_IMG`,`ErrorMsg`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EbookData value) {
        bindEbookData(stmt, value);
      }
    };
    this.__preparedStmtOfDeleteEbookData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EbookData WHERE productID = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteEbookAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM EbookData";
        return _query;
      }
    };
  }

  /** Binds the row for both insert statements, in their column order. */
  private static void bindEbookData(SupportSQLiteStatement stmt, EbookData value) {
    // productID has no null branch. Each text column after it binds SQL NULL when its field is
    // null, so a missing value is stored as NULL.
    stmt.bindLong(1, value.getProductID());
    if (value.getSerialNumber() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getSerialNumber());
    }
    if (value.getScode() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getScode());
    }
    if (value.getIMEI() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getIMEI());
    }
    if (value.getTitle() == null) {
      stmt.bindNull(5);
    } else {
      stmt.bindString(5, value.getTitle());
    }
    if (value.getFile_IMG() == null) {
      stmt.bindNull(6);
    } else {
      stmt.bindString(6, value.getFile_IMG());
    }
    if (value.getErrorMsg() == null) {
      stmt.bindNull(7);
    } else {
      stmt.bindString(7, value.getErrorMsg());
    }
  }

  @Override
  public void insertEbookData(EbookData ebookData) {
    // Room check that throws when called inside a suspending transaction, before any work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // setTransactionSuccessful is reached only if the insert returns. A constraint failure under
      // OR ABORT throws, endTransaction rolls back, and the exception reaches the caller.
      __insertionAdapterOfEbookData.insert(ebookData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public Single<List<Long>> insertEbookDataList(final List<EbookData> ebookDataList) {
    // Nothing runs until subscription, and each subscription inserts the whole list again. All
    // rows share one transaction, so if any row throws, endTransaction rolls back the earlier ones
    // too. An empty list yields an empty ID list.
    return Single.fromCallable(new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        __db.beginTransaction();
        try {
          // There is one ID per input row, in the same order. OR REPLACE overwrites a stored row
          // with the same productID.
          List<Long> _result = __insertionAdapterOfEbookData_1.insertAndReturnIdsList(ebookDataList);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteEbookData(int productID) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the finally block even when the delete throws, so a
    // later call can acquire it again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEbookData.acquire();
    int _argIndex = 1;
    // The productID is bound before the transaction opens, and the statement is kept acquired until the
    // finally block.
    _stmt.bindLong(_argIndex, productID);
    __db.beginTransaction();
    try {
      // A productID with no row deletes nothing and raises no error; the changed-row count is
      // dropped.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEbookData.release(_stmt);
    }
  }

  @Override
  public void deleteEbookAll() {
    __db.assertNotSuspendingTransaction();
    // Empties the table in one statement; the table itself stays.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteEbookAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteEbookAll.release(_stmt);
    }
  }

  @Override
  public Single<List<EbookData>> getEbooks() {
    // In SQLite's ascending order, NULL titles come before all others.
    final String _sql = "SELECT * FROM EbookData ORDER BY Title";
    // Taken at call time and held until the callable is finalized, so the same query serves every
    // subscription of the returned Single.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<List<EbookData>>() {
      @Override
      public List<EbookData> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name once per run, so the column order of SELECT * does not
          // matter; a missing column throws IllegalArgumentException.
          final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SerialNumber");
          final int _cursorIndexOfScode = CursorUtil.getColumnIndexOrThrow(_cursor, "scode");
          final int _cursorIndexOfIMEI = CursorUtil.getColumnIndexOrThrow(_cursor, "IMEI");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
          final int _cursorIndexOfFileIMG = CursorUtil.getColumnIndexOrThrow(_cursor, "File_IMG");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "ErrorMsg");
          // An empty table gives an empty list, not an error as in getEbookData.
          final List<EbookData> _result = new ArrayList<EbookData>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final EbookData _item;
            _item = new EbookData();
            final int _tmpProductID;
            _tmpProductID = _cursor.getInt(_cursorIndexOfProductID);
            _item.setProductID(_tmpProductID);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            _item.setSerialNumber(_tmpSerialNumber);
            final String _tmpScode;
            _tmpScode = _cursor.getString(_cursorIndexOfScode);
            _item.setScode(_tmpScode);
            final String _tmpIMEI;
            _tmpIMEI = _cursor.getString(_cursorIndexOfIMEI);
            _item.setIMEI(_tmpIMEI);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            final String _tmpFile_IMG;
            _tmpFile_IMG = _cursor.getString(_cursorIndexOfFileIMG);
            _item.setFile_IMG(_tmpFile_IMG);
            final String _tmpErrorMsg;
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
            _item.setErrorMsg(_tmpErrorMsg);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closed in finally so a mapping failure still frees the cursor.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's pool only when this callable is garbage-collected, not after
        // each run.
        _statement.release();
      }
    });
  }

  @Override
  public Single<EbookData> getEbookData(int productID) {
    final String _sql = "SELECT * FROM EbookData WHERE productID = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The productID is fixed here, when the method is called, not at subscription.
    _statement.bindLong(_argIndex, productID);
    return RxRoom.createSingle(new Callable<EbookData>() {
      @Override
      public EbookData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfProductID = CursorUtil.getColumnIndexOrThrow(_cursor, "productID");
          final int _cursorIndexOfSerialNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "SerialNumber");
          final int _cursorIndexOfScode = CursorUtil.getColumnIndexOrThrow(_cursor, "scode");
          final int _cursorIndexOfIMEI = CursorUtil.getColumnIndexOrThrow(_cursor, "IMEI");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "Title");
          final int _cursorIndexOfFileIMG = CursorUtil.getColumnIndexOrThrow(_cursor, "File_IMG");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "ErrorMsg");
          final EbookData _result;
          // Only the first row is mapped; any further match is ignored.
          if(_cursor.moveToFirst()) {
            _result = new EbookData();
            final int _tmpProductID;
            _tmpProductID = _cursor.getInt(_cursorIndexOfProductID);
            _result.setProductID(_tmpProductID);
            final String _tmpSerialNumber;
            _tmpSerialNumber = _cursor.getString(_cursorIndexOfSerialNumber);
            _result.setSerialNumber(_tmpSerialNumber);
            final String _tmpScode;
            _tmpScode = _cursor.getString(_cursorIndexOfScode);
            _result.setScode(_tmpScode);
            final String _tmpIMEI;
            _tmpIMEI = _cursor.getString(_cursorIndexOfIMEI);
            _result.setIMEI(_tmpIMEI);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _result.setTitle(_tmpTitle);
            final String _tmpFile_IMG;
            _tmpFile_IMG = _cursor.getString(_cursorIndexOfFileIMG);
            _result.setFile_IMG(_tmpFile_IMG);
            final String _tmpErrorMsg;
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
            _result.setErrorMsg(_tmpErrorMsg);
          } else {
            _result = null;
          }
          if (_result == null) {
            // A Single cannot emit null, so an absent productID becomes an error instead. For
            // getEbookData(42) with no row 42, the message ends with the SQL text holding "?", not
            // 42.
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Single<Integer> deleteEbookDataWhereNotInServer(final List<Integer> ServerpIDs) {
    return Single.fromCallable(new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The SQL is built and compiled at each subscription because the placeholder count follows
        // the list size. For [3, 7] it reads "DELETE FROM EbookData WHERE productID NOT IN(?,?)",
        // binds 3 and 7, and deletes every other row. An empty list gives "NOT IN()", which SQLite
        // accepts as true for every row, so the table is emptied.
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE FROM EbookData WHERE productID NOT IN(");
        final int _inputSize = ServerpIDs.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
        int _argIndex = 1;
        for (Integer _item : ServerpIDs) {
          // A null element is bound as SQL NULL. NOT IN against a list holding NULL is never true,
          // so then no row is deleted.
          if (_item == null) {
            _stmt.bindNull(_argIndex);
          } else {
            _stmt.bindLong(_argIndex, _item);
          }
          _argIndex ++;
        }
        __db.beginTransaction();
        try {
          // The count of deleted rows becomes the Single's value, for example 5 if five rows had
          // other productIDs.
          Integer _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public void deleteEbookDataByPIDs(final List<Integer> PIDs) {
    __db.assertNotSuspendingTransaction();
    // Runs at once on the calling thread, with the placeholder count matching the list, so [5, 8]
    // gives "IN(?,?)". An empty list gives "IN()", which matches no row. A null element matches no
    // row, while the others are still deleted. The changed-row count is dropped.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM EbookData WHERE productID IN(");
    final int _inputSize = PIDs.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : PIDs) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
