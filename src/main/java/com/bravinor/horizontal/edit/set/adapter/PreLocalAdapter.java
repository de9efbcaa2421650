/*
 * Uses the same row layout as the cloud results, but for local FileBean entries, and each row also
 * decodes its screenshot from the save-points directory while getView runs. The matching
 * screenshot is found by comparing every name in pngNames against the row's parcel name.
 */
package com.bravinor.horizontal.edit.set.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.Beans.FileBean;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;

import java.util.List;

/**
 * 本地地块的搜索结果网格：名称、面积、时间，以及地块截图（截图名为 "…#名称.png"，在 pngNames 中按名称找）。
 */
public class PreLocalAdapter extends BaseAdapter {

    private final Context context;
    private final List<FileBean> beans;
    private final List<String> pngNames;

    public PreLocalAdapter(Context context, List<FileBean> beans, List<String> pngNames) {
        this.context = context;
        this.beans = beans;
        this.pngNames = pngNames;
    }

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_search_space, parent, false);
        }
        // The regex drops only the last dot and what follows it: "north.json" becomes "north",
        // "a.b.txt" becomes "a.b", and a name with no dot is unchanged; the stripped name is also
        // the key for the screenshot match below.
        FileBean bean = beans.get(position);
        // 地块名为文件名的第三段，去掉扩展名
        String name = bean.getName().replaceAll("\\.[^.]*$", "");
        ((TextView) convertView.findViewById(R.id.tv_search_name)).setText(name);
        ((TextView) convertView.findViewById(R.id.tv_search_acre)).setText(bean.getAcre() + context.getString(R.string.acres));
        ((TextView) convertView.findViewById(R.id.tv_search_time)).setText(bean.getTime());
        ImageView png = convertView.findViewById(R.id.iv_search_png);
        // Clearing first matters for recycled rows: without it a parcel with no screenshot would
        // show the image of the row that used this view before.
        png.setImageBitmap(null);
        // Only the first matching name is used, for example "x#north.png" for the parcel "north";
        // if decodeFile cannot read the file it returns null and the image stays empty.
        for (String pngName : pngNames) {
            if (pngName.endsWith("#" + name + ".png")) {
                png.setImageBitmap(BitmapFactory.decodeFile(DirectoryPath.getSavepointsPath() + pngName));
                break;
            }
        }
        return convertView;
    }
}
