/*
 * Shows the logged-in user's name and account type and offers logout. Both values are read again
 * on every onResume. The name comes from Entity.name, or from the first element of the stored
 * login info when that is empty; the type comes from ParamEntity. Logout only posts an "exit"
 * message on the default EventBus and does nothing else here.
 */
package com.bravinor.horizontal.set;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

/**
 * 账号页：当前登录的用户名和用户类型，"退出登录"发出 "exit"（MainActivity 清除登录并回到登录页）。
 */
public class AccountInfoFragment extends Fragment {

    private TextView tvName;
    private TextView tvType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_set_account, container, false);
        tvName = view.findViewById(R.id.tv_account_name);
        tvType = view.findViewById(R.id.tv_account_type);
        // The button handler only publishes the message, so whoever subscribes to "exit" carries
        // out the logout.
        view.findViewById(R.id.bt_account_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new MessageEventBus("exit"));
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        ParamEntity paramEntity = ParamEntity.getInstance(getActivity());
        // An empty or null Entity.name falls back to stored login info, and a null result is shown
        // as an empty string.
        String name = TextUtils.isEmpty(Entity.name) ? paramEntity.getLoginInfo()[0] : Entity.name;
        tvName.setText(name == null ? "" : name);
        tvType.setText(paramEntity.getTypeName());
    }
}
