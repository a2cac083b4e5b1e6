/*
 * Holds the RoomDatabase passed at construction; it defines no query methods.
 */
package com.fenverix.libmodel.dao;

import androidx.room.RoomDatabase;

@SuppressWarnings({"unchecked", "deprecation"})
public final class CountDayDao_Impl implements CountDayDao {
  private final RoomDatabase __db;

  public CountDayDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
