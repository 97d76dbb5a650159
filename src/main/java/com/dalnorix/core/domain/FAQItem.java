/*
 * Serializable pair of question and answer strings, grouped into lists by FAQStruct; toString
 * prints both.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;

public class FAQItem implements Serializable{
	public String question;
	public String answer;
	
	@Override
	public String toString() {
		return "FAQItem [question=" + question + ", answer=" + answer + "]";
	}
	private static final long serialVersionUID = 1L;
}
