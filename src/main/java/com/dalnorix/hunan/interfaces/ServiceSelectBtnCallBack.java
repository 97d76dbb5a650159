package com.dalnorix.hunan.interfaces;

import com.dalnorix.hunan.widget.HighLightButton;

/**
 * A page of the service screen: told which button of the left column focus goes back to.
 */
public interface ServiceSelectBtnCallBack {
    void setNextLeftButton(HighLightButton nextLeftButton);
}
