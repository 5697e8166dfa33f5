/*
 * Callbacks that McBcrConnection delivers on its handler thread: status codes and decoded scans.
 */
package com.quanotra.lib.bcr;

import com.quanotra.lib.bcr.utils.BARCODE;

public interface MiBcrListener {
    void onStatusChanged(int status);
    void onScanned(BARCODE.TYPE type, String value, int examCode);
}
