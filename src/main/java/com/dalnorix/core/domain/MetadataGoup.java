/*
 * Serializable holder that pairs a type string with a list of per-page index entries, each
 * carrying its own metadata items.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class MetadataGoup implements Cloneable, Serializable {
    private static final long serialVersionUID = 1L;
    public String type;
    public ArrayList<MetadataGroupPageIndex> meta_index_list;

    @Override
    public String toString() {
        // A null meta_index_list makes this throw NullPointerException.
        return "MetadataGoup [type=" + type + ", meta_index_list="
                + meta_index_list.toString() + "]";
    }

}
