/*
 * Written in the form the AIDL compiler gives for ResultCallback.aidl (the .aidl source is not in
 * the repo):
 *
 *   package com.v1.vr.aidl;
 *   interface ResultCallback {
 *     void onIflytekText(String result);
 *     void onError(int errorCode);
 *   }
 *
 * The service's answer to its client: the recognised text, or the iFlytek error code.
 */
package com.v1.vr.aidl;
/**
 * Used in the opposite direction: the client implements Stub and passes it through
 * setResultCallback, and the service then calls onIflytekText or onError through a proxy back into
 * the client.
 */
public interface ResultCallback extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.v1.vr.aidl.ResultCallback
  {
    /**
     * Must match on both sides, because enforceInterface compares it with the token written by the
     * proxy.
     */
    private static final java.lang.String DESCRIPTOR = "com.v1.vr.aidl.ResultCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.v1.vr.aidl.ResultCallback interface,
     * generating a proxy if needed.
     */
    public static com.v1.vr.aidl.ResultCallback asInterface(android.os.IBinder obj)
    {
      if ((obj==null)) {
        return null;
      }
      // A callback in the same process is called directly; otherwise a Proxy wraps the binder.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.v1.vr.aidl.ResultCallback))) {
        return ((com.v1.vr.aidl.ResultCallback)iin);
      }
      return new com.v1.vr.aidl.ResultCallback.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * In the client these calls arrive on a binder thread, so a client that updates views must
     * post that work to the main thread.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onIflytekText:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // readString gives null if the sender passed null.
          _arg0 = data.readString();
          this.onIflytekText(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onError:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The error code arrives exactly as the service passed it.
          _arg0 = data.readInt();
          this.onError(_arg0);
          reply.writeNoException();
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    private static class Proxy implements com.v1.vr.aidl.ResultCallback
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
      @Override public void onIflytekText(java.lang.String result) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(result);
          // The service thread waits until the client's method returns; if the client process has
          // died, transact throws DeadObjectException, a RemoteException.
          mRemote.transact(Stub.TRANSACTION_onIflytekText, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onError(int errorCode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(errorCode);
          mRemote.transact(Stub.TRANSACTION_onError, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * onIflytekText is FIRST_CALL_TRANSACTION + 0 = 1 and onError is 2; both sides depend on this
     * order.
     */
    static final int TRANSACTION_onIflytekText = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
  }
  public void onIflytekText(java.lang.String result) throws android.os.RemoteException;
  public void onError(int errorCode) throws android.os.RemoteException;
}
