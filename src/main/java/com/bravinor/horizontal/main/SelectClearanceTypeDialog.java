/*
 * Shows a dialog of toggles that choose what to clear, then turns the choice into EventBus posts
 * on confirm. Row and icon clicks flip the int flags, and num always equals type2 + type3, ranging
 * 0 to 2. Confirm posts CLEAR_WAY_POINT if the waypoint row is on, and DELETED_TYPE with extra 0,
 * 1 or 4 depending on type2 and type3. Posts with extra 1 or 4 first empty the EntityState
 * obSpaceRoundList. Both buttons post three further events when the "DockingMode" preferences hold
 * "phone", then dismiss.
 */
package com.bravinor.horizontal.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.DialogUtils;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;

import org.greenrobot.eventbus.EventBus;

public class SelectClearanceTypeDialog extends DialogFragment {

    private ImageView iv_bjd, iv_zad, iv_bjd_type , iv_zad_type, iv_hd_type, iv_bj_type, ivWaypoint, ivWaypointType;
    private LinearLayout ll_zad, ll_bjd, llWaypoint;

    private TextView tv_clearancr_type_sure, tv_clearancr_type_cancel;
    /**
     * type and type1 track whether the ll_bjd and ll_zad rows look selected. type2 and type3 are
     * the flags confirm reads. Each row sets its look flag and data flag together, while the
     * iv_hd_type and iv_bj_type icons flip only type2 or type3.
     */
    private int type = 0;
    private int type1 = 0;
    private int type2 = 0;
    private int type3 = 0;
    /**
     * Goes up by one when type2 or type3 turns on and down by one when it turns off.
     * Confirm reads it together with type2 and type3.
     */
    private int num = 0;  // 选择的总数
    /**
     * Toggled only by the waypoint row and independent of num. Confirm reads it first.
     */
    private boolean clearWayPoint;

    /**
     * The Bundle is left empty, so buildDialog's getString("title") returns null and the dialog
     * has no title text.
     */
    public static SelectClearanceTypeDialog newInstance() {
        SelectClearanceTypeDialog frag = new SelectClearanceTypeDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return buildDialog(savedInstanceState).create();
    }

    /**
     * Sizes the window to wrap its content. getDialog is non-null here only because onCreateDialog
     * has already built the AlertDialog.
     */
    @Override
    public void onStart() {
        super.onStart();

        Dialog d = getDialog();
        if (d != null) {
            Display display = DialogUtils.getDisplay(getActivity());
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getRealMetrics(outMetrics);
            int screenWidth = outMetrics.widthPixels;

            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay()
                    .getMetrics(metrics);

            d.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void onStop() {
        super.onStop();
    }

    protected AlertDialog.Builder buildDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setView(generateContentView());
    }

    public View generateContentView() {
        // Inflated with no parent and handed to AlertDialog.Builder.setView. All view fields are
        // bound from this view.
        View view = getActivity().getLayoutInflater().inflate(R.layout.select_clearance_type, null);
        ll_bjd = (LinearLayout) view.findViewById(R.id.ll_bjd);
        ll_zad = (LinearLayout) view.findViewById(R.id.ll_zad);
        iv_bjd = (ImageView) view.findViewById(R.id.iv_bjd);
        iv_zad = (ImageView) view.findViewById(R.id.iv_zad);

        llWaypoint = (LinearLayout) view.findViewById(R.id.ll_wayPoint);
        ivWaypoint = (ImageView) view.findViewById(R.id.iv_wayPoint);
        ivWaypointType = (ImageView) view.findViewById(R.id.iv_wayPoint_type);
        llWaypoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips clearWayPoint and swaps the check icon and row background to
                // match.
                if (clearWayPoint){
                    clearWayPoint = false;
                    ivWaypoint.setBackground(getResources().getDrawable(R.drawable.not_select));
                    llWaypoint.setBackgroundResource(0);
                }else{
                    clearWayPoint = true;
                    ivWaypoint.setBackground(getResources().getDrawable(R.drawable.select));
                    llWaypoint.setBackground(getResources().getDrawable(R.drawable.scavenging_type_bac));
                }
            }
        });

        iv_bjd_type = (ImageView) view.findViewById(R.id.iv_bjd_type);
        ll_bjd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type==0) {
                    iv_bjd.setBackground(getResources().getDrawable(R.drawable.select));
                    ll_bjd.setBackground(getResources().getDrawable(R.drawable.scavenging_type_bac));
                    type = 1;
                    // num changes only if type2 actually flips. For example, an iv_hd_type click
                    // sets type2 to 1 and num to 1. A later ll_bjd click then turns type on, but
                    // type2 is already 1, so num stays 1.
                    if (type2 == 0) num++;
                    type2 = 1;
                }else{
                    iv_bjd.setBackground(getResources().getDrawable(R.drawable.not_select));
                    ll_bjd.setBackgroundResource(0);
                    type = 0;
                    if (type2 == 1) num--;
                    type2 = 0;
                }
            }
        });
        iv_zad_type = (ImageView) view.findViewById(R.id.iv_zad_type);
        ll_zad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type1==0) {
                    iv_zad.setBackground(getResources().getDrawable(R.drawable.select));
                    ll_zad.setBackground(getResources().getDrawable(R.drawable.scavenging_type_bac));
                    type1 = 1;
                    if (type3 == 0) num++;
                    type3 = 1;
                }else{
                    iv_zad.setBackground(getResources().getDrawable(R.drawable.not_select));
                    ll_zad.setBackgroundResource(0);
                    type1 = 0;
                    if (type3 == 1) num--;
                    type3 = 0;
                }
            }
        });
        iv_hd_type = (ImageView) view.findViewById(R.id.iv_hd_type);
        iv_hd_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips type2 and num without touching type or the row's look, so the ll_bjd row
                // can look unselected while type2 is 1.
                if (type2==0){
                    type2 = 1;
                    num++;
                }else{
                    type2 = 0;
                    num--;
                }
            }
        });
        iv_bj_type = (ImageView) view.findViewById(R.id.iv_bj_type);
        iv_bj_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type3==0){
                    type3 = 1;
                    num++;
                }else{
                    type3 = 0;
                    num--;
                }
            }
        });
        tv_clearancr_type_sure = (TextView) view.findViewById(R.id.tv_clearancr_type_sure);
        tv_clearancr_type_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("lzw", "num:"+num);
                //清空航点
                if (clearWayPoint) {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CLEAR_WAY_POINT));
                }
                // With num 0 nothing is deleted. With num 1 the extra is 0 when type2 is set and 1
                // when type3 is set. With num 2 both flags are set and the extra is 4. For
                // example, clicking both rows gives type2 = type3 = 1, num 2 and extra 4.
                if (num==0){
                    dismiss();
                }else if (num==1) {
                    if (type2 == 1) {
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETED_TYPE).putExtra("type",0));
                    } else if (type3 == 1) {
                        EntityState.getInstance().obSpaceRoundList.clear();
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETED_TYPE).putExtra("type",1));
                    }
                }else if (num==2){
                    if (type2 == 1 && type3 == 1) {
                        EntityState.getInstance().obSpaceRoundList.clear();
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.DELETED_TYPE).putExtra("type",4));
                    }
                }
                // Reads key "type" from the private "DockingMode" preferences, defaulting to an
                // empty string. Only "phone" posts BEGAIN_DOT and PHONE_SELECT, plus a sticky
                // EDIT_SHOW_DO_POINT_VIEW that EventBus keeps for subscribers that register later.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DockingMode", Context.MODE_PRIVATE);
                String type = sharedPreferences.getString("type", "");
                if (type.equals("phone")){
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.BEGAIN_DOT));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PHONE_SELECT));
                    EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_SHOW_DO_POINT_VIEW));
                }
                dismiss();
            }
        });
        tv_clearancr_type_cancel = (TextView) view.findViewById(R.id.tv_clearancr_type_cancel);
        tv_clearancr_type_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel posts no clearing events, whatever was toggled. It only repeats the
                // phone-mode posts before dismissing.
                SharedPreferences sharedPreferences = getActivity().getSharedPreferences("DockingMode", Context.MODE_PRIVATE);
                String type = sharedPreferences.getString("type", "");
                if (type.equals("phone")){
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.BEGAIN_DOT));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PHONE_SELECT));
                    EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.EDIT_SHOW_DO_POINT_VIEW));
                }
                dismiss();
            }
        });

        return view;
    }

}
