/*
 * Lists every flight-controller parameter as an editable number row and reuses the base page's
 * write-and-verify flow. Each time the page becomes visible and the drone is connected, it asks
 * the drone for the full table. The parameter refresh broadcast handled by the base class then
 * rebuilds the rows from the received values. The back icon only posts an event, and whoever
 * handles that event does the navigation.
 */
package com.bravinor.horizontal.set;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.parameters.Parameter;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 全部参数页。只在系统设置页输入的密码经服务器确认后（GO_TO_PARAMS_FRAGMENT）才显示；
 * 每次打开都向飞控读取完整参数表，按名称列出，改过的值写入后回读校验。返回键回到飞行界面。
 */
public class AllParamFragment extends ParamPageFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates layoutId() and looks up the list and the write button in it, so
        // fragment_set_all_param must contain those views as well as the back icon.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        view.findViewById(R.id.iv_all_param_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RETURN_FROM_PARAMS_FRAGMENT));
            }
        });
        return view;
    }

    @Override
    protected int layoutId() {
        return R.layout.fragment_set_all_param;
    }

    @Override
    protected int position(String num) {
        // A negative slot makes the base requestParameters post nothing and keeps this page from
        // taking position-tagged REFRESH_PARAMETERS replies, so loading goes through loadAll
        // instead.
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment added while hidden still resumes, and skipping the load then avoids
        // requesting a whole table that nobody sees.
        if (!isHidden()) {
            loadAll();
        }
    }

    /** 之后的打开是 show()，不经过 onResume。 */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadAll();
        }
    }

    /** 请求完整参数表；收齐后参数刷新广播触发重建。 */
    private void loadAll() {
        if (!getDrone().isConnected()) {
            toast(R.string.msg_connect_first);
            return;
        }
        // The shared flag is set before the request goes out, so it is already true when the
        // refresh starts.
        EntityState.getInstance().IsLoadParams = true;
        getDrone().refreshParameters();
    }

    @Override
    protected void buildRows() {
        if (EntityState.getInstance().myDrone == null) {
            return;
        }
        // Sorting a new list leaves the drone's own list order untouched. String.compareTo is
        // case-sensitive, so for example "Z_X" sorts before "a_X".
        List<Parameter> list = new ArrayList<>(EntityState.getInstance().myDrone.getParameters().getParametersList());
        Collections.sort(list, new Comparator<Parameter>() {
            @Override
            public int compare(Parameter a, Parameter b) {
                return a.name.compareTo(b.name);
            }
        });
        for (Parameter p : list) {
            // The name doubles as the title and gets very wide bounds. Names that are missing from
            // parametersNameSet are dropped by addEdit, so they get no row.
            addEdit(p.name, p.name, -1e7f, 1e7f, false, null);
        }
    }
}
