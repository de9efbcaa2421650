/*
 * Keeps a RecycleViewAdapter list of parameter rows in step with the drone's parameter table and
 * writes the user's edits back. rows and values are parallel lists that refresh rebuilds together
 * through the subclass's buildRows, touched records the indices the user changed, and pending
 * holds written targets until a read-back confirms them. A write sends only touched rows whose
 * value differs from the drone, then checkWrite compares read-back values every 1.5 s and rewrites
 * what is still off. It stops on success, on disconnection or after too many rounds, and rebuilds
 * the page in every case.
 */
package com.bravinor.horizontal.set;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.MavLinkParameters;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.set.adapter.RecycleViewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置页里一列飞控参数的基类。页面显示时请求本页参数（REQUEST_LOAD_PARAMETERS，MainActivity
 * 读取后回 REFRESH_PARAMETERS），收到它或参数刷新广播时按飞控当前值重建各行；用户改过的行在点
 * "写入"后写给飞控并回读校验（1.5 s 一次，最多重写 3 次）。行由 RecycleViewAdapter 显示；行描述
 * 里 "name" 是参数名，"codes" 是下拉各项对应的参数值，编辑+下拉行用 "name2" / "codes2" 给第二个参数。
 */
public abstract class ParamPageFragment extends ApiListenerFragment {

    /**
     * Each map describes one line (name, title, viewType and per-type keys), and its value sits at
     * the same index in values.
     */
    protected final List<Map<String, Object>> rows = new ArrayList<>();
    /**
     * Holds a Float for a single-parameter row (the raw number for edit rows, 0 or 1 for switches,
     * the item index for dropdowns) or a float[2] for edit-and-dropdown rows.
     */
    protected final List<Object> values = new ArrayList<>();
    protected RecycleViewAdapter adapter;
    /** 用户改过的行，只写这些。 */
    private final Set<Integer> touched = new HashSet<>();
    /** 已写入、等待回读确认的参数。 */
    private final Map<String, Double> pending = new HashMap<>();
    /**
     * Uses the main looper, so checkWrite runs on the UI thread together with the adapter
     * callbacks and the broadcast receiver.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts verification rounds since the last write, and write resets it to 0.
     */
    private int tryTimes;

    /** 本页在 MainActivity.getData 里的位置（num 为 "Type" 里的 "isOpen"）；-1 表示不请求。 */
    protected abstract int position(String num);

    /** 按飞控当前参数值填 rows / values。 */
    protected abstract void buildRows();

    /**
     * Subclasses may swap the layout, but it must still contain rv_set_param and
     * bt_set_param_write, because onCreateView looks both up.
     */
    protected int layoutId() {
        return R.layout.fragment_set_param_page;
    }

    /** 本页是否有写入按钮。 */
    protected boolean writable() {
        // Returning false only hides the button.
        return true;
    }

    /**
     * 飞控参数的当前值（本机 Drone 的参数表）；没有读到过时为 null。
     */
    public static Double paramValue(String name) {
        // A name the drone never reported is missing from parametersNameSet and gives null even if
        // the table holds an entry for it. Callers treat null as "skip this row" or as "changed".
        Drone drone = EntityState.getInstance().myDrone;
        if (drone == null || !EntityState.getInstance().parametersNameSet.contains(name)) {
            return null;
        }
        com.bravinor.horizontal.lib.com.droidplanner.core.parameters.Parameter p = drone.getParameters().getParameter(name);
        return p == null ? null : p.value;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(layoutId(), container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rv_set_param);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter is handed the two final lists, which refresh clears and refills in place and
        // never replaces.
        adapter = new RecycleViewAdapter(rows, values);
        adapter.setContext(getActivity());
        adapter.setOnDataChangedImp(new RecycleViewAdapter.OnDataChangedImp() {
            @Override
            public void onDataChanged(int indexElement) {
                onRowChanged(indexElement);
            }
        });
        recyclerView.setAdapter(adapter);
        Button btWrite = view.findViewById(R.id.bt_set_param_write);
        btWrite.setVisibility(writable() ? View.VISIBLE : View.GONE);
        btWrite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                write(changedParameters());
            }
        });
        // Builds rows from whatever values are already cached, before this page's new request is
        // answered.
        refresh();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for this page's parameters on every resume, including when returning from another
        // screen.
        requestParameters();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
        // Stopping drops an unfinished verification without a result toast, so a later write is
        // not blocked by leftover pending entries.
        handler.removeCallbacks(checkWrite);
        pending.clear();
    }

    @Override
    public void onApiConnected() {
        // The receiver is only registered while the API is connected.
        getBroadcastManager().registerReceiver(receiver, filter);
    }

    @Override
    public void onApiDisconnected() {
        getBroadcastManager().unregisterReceiver(receiver);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus message) {
        // The position is recomputed from the current mode, so a reply for another page's slot is
        // ignored. For example, RemoteContralFragment in mode "0" only takes position 3.
        if (message.getMessage().equals(MessageEventBusType.REFRESH_PARAMETERS)
                && message.getIntExtra("position", -1) == position(isOpen())) {
            refresh();
        }
    }

    protected String isOpen() {
        // Needs an attached activity. A missing preference gives "", which subclasses treat as any
        // value other than "0".
        return getActivity().getSharedPreferences("Type", Context.MODE_PRIVATE).getString("isOpen", "");
    }

    protected void requestParameters() {
        String num = isOpen();
        int position = position(num);
        // A negative position means the page loads by other means, so nothing is posted.
        if (position >= 0) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REQUEST_LOAD_PARAMETERS)
                    .putExtra("num", num).putExtra("position", position));
        }
    }

    /** 按当前参数重建各行，丢弃未写入的修改。 */
    protected void refresh() {
        // touched is cleared along with the rows because after a rebuild the indices may point at
        // different parameters, and edits that were not written are lost.
        rows.clear();
        values.clear();
        touched.clear();
        buildRows();
        // adapter is still null when refresh runs before onCreateView has created it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void onRowChanged(int position) {
        touched.add(position);
    }

    // ---------- 行 ----------

    protected void addEdit(String name, String title, float min, float max, boolean isInt, String unit) {
        Double v = paramValue(name);
        // A missing parameter adds neither a row nor a value, which keeps both lists aligned.
        if (v == null) {
            return;
        }
        Map<String, Object> row = row(name, title, RecycleViewAdapter.EDITTEXTONE);
        row.put("min", min);
        row.put("max", max);
        row.put("isInt", isInt);
        row.put("isUnit", unit != null);
        row.put("unitString", unit == null ? "" : unit);
        rows.add(row);
        values.add(v.floatValue());
    }

    protected void addSwitch(String name, String title) {
        Double v = paramValue(name);
        if (v == null) {
            return;
        }
        rows.add(row(name, title, RecycleViewAdapter.SWITCHBUTTON));
        // Only exactly 1 shows as on, and any other value, for example 2, shows as off.
        values.add(v == 1.0 ? 1f : 0f);
    }

    /** 下拉行：items[i] 对应参数值 codes[i]。 */
    protected void addSpinner(String name, String title, String[] items, float[] codes) {
        Double v = paramValue(name);
        if (v == null) {
            return;
        }
        Map<String, Object> row = row(name, title, RecycleViewAdapter.SPINNERVIEW);
        row.put("dataList", items);
        row.put("codes", codes);
        rows.add(row);
        // Stores the item index as a float: with codes {0, 1, 2, 3} a value of 3 stores 3f, and a
        // value that is not among the codes shows item 0.
        values.add((float) indexOf(codes, v));
    }

    protected static Map<String, Object> row(String name, String title, int viewType) {
        Map<String, Object> row = new HashMap<>();
        row.put("name", name);
        row.put("title", title);
        row.put("viewType", viewType);
        return row;
    }

    /** codes 中等于 value 的位置；没有时为 0。 */
    protected static int indexOf(float[] codes, double value) {
        for (int i = 0; i < codes.length; i++) {
            // The tolerance absorbs float-to-double widening: 0.1f and 0.1 differ by about 1.5e-9.
            if (Math.abs(codes[i] - value) < 1e-4) {
                return i;
            }
        }
        return 0;
    }

    /** 用户改过且与飞控当前值不同的参数。 */
    protected List<Parameter> changedParameters() {
        List<Parameter> list = new ArrayList<>();
        // Iterates in HashSet order, so the returned list need not follow row order.
        for (int i : touched) {
            Map<String, Object> row = rows.get(i);
            Object v = values.get(i);
            // A float[] row carries two parameters, and the second one is only added when the row
            // has a name2.
            if (v instanceof float[]) {
                float[] pair = (float[]) v;
                addChanged(list, (String) row.get("name"), toParam(row, "codes", pair[0]));
                addChanged(list, (String) row.get("name2"), toParam(row, "codes2", pair[1]));
            } else if (v instanceof Float) {
                addChanged(list, (String) row.get("name"), toParam(row, "codes", (Float) v));
            }
        }
        return list;
    }

    private static double toParam(Map<String, Object> row, String codesKey, float shown) {
        float[] codes = (float[]) row.get(codesKey);
        // With codes, the shown value is an index. For example, the pair {10.5, 2} gives
        // FS_BATT_VOLTAGE 10.5 and FS_BATT_ENABLE codes2[2] = 2. Without codes, the shown value is
        // written as it is.
        return codes == null ? shown : codes[(int) shown];
    }

    private static void addChanged(List<Parameter> list, String name, double value) {
        // Rows that have no parameter name, such as button rows, produce nothing.
        if (name == null) {
            return;
        }
        Double current = paramValue(name);
        // An unknown current value counts as changed, and a difference of up to 1e-4 counts as
        // unchanged.
        if (current == null || Math.abs(current - value) > 1e-4) {
            list.add(new Parameter(name, value, 9));
        }
    }

    // ---------- 写入与回读 ----------

    protected void write(List<Parameter> list) {
        // Only one write may run at a time, and a non-empty pending map means checkWrite is still
        // running.
        if (!pending.isEmpty()) {
            toast(R.string.msg_parameters_writting);
            return;
        }
        if (!getDrone().isConnected()) {
            toast(R.string.msg_connect_first);
            return;
        }
        if (list.isEmpty()) {
            return;
        }
        // pending is only filled after the send is accepted, so a failed send leaves nothing to
        // verify.
        if (!getDrone().writeParameters(new Parameters(list))) {
            toast(R.string.msg_parameters_written_to_drone_error);
            return;
        }
        tryTimes = 0;
        for (Parameter p : list) {
            pending.put(p.getName(), p.getValue());
        }
        readBack();
        // The first check runs 1.5 s after the read requests go out.
        handler.postDelayed(checkWrite, 1500);
    }

    private void readBack() {
        // Sends one read request per unconfirmed name, and checkWrite later sees the answers
        // through paramValue.
        for (String name : pending.keySet()) {
            MavLinkParameters.readParameter(EntityState.getInstance().myDrone, name);
        }
    }

    private final Runnable checkWrite = new Runnable() {
        @Override
        public void run() {
            Iterator<Map.Entry<String, Double>> it = pending.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Double> e = it.next();
                Double v = paramValue(e.getKey());
                // The tolerance grows with the target: a target of 0 allows 0.01, and a target of
                // 50000 allows 0.51.
                if (v != null && Math.abs(v - e.getValue()) <= 0.01 + Math.abs(e.getValue()) * 1e-5) {
                    it.remove();
                }
            }
            if (pending.isEmpty()) {
                toast(R.string.msg_parameters_written_to_drone);
                // On success the rebuild shows the drone's values and clears touched.
                refresh();
            } else if (++tryTimes > 3 || !getDrone().isConnected()) {
                pending.clear();
                toast(R.string.msg_parameters_written_to_drone_error);
                refresh();
            } else {
                List<Parameter> list = new ArrayList<>();
                for (Map.Entry<String, Double> e : pending.entrySet()) {
                    list.add(new Parameter(e.getKey(), e.getValue(), 9));
                }
                // Only entries that are still unconfirmed are resent, and the return value is not
                // checked because the next round decides the result.
                getDrone().writeParameters(new Parameters(list));
                readBack();
                handler.postDelayed(this, 1500);
            }
        }
    };

    protected void toast(int resId) {
        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The filter is shared by every instance and filled once by the static initializer below.
     */
    private static final IntentFilter filter = new IntentFilter();

    static {
        filter.addAction("com.o3dr.services.android.lib.attribute.event.PARAMETERS_REFRESH_ENDED");
        filter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_CONNECTED");
        filter.addAction("com.o3dr.services.android.lib.attribute.event.STATE_DISCONNECTED");
    }

    /** 写入校验期间不重建，免得丢掉用户正在看的值。 */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the three actions is handled the same way: a rebuild whenever no write is
            // pending.
            if (pending.isEmpty()) {
                refresh();
            }
        }
    };
}
