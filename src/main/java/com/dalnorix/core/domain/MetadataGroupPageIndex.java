/*
 * Serializable entry that ties one page number to the metadata items shown on that page.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MetadataGroupPageIndex implements  Cloneable, Serializable {
    private static  final  long serialVersionUID = 1L;
    public  int page_index;
    public ArrayList<MetadataInfo> meta_item_list;

    @Override
    public String toString() {
        // A null meta_item_list makes this throw NullPointerException.
        return "MetadataGroupPageIndex [page_index=" + page_index
                + ", meta_item_list=" + meta_item_list.toString() + "]";
    }
}
