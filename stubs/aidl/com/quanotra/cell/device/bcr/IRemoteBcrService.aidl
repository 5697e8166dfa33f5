// Stand-in for the binder interface of the device's barcode scanner service (outside code):
// only what McBcrConnection calls.
package com.quanotra.cell.device.bcr;

import com.quanotra.cell.device.bcr.IRemoteBcrListener;

interface IRemoteBcrService {
    void scan(boolean continuous);
    String get(String key);
    void set(String settings);
    void save();
    boolean isReady();
    int getStatus();
    void startSettingsActivity();
    void addListener(IRemoteBcrListener listener);
}
