/*
 * Maps ClassTable objects to and from rows of the SQLite table class_table through one
 * RoomDatabase, with a batch insert, a single-row update by id, a delete of all rows, and reads of
 * every row or of one id. The constructor builds three reusable statement holders over the shared
 * database handle. Reads bind from index 1 and copy each cursor row into a new object, while each
 * write runs in a transaction that commits only when no exception escapes. The object's section
 * value is stored in, and read back from, the column named day.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.model.ClassTable;

import java.util.ArrayList;
import java.util.List;

public final class ClassDaoImpl implements ClassDao {
    /**
     * Database handle shared by both adapters, the delete statement and the queries; every
     * transaction here begins and ends on it.
     */
    public final RoomDatabase __db;

    /**
     * Supplies the INSERT text and the per-object binding used by insertAll.
     */
    public final EntityInsertionAdapter<ClassTable> __insertionAdapterOfClassTable;

    /**
     * Runs the UPDATE keyed on id that update relies on; handle returns the number of changed
     * rows.
     */
    public final EntityDeletionOrUpdateAdapter<ClassTable> __deletionAdapterOfClassTable;

    /**
     * Shared statement that empties class_table; deleteAll releases it after each use.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public ClassDaoImpl(RoomDatabase database) {
        this.__db = database;
        this.__insertionAdapterOfClassTable = new EntityInsertionAdapter<ClassTable>(database) {
            @Override
            public String createQuery() {
                // nullif sends an id of 0 as NULL rather than a literal 0 key, and OR ABORT makes
                // a conflict throw. Seven positions follow the column list, 1 for id through 7 for
                // day.
                return "INSERT OR ABORT INTO `class_table` (`id`,`create_time`,`text`,`week`,`background_color`,`background_type`,`day`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClassTable value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getCreateTime());
                if (value.getText() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getText());
                }
                if (value.getWeek() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getWeek());
                }
                if (value.getBackgroundColor() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBackgroundColor());
                }
                stmt.bindLong(6, value.getBackgroundType());
                // Section goes into the day column; getAll and getById read day back into section,
                // so the binding and the reads must change together.
                if (value.getSection() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSection());
                }
            }
        };
        this.__deletionAdapterOfClassTable = new EntityDeletionOrUpdateAdapter<ClassTable>(database) {
            @Override
            public String createQuery() {
                // Rewrites all seven columns. The trailing WHERE placeholder is bound to the same
                // id as position 1, so the key stays the same.
                return "UPDATE OR ABORT `class_table` SET `id` = ?,`create_time` = ?,`text` = ?,`week` = ?,`background_color` = ?,`background_type` = ?,`day` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, ClassTable value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getCreateTime());
                if (value.getText() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getText());
                }
                if (value.getWeek() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getWeek());
                }
                if (value.getBackgroundColor() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBackgroundColor());
                }
                stmt.bindLong(6, value.getBackgroundType());
                if (value.getSection() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getSection());
                }
                // An object whose id matches no row changes nothing, and handle reports 0.
                stmt.bindLong(8, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // No WHERE clause and no arguments, so every row is removed.
                final String _query = "delete from class_table";
                return _query;
            }
        };
    }

    @Override
    public List<Long> insertAll(final List<ClassTable> classTableList) {
        // Throws if this blocking call runs inside a suspending transaction.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Returns the row id SQLite reports for each inserted object, in list order.
            final List<Long> _result = __insertionAdapterOfClassTable.insertAndReturnIdsList(classTableList);
            // Skipped if any insert throws, so endTransaction rolls back the whole batch instead
            // of keeping the earlier rows.
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int update(final ClassTable classTable) {
        __db.assertNotSuspendingTransaction();
        int _total = 0;
        __db.beginTransaction();
        try {
            // Adds 1 when a row with this id exists and 0 otherwise.
            _total +=__deletionAdapterOfClassTable.handle(classTable);
            __db.setTransactionSuccessful();
            return _total;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public int deleteAll() {
        __db.assertNotSuspendingTransaction();
        // Acquired before the transaction and released only after it ends, in the finally block.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // Returns the number of rows removed; 0 for an empty table.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    @Override
    public List<ClassTable> getAll() {
        // No ORDER BY, so order is whatever SQLite returns; an empty table gives an empty list.
        final String _sql = "select * from class_table";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Looked up by name once; a missing column throws before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
            final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
            // The day column holds the section value, matching how the insert stores it.
            final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final List<ClassTable> _result = new ArrayList<ClassTable>(_cursor.getCount());
            // Each pass maps one row; the cursor starts before the first row.
            while (_cursor.moveToNext()) {
                final ClassTable _item;
                _item = new ClassTable();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item.setId(_tmpId);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _item.setCreateTime(_tmpCreateTime);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _item.setText(_tmpText);
                final String _tmpWeek;
                _tmpWeek = _cursor.getString(_cursorIndexOfWeek);
                _item.setWeek(_tmpWeek);
                final String _tmpBackgroundColor;
                _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
                _item.setBackgroundColor(_tmpBackgroundColor);
                final int _tmpBackgroundType;
                _tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
                _item.setBackgroundType(_tmpBackgroundType);
                final String _tmpSection;
                _tmpSection = _cursor.getString(_cursorIndexOfSection);
                _item.setSection(_tmpSection);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing and releasing in finally frees the cursor and the pooled query even if
            // mapping throws.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public ClassTable getById(final int id) {
        // Returns null when no row has the given id.
        final String _sql = "select * from class_table where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "create_time");
            final int _cursorIndexOfText = CursorUtil.getColumnIndexOrThrow(_cursor, "text");
            final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
            final int _cursorIndexOfBackgroundColor = CursorUtil.getColumnIndexOrThrow(_cursor, "background_color");
            final int _cursorIndexOfBackgroundType = CursorUtil.getColumnIndexOrThrow(_cursor, "background_type");
            final int _cursorIndexOfSection = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            final ClassTable _result;
            // An empty result selects the null branch; otherwise only the first row is mapped.
            if (_cursor.moveToFirst()) {
                _result = new ClassTable();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _result.setId(_tmpId);
                final long _tmpCreateTime;
                _tmpCreateTime = _cursor.getLong(_cursorIndexOfCreateTime);
                _result.setCreateTime(_tmpCreateTime);
                final String _tmpText;
                _tmpText = _cursor.getString(_cursorIndexOfText);
                _result.setText(_tmpText);
                final String _tmpWeek;
                _tmpWeek = _cursor.getString(_cursorIndexOfWeek);
                _result.setWeek(_tmpWeek);
                final String _tmpBackgroundColor;
                _tmpBackgroundColor = _cursor.getString(_cursorIndexOfBackgroundColor);
                _result.setBackgroundColor(_tmpBackgroundColor);
                final int _tmpBackgroundType;
                _tmpBackgroundType = _cursor.getInt(_cursorIndexOfBackgroundType);
                _result.setBackgroundType(_tmpBackgroundType);
                final String _tmpSection;
                _tmpSection = _cursor.getString(_cursorIndexOfSection);
                _result.setSection(_tmpSection);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Releases the cursor and the pooled query whether or not a row was found.
            _cursor.close();
            _statement.release();
        }
    }
}
