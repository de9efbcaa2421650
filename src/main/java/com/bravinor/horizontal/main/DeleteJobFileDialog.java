/*
 * Builds a two-level list from the job data directory. loadFiles fills groups with subfolder names
 * and items, index for index, with the files found under each folder; both lists are handed to
 * CheckJobAdaper. The delete button collects the JobFile entries marked as checked, asks for
 * confirmation showing their count, and deletes them. It then refills both lists in place and
 * notifies the adapter.
 */
package com.bravinor.horizontal.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.main.check.CheckJobAdaper;
import com.bravinor.horizontal.main.check.JobFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 删除作业文件：按文件夹分组列出作业目录下的文件，勾选后确认删除，删除后刷新列表。
 */
public class DeleteJobFileDialog extends DialogFragment {

    /**
     * groups.get(i) names the folder whose files are items.get(i). The adapter holds these same
     * list objects, so they are cleared and refilled, never replaced.
     */
    private final ArrayList<String> groups = new ArrayList<>();
    private final ArrayList<ArrayList<JobFile>> items = new ArrayList<>();
    private CheckJobAdaper adapter;

    /** 与 CheckFileDialog 同样的签名；调用者用同一个 manager 显示本对话框，这里不需要保存它 */
    public static DeleteJobFileDialog newInstance(FragmentManager manager) {
        DeleteJobFileDialog dialog = new DeleteJobFileDialog();
        dialog.setArguments(new Bundle());
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.delete_job_file_layout, null);
        ExpandableListView elJob = (ExpandableListView) view.findViewById(R.id.el_delete_job);
        loadFiles();
        adapter = new CheckJobAdaper(getActivity(), groups, items);
        elJob.setAdapter(adapter);
        view.findViewById(R.id.bt_delete_job_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete();
            }
        });
        // An empty or missing job directory still opens the dialog; the toast only says there is
        // nothing to list.
        if (groups.isEmpty()) {
            Toast.makeText(getActivity(), R.string.no_job, Toast.LENGTH_SHORT).show();
        }
        return new AlertDialog.Builder(getActivity()).setView(view).create();
    }

    // 作业目录下每个文件夹一组，组内为其中（含子目录）的全部文件，按名称排序
    private void loadFiles() {
        groups.clear();
        items.clear();
        // listFiles returns null when the path is missing or is not a directory, which leaves both
        // lists empty.
        File[] dirs = new File(DirectoryPath.getSaveJobData()).listFiles();
        if (dirs == null) {
            return;
        }
        // Case-insensitive order gives "alpha", "Beta", "gamma", where plain compareTo would put
        // "Beta" first.
        Arrays.sort(dirs, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        for (File dir : dirs) {
            // Plain files at the top level are skipped. An empty folder still becomes a group,
            // with no items.
            if (dir.isDirectory()) {
                ArrayList<JobFile> files = new ArrayList<>();
                collect(dir, files);
                groups.add(dir.getName());
                items.add(files);
            }
        }
    }

    /**
     * Recurses depth-first and flattens nested folders into one list; files keep the unsorted
     * listFiles order.
     */
    private void collect(File dir, ArrayList<JobFile> files) {
        File[] list = dir.listFiles();
        if (list == null) {
            return;
        }
        for (File file : list) {
            if (file.isDirectory()) {
                collect(file, files);
            } else {
                // Every file starts unchecked, so each reload clears earlier marks.
                files.add(new JobFile(file, false));
            }
        }
    }

    private ArrayList<File> checkedFiles() {
        ArrayList<File> checked = new ArrayList<>();
        for (ArrayList<JobFile> files : items) {
            for (JobFile jobFile : files) {
                if (jobFile.isCheck()) {
                    checked.add(jobFile.getFile());
                }
            }
        }
        return checked;
    }

    private void confirmDelete() {
        // Captured before the confirm dialog, so the files deleted are the ones marked when the
        // button was pressed.
        final ArrayList<File> checked = checkedFiles();
        if (checked.isEmpty()) {
            Toast.makeText(getActivity(), R.string.ms_delete_select_file, Toast.LENGTH_SHORT).show();
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.ms_delete_job_file_confirm, checked.size()))
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only files are in the list, so folders, even emptied ones, stay on disk
                        // and still appear as groups after the reload.
                        for (File file : checked) {
                            file.delete();
                        }
                        Toast.makeText(getActivity(), R.string.ms_delete_success, Toast.LENGTH_SHORT).show();
                        // Rebuilds the JobFile objects from disk, so deleted files drop out and
                        // all marks reset; notifyDataSetChanged then redraws from the refilled
                        // lists.
                        loadFiles();
                        adapter.notifyDataSetChanged();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }
}
