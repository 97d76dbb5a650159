// Stand-in for the Huawei media-analytics service's parameter bundle (vendor AIDL type that no
// registry serves): named values.
package com.huawei.media.aidl;

import java.util.HashMap;

public class MAParam {
	private final HashMap<String, Object> params = new HashMap<String, Object>();

	public void addParam(String name, Object value) {
		params.put(name, value);
	}

	public Object getParam(String name) {
		return params.get(name);
	}
}
