/*
 * Row model for a data selection list. Icon resource id, name, value and unit are fixed at
 * construction, and only the selected flag can change afterwards.
 */
package com.bravinor.horizontal.main.Beans;

/**
 * 数据选择列表的一项：图标、名称、数值、单位，以及是否选中显示。
 */
public class ChoosedBean {
    private final int imgId;
    private final String strName;
    private final String strValue;
    private final String strUnit;
    /**
     * The only mutable field, so a list can toggle a row in place without rebuilding it.
     */
    private boolean choosed;

    public ChoosedBean(int imgId, String strName, String strValue, String strUnit, boolean choosed) {
        this.imgId = imgId;
        this.strName = strName;
        this.strValue = strValue;
        this.strUnit = strUnit;
        this.choosed = choosed;
    }

    public int getImgId() {
        return imgId;
    }

    public String getStrName() {
        return strName;
    }

    public String getStrValue() {
        return strValue;
    }

    public String getStrUnit() {
        return strUnit;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
