/*
 * Callback that receives a chosen date and hour as four separate strings.
 */
package com.bravinor.horizontal.lib.ui.dialog;

public interface SelectDateCallBack {
    void setDateSelect(String year, String month, String day, String hour);
}
