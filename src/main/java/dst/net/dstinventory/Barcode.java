/*
 * One scanned line: the barcode text, plus a number and description that are fixed at
 * construction. Its count starts at 1, and its id stays zero until setId stores the key of its
 * stored row.
 */
package dst.net.dstinventory;

public class Barcode {
        private final String _barcode;
        private final int _number;
        private final String _description;
        private int _amount;
        private long _id;

        public Barcode(String barcode, int number, String description) {

            _barcode=barcode;
            _number=number;
            _description=description;
            _amount = 1;
        }

        /**
         * Neither method checks bounds, so the count can reach zero or go below it.
         */
        public void increaseAmount(int amount) {
            _amount+=amount;
        }

        public void decreaseAmount(int amount)
        {
            _amount-=amount;
        }

        public String getBarcode() {
            return _barcode;
        }

        public String getDescription() {
            return _description;
        }

        public int getNumber() {
            return _number;
        }

        public int getAmount() {
            return _amount;
        }

        public long getId() {
            return _id;
        }

        public void setId(long id) {
            _id = id;
        }

        public void setAmount(int amount) {
            _amount = amount;
        }
    }
