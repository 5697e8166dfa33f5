/*
 * Stand-in for the device's barcode scanner service (component
 * com.quanotra.bcr.service/com.quanotra.bcr.service.BcrService), outside code that comes with the
 * device. There is no reader here: codes are put in front of it with putInFront(), scan() reads
 * them, and setStatus() changes the state that it reports.
 */
package com.quanotra.bcr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.quanotra.cell.device.bcr.IRemoteBcrListener;
import com.quanotra.cell.device.bcr.IRemoteBcrService;
import com.quanotra.lib.bcr.utils.BcrStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BcrService extends Service {

    private final List<IRemoteBcrListener> listeners = new ArrayList<>();
    private final List<String[]> inFront = new ArrayList<>();
    private final Map<String, String> settings = new HashMap<>();
    private int status = BcrStatus.Status_Ready;

    private final IRemoteBcrService.Stub binder = new IRemoteBcrService.Stub() {
        @Override
        public void scan(boolean continuous) throws RemoteException {
            // A single scan reads the first code in front of the reader, a continuous one all.
            for (String[] code : inFront) {
                for (IRemoteBcrListener listener : listeners) {
                    listener.onScanned(code[0], code[1], code[1].length());
                }
                if (!continuous) break;
            }
        }

        @Override
        public String get(String key) {
            return settings.get(key);
        }

        /**
         * Takes "key=value" lines.
         */
        @Override
        public void set(String lines) {
            for (String line : lines.split("\n")) {
                String[] pair = line.split("=", 2);
                if (pair.length == 2) settings.put(pair[0].trim(), pair[1].trim());
            }
        }

        @Override
        public void save() {
        }

        @Override
        public boolean isReady() {
            return status == BcrStatus.Status_Ready;
        }

        @Override
        public int getStatus() {
            return status;
        }

        @Override
        public void startSettingsActivity() {
        }

        @Override
        public void addListener(IRemoteBcrListener listener) {
            listeners.add(listener);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void putInFront(String type, String value) {
        inFront.add(new String[] {type, value});
    }

    public void setStatus(int status) throws RemoteException {
        this.status = status;
        for (IRemoteBcrListener listener : listeners) listener.onStatusChanged(status);
    }
}
