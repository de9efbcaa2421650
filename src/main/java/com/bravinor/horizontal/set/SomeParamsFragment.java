/*
 * Declares a page of three switch rows, one per parameter name, and position reports -1 for any
 * num.
 */
package com.bravinor.horizontal.set;

/**
 * 雷达相关的几个参数（连接时已按名读取，不另行请求）：仿地雷达、避障方式、避障雷达开关。
 */
public class SomeParamsFragment extends ParamPageFragment {

    @Override
    protected int position(String num) {
        return -1;
    }

    @Override
    protected void buildRows() {
        addSwitch("RNGFND_TYPE", "RNGFND_TYPE");
        addSwitch("AVOI_TYPE", "AVOI_TYPE");
        addSwitch("AVOI_AUTORUN", "AVOI_AUTORUN");
    }
}
