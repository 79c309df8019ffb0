/*
 * Stores, clears and reads the locally kept User row through one RoomDatabase. The constructor
 * builds two reusable statements: an insert-or-replace that binds a User's getters to nine
 * placeholders, and a delete of every row. insertUser and deleteUser each run their statement
 * inside its own transaction. getUser returns a Single that queries and maps the first row back
 * into a User only when it is subscribed.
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

import com.calrario.market.Models.User;

import io.reactivex.Single;

import java.util.concurrent.Callable;

/**
 * Room-backed UserDAO over the User table. EmailApproved is stored as INTEGER 1 or 0.
 */
public final class UserDAO_Impl implements UserDAO {
  /**
   * All three statements run on this database, and each write opens and ends its transaction on
   * it.
   */
  private final RoomDatabase __db;

  /**
   * Built once in the constructor, so each insertUser reuses the same compiled insert.
   */
  private final EntityInsertionAdapter<User> __insertionAdapterOfUser;

  /**
   * Hands out one compiled statement through acquire, which must be given back with release after
   * use.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteUser;

  public UserDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUser = new EntityInsertionAdapter<User>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE overwrites a stored row with the same id, so signing in again stores the
        // newest account data.
        return "INSERT OR REPLACE INTO `User` (`id`,`Phone`,`Email`,`EmailApproved`,`Name`,`DateCreated`,`Address`,`PostalCode`,`ErrorMsg`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      // Placeholder indexes 1 to 9 follow the column list of the insert query, so adding or
      // reordering a column means renumbering every bind below; any null String binds SQL NULL.
      @Override
      public void bind(SupportSQLiteStatement stmt, User value) {
        // Phone is NOT NULL, so a null Phone makes the insert fail.
        stmt.bindLong(1, value.getId());
        if (value.getPhone() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getPhone());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getEmail());
        }
        final int _tmp = value.isEmailApproved() ? 1 : 0;
        stmt.bindLong(4, _tmp);
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        if (value.getDateCreated() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDateCreated());
        }
        if (value.getAddress() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAddress());
        }
        if (value.getPostalCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getPostalCode());
        }
        if (value.getErrorMsg() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getErrorMsg());
        }
      }
    };
    // The query has no WHERE clause, so it removes every stored user, not just the one with a
    // given id.
    this.__preparedStmtOfDeleteUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM User";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(User user) {
    // setTransactionSuccessful is reached only if the insert returns, so a failing insert leaves
    // endTransaction to roll back instead of commit.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUser.insert(user);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteUser() {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released in finally, so it goes back
    // for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteUser.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteUser.release(_stmt);
    }
  }

  @Override
  public Single<User> getUser() {
    final String _sql = "SELECT * FROM User LIMIT 1";
    // Zero arguments because the query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // createSingle defers the query until subscription and runs it again for each subscriber, on
    // whatever thread subscribes.
    return RxRoom.createSingle(new Callable<User>() {
      @Override
      public User call() throws Exception {
        // false asks for the cursor as is, without copying it, and null passes no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Indexes are looked up by name, so the column order of SELECT * does not matter, but a
          // missing column throws here.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "Phone");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "Email");
          final int _cursorIndexOfEmailApproved = CursorUtil.getColumnIndexOrThrow(_cursor, "EmailApproved");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "DateCreated");
          final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "Address");
          final int _cursorIndexOfPostalCode = CursorUtil.getColumnIndexOrThrow(_cursor, "PostalCode");
          final int _cursorIndexOfErrorMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "ErrorMsg");
          final User _result;
          if(_cursor.moveToFirst()) {
            _result = new User();
            _result.setId(_cursor.getInt(_cursorIndexOfId));
            _result.setPhone(_cursor.getString(_cursorIndexOfPhone));
            _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
            // Any nonzero value reads as true: 1 gives true, 0 gives false.
            _result.setEmailApproved(_cursor.getInt(_cursorIndexOfEmailApproved) != 0);
            _result.setName(_cursor.getString(_cursorIndexOfName));
            _result.setDateCreated(_cursor.getString(_cursorIndexOfDateCreated));
            _result.setAddress(_cursor.getString(_cursorIndexOfAddress));
            _result.setPostalCode(_cursor.getString(_cursorIndexOfPostalCode));
            _result.setErrorMsg(_cursor.getString(_cursorIndexOfErrorMsg));
          } else {
            _result = null;
          }
          // No stored user fails the Single with EmptyResultSetException, the signed-out case.
          if (_result == null) {
            throw new EmptyResultSetException("Query returned empty result set: " + _statement.getSql());
          }
          return _result;
        } finally {
          // Runs on every path, including the empty-result throw, so no cursor stays open.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }
}
