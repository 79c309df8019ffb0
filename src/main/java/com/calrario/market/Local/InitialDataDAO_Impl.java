/*
 * Reads and writes InitialData rows through a Room database. insertInitialData and
 * deleteInitialData run at once on the calling thread, each inside its own transaction.
 * getInitialData returns a Single that queries only on subscription and yields the first row or
 * fails with EmptyResultSetException. The delete statement is shared and is acquired and released
 * around each use.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.calrario.market.Models.InitialData;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public final class InitialDataDAO_Impl implements InitialDataDAO {
  private final RoomDatabase __db;

  /**
   * OR IGNORE insert used by insertInitialData.
   */
  private final EntityInsertionAdapter<InitialData> __insertionAdapterOfInitialData;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInitialData;

  public InitialDataDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfInitialData = new EntityInsertionAdapter<InitialData>(__db) {
      @Override
      public String createQuery() {
        // OR IGNORE skips a row that breaks a table constraint without throwing, so the stored row
        // keeps its old values and the caller sees no error.
        return "INSERT OR IGNORE INTO `InitialData` (`LatestVersion`,`LatestRunnableVersion`,`ErrorMsg`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, InitialData value) {
        // The two version numbers bind as doubles with no null branch; ErrorMsg binds SQL NULL
        // when null.
        stmt.bindDouble(1, value.getLatestVersion());
        stmt.bindDouble(2, value.getLatestRunnableVersion());
        if (value.getErrorMsg() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getErrorMsg());
        }
      }
    };
    this.__preparedStmtOfDeleteInitialData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM InitialData";
        return _query;
      }
    };
  }

  @Override
  public void insertInitialData(InitialData initialData) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Committed only if the insert returns; otherwise endTransaction rolls back.
      __insertionAdapterOfInitialData.insert(initialData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteInitialData() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInitialData.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released in finally so the shared statement is returned even if the delete throws.
      __preparedStmtOfDeleteInitialData.release(_stmt);
    }
  }

  @Override
  public Single<InitialData> getInitialData() {
    // With more than one row, LIMIT 1 without ORDER BY leaves the choice of row to SQLite.
    final String _sql = "SELECT * FROM InitialData LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return RxRoom.createSingle(new Callable<InitialData>() {
      @Override
      public InitialData call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfLatestVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "LatestVersion");
          final int _cursorIndexOfLatestRunnableVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "LatestRunnableVersion");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "ErrorMsg");
          final InitialData _result;
          if(_cursor.moveToFirst()) {
            _result = new InitialData();
            final double _tmpLatestVersion;
            _tmpLatestVersion = _cursor.getDouble(_cursorIndexOfLatestVersion);
            _result.setLatestVersion(_tmpLatestVersion);
            final double _tmpLatestRunnableVersion;
            _tmpLatestRunnableVersion = _cursor.getDouble(_cursorIndexOfLatestRunnableVersion);
            _result.setLatestRunnableVersion(_tmpLatestRunnableVersion);
            final String _tmpErrorMsg;
            _tmpErrorMsg = _cursor.getString(_cursorIndexOfErrorMsg);
            _result.setErrorMsg(_tmpErrorMsg);
          } else {
            _result = null;
          }
          // An empty table yields an onError with EmptyResultSetException rather than a null
          // value.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Returns the query to Room's pool only when this callable is garbage-collected, so
        // repeated subscriptions reuse it.
        _statement.release();
      }
    });
  }
}
