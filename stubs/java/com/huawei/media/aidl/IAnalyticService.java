// Stand-in for the Huawei media-analytics service interface (vendor AIDL interface that no registry
// serves; the service runs only on the operator's boxes): the calls the app makes. Bound to
// anything else, asInterface gives null, as an AIDL stub does for a foreign binder.
package com.huawei.media.aidl;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAnalyticService extends IInterface {
	void initialize(MAParam param) throws RemoteException;

	void open(IAnalyticCallback callback, String category, String title, String url) throws RemoteException;

	void onEvent(String eventCode, MAParam param) throws RemoteException;

	abstract class Stub {
		public static IAnalyticService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface("com.huawei.media.aidl.IAnalyticService");
			return local instanceof IAnalyticService ? (IAnalyticService) local : null;
		}
	}
}
