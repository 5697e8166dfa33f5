// Stand-in for the callback interface of the device's barcode scanner service (outside code):
// only what McBcrConnection implements.
package com.quanotra.cell.device.bcr;

interface IRemoteBcrListener {
    void onScanned(String type, String value, int examCode);
    void onStatusChanged(int status);
}
