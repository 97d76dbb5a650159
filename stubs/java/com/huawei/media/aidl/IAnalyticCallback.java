// Stand-in for the Huawei media-analytics service's player callback (vendor AIDL interface that no
// registry serves): what the service asks the player about.
package com.huawei.media.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IAnalyticCallback extends IInterface {
	long getBytesDownloaded() throws RemoteException;

	double getCurrentPosition() throws RemoteException;

	int getDroppedFrames() throws RemoteException;

	double getFramesPerSecond() throws RemoteException;

	double getStreamLength() throws RemoteException;

	int getBufferPercentage() throws RemoteException;

	boolean isLive() throws RemoteException;

	double getPlayBackRate() throws RemoteException;

	String getVideoSize() throws RemoteException;

	String getViewSize() throws RemoteException;

	boolean isPlaying() throws RemoteException;

	abstract class Stub extends Binder implements IAnalyticCallback {
		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
