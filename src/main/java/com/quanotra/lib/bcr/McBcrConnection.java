/*
 * Wraps a bound Android service for a barcode reader. bind() connects to a fixed component, and
 * onServiceConnected stores the remote proxy and registers a callback stub. The public methods
 * then forward calls to that proxy. Scan results and status changes from the service, plus local
 * connection events, are posted to a Handler and delivered to the one listener set with
 * setListener. Before a connection exists, or when a remote call fails, each forwarding method
 * does nothing or returns null, false or -1.
 */
package com.quanotra.lib.bcr;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.quanotra.cell.device.bcr.IRemoteBcrListener;
import com.quanotra.cell.device.bcr.IRemoteBcrService;
import com.quanotra.lib.bcr.utils.BARCODE;
import com.quanotra.lib.bcr.utils.BcrStatus;

public class McBcrConnection implements ServiceConnection {
    private static final String TAG = McBcrConnection.class.getName();

    private static final String ACTION_BIND_BCR_SERVICE = "com.must.service.bcr.BcrService";
    private static final String BCR_SERVICE_PACKAGE = "com.quanotra.bcr.service";
    private static final String BCR_SERVICE_CLASS = "com.quanotra.bcr.service.BcrService";

    private static final ComponentName bcrServiceComponent = new ComponentName(BCR_SERVICE_PACKAGE, BCR_SERVICE_CLASS);

    private Context context;
    /**
     * Created without a Looper argument, so it posts to the Looper of the thread that constructs
     * this object; listener callbacks run on that thread, and constructing on a thread without a
     * Looper throws.
     */
    private Handler handler = new Handler();
    private IRemoteBcrService remoteBcrService;
    private MiBcrListener bcrListener;
    private IRemoteBcrListener.Stub remoteBcrListener = new IRemoteBcrListener.Stub() {
        @Override
        public void onScanned(final String type, final String value, final int examCode) throws RemoteException {
            // The listener is checked when the callback arrives and again inside the posted task,
            // so a report still queued when the listener is cleared to null is dropped.
            if (null != bcrListener) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // TYPE.get trims and upper-cases the name and maps null, blank or
                        // unrecognized names to UNKNOWN instead of throwing; for example " qr_code
                        // " becomes QR_CODE.
                        if (null != bcrListener) bcrListener.onScanned(BARCODE.TYPE.get(type), value, examCode);
                    }
                });
            }
        }

        @Override
        public void onStatusChanged(int status) throws RemoteException {
            McBcrConnection.this.onStatusChanged(status);
        }
    };

    public McBcrConnection(Context context) {
        this.context = context;
    }

    public void bind() {
        Intent intent = new Intent();
        intent.setComponent(bcrServiceComponent);
        intent.setAction(ACTION_BIND_BCR_SERVICE);
        intent.addFlags(Intent.FLAG_EXCLUDE_STOPPED_PACKAGES);
        // BIND_AUTO_CREATE starts the service if needed, but the proxy only arrives later through
        // onServiceConnected, so every forwarding method stays a no-op until then.
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        context.unbindService(this);
    }

    public void setListener(MiBcrListener listener) {
        this.bcrListener = listener;
    }

    public void scan(boolean continuous) {
        try {
            if (null != remoteBcrService) remoteBcrService.scan(continuous);
        } catch (RemoteException ignored) {
        }
    }

    public String get(String key) {
        try {

            return null != remoteBcrService ? remoteBcrService.get(key) : null;
        } catch (RemoteException ignored) {
        }
        return null;
    }

    public void set(String settings) {
        try {
            if (null != remoteBcrService) remoteBcrService.set(settings);
        } catch (RemoteException ignored) {
        }
    }

    public void save() {
        try {
            if (null != remoteBcrService) remoteBcrService.save();
        } catch (RemoteException ignored) {
        }
    }

    public boolean isReady() {
        try {
            return null != remoteBcrService && remoteBcrService.isReady();
        } catch (RemoteException ignored) {
        }

        return false;
    }

    public int status() {
        try {
            // -1 is returned both before connection and on a RemoteException, so callers cannot
            // tell the two apart.
            return null != remoteBcrService ? remoteBcrService.getStatus() : -1;
        } catch (RemoteException ignored) {
        }

        return -1;
    }

    public void startSettingsActivity() {
        try {
            if (null != remoteBcrService) remoteBcrService.startSettingsActivity();
        } catch (RemoteException ignored) {
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        onStatusChanged(BcrStatus.Status_ServiceStarted);

        // The proxy must be stored before status() runs; status() reads remoteBcrService and would
        // otherwise report -1.
        remoteBcrService = IRemoteBcrService.Stub.asInterface(service);
        // status() swallows its own RemoteException, so this catch only covers addListener; if
        // that fails, no scan callbacks will ever arrive.
        try {
            onStatusChanged(status());
            remoteBcrService.addListener(remoteBcrListener);
        } catch (RemoteException ignored) {

        }

        Log.i(TAG, "BCR Service has been connected.");
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "BCR Service has been disconnected.");
        // Posts status 400 through the same handler path as other status changes.
        onStatusChanged(400);
    }

    public void onStatusChanged(final int status) {
        if (null != bcrListener) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != bcrListener) bcrListener.onStatusChanged(status);
                }
            });
        }
    }
}
