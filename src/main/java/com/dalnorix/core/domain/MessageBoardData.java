/*
 * Serializable message board result: a list of MessageBoardDataBody posts plus size and content
 * strings.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageBoardData implements Serializable{
	public ArrayList<MessageBoardDataBody> messageBoardDataList;
	
	public String size = "";
	public String content = "";
	
	/**
	 * Output starts with a comma and leaves out content; the list is added only when it is not
	 * null.
	 */
	@Override
	public String toString() {
		String output = ", size :" + size;
		
		if (messageBoardDataList!=null){
			output += ", messageBoardDataList=" + messageBoardDataList.toString();
		}
		
		return output;
	}
	
	private static final long serialVersionUID = 1L;
}
