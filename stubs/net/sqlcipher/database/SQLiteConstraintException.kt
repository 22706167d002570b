/* Stand-in for SQLCipher's constraint error (see net.sqlcipher.Cursor). */
package net.sqlcipher.database

class SQLiteConstraintException(message: String?) : android.database.SQLException(message)
