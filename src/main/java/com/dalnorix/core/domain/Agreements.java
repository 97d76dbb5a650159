/*
 * Result of an agreements query: a state and a reason, plus a list of AgreementInfo entries, each
 * with type, info, name and action strings. It is not Serializable, and agreements starts as an
 * empty list rather than null.
 */
package com.dalnorix.core.domain;

import java.util.ArrayList;
import java.util.List;

public class Agreements {
	
    public String state = "";
    public String reason = "";
    public List<AgreementInfo> agreements = new ArrayList<AgreementInfo>();
	@Override
	public String toString() {
		return "Agreements [state=" + state + ", reason=" + reason + ", agreements=" + agreements + "]";
	}
	
	/**
	 * Static nested class, so entries can be created without an Agreements instance.
	 */
	public static final class AgreementInfo {
		public String type = "";
		public String info = "";
		public String name = "";
		public String action = "";
		@Override
		public String toString() {
			return "AgreementInfo [type=" + type + ", info=" + info + ", name=" + name + ", action=" + action + "]";
		}
	}
}
