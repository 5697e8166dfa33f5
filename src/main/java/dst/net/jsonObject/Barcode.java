/*
 * Plain holder linking a barcode string to an article number.
 */
package dst.net.jsonObject;

public class Barcode {

    public int ArticleNumber;
    public String Code;
}
