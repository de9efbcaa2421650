/*
 * Lists the .kml files found in the KML directory and imports the ones the user checks as
 * missions. On creation a background executor scans the directory and posts to a main-thread
 * handler, which shows the files through KmlAdapter, or toasts and dismisses when none are found.
 * Import parses each checked file with KmlHelper, turns each parsed polygon into a Mission of
 * waypoints at the shared waypoint altitude, and saves it through the MissionProxy under a name
 * built from time, area and element name. The proxy comes in through static fields, so newInstance
 * must run before import.
 */
package com.bravinor.horizontal.main.kml;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.GetFileUtils;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.com.mission.MissionWriter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLongAlt;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.Mission;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.MissionItem;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.mission.item.spatial.Waypoint;
import com.bravinor.horizontal.lib.ui.dialog.LoadingProgressDialog;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.file.DirectoryPath;
import com.bravinor.horizontal.lib.util.file.FileManager;
import com.bravinor.horizontal.lib.util.file.FileStream;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.KmlHelper;
import com.bravinor.horizontal.main.check.CheckJobAdaper;
import com.bravinor.horizontal.main.check.CheckProgressDiglog;
import com.bravinor.horizontal.main.check.JobFile;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class KmlFileDialog extends DialogFragment {

    /**
     * Static, so every instance shares them; each newInstance call overwrites both, and saving
     * reads missionProxy from here.
     */
    private static MissionProxy missionProxy;
    private static FragmentManager fragmentManager;
    private RecyclerView rvKml;
    /**
     * Filled by traversalFile on the executor thread; both buttons and handler message 0 read this
     * same list.
     */
    private ArrayList<JobFile> jobFiles;
    //Job子项文件js数据
    private ArrayList<JobFile> kmlFiles;
    private CheckJobAdaper adapter;
    //结果ItemList
    private ExpandableListView elJob;
    private CheckProgressDiglog checkProgressDiglog;
    private LoadingProgressDialog loadingProgressDialog;
    /**
     * Group names and per-group item lists handed to CheckJobAdaper when message 2 runs.
     */
    private ArrayList<String> mGroupList = new ArrayList<String>();
    private ArrayList<File> mGroupFile = new ArrayList<>();
    private ArrayList<ArrayList<JobFile>> mItemSet = new ArrayList<ArrayList<JobFile>>();
    private boolean isUpdate = false;
    private int max;
    private int progress;

    /**
     * The proxy and fragment manager travel through static fields rather than the Bundle, which is
     * set but empty, so a recreated dialog sees whatever the last newInstance call stored.
     */
    public static KmlFileDialog newInstance(FragmentManager fragmentManager1, MissionProxy missionProxy1) {
        KmlFileDialog dialog = new KmlFileDialog();
        missionProxy = missionProxy1;
        fragmentManager = fragmentManager1;
        Bundle args = new Bundle();
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Sizes come from the display's real metrics. For a 1920x1080 screen the first
            // setLayout gives 1152x648, then the second keeps width 1152 and replaces the height
            // with wrap-content, so only the 60% width takes effect.
            Display display = DialogUtils.getDisplay(getActivity());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getRealMetrics(displayMetrics);
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            DisplayMetrics displaymetrics = new DisplayMetrics();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            Window window = getDialog().getWindow();
            window.setAttributes(window.getAttributes());
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(displaymetrics);
            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout((int) (screenWidth * 0.60),
                    (int) (screenHeight * 0.60));
            dialog.getWindow().setLayout((int) (screenWidth * 0.60), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public  View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kml_file_layout, container);
        // initView must run first so rvKml exists before handler message 0, which the background
        // scan started by initData may send at any time, sets its adapter.
        initView(view);
        initData();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initView(View view) {
        rvKml = (RecyclerView) view.findViewById(R.id.rv_kml);
        rvKml.setLayoutManager(new LinearLayoutManager(getContext()));
        Button bt_all_kml = (Button) view.findViewById(R.id.bt_all_kml);
        bt_all_kml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //全选事件
                for (int i = 0; i < jobFiles.size(); i ++) {
                    // Every entry is checked, then message 0 rebuilds the adapter so all rows
                    // rebind with their boxes checked.
                    jobFiles.get(i).setCheck(true);
                }
                handler.sendEmptyMessage(0);
            }
        });

        Button bt_kml = (Button) view.findViewById(R.id.bt_kml);
        bt_kml.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //导入事件
                int count = 0;
                for (int i = 0; i < jobFiles.size(); i ++) {
                    if (jobFiles.get(i).isCheck()) {
                        // Each checked file is parsed in turn by name alone; every saved mission
                        // dismisses the dialog.
                        parse(jobFiles.get(i).getFile().getName());
                    } else {
                        count ++;
                    }
                    if (i == jobFiles.size() - 1 && count == jobFiles.size()) {
                        //一个都没选择导入
                        Toast.makeText(getContext(), getString(R.string.no_import_file), Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Created without a looper argument, so it binds to the thread that builds the dialog; the
     * background scan posts here so view changes run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // A new adapter is built on each message 0, and the scan sends one per file
                    // found, so finding 3 files builds 3 adapters in turn.
                    rvKml.setAdapter(new KmlAdapter(getContext(), jobFiles));
                    break;
                case 1:
                    Toast.makeText(getContext(), getString(R.string.no_kml_file), Toast.LENGTH_SHORT).show();
                    dismiss();
                    break;
                case 2:
                    // Acts only when isUpdate is true: the old adapter is notified, then replaced
                    // by a new CheckJobAdaper over the group and item lists.
                    if (isUpdate) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        Log.e("ida", "ne" + mGroupList.size());
                        adapter = new CheckJobAdaper(getContext(), mGroupList, mItemSet);
                        elJob.setAdapter(adapter);
                    }
                    break;
            }

        }
    };

    /**
     * Copies the items, asks EntityState for their area and formats it to two decimals with a
     * trailing '#'. An area of 3.5 gives "3.50#", and 0 gives "0.00#" because the pattern keeps
     * one integer digit.
     */
    public String getMuString(List<MissionItem> missionItems) {
        List<MissionItem> missionItems1 = new ArrayList<>(missionItems);
        double allArea = EntityState.getInstance().calculationAcreage(missionItems1);
        DecimalFormat df = new DecimalFormat("#0.00");
        String acreage = df.format(allArea) + "#";
        return acreage;
    }

    private void parse(String name) {
        KmlHelper kmlHelper = new KmlHelper(getContext());
        KmlHelper.KmlHelperListener kmlHelperListener = new KmlHelper.KmlHelperListener() {
            @Override
            public void onSuccessPoint(List<KMLFileElementBean> kmlPointsBeans) {
                Log.e("ida", "解析文件成功" + kmlPointsBeans.size());
                // Each parsed element becomes its own Mission and its own saved file.
                for (int i = 0; i < kmlPointsBeans.size(); i ++) {
                    Mission mission = new Mission();
                    List<PolygonCoord> coordsTemp = kmlPointsBeans.get(i).getLatLngs();
                    // For a closed ring of 5 coordinates whose last equals the first exactly, the
                    // loop stops at index 4 and the mission gets 4 waypoints; if the last differs
                    // at all, all 5 are kept.
                    for (int j = 0; j < coordsTemp.size(); j ++) {
                        // skip the closing point when it repeats the first one
                        if (j == coordsTemp.size() - 1 && coordsTemp.get(j).getLat() == coordsTemp.get(0).getLat() && coordsTemp.get(j).getLon() == coordsTemp.get(0).getLon()) {
                            break;
                        }
                        Waypoint waypoint = new Waypoint();
                        // Every waypoint takes the same altitude from EntityState, whatever
                        // altitude the KML held.
                        waypoint.setCoordinate(new LatLongAlt(coordsTemp.get(j).getLat(), coordsTemp.get(j).getLon(), EntityState.getInstance().waypointAltitude.floatValue()));
                        mission.addMissionItem(waypoint);
                    }
                    // The name joins the time, the area string and the element name, so the '#'
                    // from getMuString separates the area from the element name.
                    saveAllPointFile(FileStream.getTime() + getMuString(mission.getMissionItems()) + kmlPointsBeans.get(i).getName(), false, false, mission);
                }
            }

        };
        // Parse failures are printed and swallowed, so a bad file saves no missions and shows the
        // user nothing.
        try {
            kmlHelper.parseKmlFile(name, kmlHelperListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the mission only when external storage is available and it has items; the dismiss,
     * PNG list refresh and both events run either way.
     */
    public void saveAllPointFile(final String name, boolean isCheckItem, boolean closeSave, Mission mission) {
        if (FileManager.isExternalStorageAvailable()) {
            MissionWriter missionWriter = new MissionWriter();
            if (!mission.getMissionItems().isEmpty()) {
                // The writer is filled with the mission before writeDataToFile saves it under the
                // given name, so this order must hold.
                missionProxy.writeSpaceToFile(missionWriter, mission, 0);
                missionProxy.writeDataToFile(name, missionWriter);
            }
        }
        dismiss();
        GetFileUtils.getPngList();

        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GO_TO_EDIT_AREA));
        EventBus.getDefault().post(new MessageEventBus("showLocalFile"));

    }

    private void initData() {
        // The directory scan runs on the shared executor, off the thread that creates the view.
        Entity.executorService.execute(new Runnable() {
            @Override
            public void run() {
                traversalFile();
            }
        });
    }


    public void traversalFile() {
        // Each scan starts from a fresh list, replacing the one the buttons read.
        jobFiles = new ArrayList<>();
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            try {
                File files = new File(DirectoryPath.getKmlPath());
                File[] taskFile = files.listFiles();
                if (taskFile.length > 0) {
                    for (File file : taskFile) {
                        //过滤掉文件夹类型，只查看文件
                        if (!file.isDirectory() && file.isFile()) {
                            // The suffix test is case-sensitive, so a file ending in ".KML" is not
                            // listed.
                            if (file.getName().endsWith(".kml")) {
                                jobFiles.add(new JobFile(file, false));
                                handler.sendEmptyMessage(0);
                            }
                        }
                    }
                    // With no .kml file found, message 1 shows the no-file toast and dismisses
                    // the dialog.
                    if (jobFiles.isEmpty()) {
                        handler.sendEmptyMessage(1);
                    }
                } else {
                    // An empty directory sends message 1 as well, showing the no-file toast and
                    // dismissing.
                    handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When storage is not mounted only a log line is written; no message is sent, so the
            // dialog stays open with no list.
            Log.e("ida", "SD卡状态不可用");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the dialog resets the stored file-check preference to "0".
        ParamEntity.getInstance(getActivity()).set_FILE_CHECK("0");
    }
}
