package com.bravinor.horizontal.main.importfile;

/**
 * 参数表导入时的一行：名称列和数值列（按行号对应参数，数值用于写回飞控）。
 * One row read from the parameter sheet: name and value.
 */
public class ExtraVoiceInfo {
    private final String name;
    private final String data;

    public ExtraVoiceInfo(String name, String data) {
        this.name = name;
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
