/*
 * Holder of article and barcode arrays plus a success flag.
 */
package dst.net.jsonObject;

public class BarcodeList {
    public ArticleDescription[] Articles;
    public Boolean ResultOk;
    public Barcode[] Barcodes;
}
