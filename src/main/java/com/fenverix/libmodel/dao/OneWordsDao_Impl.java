/*
 * Reads and writes OneWords rows in the one_words table through Room. The constructor builds
 * insert, delete and update adapters, and each write method runs one adapter call inside its own
 * transaction. That transaction is marked successful only after the call returns, so a failure
 * leaves the table unchanged. Reads take a pooled RoomSQLiteQuery, map every cursor row into a new
 * OneWords by column name, and close the cursor and release the query in finally. Unlike
 * class_table, background_color here is an integer column.
 */
package com.fenverix.libmodel.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.fenverix.libmodel.model.OneWords;

import java.util.ArrayList;
import java.util.List;

public final class OneWordsDao_Impl implements OneWordsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OneWords> __insertionAdapterOfOneWords;

  private final EntityDeletionOrUpdateAdapter<OneWords> __deletionAdapterOfOneWords;

  private final EntityDeletionOrUpdateAdapter<OneWords> __updateAdapterOfOneWords;

  public OneWordsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOneWords = new EntityInsertionAdapter<OneWords>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets an id of 0 take a fresh rowid, and OR IGNORE skips a conflicting row
        // instead of throwing; `from` is quoted because it is an SQL keyword.
        return "INSERT OR IGNORE INTO `one_words` (`id`,`text`,`from`,`background_color`,`background_type`,`creator`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OneWords value) {
        // Nullable strings below get an explicit bindNull, while id and both background fields are
        // primitives bound with bindLong.
        stmt.bindLong(1, value.getId());
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFrom());
        }
        // background_color is bound and read back as an integer, not a string.
        stmt.bindLong(4, value.getBackgroundColor());
        stmt.bindLong(5, value.getBackgroundType());
        if (value.getCreator() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreator());
        }
      }
    };
    this.__deletionAdapterOfOneWords = new EntityDeletionOrUpdateAdapter<OneWords>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so the other fields of the passed object have no effect.
        return "DELETE FROM `one_words` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OneWords value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfOneWords = new EntityDeletionOrUpdateAdapter<OneWords>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint failure throw, which ends the surrounding transaction
        // without success and rolls the update back.
        return "UPDATE OR ABORT `one_words` SET `id` = ?,`text` = ?,`from` = ?,`background_color` = ?,`background_type` = ?,`creator` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OneWords value) {
        stmt.bindLong(1, value.getId());
        if (value.getText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getText());
        }
        if (value.getFrom() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFrom());
        }
        stmt.bindLong(4, value.getBackgroundColor());
        stmt.bindLong(5, value.getBackgroundType());
        if (value.getCreator() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCreator());
        }
        // The id at position 7 selects the row to rewrite, and position 1 writes that same id
        // back, so the key stays unchanged.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  @Override
  public long insertOneWords(final OneWords word) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new rowid, or -1 when OR IGNORE skipped the row.
      long _result = __insertionAdapterOfOneWords.insertAndReturnId(word);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteOneWords(final OneWords word) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns 1 when a row with this id existed and was removed, 0 otherwise.
      _total +=__deletionAdapterOfOneWords.handle(word);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateOneWords(final OneWords word) {
    __db.assertNotSuspendingTransaction();
    int _total = 0;
    __db.beginTransaction();
    try {
      // Returns the rows changed: 0 when no row carries the object's id.
      _total += __updateAdapterOfOneWords.handle(word);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<OneWords> loadAllOneWords() {
    final String _sql = "select * from one_words";
    // Takes zero bind arguments; the query returns to the pool in finally after the cursor closes.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Lookup by name throws if the column is absent from the result set.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      // Presized to the row count; an empty table yields an empty list, not null.
      final List<OneWords> _result = new ArrayList<OneWords>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OneWords _item;
        _item = new OneWords();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final String _tmpFrom;
        _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        _item.setFrom(_tmpFrom);
        final int _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getInt(_cursorIndexOfBackgroundColor);
        _item.setBackgroundColor(_tmpBackgroundColor);
        final int _tmpBackgroundType;
        _tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
        _item.setBackgroundType(_tmpBackgroundType);
        final String _tmpCreator;
        _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        _item.setCreator(_tmpCreator);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<OneWords> loadOneWordsByKeyWord(final String keyword) {
    // The keyword is wrapped in % on both sides, so "tea" matches "steam"; % and _ inside the
    // keyword act as wildcards, and SQLite's LIKE ignores ASCII case by default.
    final String _sql = "select * from one_words where text like '%' || ? || '%'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null keyword makes the concatenation NULL, so LIKE matches no row and an empty list comes
    // back.
    if (keyword == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, keyword);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
      final int _cursorIndexOfFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "from");
      final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
      final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
      final int _cursorIndexOfCreator = CursorUtil.getColumnIndexOrThrow(_cursor, "creator");
      // Rows are mapped exactly as in loadAllOneWords, one new OneWords per matching row.
      final List<OneWords> _result = new ArrayList<OneWords>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final OneWords _item;
        _item = new OneWords();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpText;
        _tmpText = _cursor.getString(_cursorIndexOfText);
        _item.setText(_tmpText);
        final String _tmpFrom;
        _tmpFrom = _cursor.getString(_cursorIndexOfFrom);
        _item.setFrom(_tmpFrom);
        final int _tmpBackgroundColor;
        _tmpBackgroundColor = _cursor.getInt(_cursorIndexOfBackgroundColor);
        _item.setBackgroundColor(_tmpBackgroundColor);
        final int _tmpBackgroundType;
        _tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
        _item.setBackgroundType(_tmpBackgroundType);
        final String _tmpCreator;
        _tmpCreator = _cursor.getString(_cursorIndexOfCreator);
        _item.setCreator(_tmpCreator);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
