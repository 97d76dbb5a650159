package com.dalnorix.hunan.hwairsharing.inforetriever.interfaces;

/**
 * One link of the chain that answers a phone's state query: the retriever whose filter is the
 * asked state type takes the data and returns it as the answer.
 */
public interface IHWInfoRetriever {
	String getInfo();

	void setNextRetriever(IHWInfoRetriever retriever);

	IHWInfoRetriever getNextRetriever();

	String getFilter();

	void setData(Object data);
}
