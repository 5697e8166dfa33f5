/*
 * Keeps the article catalogue and its barcodes in the local SQLite file Inventory.db, and creates
 * the Article, ArticleBarCode and CurrentWork tables when that file is first created. The bulk
 * insert and delete methods run each whole array or list in one transaction through a single
 * compiled statement. getBarcode joins a scanned code to its article. Every method opens the
 * database itself and closes it before returning, so callers need no open or close calls.
 */
package dst.net.dstinventory.Model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import dst.net.jsonObject.ArticleDescription;
import dst.net.jsonObject.Barcode;

import java.util.List;

public class ArticleModel extends SQLiteOpenHelper {

    private static final int DatabaseVersion = 1;

    public ArticleModel(Context context) {
        super(context, "Inventory.db", null, DatabaseVersion);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // The primary key is the pair (Number, Description), so one number may be stored with
        // several descriptions, and INSERT OR REPLACE only replaces a row with an identical pair.
        database.execSQL("CREATE TABLE IF NOT EXISTS Article(Number INTEGER,Description TEXT, PRIMARY KEY (Number, Description));");
        // The key is likewise the pair (Article, Code), so the same code may be linked to several
        // articles.
        database.execSQL("CREATE TABLE IF NOT EXISTS ArticleBarCode(Article INTEGER,Code TEXT, PRIMARY KEY (Article, Code));");
        // The CurrentWork table is created here because the CurrentWork helper opens the same file
        // and its own onCreate creates nothing.
        database.execSQL("CREATE TABLE IF NOT EXISTS CurrentWork(Id INTEGER PRIMARY KEY, Barcode TEXT, Amount INTEGER);");
    }

    /**
     * With DatabaseVersion fixed at 1 this is not reached, and raising the version would leave the
     * schema unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }

    /**
     * Counts stored (article, code) pairs. COUNT(*) always yields exactly one row, so moveToFirst
     * needs no check, and an empty table gives 0.
     */
    public int barcodeCount() {

        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT COUNT(*) FROM ArticleBarCode", null);
            cursor.moveToFirst();
            count = cursor.getInt(0);
        } finally {
            db.close();

            if (null != cursor) {
                cursor.close();
            }
        }

        return count;
    }

    public void deleteAll() {
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            // An empty where clause removes every row. The scanned lines in CurrentWork are left
            // untouched.
            db.delete("ArticleBarCode", "", null);
            db.delete("Article", "", null);
        }finally{
            db.close();
        }
    }

    /**
     * If any execute throws, setTransactionSuccessful is skipped and endTransaction rolls back
     * every row of the array, so a partial catalogue is never committed.
     */
    public void insertArticles(ArticleDescription[] articles) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();

            SQLiteStatement insertStmt = db.compileStatement("INSERT OR REPLACE into Article (Number, Description) values(?,?)");

            for (int i = 0; i < articles.length; i++) {

                insertStmt.bindLong(1, articles[i].Number);
                insertStmt.bindString(2, articles[i].Description);
                insertStmt.execute();
            }
            insertStmt.close();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Follows the same all-or-nothing transaction pattern as insertArticles.
     */
    public void insertBarcodes(Barcode[] barcodes) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();

            SQLiteStatement insertStmt = db.compileStatement("INSERT OR REPLACE into ArticleBarCode (Article, Code) values(?,?)");

            for (Barcode barcode : barcodes) {

                insertStmt.bindLong(1, barcode.ArticleNumber);
                insertStmt.bindString(2, barcode.Code);
                insertStmt.execute();
            }
            insertStmt.close();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Removes every row with each given code, whatever article it belongs to. Codes that are not
     * stored are skipped silently, and an empty list commits nothing.
     */
    public void deleteBarcodes(List<String> codes) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            db.beginTransaction();

            SQLiteStatement delStatement = db.compileStatement("DELETE FROM ArticleBarCode WHERE Code = ?");

            for (int i = 0; i < codes.size(); i++) {
                delStatement.bindString(1, codes.get(i));
                delStatement.execute();
            }
            delStatement.close();

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
        }
    }

    /**
     * Returns the app's own Barcode type built from the scanned code, the article number and the
     * description. Because of the inner join, a code with no matching Article row gives null, and
     * a code linked to several articles yields only the first row.
     */
    public dst.net.dstinventory.Barcode getBarcode(String barcode) {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = null;

        try {
            cursor = db.rawQuery("SELECT AB.Article, A.Description " +
                    "FROM ArticleBarCode AB " +
                    "INNER JOIN      Article A ON AB.Article = A.Number " +
                    "WHERE AB.Code = ?", new String[] { barcode });

            if (cursor.moveToFirst()) {
                return new dst.net.dstinventory.Barcode(barcode, cursor.getInt(0), cursor.getString(1));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }

            db.close();
        }

        return null;
    }
}
