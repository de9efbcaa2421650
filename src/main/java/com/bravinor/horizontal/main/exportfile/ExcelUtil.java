/*
 * Writes a two-column .xls in two passes over the same path. initExcel creates the file with only
 * a header row. writeObjListToExcel then reopens it, copies it into a writable workbook and adds
 * the rows beneath the header. The second call needs a readable workbook at fileName from the
 * first. Exceptions in either method are printed and swallowed, so callers get no error result.
 */
package com.bravinor.horizontal.main.exportfile;

import android.content.Context;

import java.io.File;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * 用 jxl 写 .xls：initExcel 新建只有表头行的工作簿，writeObjListToExcel 从第二行起把各行写进第一张表
 * （第 0 列名称，第 1 列数值，与导入时读取的列一致）。
 * Writes .xls files with jxl: a header-only workbook, then the rows under the header.
 */
public class ExcelUtil {

    /**
     * 新建（覆盖）工作簿：一张名为 sheetName 的表，第 0 行为 colName。
     */
    public static void initExcel(String fileName, String sheetName, String[] colName) {
        WritableWorkbook workbook = null;
        try {
            workbook = Workbook.createWorkbook(new File(fileName));
            WritableSheet sheet = workbook.createSheet(sheetName, 0);
            for (int col = 0; col < colName.length; col++) {
                sheet.addCell(new Label(col, 0, colName[col]));
            }
            workbook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(workbook);
        }
    }

    /**
     * 打开 initExcel 建好的工作簿，把 objList 依次写到第 1 行起，再写回同一文件。
     */
    public static void writeObjListToExcel(List<ExcelBean> objList, String fileName, Context context) {
        WritableWorkbook writebook = null;
        Workbook workbook = null;
        try {
            File file = new File(fileName);
            workbook = Workbook.getWorkbook(file);
            // A jxl workbook read from a file cannot be written to. createWorkbook(file, workbook)
            // makes a writable copy aimed at the same file, and write() stores it over the
            // original.
            writebook = Workbook.createWorkbook(file, workbook);
            WritableSheet sheet = writebook.getSheet(0);
            for (int i = 0; i < objList.size(); i++) {
                ExcelBean bean = objList.get(i);
                // Row i + 1 skips the header at row 0, so the first bean goes on row 1 and the
                // third bean on row 3.
                sheet.addCell(new Label(0, i + 1, bean.getName()));
                sheet.addCell(new Label(1, i + 1, bean.getData()));
            }
            writebook.write();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(writebook);
            if (workbook != null) {
                workbook.close();
            }
        }
    }

    private static void close(WritableWorkbook workbook) {
        if (workbook != null) {
            try {
                workbook.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
