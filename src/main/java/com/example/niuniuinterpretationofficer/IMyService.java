/*
 * Defines a one-call Binder contract that passes a list of ChatEntity objects and a string to
 * WriteToFile, possibly in another process. Stub is the receiving side: a subclass supplies
 * WriteToFile, and onTransact unpacks incoming parcels and calls it. asInterface returns the Stub
 * itself when the binder is local. Otherwise it returns a Proxy that packs the arguments into a
 * parcel and sends them through transact. Proxy and Stub must use the same order: interface token,
 * then the typed list, then the string.
 */
package com.example.niuniuinterpretationofficer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IMyService extends IInterface
{ 	  
	public static abstract class Stub extends Binder implements IMyService  
  	{ 	  
        /**
         * Interface token. attachInterface registers it so queryLocalInterface can find a local
         * Stub, the Proxy writes it first in each call, and onTransact checks it.
         */
        private static final java.lang.String DESCRIPTOR = "com.example.niuniuinterpretationofficer.IMyService"; 	  
        /**
         * Transaction code used by both Proxy.WriteToFile and onTransact, so the two must agree on
         * it.
         */
        static final int TRANSACTION_WriteToFile = 1;  
	       	  
        public Stub()  
        {  
            this.attachInterface(this, DESCRIPTOR);  
        }  
   	      
        /**
         * A null binder gives null. A binder in this process that already implements IMyService is
         * returned as is, so calls skip parceling. Any other binder is wrapped in a Proxy.
         */
        public static IMyService asInterface(IBinder obj)  
        {  
            if ((obj == null))  
            {  
                return null;  
            }  
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);  
            if (((iin != null) && (iin instanceof IMyService)))  
            {  
                return ((IMyService) iin);  
            }  
            return new IMyService.Stub.Proxy(obj);  
        }  
  
        @Override
        public IBinder asBinder()  
        {  
            return this;  
        }  
  
        @Override  
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException  
        {  
            switch (code)  
            {  
                case INTERFACE_TRANSACTION:  
                {  
                    reply.writeString(DESCRIPTOR);  
                    return true;  
                }  
                case TRANSACTION_WriteToFile:  
                {  
                    // Rejects a parcel whose leading token is not DESCRIPTOR before any argument
                    // is read.
                    data.enforceInterface(DESCRIPTOR);  
                    List<ChatEntity> _arg0;  	  
                    _arg0 = data.createTypedArrayList(ChatEntity.CREATOR);  
                    java.lang.String _arg1;  
                    _arg1 = data.readString();  
                    this.WriteToFile(_arg0, _arg1);  
                    // Lets the caller's readException return normally.
                    reply.writeNoException();  
                    return true;  
                }  
                
            }  
            // Other codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);  
        }  
  
        private static class Proxy implements IMyService  
        {  
            private IBinder mRemote;  
   	       	  
  	            Proxy(IBinder remote)  
  	            {  
  	                mRemote = remote;  
  	            }  
   	       	  
  	            @Override
  				public IBinder asBinder()  
  	            {  
  	                return mRemote;  
  	            }  
   	       	  
  	            public java.lang.String getInterfaceDescriptor()  
  	            {  
  	                return DESCRIPTOR;  
  	            }  
         
  	            @Override
  				public void WriteToFile(List<ChatEntity> _list_entity , java.lang.String string) throws RemoteException  
  	            {  
  	                // Both parcels come from the pool and go back in the finally block, even when
  	                // transact or readException throws.
  	                Parcel _data = Parcel.obtain();  
  	                Parcel _reply = Parcel.obtain(); 
  	                try {  
  	                   _data.writeInterfaceToken(DESCRIPTOR);  
  	                   _data.writeTypedList(_list_entity);  	  
  	                   _data.writeString(string);   
  	                    // Flag 0 makes this a blocking call that waits for the reply parcel.
  	                    mRemote.transact(Stub.TRANSACTION_WriteToFile, _data,_reply, 0);  
                       // Rethrows here an exception that the remote WriteToFile reported.
                       _reply.readException(); 
  	                }  
  	                finally  
  	                {  
  	                    _reply.recycle();  
  	                    _data.recycle();  
  	                }  
  	            }      
        }  
    } 
   
   public void  WriteToFile(List<ChatEntity> list_entity , java.lang.String string) throws RemoteException; 
}
