/*
 * Stores the barcodes scanned in the current session, each with a counted amount, in the
 * CurrentWork table that ArticleModel creates in the same Inventory.db file. insertLine adds a
 * line and returns its auto-assigned Id. deleteLine, increaseAmount and decreaseAmount address
 * lines by that Id. getAll joins the lines to the catalogue so that each carries its article's
 * description. Every method opens and closes the database itself.
 */
package dst.net.dstinventory.Model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import dst.net.dstinventory.Barcode;

import java.util.ArrayList;

/**
 * Current work keeps the barcodes
 * that were scanned
 */
public class CurrentWork extends SQLiteOpenHelper {

    private static final int DatabaseVersion = 1;

    public CurrentWork(Context context) {
        super(context, "Inventory.db", null, DatabaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Returns true as soon as at least one scanned line exists, including lines whose amount has
     * dropped to zero.
     */
    public boolean existCurrentWork() {
        boolean res = false;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM CurrentWork", null);
            cursor.moveToFirst();
            int amount = cursor.getInt(0);
            res = (amount != 0);
        } finally {
            db.close();

            if (null != cursor) {
                cursor.close();
            }
        }

        return res;
    }

    /**
     * Returns the new Id, which is the rowid because Id is an INTEGER PRIMARY KEY, or -1 when
     * SQLiteDatabase.insert fails. Scanning the same barcode twice adds a second line, because
     * nothing here merges duplicates.
     */
    public long insertLine(String barcode, int amount) {
        long id = -1;

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("Barcode", barcode);
            contentValues.put("Amount", amount);

            id = db.insert("CurrentWork", null, contentValues);
        } finally {
            db.close();
        }

        return id;
    }

    public void deleteLine(long idLine) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String whereClause = "Id = ?";
            String[] whereArgs = new String[] { String.valueOf(idLine) };
            db.delete("CurrentWork", whereClause, whereArgs);
        } finally {
            db.close();
        }
    }

    /**
     * The addition happens inside SQL, so no prior read is needed. An unknown Id changes nothing.
     */
    public void increaseAmount(long idLine, int inc) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String sql = "UPDATE CurrentWork SET Amount = Amount + ? WHERE Id = ?";
            String[] bindArgs = new String[] { String.valueOf(inc), String.valueOf(idLine) };
            db.execSQL(sql, bindArgs);
        } finally {
            db.close();
        }
    }

    /**
     * There is no lower bound on the result: an amount of 1 decreased by 2 becomes -1.
     */
    public void decreaseAmount(long idLine, int dec) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String sql = "UPDATE CurrentWork SET Amount = Amount - ? WHERE Id = ?";
            String[] bindArgs = new String[] { String.valueOf(dec), String.valueOf(idLine) };
            db.execSQL(sql, bindArgs);
        } finally {
            db.close();
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.delete("CurrentWork", "", null);
        } finally {
            db.close();
        }
    }

    /**
     * Returns the lines newest first. If a code is linked to several articles, the joins produce
     * one row per article, so the same line can appear more than once with different descriptions.
     * DISTINCT removes only exact duplicates.
     */
    public ArrayList<Barcode> getAll() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;
        ArrayList<Barcode> barcodes = null;

        try {
            barcodes = new ArrayList<>();
            cursor = db.rawQuery("SELECT DISTINCT CW.Id, CW.Barcode, CW.Amount, IFNULL(A.Description, ''), A.Number " +
                    "FROM CurrentWork CW " +

                    // Scanned barcodes may have no known article, so LEFT JOIN is used and
                    // their description is taken as ''
                    "LEFT JOIN      ArticleBarCode AB ON CW.Barcode = AB.Code " +
                    "LEFT JOIN      Article A ON AB.Article = A.Number " +
                    "ORDER BY Id DESC", null);

            // On an empty result moveToFirst fails, isAfterLast is already true, and the loop is
            // skipped, so an empty list is returned.
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                Barcode barcode = new Barcode(cursor.getString(1), cursor.getInt(4), cursor.getString(3));
                barcode.setId(cursor.getLong(0));
                barcode.setAmount(cursor.getInt(2));
                barcodes.add(barcode);

                cursor.moveToNext();
            }

        } finally {
            db.close();

            if (null != cursor) {
                cursor.close();
            }
        }

        return barcodes;
    }
}
