/*
 * Stand-in for SQLCipher (net.sqlcipher), whose native library can't load on the JVM: it hands on
 * to Android's own SQLite. The database key is not applied.
 */
package net.sqlcipher

interface Cursor : android.database.Cursor
