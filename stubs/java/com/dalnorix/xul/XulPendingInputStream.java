// A plain stand-in of the maker's XUL engine (not rebuilt): data that a page binds before it
// exists; the engine's reader waits until the activity hands the stream on.
package com.dalnorix.xul;

import java.io.IOException;
import java.io.InputStream;

public class XulPendingInputStream extends InputStream {
	private InputStream _base;
	private boolean _ready = false;

	public synchronized void setBaseStream(InputStream base) {
		_base = base;
		_ready = true;
		notifyAll();
	}

	private synchronized InputStream base() throws IOException {
		try {
			while (!_ready) {
				wait();
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return _base;
	}

	@Override
	public int read() throws IOException {
		InputStream base = base();
		return base == null ? -1 : base.read();
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		InputStream base = base();
		return base == null ? -1 : base.read(buffer, offset, length);
	}
}
