/*
 * Written in the form the AIDL compiler gives for IAidlIflytekInterface.aidl (the .aidl source is
 * not in the repo):
 *
 *   package com.v1.vr.aidl;
 *   import com.v1.vr.aidl.ResultCallback;
 *   interface IAidlIflytekInterface {
 *     void startIflytek();
 *     void stopIflytek();
 *     void cancelIflytek();
 *     void initIflytek();
 *     void setResultCallback(ResultCallback callback);
 *   }
 *
 * Control of the iFlytek dictation that runs in IflytekService (implemented by Iflytek).
 */
package com.v1.vr.aidl;
/**
 * Five void calls, each of which throws RemoteException when the call crosses processes.
 */
public interface IAidlIflytekInterface extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.v1.vr.aidl.IAidlIflytekInterface
  {
    /**
     * The proxy writes this string as the interface token and the stub checks it with
     * enforceInterface, so both sides must use exactly the same text.
     */
    private static final java.lang.String DESCRIPTOR = "com.v1.vr.aidl.IAidlIflytekInterface";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // attachInterface lets queryLocalInterface return this object for callers in the same
      // process.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.v1.vr.aidl.IAidlIflytekInterface interface,
     * generating a proxy if needed.
     */
    public static com.v1.vr.aidl.IAidlIflytekInterface asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface.
      if ((obj==null)) {
        return null;
      }
      // In the same process the binder is the stub itself, so it is returned directly and calls
      // are plain Java calls with no parceling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.v1.vr.aidl.IAidlIflytekInterface))) {
        return ((com.v1.vr.aidl.IAidlIflytekInterface)iin);
      }
      // A binder from another process is wrapped in Proxy, which parcels every call.
      return new com.v1.vr.aidl.IAidlIflytekInterface.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Dispatches an incoming call by its transaction code; calls from another process run on a
     * binder thread, not the main thread.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the framework's descriptor query with DESCRIPTOR.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_startIflytek:
        {
          // enforceInterface throws SecurityException if the caller's token does not match
          // DESCRIPTOR, so the method is never reached.
          data.enforceInterface(descriptor);
          this.startIflytek();
          // Tells the proxy the call succeeded; the proxy's readException reads this marker.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stopIflytek:
        {
          data.enforceInterface(descriptor);
          this.stopIflytek();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_cancelIflytek:
        {
          data.enforceInterface(descriptor);
          this.cancelIflytek();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_initIflytek:
        {
          data.enforceInterface(descriptor);
          this.initIflytek();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setResultCallback:
        {
          data.enforceInterface(descriptor);
          com.v1.vr.aidl.ResultCallback _arg0;
          // The callback arrives as a binder and is turned back into a ResultCallback; a null
          // binder gives null.
          _arg0 = com.v1.vr.aidl.ResultCallback.Stub.asInterface(data.readStrongBinder());
          this.setResultCallback(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Unknown codes go to Binder's own handling.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side: each method takes two Parcels, writes the token and any argument, transacts,
     * checks the reply for an exception, and recycles both Parcels.
     */
    private static class Proxy implements com.v1.vr.aidl.IAidlIflytekInterface
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void startIflytek() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Flag 0 is a two-way call, so the calling thread waits until the service method
          // returns.
          mRemote.transact(Stub.TRANSACTION_startIflytek, _data, _reply, 0);
          // Rethrows on this side any exception the stub wrote into the reply.
          _reply.readException();
        }
        finally {
          // The Parcels are recycled in finally, so they go back to the pool even when transact
          // throws.
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stopIflytek() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_stopIflytek, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void cancelIflytek() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_cancelIflytek, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void initIflytek() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_initIflytek, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setResultCallback(com.v1.vr.aidl.ResultCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder, which the stub turns back into null.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_setResultCallback, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes follow the declaration order from FIRST_CALL_TRANSACTION (1), so setResultCallback is
     * 1 + 4 = 5; both sides read these constants, and reordering the methods changes the codes.
     */
    static final int TRANSACTION_startIflytek = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_stopIflytek = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_cancelIflytek = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_initIflytek = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_setResultCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
  }
  public void startIflytek() throws android.os.RemoteException;
  public void stopIflytek() throws android.os.RemoteException;
  public void cancelIflytek() throws android.os.RemoteException;
  public void initIflytek() throws android.os.RemoteException;
  public void setResultCallback(com.v1.vr.aidl.ResultCallback callback) throws android.os.RemoteException;
}
