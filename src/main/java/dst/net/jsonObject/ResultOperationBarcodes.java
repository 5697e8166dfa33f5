package dst.net.jsonObject;

/**
 * Result of a barcode operation on the server.
 */
public class ResultOperationBarcodes {

    // Complete message about error, if it takes place
    public String DescriptionError;

    // Result of operation, for instance: record inserted and so on
    public boolean Result;
}
