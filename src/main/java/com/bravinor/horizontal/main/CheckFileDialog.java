/*
 * Lets the user tick stored job files and send them to the server for checking. onCreateDialog
 * starts a background scan of the job save directory: its immediate subfolders become list groups,
 * and the files beneath each one become that group's items. The scan results are copied into
 * shared lists on the UI thread, and message 2 refreshes the ExpandableListView adapter. The check
 * button counts the ticked files into max, reads each one and passes it to uploadJob, which skips
 * or uploads the file, tracks running uploads in uploading and renames files according to the
 * server's code. When both counters reach zero, message 1 closes the loading dialog, shows a toast
 * and rescans with a new adapter.
 */
package com.bravinor.horizontal.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.cloud.File2Code;
import com.bravinor.horizontal.lib.com.HttpUtil;
import com.bravinor.horizontal.lib.ui.dialog.LoadingProgressDialog;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.check.CheckJobAdaper;
import com.bravinor.horizontal.main.check.CheckProgressDiglog;
import com.bravinor.horizontal.main.check.JobFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.FormBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckFileDialog extends DialogFragment {

    private static FragmentManager managers;
    private ExpandableListView elJob;
    /**
     * mGroupList, mGroupFile and mItemSet are parallel: index i of each holds the same folder's
     * name, File and item list. The adapter holds mGroupList and mItemSet themselves, so they are
     * only ever changed in place.
     */
    private ArrayList<String> mGroupList = new ArrayList<>();//策略组

    //存放文件目录
    private ArrayList<File> mGroupFile = new ArrayList<>();//策略组

    private ArrayList<ArrayList<JobFile>> mItemSet = new ArrayList<>();
    private CheckJobAdaper adapter;
    private ArrayList<JobFile> files1;
    /**
     * Set after a finished check so that message 2 attaches a new adapter instead of only
     * notifying the old one.
     */
    private boolean isUpdate = false;
    /**
     * max counts ticked files not yet handled. uploadJob decrements it. uploading counts uploads
     * still running. Message 1 is sent once both reach 0.
     */
    private int progress, max;
    private int uploading;
    private LoadingProgressDialog loadingProgressDialog;
    private CheckProgressDiglog checkProgressDiglog;
    public CheckFileDialog() {
    }

    /**
     * The manager goes into a static field shared by all instances; the arguments carry no
     * "title", so the dialog has no title text.
     */
    public static CheckFileDialog newInstance(FragmentManager manager) {
        CheckFileDialog dialog = new CheckFileDialog();
        managers = manager;
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // initData runs before the view exists: its scan runs on another thread and reports
        // through the handler, and when no job exists it shows a toast and dismisses.
        initData();
        AlertDialog.Builder builder = buildDialog(savedInstanceState);
        return builder.create();
    }


    /**
     * Sorts the given list in place and returns that same list.
     */
    public ArrayList<File> sortFile(ArrayList<File> fileList) {
        Collections.sort(fileList, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                return compareFile(file, t1);
            }
        });
        return fileList;
    }

    /**
     * 比较两个文件的排序
     */
    public int compareFile(File file, File t1) {
        return compareByName(file, t1);
    }

    /**
     * Case-insensitive lexicographic order reduced to -1, 0 or 1; e.g. "Job2" against "job10"
     * compares '2' with '1' and returns 1, so job10 sorts first.
     */
    private int compareByName(File file, File t1) {
        String name1 = file.getName();
        String name2 = t1.getName();
        int strValue = name1.toLowerCase().compareTo(name2.toLowerCase());
        if (strValue == 0) {
            return 0;
        } else if (strValue < 0) {
            return -1;
        } else {
            return 1;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Display display = DialogUtils.getDisplay(getActivity());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;

            DisplayMetrics dm = new DisplayMetrics();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            Window window = getDialog().getWindow();
            window.setAttributes(window.getAttributes());

            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 60% of the real screen width and height, e.g. 2000×1200 px gives 1200×720 px.
            int dialogWidth = (int) (width * 0.6);
            int dialogHeigth = (int) (height * 0.6);
            dialog.getWindow().setLayout(dialogWidth, dialogHeigth); // 设置宽高
        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    protected AlertDialog.Builder buildDialog(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(arguments.getString("title"))
                .setView(generateContentView());
        return builder;
    }

    public View generateContentView() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.check_job_layout, null);
        elJob = (ExpandableListView) view.findViewById(R.id.el_job);

        adapter = new CheckJobAdaper(getContext(), mGroupList, mItemSet);
        elJob.setAdapter(adapter);
        Button bt_check_file = (Button) view.findViewById(R.id.bt_check_file);
        bt_check_file.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // max is reset on each click and counts every ticked file across all groups before
                // any upload starts, so uploadJob's decrements reach 0 only at the last ticked
                // file.
                max = 0;
                for (int i = 0; i < mGroupList.size(); i++) {
                    for (int j = 0; j < mItemSet.get(i).size(); j++) {
                        JobFile jobFile = mItemSet.get(i).get(j);
                        if (jobFile.isCheck()) {
                            max++;
                            Log.e("ida", "递增" + max);
                        }
                    }
                }
                // With nothing ticked only the toast appears, because the loop below then finds no
                // file.
                if (max == 0) {
                    Toast.makeText(getContext(), "请选择要校验的文件", Toast.LENGTH_SHORT).show();
                }
                for (int i = 0; i < mGroupList.size(); i++) {
                    for (int j = 0; j < mItemSet.get(i).size(); j++) {
                        JobFile jobFile = mItemSet.get(i).get(j);
                        if (jobFile.isCheck()) {
                            // Files are read and handed to uploadJob one after another on the UI
                            // thread; an exception is printed and the loop goes on to the next
                            // file.
                            try {
                                String jobdata = File2Code.readFile(jobFile.getFile().getAbsolutePath());
                                uploadJob(jobdata, jobFile.getFile().getName(), jobFile.getFile());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        return view;
    }

    private void showDialog(boolean isShow, String msg) {
        if (isShow) {
            if (loadingProgressDialog == null) {
                loadingProgressDialog = LoadingProgressDialog.newInstance(null, msg, null);
                loadingProgressDialog.show(getFragmentManager(), loadingProgressDialog.TAG);
            }
        } else {
            if (loadingProgressDialog != null) {
                loadingProgressDialog.dismiss();
                loadingProgressDialog = null;
            }
        }
    }

    /*
     * 加载作业文件列表
     * */
    private void initData() {
        final boolean jobisExit = File2Code.checkJobisExit();
        if (jobisExit) {
            Entity.executorService.execute(new Runnable() {
                @Override
                public void run() {
                    traversalFile(DirectoryPath.getSaveJobData());
                }
            });
        } else {
            Toast.makeText(getContext(), R.string.no_job, Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment; message 1 ends a check and
     * message 2 refreshes the list after a scan.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:

                    break;
                case 1:
                    Log.e("ida", "接收到1");
                    // The loading dialog is closed before the context check, so it goes away even
                    // when the fragment is no longer attached.
                    showDialog(false, null);
                    if (getContext() == null) {
                        break;
                    }
                    Toast.makeText(getContext(), R.string.check_success, Toast.LENGTH_SHORT).show();
                    mGroupFile.clear();
                    mItemSet.clear();
                    mGroupList.clear();
                    // isUpdate makes the coming message 2 attach a fresh adapter to the cleared
                    // and refilled lists.
                    isUpdate = true;
                    initData();
                    break;
                case 2:
                    // On the first load the adapter from generateContentView, which holds these
                    // same list objects, is only notified.
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    if (isUpdate) {
                        Log.e("ida", "ne" + mGroupList.size());
                        adapter = new CheckJobAdaper(getContext(), mGroupList, mItemSet);
                        elJob.setAdapter(adapter);
                    }
                    break;
            }
        }
    };

    /**
     * Runs on an executor thread and swaps the shared lists in on the UI thread. Only folders become
     * groups, and folders whose name contains "4G" are skipped.
     */
    public void traversalFile(String ModelUrl) {

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                File file = new File(ModelUrl);
                // listFiles returns null for a missing or unreadable folder; the resulting
                // exception is caught below, so no lists are swapped and message 2 is not sent.
                File[] tempList = file.listFiles();
                final ArrayList<String> groupList = new ArrayList<>();
                final ArrayList<File> groupFile = new ArrayList<>();
                final ArrayList<ArrayList<JobFile>> itemSet = new ArrayList<>();

                for (int i = 0; i < tempList.length; i++) {
                    if (tempList[i].isDirectory()) { //文件夹作为分组
                        if (!tempList[i].getName().contains("4G")) {
                            groupList.add(tempList[i].getName()); // 存入文件夹名
                            groupFile.add(tempList[i]); //存入文件夹File
                        }
                    }
                }
                // Both sorts use the same case-insensitive order, Collections.sort is stable, and
                // both lists were filled in the same order, so groupList[i] stays the name of
                // groupFile[i].
                Collections.sort(groupList, new MapComparator());//文件名排序
                sortFile(groupFile);//文件夹排序
                for (int j = 0; j < groupFile.size(); j++) {
                    // files1 is the field that traversalFile1 appends to, so it is replaced before
                    // each folder; itemSet is filled in sorted folder order, which keeps it
                    // aligned with groupFile.
                    files1 = new ArrayList<>();
                    traversalFile1(groupFile.get(j).getAbsolutePath());

                    if (files1 != null) {
                        itemSet.add(files1);
                    }
                }
                // The lists are built locally on the worker thread and copied into the adapter's
                // lists only on the UI thread. This post and the following sendEmptyMessage(2) are
                // queued on the same handler in order, so the copy has run before case 2 is
                // handled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mGroupList.clear();
                        mGroupList.addAll(groupList);
                        mGroupFile.clear();
                        mGroupFile.addAll(groupFile);
                        mItemSet.clear();
                        mItemSet.addAll(itemSet);
                    }
                });
                // Message 2 is sent after the lists are swapped in on the UI thread.
                handler.sendEmptyMessage(2);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e("ida", "SD卡状态不可用");
        }
    }

    /*
     * 递归收集目录下的作业文件
     * */
    private void traversalFile1(String ModelUrl) {
        File file = new File(ModelUrl);
        File[] tempList = file.listFiles();

        // Subfolders are walked recursively and their files are added to the same flat list, so a
        // group's items are every file beneath its folder, all unticked and in listing order.
        for (File file1 : tempList) {
            if (file1.isDirectory()) {
                traversalFile1(file1.getAbsolutePath());
            } else if (file1.isFile()) {
                files1.add(new JobFile(file1,false));
            }
        }
    }

    /*
     * 按文件名排序
     * */
    class MapComparator implements Comparator<String> {
        @Override
        public int compare(String lhs, String rhs) {
            return lhs.toLowerCase().compareTo(rhs.toLowerCase());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored FILE_CHECK value to "0" every time the fragment is destroyed, whether
        // or not a check ran.
        ParamEntity.getInstance(getActivity()).set_FILE_CHECK("0");
    }

    /*
     * 上传任务
     * */
    private void uploadJob(final String body, final String name, final File file) {
        Log.e("ida", "name" + name);
        // This test comes before the decrement, so each call that arrives with max above 0
        // requests the loading dialog; showDialog ignores the repeats.
        if (max != 0) {
            showDialog(true, getString(R.string.checking_file));
        }
        // Names containing "&1" are only counted off and never uploaded.
        if (name.contains("&1")) {
            max--;
            if (max <= 0 && uploading == 0) {
                handler.sendEmptyMessageDelayed(1, 1000);
            }
            return;
        }
        max--;
        // Only names containing "&" with a non-empty body count as running uploads; any other file
        // just decrements max and returns below.
        if (name.contains("&") && !TextUtils.isEmpty(body)) {
            uploading++;
        }
        // E.g. ticked "a&1", "b&2" (non-empty) and "c": after a, max is 2; after b, max is 1 and
        // uploading is 1; after c, max is 0 but uploading is still 1, so message 1 waits for b's
        // upload to finish.
        if (max <= 0 && uploading == 0) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
        if (!name.contains("&")) {
            return;
        }
        if (TextUtils.isEmpty(body)) {
            return;
        }

        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                // The POST runs on the executor and sends the file text as "avatar" and the file
                // name as "fileName".
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("avatar", body);
                builder.add("fileName", name);
                String json = new HttpUtil().sendPost(Entity.URLJobUpload, builder);
                try {
                    // An empty reply or a JSON error leaves the file name unchanged; uploading is
                    // still decremented below.
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jsonObject = new JSONObject(json);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {//如果文件校验正确
                            if (file.getName().contains("&3")) {
                                // changeFileName receives "&0" on a zero code and "&1" in the else
                                // branch, together with whichever of "&3" or "&2" the name
                                // contains.
                                File2Code.changeFileName("&0", "&3", file);
                            }
                            if (file.getName().contains("&2")) {
                                File2Code.changeFileName("&0", "&2", file);
                            }
                        } else {
                            if (file.getName().contains("&3")) {
                                File2Code.changeFileName("&1", "&3", file);
                            }
                            if (file.getName().contains("&2")) {
                                File2Code.changeFileName("&1", "&2", file);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The counter is changed only on the UI thread, the same thread on which
                        // uploadJob increments it, and the completion test repeats here so the
                        // last finishing upload sends message 1 after a 1 s delay.
                        uploading--;
                        if (max <= 0 && uploading == 0) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    }
                });
            }
        });
    }

}
