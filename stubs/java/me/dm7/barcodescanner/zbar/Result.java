/*
 * Stand-in for me.dm7.barcodescanner.zbar.Result of the zbar camera scanner library (outside
 * code): one decoded code.
 */
package me.dm7.barcodescanner.zbar;

/**
 * Unlike the library's Result, this gives no barcode format.
 */
public class Result {

    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
