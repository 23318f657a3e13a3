/*
 * Bound service that hands each binding client the same Iflytek stub, so clients share one
 * recognizer and callback.
 */
package com.v1.vr.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class IflytekService extends Service {

    private IAidlIflytekInterface.Stub iflytek = new Iflytek();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iflytek;
    }
}
