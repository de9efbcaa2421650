package com.bravinor.horizontal.main.exportfile;

/**
 * 导出表格的一行：名称列和数值列。
 * One row of the exported sheet: name column and data column.
 */
public class ExcelBean {
    private final String name;
    private final String data;

    public ExcelBean(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }
}
