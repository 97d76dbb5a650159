// Stand-in for the maker's remote "air control" listener interface (an AIDL interface of its phone
// remote-control host, which is not part of this code base): only the members the app uses.
package com.dalnorix.remote_key;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface IAirCommandListener extends IInterface {
	boolean onKeyEvent(KeyEvent e) throws RemoteException;

	boolean onTextInput(String text) throws RemoteException;

	boolean onMessage(String msg, Bundle params) throws RemoteException;

	abstract class Stub extends Binder implements IAirCommandListener {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
