/*
 * Play bill structure for one day whose entries are recommendation items carrying a channel name
 * and video id.
 */
package com.dalnorix.core.domain;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayBillRecommendStrut extends PlayBillStruct implements Serializable{

    private static final long serialVersionUID = 1L;

    public ArrayList<PlayBillRecommendItem> arrPlayBill;

    @Override
    public String toString() {
        // The output is labeled PlayBillStruct, so log lines read the same as the parent type's.
        return "PlayBillStruct [day=" + day + ", tsLimitMin=" + tsLimitMin
                + ", tsLimitMax=" + tsLimitMax + ", tsDefaultPos="
                + tsDefaultPos + ", arrPlayBill=" + arrPlayBill
                +"]";
    }
}
