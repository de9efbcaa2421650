/*
 * Shows the field-editing toolbar: the plan, save, upload and download buttons pass their clicks
 * to the presenter, and two text views show the area and time results. Event-bus messages show or
 * hide the up/down buttons, fill in the results and store the plot area in ParamEntity, and
 * rebuild the obstacle list. The obstacle list is rebuilt from the shared EntityState singleton
 * each time initData runs. Tapping an obstacle updates the selection indices in EntityState and
 * posts the events that open that obstacle for editing. Events are handled only between onStart
 * and onStop.
 */
package com.bravinor.horizontal.edit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.compiler.CompilerContract;
import com.bravinor.horizontal.edit.compiler.CompilerPresenter;
import com.bravinor.horizontal.lib.com.api.ApiListenerFragment;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CompilerFragment extends ApiListenerFragment implements CompilerContract.View {

    /**
     * Set only through setPresenter; onCreateView builds a CompilerPresenter with this view, and
     * the button clicks, event handlers and onResume all call into whatever was assigned here.
     */
    CompilerContract.Presenter mPresenter;

    ImageButton imagePlan, imageSave, imageUpload, imageDownload;
    TextView tv_number_mu;
    TextView tv_number_time;
    LinearLayout ll_list;//障碍区布局

    /**
     * Rebuilt from scratch by getData on every initData call, and handed to a new obsAdapter each
     * time.
     */
    ArrayList<String> obstacleName;//保存障碍区名称集合

    public ListView recy;
    public ArrayList<String> list;
    public obsAdapter adapter;

    int type = 0; //是否是全部重新刷新

    /**
     * True when fewer than 20 obstacle spaces exist; it is sent as the "boo" extra of the
     * obstacle-editor event when an item is tapped.
     */
    boolean isNewObstacle;

    /**
     * Changed only by IS_CLICK_OBS events; while false, tapping a list item shows the confirm
     * toast and leaves the selection unchanged.
     */
    boolean isclick = true;

    /**
     * Runs on the main thread, so the views can be touched directly; it picks the branch by
     * comparing the message string.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEventBus event) {
        String message = event.getMessage();
        if (message.equals(MessageEventBusType.EDIT_SHOW_COMPILER_UP_DOWN)) {
            mPresenter.showUpDownButton();
        } else if (message.equals(MessageEventBusType.EDIT_HIDE_COMPILER_UP_DOWN)) {
            mPresenter.hideUpDownButton();
        } else if (message.equals(MessageEventBusType.CALCULATION_THREAD)) {
            ArrayList<String> strings = event.getStringArrayList(MessageEventBusType.CALCULATION_THREAD_LIST);
            if (strings != null) {
                // With more than two entries, index 0 is the area text and index 2 the time text;
                // with fewer, only the area is shown and the time view is hidden. The time view is
                // made visible here only when selection_type is 2.
                if (strings.size() > 2) {
                    if (EntityState.getInstance().selection_type == 2) {
                        tv_number_time.setVisibility(View.VISIBLE);
                    }
                    tv_number_mu.setText(strings.get(0));
                    tv_number_time.setText(strings.get(2));

                    // The number is the text after the first colon, cut off before the hectare or
                    // acre unit word: for "…:3.456" plus the unit, sub_hectare is "3.456", which
                    // "#0.00" formats as "3.46".
                    String _hectare = strings.get(0).split(":")[1];
                    String sub_hectare = null;
                    if (_hectare.contains(getActivity().getString(R.string.hectare))) {
                        sub_hectare = _hectare.split(getActivity().getString(R.string.hectare))[0];
                    } else if (_hectare.contains(getActivity().getString(R.string.acres))) {
                        sub_hectare = _hectare.split(getActivity().getString(R.string.acres))[0];
                    }
                    ParamEntity.getInstance(getActivity()).setPLOT_AREA(new DecimalFormat("#0.00").format(Float.parseFloat(sub_hectare)));
                    // The obstacle area comes as a double, defaulting to 0.0 when absent, and is
                    // narrowed to float for storage.
                    ParamEntity.getInstance(getActivity()).set_OBS_AREA((float) event.getDoubleExtra(MessageEventBusType.OBSTACLE_AREA, 0.0f));
                } else {
                    tv_number_time.setVisibility(View.GONE);
                    tv_number_mu.setText(strings.get(0));
                }
            }
        } else if (message.equals(MessageEventBusType.REFRESHING_OBSTACLES)) {
            event.getIntExtra("position", 0);
            // initData then rebuilds the names, the adapter and the click listener from the
            // current EntityState lists.
            type = 1;
            initData();
        } else if (message.equals(MessageEventBusType.IS_CLICK_OBS)) {
            isclick = event.getBooleanExtra("isclick", true);
        }
    }


    @Override
    public void setPresenter(CompilerContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_compiler, container, false);
        imagePlan = (ImageButton) view.findViewById(R.id.imagbtn_plan);
        imagePlan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickPlan();
            }
        });
        imageSave = (ImageButton) view.findViewById(R.id.imagbtn_save);
        imageSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickSave();
            }
        });
        imageUpload = (ImageButton) view.findViewById(R.id.imagbtn_upload);
        imageUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickUpload();
            }
        });

        imageDownload = (ImageButton) view.findViewById(R.id.imagbtn_download);
        imageDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.onClickDownload();
            }
        });

        tv_number_mu = (TextView) view.findViewById(R.id.tv_number_mu);
        tv_number_time = (TextView) view.findViewById(R.id.tv_number_time);

        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);

        recy = (ListView) view.findViewById(R.id.lv_obs);

        // Selection types 0 and 1 have no download button; onResume applies the same rule again.
        if (EntityState.getInstance().selection_type == 1 || EntityState.getInstance().selection_type == 0) {
            imageDownload.setVisibility(View.GONE);
        }

        new CompilerPresenter(this);
        return view;
    }

    /**
     * The assignment makes temporaryObLalngList refer to the same list object as obLalngList; no
     * copy is made. Each name is the obstacle_area string followed by a 1-based index from
     * getObstacleSpaceList.
     */
    private void getData() {
        EntityState.getInstance().temporaryObLalngList = (EntityState.getInstance()).obLalngList;
        int size = (EntityState.getInstance()).temporaryObLalngList.size();

        obstacleName = new ArrayList<>();

        // Under 20 obstacle spaces, the count of names follows temporaryObLalngList; from 20
        // upward it follows obSpaceList, and isNewObstacle records which branch ran.
        if (getObstacleSpaceList().size() < 20) {
            for (int i = 0; i < size; i++) {
                obstacleName.add(getString(R.string.obstacle_area) + getObstacleSpaceList().get(i));
            }
            isNewObstacle = true;
        } else {
            for (int i = 0; i < getObstacleSpaceList().size(); i++) {
                obstacleName.add(getString(R.string.obstacle_area) + getObstacleSpaceList().get(i));
            }
            isNewObstacle = false;
        }
    }

    /**
     * ++i both moves the loop on and gives the 1-based label; for an obSpaceList of size 3 the
     * result is ["1", "2", "3"].
     */
    public List<String> getObstacleSpaceList() {
        List<String> indexList = new ArrayList<>();
        for (int i = 0; i < EntityState.getInstance().obSpaceList.size(); ) {
            indexList.add(String.valueOf(++i));
        }
        return indexList;
    }

    /**
     * Selection type 2 keeps the previous list untouched; otherwise the list container is hidden
     * when there are no names and shown when there are.
     */
    private void initData() {
        if (EntityState.getInstance().selection_type == 2) {
            return;
        }

        getData();

        if (obstacleName.size() == 0) {
            ll_list.setVisibility(View.GONE);
        } else {
            ll_list.setVisibility(View.VISIBLE);
        }

        adapter = new obsAdapter(getActivity(), obstacleName);

        recy.setAdapter(adapter);

        recy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These six indices are reset before the isclick check, so even a refused tap
                // clears them.
                EntityState.getInstance().detail_info_obs = -1;
                EntityState.getInstance().detail_info = -1;
                EntityState.getInstance().detail_info_wayPoint = -1;
                EntityState.getInstance().workIndex = -1;
                EntityState.getInstance().obsIndex = -1;
                EntityState.getInstance().wayIndex = -1;

                if (!isclick) {
                    Toast.makeText(getActivity(), getActivity().getString(R.string.confirm_obstacle), Toast.LENGTH_SHORT).show();
                    adapter.notifyDataSetChanged();
                    return;
                }

                adapter.setSelectedPosition(position);

                // num5 is reset only when a different obstacle is chosen; tapping the selected one
                // again keeps it.
                if (position != EntityState.getInstance().select_obs) {
                    EntityState.getInstance().select_obs = position;
                    EntityState.getInstance().num5 = 0;
                }
                EntityState.getInstance().isBack = true;
                // Boundary points are cleared first, then the editor is opened for this position;
                // the editor event is sticky, so a subscriber that registers later still receives
                // the latest one.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS1));
                EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.BARRIER_AREA_EDITOR1).putExtra("num", position).putExtra("boo", isNewObstacle));
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.BACK_SET_PARA));
                // In full screen, the marker type depends on obSpaceTemp: type 2 when
                // getIsCircle() is 0, type 1 otherwise.
                if (EntityState.isFullScreen) {
                    if ((EntityState.getInstance()).obSpaceTemp.getIsCircle()== 0) {
                        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SHOW_DOT_MARKE1).putExtra("type", 2));
                    } else {
                        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SHOW_DOT_MARKE1).putExtra("type", 1));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

    }


    @Override
    public void onApiConnected() {

    }

    @Override
    public void onApiDisconnected() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop; EventBus rejects registering the same object
        // twice, so the two must stay balanced.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();

        // The list is rebuilt on every resume, and visibility is then set by selection type: 0 and
        // 1 hide the download button, -1 and 2 hide the obstacle list.
        initData();
        if (EntityState.getInstance().selection_type == 1 || EntityState.getInstance().selection_type == 0) {
            imageDownload.setVisibility(View.GONE);
        } else if (EntityState.getInstance().selection_type == -1 || EntityState.getInstance().selection_type == 2) {
            recy.setVisibility(View.GONE);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void hideUpDown() {
        // The views exist only after onCreateView, so a call made before then does nothing.
        if (imageDownload != null && imageUpload != null) {
            imageDownload.setVisibility(View.GONE);
        }
    }

    @Override
    public void showUpDown() {
        if (imageDownload != null) {
        }
    }

    @Override
    public Drone userDrone() {
        // Hands the presenter the drone held by ApiListenerFragment.
        return getDrone();
    }
}
