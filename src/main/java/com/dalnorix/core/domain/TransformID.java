/*
 * Holds the answer to an id transform as a list of Result entries. Each entry pairs one content id
 * with the return code for it.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the Huawei EPG id transform, read with Gson: {"ResultList":[{"ContentID","ReturnCode"}]}.
 */
public class TransformID implements Serializable {
	private static final long serialVersionUID = 1L;

	public ArrayList<Result> ResultList;

	/**
	 * Gson matches these fields by name, so renaming ContentID or ReturnCode, or the outer
	 * ResultList, would leave them null after parsing.
	 */
	public static class Result implements Serializable {
		private static final long serialVersionUID = 1L;
		public String ContentID;
		public String ReturnCode;

		@Override
		public String toString() {
			return "Result [ContentID=" + ContentID + ", ReturnCode=" + ReturnCode + "]";
		}
	}

	@Override
	public String toString() {
		return "TransformID [ResultList=" + ResultList + "]";
	}
}
