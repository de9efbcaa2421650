/*
 * Shows a list of JobFile entries as rows holding the file name and a checkbox, and flips an
 * entry's check flag when its row is tapped. The adapter keeps the caller's list reference, so
 * taps change the same JobFile objects the caller later reads to decide what to import.
 */
package com.bravinor.horizontal.main.kml;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.main.check.JobFile;

import java.util.ArrayList;

public class KmlAdapter extends RecyclerView.Adapter<KmlAdapter.KmlViewHolder> {

    private final LayoutInflater layoutInflater;
    ArrayList<JobFile> list;
    private Context mContext;

    public KmlAdapter(Context context, ArrayList<JobFile> list) {
        layoutInflater = LayoutInflater.from(context);
        this.list = list;
        mContext = context;
    }

    @NonNull
    @Override
    public KmlViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.kml_adapter_layout, parent, false);
        KmlViewHolder kmlViewHolder = new KmlViewHolder(view);
        return kmlViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull KmlViewHolder holder, int position) {
        // The row shows only the file's name, not its path, and the checkbox starts from the
        // entry's current flag, so rebinding after a select-all shows every box checked.
        final JobFile jobFile = list.get(position);
        holder.tvFileName.setText(jobFile.getFile().getName());

        boolean c = jobFile.isCheck();
        holder.cbFile.setChecked(c);

        // The click reads the flag again at tap time instead of reusing the value from binding, so
        // repeated taps keep flipping it; the checkbox and the JobFile are set together so they
        // stay in step.
        holder.llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean c = jobFile.isCheck();
                holder.cbFile.setChecked(!c);
                jobFile.setCheck(!c);
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the name text, checkbox and row container once per inflated row, so binding does
     * not search the view tree again.
     */
    class KmlViewHolder extends RecyclerView.ViewHolder {

        TextView tvFileName;
        final CheckBox cbFile;
        LinearLayout llItem;

        public KmlViewHolder(@NonNull View view) {
            super(view);
            tvFileName = (TextView) view.findViewById(R.id.tv_file_name);
            cbFile = (CheckBox) view.findViewById(R.id.cb_file);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);
        }
    }

}
