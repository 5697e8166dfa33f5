/*
 * Plain holder of an article's number and description from JSON.
 */
package dst.net.jsonObject;

public class ArticleDescription {
    public int Number;
    public String Description;
}
