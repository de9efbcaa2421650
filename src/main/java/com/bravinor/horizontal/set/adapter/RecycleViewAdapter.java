/*
 * Binds a list of settings rows to a RecyclerView. Each row's map in mData names its layout
 * through the integer "viewType", and the row's current value sits at the same index in the
 * parallel list mDataObject. onCreateViewHolder pairs each layout with a holder class, and
 * onBindViewHolder fills that holder and installs listeners. The listeners write edits back into
 * mDataObject, persist choices through ParamEntity, post EventBus messages and call the registered
 * callbacks. Firmware checks run as a chain: setFirmwareVersion, then getAppVersion, then
 * downloadFirmware, and for the 4G module sendVersion with timed retries; setContext must run
 * before any binding.
 */
package com.bravinor.horizontal.set.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.UrlConstants;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.MAVLink.FirmwareManager;
import com.bravinor.horizontal.lib.mavlink.common.msg_command_long;
import com.bravinor.horizontal.lib.mavlink.common.msg_id_firmware_update_cmd;
import com.bravinor.horizontal.lib.ui.button.SwitchButton;
import com.bravinor.horizontal.lib.ui.button.SwitchButtonView;
import com.bravinor.horizontal.lib.ui.editview.EditOneTextView;
import com.bravinor.horizontal.lib.ui.editview.EditStringTextView;
import com.bravinor.horizontal.lib.ui.editview.EditTwoTextView;
import com.bravinor.horizontal.lib.ui.editview.TimeTextView;
import com.bravinor.horizontal.lib.ui.popup.TextPopupWindow;
import com.bravinor.horizontal.lib.ui.seekbar.SeekBarSetView;
import com.bravinor.horizontal.lib.ui.spinner.SpinnerSetView;
import com.bravinor.horizontal.lib.ui.spinner.SpinnerSetView3;
import com.bravinor.horizontal.lib.ui.spinner.SpinnerView;
import com.bravinor.horizontal.lib.ui.spinner.SpinnerView3;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.set.dialog.DownloadDialog;
import com.bravinor.horizontal.set.dialog.FirmwareUpgradeDialog;
import com.bravinor.horizontal.set.systems.SystemContract;
import com.bravinor.horizontal.set.upgrade.DownloadManager;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows are described by maps whose keys depend on the view type, such as "title", "min", "max",
 * "isInt", "dataList", "btValue" and "values". A required key that is missing makes the unboxing
 * casts in onBindViewHolder throw NullPointerException, so callers building rows must supply every
 * key their type reads.
 */
public class RecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes read from each row's "viewType" entry. onCreateViewHolder maps each code to
     * a layout in its switch and to a holder class in its if-chain, so adding a code needs an
     * entry in both places plus a holder branch in onBindViewHolder.
     */
    public static final int SWITCHBUTTON = 1;
    public static final int EDITTEXTONE = 2;
    public static final int EDITTEXTTWO = 3;
    public static final int SPINNERVIEW = 4;
    public static final int SEEKBAR = 5;
    public static final int EDIT_TEXTVIEW_1 = 6;
    public static final int EDIT_TEXTVIEW_2 = 7;
    public static final int EDIT_SPINNER = 8;
    public static final int TEXT_BUTTON = 9;
    public static final int TEXT_BUTTON_VERTICAL = 10;
    public static final int CAL_SEEKBAR = 11;
    public static final int ALL_TEXT = 12;
    //校准指南针
    public static final int COMPASS_STATE = 13;
    // 电池电压修改
    public static final int MODIFY_VOLTAGE_LAYOUT = 14;
    //飞行-航点 help
    public static final int INSTRUCTION_HELP_VIEW = 15;
    //航线-航点 所有编辑框参数
    public static final int ALL_PARAMS_ENTER = 16;

    public static final int BUTTON = 17;
    //航线-飞行 航线航向角
    public static final int TEXTONE = 18;

    //航线 航线方式
    public static final int TWOSPINNER = 19;

    //航线-航点
    public static final int EDITTEXTONE_ONE = 20;
    //航线-航点
    public static final int IMAGE = 21;
    //飞行-航点 航线方式扩展模式
    public static final int SEEKBAR2 = 22;
    //系统-首界面 Derec3
    public static final int EDIT_TEXTVIEW_3 = 23;
    public static final int SELECT_CONNECT_TYPE = 24;  //选择唯一连接方式

    public static final int SELECT_PARAMETER_DERIVATION = 25;  //参数的导出和导入
    public static final int EDIT_TEXTVIEW_5 = 26; // 系统子界面
    public static final int EDIT_TEXTVIEW_6 = 27; // 系统子界面

    /**
     * Uses its own layout and a SpinnerViewHolder2, whose spinner is a SpinnerSetView3 rather than
     * the SpinnerSetView of SPINNERVIEW.
     */
    public static final int SPINNERVIEW2 = 28;

    /**
     * One map per row; its size is the adapter's item count, and each map's "viewType" must hold
     * an Integer.
     */
    private List<Map<String, Object>> mData;
    /**
     * Row values aligned by position with mData. A switch, single-edit, spinner or seekbar row
     * holds a Float (switches use 1f for on and 0f for off). EDITTEXTONE_ONE, EDITTEXTTWO,
     * TWOSPINNER and EDIT_SPINNER rows hold a two-element float[] that is read at index 0 and 1.
     */
    private List<Object> mDataObject;
    /**
     * 地图类型
     */
    int maptype = 0;
    int type = 0;
    /**
     * Called with the row position after most edits; every call site checks it for null first, so
     * registering it is optional.
     */
    public OnDataChangedImp onDataChangedImp;
    /**
     * Called from a TWOSPINNER row's map-type spinner without a null check, so it must be
     * registered before such a row is shown and changed.
     */
    public OnMapTypeChanged onMapTypeChanged;
    /**
     * Called when a MODIFY_VOLTAGE_LAYOUT row's button is pressed, without a null check.
     */
    public OnModifyVoltage onModifyVoltage;
    /**
     * Called when an ALL_PARAMS_ENTER row's button is pressed, without a null check.
     */
    public OnStringDataChanged onStringDataChanged;
    /**
     * Must be the hosting Activity: bind code and network callbacks cast it to Activity, and
     * connection checks cast it to DroidPlannerActivity. It is null until setContext runs.
     */
    private Context mContext;
    private SystemContract.Presenter mPresenter;
    /**
     * Reassigned from the "Type" preferences on every switch-row bind; the password dialog commits
     * through whichever editor is current when its button is clicked.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    /**
     * The "isOpen" preference as read at the latest switch bind, empty when absent; the
     * sensitivity switch branches on it being "0".
     */
    private String num;
    /**
     * State of the switch row bound most recently, derived from its 1f/0f value.
     */
    boolean isOpen;
    SpinnerViewHolder spinnerViewHolder1;
    EditOneViewHolder editOneViewHolder1;

    /**
     * A Handler built without a Looper argument attaches to the Looper of the constructing thread.
     * Network callbacks post their toasts and follow-up calls through it, so they reach the UI
     * thread only when the adapter is constructed there.
     */
    private Handler handler = new Handler();
    /**
     * Request keys picked from the app name before each firmware check. setFirmwareVersion sends
     * firmwareversion, getAppVersion sends gcs_type, and downloadFirmware is given firmwareversion
     * again, so both must be set before the chain starts.
     */
    private String firmwareversion = null;
    private String gcs_type = null;
    /**
     * Mirrors the AB-line or automatic-line switch as 1f or 0f; it stays -1 until such a row is
     * bound or toggled.
     */
    private float choose = -1;
    /**
     * Progress dialog for flight-controller firmware downloads, created by upgradeFirmwareDialog
     * and dismissed by the download callbacks; null before the first such download.
     */
    ProgressDialog dialog = null;

    /**
     * Keeps both list references as given, so edits made by this adapter are visible to the caller
     * and the other way round; setContext must still be called before the first bind.
     */
    public RecycleViewAdapter(List<Map<String, Object>> data, List<Object> dataf) {
        mData = data;
        mDataObject = dataf;
    }

    @Override
    public int getItemViewType(int position) {
        // The cast unboxes the row's "viewType" Integer, so a row without that key throws here
        // before any layout is inflated.
        return (int) mData.get(position).get("viewType");
    }

    /**
     * Scratch field that carries the inflated layout from the switch in onCreateViewHolder to the
     * holder chain below it.
     */
    View view;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflates the layout for the requested type without a parent. SEEKBAR and SEEKBAR2 share
        // one layout but receive different holders, so the binding, not the layout, tells them
        // apart.
        switch (viewType) {
            case SWITCHBUTTON:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_switch_button_layout, null);
                break;
            case EDITTEXTONE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_edit_one_layout, null);
                break;
            case EDITTEXTONE_ONE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_edit_one_one_layout, null);
                break;
            case EDITTEXTTWO:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_edit_two_layout, null);
                break;
            case SPINNERVIEW:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_spinner_layout, null);
                break;
            case SPINNERVIEW2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_spinner_layout2, null);
                break;
            case SEEKBAR:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_seekbar_layout, null);
                break;
            case SEEKBAR2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_seekbar_layout, null);
                break;
            case EDIT_TEXTVIEW_1:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_system_child_1, null);
                break;
            case EDIT_TEXTVIEW_3:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_system_child_3, null);
                break;
            case EDIT_TEXTVIEW_5:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_system_child_5, null);
                break;
            case EDIT_TEXTVIEW_6:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_system_child_6, null);
                break;
            case EDIT_TEXTVIEW_2:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_system_child_2, null);
                break;
            case EDIT_SPINNER:
                // 能量管理-安全-通常电压
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_safety_battery_1, null);
                break;
            case TEXT_BUTTON:
                // 一般校准
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calibration_child_1, null);
                break;
            case TEXT_BUTTON_VERTICAL:
                // 一般校准
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calibration_child_3, null);
                break;
            case CAL_SEEKBAR:
                //一般校准 对比校准
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calibration_seekbar_layout, null);
                break;
            case ALL_TEXT:
                //指南针校准
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calbrattion_compass_child_1, null);
                break;
            case COMPASS_STATE:
                //指南针校准
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_calbration_compass_child_2, null);
                break;
            case MODIFY_VOLTAGE_LAYOUT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_voltage_modify_button_layout, null);
                break;
            case INSTRUCTION_HELP_VIEW:
                //飞行-航点中的指令帮助控件
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_instruction, null);
                break;
            case ALL_PARAMS_ENTER:
                //航点-航线 所有编辑框的输入
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_all_params_butto_layout, null);
                break;
            case BUTTON:
                // 航点-航线 用于重设所有航点
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_some_button_layout, null);
                break;
            case TEXTONE:
                //航线-飞行 航线航向角
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_text_one_layout, null);
                break;
            case TWOSPINNER:
                // 航线 航线方式
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_child_two_spinner_layout, null);
                break;
            case SELECT_CONNECT_TYPE:
                //选择唯一连接方式
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_connect_type, null);
                break;
            case SELECT_PARAMETER_DERIVATION:
                //参数的导出和导入
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_parameter_derivation, null);
                break;

        }

        // Wraps the inflated view in the holder class for the same type; a type with no branch
        // here makes the method return null.
        if (viewType == SWITCHBUTTON) {
            SwitchViewHolder holder = new SwitchViewHolder(view);
            return holder;
        } else if (viewType == EDITTEXTONE) {
            EditOneViewHolder holder = new EditOneViewHolder(view);
            return holder;
        } else if (viewType == EDITTEXTONE_ONE) {
            EditOneOneViewHolder holder = new EditOneOneViewHolder(view);
            return holder;
        } else if (viewType == EDITTEXTTWO) {
            EditTwoViewHolder holder = new EditTwoViewHolder(view);
            return holder;
        } else if (viewType == SPINNERVIEW) {
            SpinnerViewHolder holder = new SpinnerViewHolder(view);
            return holder;
        } else if (viewType == SPINNERVIEW2) {
            SpinnerViewHolder2 holder = new SpinnerViewHolder2(view);
            return holder;
        } else if (viewType == SEEKBAR) {
            SeekBarViewHolder holder = new SeekBarViewHolder(view);
            return holder;
        } else if (viewType == EDIT_TEXTVIEW_1) {
            TextViewViewHolder1 holder = new TextViewViewHolder1(view);
            return holder;
        } else if (viewType == EDIT_TEXTVIEW_3) {
            TextViewViewHolder3 holder = new TextViewViewHolder3(view);
            return holder;
        } else if (viewType == EDIT_TEXTVIEW_5) {
            TextViewViewHolder5 holder = new TextViewViewHolder5(view);
            return holder;
        } else if (viewType == EDIT_TEXTVIEW_6) {
            TextViewViewHolder6 holder = new TextViewViewHolder6(view);
            return holder;
        } else if (viewType == EDIT_TEXTVIEW_2) {
            TextViewViewHolder2 holder = new TextViewViewHolder2(view);
            return holder;
        } else if (viewType == SEEKBAR2) {
            SeekBarViewHolder2 holder = new SeekBarViewHolder2(view);
            return holder;
        } else if (viewType == EDIT_SPINNER) {
            EditSpinnerViewHolder holder = new EditSpinnerViewHolder(view);
            return holder;
        } else if (viewType == TEXT_BUTTON) {
            TextButtonViewHolder holder = new TextButtonViewHolder(view);
            return holder;
        }else if (viewType == TEXT_BUTTON_VERTICAL) {
            TextButtonVerticalViewHolder holder = new TextButtonVerticalViewHolder(view);
            return holder;
        }else if (viewType == CAL_SEEKBAR) {
            CalSeekBarViewHolder holder = new CalSeekBarViewHolder(view);
            return holder;
        } else if (viewType == ALL_TEXT) {
            AllTextViewHolder holder = new AllTextViewHolder(view);
            return holder;
        } else if (viewType == COMPASS_STATE) {
            CompassViewHolder holder = new CompassViewHolder(view);
            return holder;
        } else if (viewType == MODIFY_VOLTAGE_LAYOUT) {
            ModifyVotageViewHolder holder = new ModifyVotageViewHolder(view);
            return holder;
        } else if (viewType == ALL_PARAMS_ENTER) {
            AllParamsViewHolder holder = new AllParamsViewHolder(view);
            return holder;
        } else if (viewType == INSTRUCTION_HELP_VIEW) {
            InstructionViewHolder holder = new InstructionViewHolder(view);
            return holder;
        } else if (viewType == BUTTON) {
            ButtonViewHolder holder = new ButtonViewHolder(view);
            return holder;
        } else if (viewType == TEXTONE) {
            TextTimeViewHolder holder = new TextTimeViewHolder(view);
            return holder;
        } else if (viewType == TWOSPINNER) {
            TwoSpinnerViewHolder holder = new TwoSpinnerViewHolder(view);
            return holder;
        } else if (viewType == SELECT_CONNECT_TYPE) {
            CheckBoxViewHolder holder = new CheckBoxViewHolder(view);
            return holder;
        } else if (viewType == SELECT_PARAMETER_DERIVATION) {
            ParameterDeriVationHolder holder = new ParameterDeriVationHolder(view);
            return holder;
        }
        return null;
    }

    /**
     * Expects the hosting Activity (see mContext); every bind path reads resources and preferences
     * through it.
     */
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, final int position) {
        //相对应的子View
        final Map map = mData.get(position);
        if (viewholder instanceof SwitchViewHolder) {
            final SwitchViewHolder switchViewHolder = (SwitchViewHolder) viewholder;
            // Switch rows need a filled mDataObject; with an empty list the row keeps its layout
            // defaults and gets no listener.
            if (mDataObject.size() == 0) return;
            // A switch counts as on only when its stored value is exactly 1.0f; any other float
            // shows it off.
            isOpen = (float) mDataObject.get(position) == 1.0f;
            //保存radar 是否开启的数据
            ParamEntity.getInstance(mContext).set_IS_OPEN(isOpen);
            ParamEntity.getInstance(mContext).set_IS_OPEN_fly(isOpen);
            switchViewHolder.switchButtonView.initValue((String) map.get("title"), ((float) mDataObject.get(position) == 1.0f ? true : false));
            // A fresh EditText is made on each bind for the password dialog; it is used only when
            // the sensitivity switch is turned on.
            final EditText et_password = new EditText(mContext);
            preferences = mContext.getSharedPreferences("Type", Context.MODE_PRIVATE);
            editor = preferences.edit();
            // Snapshot of the stored mode taken at bind time. The sensitivity handler branches on
            // it and the REFRESH_PARAMETERS extra sends it, even after the dialog has committed a
            // new value.
            num = preferences.getString("isOpen", "");
            final String title = (String) map.get("title");
            // Records the AB-line switch state at bind time so choose agrees with the displayed
            // switch.
            if (title.equals(mContext.getString(R.string.preferences_ab_line_type))) {
                choose = (float) mDataObject.get(position) == 1 ? 1 : 0;
            }
            // The file-check preference overrides the stored value: when it is "0" the row is
            // shown off even if mDataObject holds 1f.
            String value = ParamEntity.getInstance(mContext).get_FILE_CHECK();
            if (title.equals(mContext.getString(R.string.file_check)) && value.equals("0")) {
                switchViewHolder.switchButtonView.initValue((String) map.get("title"), false);

            }

            // The row title decides which setting a toggle controls. The radar and flight-state
            // checks form one chain and the remaining titles a second chain, so the store to
            // mDataObject and the final callback run for every title.
            switchViewHolder.switchButtonView.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @RequiresApi(api = Build.VERSION_CODES.N)
                @Override
                public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                    // Radar and flight-state toggles persist the new flag, post a reload event,
                    // and call notifyDataSetChanged so every row rebinds from current values.
                    if (title.equals(mContext.getString(R.string.preferences_rarrier_radar))) {  //保存雷达传感数据
                        ParamEntity.getInstance(mContext).set_IS_OPEN(isChecked);
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RELOAD_DATA));
                        notifyDataSetChanged();

                    } else if (title.equals(mContext.getString(R.string.safety_flight_state))) { //保存飞行状态数据
                        ParamEntity.getInstance(mContext).set_IS_OPEN_fly(isChecked);
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.RELOAD_DATA_FLY));
                        notifyDataSetChanged();
                    }
                    // Stores 1f or 0f at this row's index; the catch keeps a failing set, such as
                    // an index past the end of the list, from escaping the click handler.
                    try {
                        mDataObject.set(position, isChecked ? 1f : 0f);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The AB-line and automatic-line switches exclude each other. Turning the
                    // AB-line switch on forces index 1 to 0f, and turning the automatic switch on
                    // forces index 0 to 0f, so these two rows are expected at indexes 0 and 1.
                    // notifyDataSetChanged then redraws the other switch off; turning either
                    // switch off leaves the other alone.
                    if (title.equals(mContext.getString(R.string.preferences_ab_line_type))) {
                        choose = isChecked == true ? 1f : 0f;
                        if (choose == 1) {
                            if (mDataObject.size() < 2)
                                notifyDataSetChanged();
                            mDataObject.set(1, 0f);
                            switchViewHolder.switchButtonView.initValue((String) map.get("title"), ((float) mDataObject.get(position) == 1.0f ? true : false));
                            notifyDataSetChanged();
                        }
                    }

                    if (title.equals(mContext.getString(R.string.preferences_automatic_line_mode))) {

                        choose = isChecked == true ? 1f : 0f;
                        if (choose == 1) {
                            mDataObject.set(0, 0f);
                            switchViewHolder.switchButtonView.initValue((String) map.get("title"), ((float) mDataObject.get(position) == 1.0f ? true : false));
                            notifyDataSetChanged();
                        }
                    } else if (title.equals(mContext.getString(R.string.preferences_whether_open_radar))) {
                        if (isChecked) {
                            ParamEntity.getInstance(mContext).set_radar_sensitivity(1);
                        } else {
                            ParamEntity.getInstance(mContext).set_radar_sensitivity(2);
                        }
                    } else if (title.equals(mContext.getString(R.string.file_check))) {
                        if (isChecked == true) {
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_SET_SWITCH));
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CHECK_JOB_FILE));
                        } else {

                            ParamEntity.getInstance(mContext).set_FILE_CHECK("0");
                        }
                    } else if (title.equals(mContext.getString(R.string.kml))) {
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.FLIGHT_SET_SWITCH));
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PARSE_KML));

                    } else if (title.equals(mContext.getString(R.string.coordinate_switch))) {  //坐标系切换判断
                        if (isChecked) {
                            ParamEntity.getInstance(mContext).setCoordType(1);
                        } else {
                            ParamEntity.getInstance(mContext).setCoordType(0);
                        }
                    } else if (title.equals(mContext.getString(R.string.system_control_sensitivity))) {  //控制灵敏度中级和内部切换
                        if (num.equals("0")) {
                            if (isChecked == true) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                                        .setTitle(mContext.getString(R.string.input_password))
                                        .setView(et_password)
                                        .setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // When the entered text matches the expected string,
                                                // the mode is stored as "1" and the mode and refresh
                                                // events are posted; otherwise the switch is reset
                                                // to off and an error toast is shown.
                                                if (et_password.getText().toString().equals("12345678")) {
                                                    editor.putString("isOpen", "1");
                                                    editor.commit();
                                                    notifyDataSetChanged();
                                                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.INTERNAL_AND_USER).putExtra(MessageEventBusType.NUM, "1"));
                                                    // The "num" extra is the snapshot read at bind time,
                                                    // which is still "0" on this path, while the NUM
                                                    // extra carries the new "1".
                                                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESH_PARAMETERS).putExtra("num", num).putExtra("position", 0));
                                                } else {
                                                    switchViewHolder.switchButtonView.initValue((String) map.get("title"), false);
                                                    Toast.makeText(mContext, mContext.getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                                                    notifyDataSetChanged();
                                                }
                                            }
                                        }).setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Cancel resets the switch to off as well, so only a
                                                // matching password leaves it on.
                                                dialog.dismiss();
                                                switchViewHolder.switchButtonView.initValue((String) map.get("title"), false);
                                                notifyDataSetChanged();
                                            }
                                        });
                                // With cancelable set false, back presses and outside taps do not
                                // close the dialog, so the user must pick one of its two buttons.
                                builder.setCancelable(false);
                                builder.create().show();
                            }
                        } else {
                            editor.putString("isOpen", "0");
                            type = 0;
                            editor.commit();
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.INTERNAL_AND_USER).putExtra(MessageEventBusType.NUM, "0"));
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.REFRESH_PARAMETERS).putExtra("num", num).putExtra("position", 0));

                        }
                    } else if (title.equals(mContext.getString(R.string.aircraft_position_lock))) {
                        if (isChecked) {
                            ParamEntity.getInstance(mContext).set_IS_OPEN_FOLLOW("1");
                        } else {
                            ParamEntity.getInstance(mContext).set_IS_OPEN_FOLLOW("0");
                        }
                    }
                    // Runs after every toggle, whichever title branch handled it.
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });

        } else if (viewholder instanceof EditOneViewHolder) {
            EditOneViewHolder editOneViewHolder = (EditOneViewHolder) viewholder;
            // "min", "max" and "isInt" must be present as Float and Boolean; "isUnit" is also
            // unboxed without a check, while "unitString" may be absent when isUnit is false.
            editOneViewHolder.editOneTextView.initMinMax((float) map.get("min"), (float) map.get("max"), (boolean) map.get("isInt"));
            final boolean isInt = (boolean) map.get("isInt");
            final boolean isUnit = (boolean) map.get("isUnit");
            final String unitString = (String) map.get("unitString");
            if (isUnit) {
                editOneViewHolder.editOneTextView.setTvEndString(unitString);
            }
            // A missing "initEditView" means the value is shown; false shows an empty field. With
            // isInt true, 12.7f shows "12" because the int cast truncates; with isInt false it
            // shows "12.70".
            boolean isinit = true;
            if (map.get("initEditView") != null) {
                isinit = ((boolean) map.get("initEditView"));
            } else
                isinit = true;

            final boolean id = isinit;
            Log.i("id", id + "=========");
            if (id) {
                editOneViewHolder.editOneTextView.initValue((String) map.get("title"),
                        isInt ? String.format(Locale.US, "%d", (int) (float) mDataObject.get(position)) : String.format(Locale.US, "%.2f", (float) mDataObject.get(position)));
            } else {
                editOneViewHolder.editOneTextView.initValue((String) map.get("title"), "");
            }
            // "enable" is optional; when present it sets both whether the field is editable and
            // its matching background.
            if (map.get("enable") != null) {
                editOneViewHolder.editOneTextView.setETStartEnable((boolean) map.get("enable"));
                editOneViewHolder.editOneTextView.setEditBackground(mContext, (boolean) map.get("enable"));
            }
            editOneViewHolder.editOneTextView.setOnEditTextChangedImp(new EditOneTextView.OnEditTextChangedImp() {
                @Override
                public void editTextChanged(Float value) {
                    // Stores the new Float at this row's index before notifying, so the listener
                    // reads the updated value.
                    mDataObject.set(position, value);
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });

        } else if (viewholder instanceof EditOneOneViewHolder) {
            // Read-only pair: both fields are disabled and show extralData[0] under "title1" and
            // extralData[1] under "title2", formatted as whole numbers or with two decimals like
            // single edit rows.
            final float[] extralData = (float[]) mDataObject.get(position);
            EditOneOneViewHolder editOneViewHolder = (EditOneOneViewHolder) viewholder;
            boolean isInt = (boolean) map.get("isInt");
            editOneViewHolder.editOneTextView.setETStartEnable(false);
            editOneViewHolder.editTwoTextView.setETStartEnable(false);
            editOneViewHolder.editOneTextView.setEditBackground(mContext,false);
            editOneViewHolder.editTwoTextView.setEditBackground(mContext,false);
            editOneViewHolder.editOneTextView.initValue((String) map.get("title1"),
                    isInt ? String.format(Locale.US, "%d", (int) (float) extralData[0]) : String.format(Locale.US, "%.2f", (float) extralData[0]));
            editOneViewHolder.editTwoTextView.initValue((String) map.get("title2"),
                    isInt ? String.format(Locale.US, "%d", (int) (float) extralData[1]) : String.format(Locale.US, "%.2f", (float) extralData[1]));
        } else if (viewholder instanceof EditTwoViewHolder) {  //开始参数和结束参数界面
            final EditTwoViewHolder editTwoViewHolder = (EditTwoViewHolder) viewholder;
            // Start and end fields each have their own range and integer flag, read from
            // "min"/"max"/"isInt" and "min2"/"max2"/"isInt2".
            editTwoViewHolder.editTwoTextView.initStartMinMax((float) map.get("min"), (float) map.get("max"), (boolean) map.get("isInt"));
            editTwoViewHolder.editTwoTextView.initEndMinMax((float) map.get("min2"), (float) map.get("max2"), (boolean) map.get("isInt2"));
            boolean isInt = (boolean) map.get("isInt");
            boolean isInt2 = (boolean) map.get("isInt2");
            // The listeners below change this array in place, so the list entry reflects the edit
            // without a set call.
            final float floatList[] = (float[]) mDataObject.get(position);
            editTwoViewHolder.editTwoTextView.initValue((String) map.get("title"),
                    isInt ? String.format(Locale.US, "%d", (int) (float) floatList[0]) : String.format(Locale.US, "%.2f", (float) floatList[0]),
                    isInt2 ? String.format(Locale.US, "%d", (int) (float) floatList[1]) : String.format(Locale.US, "%.2f", (float) floatList[1]));
            editTwoViewHolder.editTwoTextView.setOnEditTextChangedImp(new EditTwoTextView.OnEditTextChangedImp() {
                @Override
                public void editTextStartChanged(Float value) {
                    floatList[0] = value;
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }

                @Override
                public void editTextEndChanged(Float value) {
                    floatList[1] = value;
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
        } else if (viewholder instanceof TextTimeViewHolder) { //航线参数-飞行-飞行将数据改成时间
            TextTimeViewHolder textTimeViewHolder = (TextTimeViewHolder) viewholder;
            // The stored float is truncated to an int and split by 60: 125 shows "02:05", and 59
            // shows "00:59".
            int totalTime = (int) (float) mDataObject.get(position);
            int hour = totalTime / 60;
            int minute = totalTime % 60;
            textTimeViewHolder.timeTextView.initValue((String) map.get("title"),
                    String.format(Locale.US, "%02d:%02d", hour, minute));
        } else if (viewholder instanceof SpinnerViewHolder) {  //系统里面的一切spinnner界面1
            SpinnerViewHolder spinnerViewHolder = (SpinnerViewHolder) viewholder;

            // Broadcast-frequency rows ignore mDataObject and select from the stored speak
            // interval: 5, 10, 15 and 20 map to indexes 0 to 3, and any other stored value leaves
            // the spinner unset. Other rows take the index from mDataObject when the list is
            // non-empty.
            if (map.get("title").equals(mContext.getString(R.string.Broadcast_frequency))) {
                int num = ParamEntity.getInstance(mContext).get_SpeakTimes();
                switch (num) {
                    case 5:
                        spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), 0);
                        break;
                    case 10:
                        spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), 1);
                        break;
                    case 15:
                        spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), 2);
                        break;
                    case 20:
                        spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), 3);
                        break;
                }
            } else if (mDataObject.size() != 0) {
                spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), (int) (float) mDataObject.get(position));
            }
            final String titleText = (String) map.get("title");
            spinnerViewHolder.spinnerView.setSpinnerViewChangedImp(new SpinnerView.OnItemChangedImp() {
                @Override
                public void itemChanged(final int pos) {
                    // Changing battery voltage needs a connected drone that is not flying. The
                    // returns in this branch skip the generic store at the end, so the row's
                    // stored index changes only when the user confirms.
                    if (map.get("title").equals(mContext.getString(R.string.battery_voltage_setting))) {
                        if (((DroidPlannerActivity) mContext).getDrone().isConnected()) {  //判断是否连接上无人机
                            if (EntityState.getInstance().myDrone.getState().isFlying()) {
                                // While flying only a reminder dialog appears; both of its buttons
                                // do nothing and the selection is not saved.
                                DownloadDialog dialog = new DownloadDialog((Activity) mContext, mContext.getString(R.string.remind), mContext.getString(R.string.modify_battery_voltage));
                                dialog.setMyClickListener(new DownloadDialog.MyClickListener() {
                                    @Override
                                    public void onClickLinstener() {
                                    }

                                    @Override
                                    public void onCancleListener() {
                                    }
                                });
                                dialog.show();
                                return;

                            } else {
                                final DownloadDialog dialog = new DownloadDialog((Activity) mContext, mContext.getString(R.string.remind), mContext.getString(R.string.switching_battery_voltage));
                                dialog.setMyClickListener(new DownloadDialog.MyClickListener() {
                                    @Override
                                    public void onClickLinstener() {
                                        // Maps the index to a cell count stored as a string: 0 to
                                        // "6.0", 1 to "12.0", 2 to "13.0", 3 to "14.0", 4 to
                                        // "16.0", 5 to "18.0". Another index stores no cell count
                                        // but still saves the index and sends the restart.
                                        if (pos == 0) {
                                            Log.e("lzw", "6s");
                                            ParamEntity.getInstance(mContext).set_BATT_CELLNUM("6.0");
                                        } else if (pos == 1) {
                                            Log.e("lzw", "12s");
                                            ParamEntity.getInstance(mContext).set_BATT_CELLNUM("12.0");
                                        } else if (pos == 2) {
                                            Log.e("lzw", "13s");
                                            ParamEntity.getInstance(mContext).set_BATT_CELLNUM("13.0");
                                        } else if (pos == 3) {
                                            Log.e("lzw", "14s");
                                            ParamEntity.getInstance(mContext).set_BATT_CELLNUM("14.0");
                                        } else if (pos == 4) {
                                            Log.e("lzw", "16s");
                                            ParamEntity.getInstance(mContext).set_BATT_CELLNUM("16.0");
                                        } else if (pos == 5) {
                                            Log.e("lzw", "18s");
                                            ParamEntity.getInstance(mContext).set_BATT_CELLNUM("18.0");
                                        }
                                        mDataObject.set(position, (float) pos);
                                        if (onDataChangedImp != null) {
                                            onDataChangedImp.onDataChanged(position);
                                        }
                                        // After saving, a redraw event is posted and
                                        // sendRestartCommand sends the flight controller a restart
                                        // command.
                                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.AGAIN_DRAWING_FLIGHT));
                                        sendRestartCommand();
                                    }

                                    @Override
                                    public void onCancleListener() {
                                    }
                                });
                                dialog.show();
                                return;

                            }
                        } else {
                            Toast.makeText(mContext, mContext.getString(R.string.msg_connect_first), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else if (map.get("title").equals(mContext.getString(R.string.Broadcast_frequency))) {
                        mDataObject.set(position, (float) pos);
                        if (onDataChangedImp != null) {
                            onDataChangedImp.onDataChanged(position);
                            // Index 0 to 3 maps back to speak intervals 5, 10, 15 and 20, the
                            // inverse of the bind mapping above.
                            if (pos == 0)
                                ParamEntity.getInstance(mContext).set_speakTimes(5);
                            else if (pos == 1)
                                ParamEntity.getInstance(mContext).set_speakTimes(10);
                            else if (pos == 2)
                                ParamEntity.getInstance(mContext).set_speakTimes(15);
                            else if (pos == 3)
                                ParamEntity.getInstance(mContext).set_speakTimes(20);

                        }
                    }

                    // Every branch that did not return ends here, storing the chosen index as a
                    // float and notifying.
                    mDataObject.set(position, (float) pos);
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
        } else if (viewholder instanceof SpinnerViewHolder2) {  //系统里面的一切spinnner界面
            SpinnerViewHolder2 spinnerViewHolder = (SpinnerViewHolder2) viewholder;

            // Same speak-interval mapping as SPINNERVIEW rows. Video and language rows read their
            // index from mDataObject, device-type rows read the stored device selection, and any
            // other title leaves the spinner unset.
            if (map.get("title").equals(mContext.getString(R.string.Broadcast_frequency))) {
                int num = ParamEntity.getInstance(mContext).get_SpeakTimes();
                switch (num) {
                    case 5:
                        spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), 0);
                        break;
                    case 10:
                        spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), 1);
                        break;
                    case 15:
                        spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), 2);
                        break;
                    case 20:
                        spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), 3);
                        break;
                }
            } else if (map.get("title").equals(mContext.getString(R.string.video_view_value))
                    || map.get("title").equals(mContext.getString(R.string.set_system_language))) {

                spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), (int) (float) mDataObject.get(position));
            } else if (map.get("title").equals(mContext.getString(R.string.device_type))) {

                spinnerViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), ParamEntity.getInstance(mContext).get_select_device());
            }
            spinnerViewHolder.spinnerView.setSpinnerViewChangedImp(new SpinnerView3.OnItemChangedImp() {
                @Override
                public void itemChanged(final int pos) {
                    if (map.get("title").equals(mContext.getString(R.string.Broadcast_frequency))) {
                        mDataObject.set(position, (float) pos);
                        if (onDataChangedImp != null) {
                            onDataChangedImp.onDataChanged(position);
                            if (pos == 0)
                                ParamEntity.getInstance(mContext).set_speakTimes(5);
                            else if (pos == 1)
                                ParamEntity.getInstance(mContext).set_speakTimes(10);
                            else if (pos == 2)
                                ParamEntity.getInstance(mContext).set_speakTimes(15);
                            else if (pos == 3)
                                ParamEntity.getInstance(mContext).set_speakTimes(20);

                        }
                    } else if (map.get("title").equals(mContext.getString(R.string.device_type))) {
                        // Choosing index 0 is stored at once; any other index asks for
                        // confirmation first. Cancel only rebinds, which resets the spinner from
                        // get_select_device because nothing was written.
                        if (pos != 0) {
                            final DownloadDialog dialog = new DownloadDialog((Activity) mContext, mContext.getString(R.string.remind), mContext.getString(R.string.switching_equipment));
                            dialog.setMyClickListener(new DownloadDialog.MyClickListener() {
                                @Override
                                public void onClickLinstener() {
                                    mDataObject.set(position, (float) pos);
                                    if (onDataChangedImp != null) {
                                        onDataChangedImp.onDataChanged(position);
                                    }

                                }

                                @Override
                                public void onCancleListener() {
                                    notifyDataSetChanged();
                                }
                            });
                            dialog.show();
                        } else {
                            mDataObject.set(position, (float) pos);
                            if (onDataChangedImp != null) {
                                onDataChangedImp.onDataChanged(position);
                            }

                        }
                    } else {
                        // Rows other than speak frequency and device type store the index
                        // directly.
                        mDataObject.set(position, (float) pos);
                        if (onDataChangedImp != null) {
                            onDataChangedImp.onDataChanged(position);
                        }
                    }

                }
            });
            //航线-航线 航线方式

        } else if (viewholder instanceof TwoSpinnerViewHolder) {
            final TwoSpinnerViewHolder twoSpinnerViewHolder = (TwoSpinnerViewHolder) viewholder;
            // extralData[0] is the route-mode index and extralData[1] the map-type index.
            final float extralData[] = (float[]) mDataObject.get(position);
            twoSpinnerViewHolder.spinnerSetView.initValue((String) map.get("title"), (String[]) map.get("dataList"), (int) extralData[0]);
            twoSpinnerViewHolder.spinnerView.setOnItemChangedImp(new SpinnerView.OnItemChangedImp() {
                @Override
                public void itemChanged(int pos) {
                    // The chosen map type is kept in the shared maptype field, which the mode
                    // spinner reads when it next stores a nonzero mode.
                    maptype = pos;
                    onMapTypeChanged.onMaptypeChanged(maptype);
                }
            });
            twoSpinnerViewHolder.spinnerSetView.setSpinnerViewChangedImp(new SpinnerView.OnItemChangedImp() {
                @Override
                public void itemChanged(int pos) {
                    // Mode 0 shows the map-type spinner and stores {0, 0}; any other mode hides it
                    // and stores {mode, maptype} as a new array. Example: choosing mode 2 after
                    // map type 1 was picked stores {2, 1}.
                    if (pos == 0) {
                        twoSpinnerViewHolder.spinnerView.setVisibility(View.VISIBLE);
                        mDataObject.set(position, new float[]{pos, 0});
                    } else {
                        twoSpinnerViewHolder.spinnerView.setVisibility(View.GONE);
                        mDataObject.set(position, new float[]{pos, maptype});
                    }
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
            // "dataList2" supplies the map-type options, and a true "display" hides that spinner
            // at bind time whatever the mode is.
            twoSpinnerViewHolder.spinnerView.initData(Arrays.asList((String[]) map.get("dataList2")), (int) extralData[1]);
            boolean dis = (boolean) map.get("display");
            if (dis) {
                twoSpinnerViewHolder.spinnerView.setVisibility(View.GONE);
            } else {
                twoSpinnerViewHolder.spinnerView.setVisibility(View.VISIBLE);
            }
            //飞行-航线
        } else if (viewholder instanceof SeekBarViewHolder) {
            SeekBarViewHolder seekBarViewHolder = (SeekBarViewHolder) viewholder;
            seekBarViewHolder.setView.initTitle((String) map.get("title"));
            // "min", "max" and "isInt" are unboxed from the map, and the shown value is the row's
            // Float from mDataObject.
            seekBarViewHolder.setView.initMinMax((float) map.get("min"), (float) map.get("max"), (boolean) map.get("isInt"));
            seekBarViewHolder.setView.setValue((float) mDataObject.get(position));
            seekBarViewHolder.setView.setOnProgressChangedImp(new SeekBarSetView.OnProgressChangedImp() {
                @Override
                public void onProgressChanged(float progress) {
                    // The store is wrapped so an index outside mDataObject only prints a trace;
                    // the listener is still called afterwards.
                    try {
                        mDataObject.set(position, progress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
            preferences = mContext.getSharedPreferences("Type", Context.MODE_PRIVATE);
            //航线-飞行 航向角
        } else if (viewholder instanceof SeekBarViewHolder2) {
            SeekBarViewHolder2 seekBarViewHolder2 = (SeekBarViewHolder2) viewholder;
            seekBarViewHolder2.setView.initTitle((String) map.get("title"));
            seekBarViewHolder2.setView.initMinMax((float) map.get("min"), (float) map.get("max"), (boolean) map.get("isInt"));
            // Bound like SEEKBAR rows, with its radio group shown as well.
            seekBarViewHolder2.setView.setValue((float) mDataObject.get(position));
            seekBarViewHolder2.setView.radioGroupShow();
            // Visible unless the stored radar sensitivity is 2, the value the radar switch writes
            // when it is turned off.
            int sensitivity = ParamEntity.getInstance(mContext).get_radar_sensitivity();
            if ((sensitivity) == 2) {
                seekBarViewHolder2.setView.setVisibility(View.GONE);
            } else {
                seekBarViewHolder2.setView.setVisibility(View.VISIBLE);
            }
            seekBarViewHolder2.setView.setOnProgressChangedImp(new SeekBarSetView.OnProgressChangedImp() {
                @Override
                public void onProgressChanged(float progress) {
                    mDataObject.set(position, progress);
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });

            //系统里面的一切textview
        } else if (viewholder instanceof TextViewViewHolder1) {
            TextViewViewHolder1 textViewViewHolder = (TextViewViewHolder1) viewholder;
            textViewViewHolder.txtVersion.setText((String) map.get("title"));
            textViewViewHolder.txtVersionResult.setText((String) map.get("values"));
            // "btValue" replaces the button text only when it is present and non-empty; otherwise
            // the layout's text stays.
            String title = (String) map.get("btValue");
            if (!(title == null || title.equals(""))) {
                textViewViewHolder.checkUpgrade.setText(title);
            }
            textViewViewHolder.checkUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button action depends on the row title: the app-version row posts an
                    // update event, the 4G-version row starts a firmware check, and any other row
                    // reports the click through onDataChangedImp.
                    if (((String) map.get("title")).equals(mContext.getString(R.string.system_land_version))) {
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.MAIN_UPDATE_APP));
                    } else if (((String) map.get("title")).equals(mContext.getString(R.string.version_4g))) { //获取4G版本和无人机连接一样
                        // The 4G check requires a connected drone; otherwise a toast asks to
                        // connect first.
                        if (!((DroidPlannerActivity) mContext).getDrone().isConnected()) {
                            Toast.makeText(mContext, mContext.getString(R.string.msg_connect_first), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        //名称设置
                        String appName = mContext.getString(R.string.app_name);
                        if (appName == null)
                            return;
                        // The app name selects which firmwareversion and gcs_type pair is sent to
                        // the server; any name not listed falls to the last pair.
                        if (appName.equals("汉和农业") || appName.equals("HanHe")) {
                            firmwareversion = "firmware_hanhe";
                            gcs_type = "hanhe";
                        } else if (appName.equals("WORLD")) {
                            firmwareversion = "firmware_wode";
                            gcs_type = "wode";
                        } else if (appName.equals("SunLike")) {
                            firmwareversion = "firmware_sunlike";
                            gcs_type = "sunlike";
                        } else {
                            firmwareversion = "firmware_boying";
                            gcs_type = "boying";
                        }
                        // Type 0 marks a 4G-module check through the rest of the chain.
                        setFirmwareVersion(UrlConstants.gprsFirmwareVersion, 0);
                    } else {
                        if (onDataChangedImp != null) {
                            onDataChangedImp.onDataChanged(position);
                        }
                    }
                }
            });
            //系统里面的固件textview控件
        } else if (viewholder instanceof TextViewViewHolder2) {
            TextViewViewHolder2 textViewViewHolder = (TextViewViewHolder2) viewholder;
            textViewViewHolder.txtVersion.setText((String) map.get("title"));

            // With a "time" key, "values" holds seconds as a string and is shown through
            // secToTime; an empty string shows blank. Example: "3725" shows "01:02:05".
            if (map.containsKey("time")) {
                String time = (String) map.get("values");
                if (time.equals("")) {
                    textViewViewHolder.txtVersionResult.setText("");
                } else {
                    textViewViewHolder.txtVersionResult.setText(secToTime(Float.valueOf((String) map.get("values"))));

                }
            } else {
                textViewViewHolder.txtVersionResult.setText((String) map.get("values"));
            }
        } else if (viewholder instanceof TextViewViewHolder3) { // Derec3 飞控固件升级
            TextViewViewHolder3 textViewViewHolder = (TextViewViewHolder3) viewholder;
            textViewViewHolder.txtVersion.setText((String) map.get("title"));
            textViewViewHolder.txtVersionResult.setText((String) map.get("values"));
            // Starts the same name-based selection as the 4G path, then runs the check with type 1
            // for the flight controller.
            textViewViewHolder.btnVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //名称设置
                    String appName = mContext.getString(R.string.app_name);
                    if (appName == null)
                        return;
                    if (appName.equals("汉和农业") || appName.equals("HanHe")) {
                        firmwareversion = "firmware_hanhe";
                        gcs_type = "hanhe";
                    } else if (appName.equals("WORLD")) {
                        firmwareversion = "firmware_wode";
                        gcs_type = "wode";
                    } else if (appName.equals("SunLike")) {
                        firmwareversion = "firmware_sunlike";
                        gcs_type = "sunlike";
                    } else {
                        firmwareversion = "firmware_boying";
                        gcs_type = "boying";
                    }
                    setFirmwareVersion(UrlConstants.firmwareVersion, 1);
                }
            });

        } else if (viewholder instanceof TextViewViewHolder5) { // Derec3 DEVICETYPE DEVICEID
            TextViewViewHolder5 textViewViewHolder = (TextViewViewHolder5) viewholder;
            textViewViewHolder.tv_left2.setText((String) map.get("title"));
            // The label text chooses the value: only "DeviceType" and "DeviceId" are filled from
            // EntityState, and other titles leave the right-hand text as it was.
            if (textViewViewHolder.tv_left2.getText().toString().equals("DeviceType")) {
                textViewViewHolder.tv_right2.setText(EntityState.getInstance().dvType);
            } else if (textViewViewHolder.tv_left2.getText().toString().equals("DeviceId")) {
                textViewViewHolder.tv_right2.setText(EntityState.getInstance().dvId);
            }

        } else if (viewholder instanceof TextViewViewHolder6) { // Derec3  4G设备激活状态
            TextViewViewHolder6 textViewViewHolder = (TextViewViewHolder6) viewholder;
            textViewViewHolder.tv_title.setText((String) map.get("title"));
            textViewViewHolder.btnActivate.setText(mContext.getString(R.string.activate));
            // The stored activation value has three forms: "0" or "0.0" means not activated, "1",
            // "1.0" or empty means not read yet, and anything else is an activation time in
            // seconds.
            final String qxActtime = ParamEntity.getInstance(mContext).getGPRS_QXACTTIME();
            // When the 4G module is not connected, the button stays enabled with the grey
            // background and no message.
            if (EntityState.getInstance().isConnect4G) {  //是否是已经连接上了
                textViewViewHolder.btnActivate.setBackgroundResource(R.drawable.bg_button);
                if (qxActtime.equals("0") || qxActtime.equals("0.0")) { //没有激活
                    textViewViewHolder.tv_message.setText("");
                    textViewViewHolder.btnActivate.setEnabled(true);
                    Log.e("zjh", "获取到没有激活");
                } else if (qxActtime.equals("1") || qxActtime.equals("1.0") || qxActtime.equals("")) {  //未获取到qxActtime 的时间
                    textViewViewHolder.btnActivate.setBackgroundResource(R.drawable.bg_button_3);
                    textViewViewHolder.tv_message.setText("");
                    textViewViewHolder.btnActivate.setEnabled(true);
                    Log.d("zjh", "未获取到时间");
                } else { //获取到时间
                    textViewViewHolder.btnActivate.setText(R.string.already_activate);
                    textViewViewHolder.btnActivate.setEnabled(false);
                    textViewViewHolder.btnActivate.setBackgroundResource(R.drawable.bg_button_3);
                    Date date = new Date(System.currentTimeMillis());
                    if (qxActtime.equals("") || qxActtime.equals("1.0") || qxActtime.equals("0.0")) {
                        textViewViewHolder.tv_message.setText("");
                    } else {
                        // BigDecimal accepts exponent forms, so "1.6E9" becomes "1600000000"
                        // before parseLong; that is scaled to milliseconds and the elapsed whole
                        // days are subtracted from 365. Example: activation 40 days ago gives 325.
                        BigDecimal bigDecimal = new BigDecimal(qxActtime);
                        int time = 365 - differentDaysByMillisecond(date.getTime(), Long.parseLong(bigDecimal.toPlainString()) * 1000);
                        if (time > 0) {
                            // With fewer than 5 days left a warning toast appears once; clearing
                            // the shared isFirstCheckQxTime flag keeps later binds quiet.
                            if (time < 5) {
                                if (EntityState.getInstance().isFirstCheckQxTime) {
                                    Toast.makeText(mContext, mContext.getString(R.string.service_less), Toast.LENGTH_SHORT).show();
                                    EntityState.getInstance().isFirstCheckQxTime = false;
                                }

                            }
                            textViewViewHolder.tv_message.setText((365 - differentDaysByMillisecond(date.getTime(), Long.parseLong(bigDecimal.toPlainString()) * 1000)) + "天");
                        } else {
                            textViewViewHolder.tv_message.setText(0 + "天");
                        }
                        Log.e("zjh", "已激活及剩余时间");
                    }
                }
            } else { //没连接
                textViewViewHolder.btnActivate.setBackgroundResource(R.drawable.bg_button_3);
                textViewViewHolder.btnActivate.setEnabled(true);
                textViewViewHolder.tv_message.setText("");
                Log.e("zjh", "没有连接上4G模块");
            }
            //激活账号
            textViewViewHolder.btnActivate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activation needs the 4G module connected and the value already read; a "not
                    // activated" value still posts the activation request.
                    if (EntityState.getInstance().isConnect4G) {
                        if (qxActtime.equals("1") || qxActtime.equals("1.0") || qxActtime.equals(""))
                            Toast.makeText(mContext, mContext.getString(R.string.no_access_qx), Toast.LENGTH_SHORT).show();
                        else
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ACTIVATEANACCOUNT));
                    } else {
                        Toast.makeText(mContext, mContext.getString(R.string.no_4g_module), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            //编辑框和下拉栏控件
        } else if (viewholder instanceof EditSpinnerViewHolder) {
            EditSpinnerViewHolder editSpinnerViewHolder = (EditSpinnerViewHolder) viewholder;
            editSpinnerViewHolder.editOneTextView.initMinMax((float) map.get("min"), (float) map.get("max"), (boolean) map.get("isInt"));
            boolean isInt = (boolean) map.get("isInt");
            // data[0] is the edited number and data[1] the spinner index; both listeners write
            // into this array in place.
            final float data[] = (float[]) mDataObject.get(position);
            editSpinnerViewHolder.editOneTextView.initValue((String) map.get("title"), isInt ? String.format(Locale.US, "%d", (int) data[0]) : String.format(Locale.US, "%.2f", data[0]));
            editSpinnerViewHolder.editOneTextView.setOnEditTextChangedImp(new EditOneTextView.OnEditTextChangedImp() {
                @Override
                public void editTextChanged(Float value) {
                    data[0] = value;
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
            // The spinner has no title of its own, and its selection is the stored float truncated
            // to an int.
            editSpinnerViewHolder.spinnerSetView.initValue("", (String[]) map.get("dataList"), (int) data[1]);
            editSpinnerViewHolder.spinnerSetView.setSpinnerViewChangedImp(new SpinnerView.OnItemChangedImp() {
                @Override
                public void itemChanged(int pos) {
                    data[1] = pos;
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
            //textview和button在同一行界面
        } else if (viewholder instanceof TextButtonViewHolder) {
            TextButtonViewHolder textButtonViewHolder = (TextButtonViewHolder) viewholder;
            textButtonViewHolder.txt.setText((String) map.get("title"));
            textButtonViewHolder.btn.setText((String) map.get("btValue"));
            // Button rows carry no value; the click is reported by position and the listener
            // decides what to do.
            textButtonViewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
            //button在textview的下方
        } else if (viewholder instanceof TextButtonVerticalViewHolder) {
            TextButtonVerticalViewHolder textButtonViewHolder = (TextButtonVerticalViewHolder) viewholder;
            textButtonViewHolder.txt.setText((String) map.get("title"));
            textButtonViewHolder.btn.setText((String) map.get("btValue"));
            textButtonViewHolder.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
            //航点-航线 仅仅有一个按钮的界面
        } else if (viewholder instanceof ButtonViewHolder) {
            ButtonViewHolder buttonViewHolder = (ButtonViewHolder) viewholder;
            buttonViewHolder.btSome.setText((String) map.get("btValue"));
            buttonViewHolder.btSome.setOnClickListener(new View.OnClickListener() {  //重设航点功能
                @Override
                public void onClick(View v) {
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
        } else if (viewholder instanceof CalSeekBarViewHolder) {
            CalSeekBarViewHolder seekBarViewHolder = (CalSeekBarViewHolder) viewholder;
            seekBarViewHolder.txt.setText((String) map.get("title"));
            // The stored value is a percentage; both the bar and the label use its integer part,
            // so 42.9f shows 42 and "42%".
            seekBarViewHolder.setView.setProgress((int) (float) mDataObject.get(position));
            seekBarViewHolder.txt1.setText((int) (float) mDataObject.get(position) + "%");
            //轴1，轴2，轴3 轴4,指南针校准
        } else if (viewholder instanceof AllTextViewHolder) {
        } else if (viewholder instanceof CompassViewHolder) {
            // Compass rows copy four strings from the map into their fields; AllTextViewHolder
            // rows bind nothing at all.
            CompassViewHolder holder = (CompassViewHolder) viewholder;
            holder.txtCompass.setText((String) map.get("title"));
            holder.editX.setText((String) map.get("valuex"));
            holder.editY.setText((String) map.get("valuey"));
            holder.editZ.setText((String) map.get("valuez"));
            holder.editState.setText((String) map.get("valuestate"));
            //电池电压修改编辑框和button
        } else if (viewholder instanceof ModifyVotageViewHolder) {
            ModifyVotageViewHolder votageViewHolder = (ModifyVotageViewHolder) viewholder;
            votageViewHolder.editOneTextView.initMinMax((float) map.get("min"), (float) map.get("max"), (boolean) map.get("isInt"));
            boolean isInt = (boolean) map.get("isInt");
            boolean id = true;
            if (map.get("initEditView") != null) {
                id = ((boolean) map.get("initEditView"));
            } else
                id = true;
            // The field starts from the shared Entity.voltageValue rather than mDataObject, so the
            // last entered voltage survives rebinds.
            votageViewHolder.editOneTextView.initValue((String) map.get("title"), "" + Entity.voltageValue);
            if (map.get("enable") != null) {
                votageViewHolder.editOneTextView.setETStartEnable((boolean) map.get("enable"));
            }
            votageViewHolder.editOneTextView.setOnEditTextChangedImp(new EditOneTextView.OnEditTextChangedImp() {
                @Override
                public void editTextChanged(Float value) {
                    mDataObject.set(position, value);
                    // Keeps the static value in step with mDataObject; the modify button sends
                    // this static value.
                    Entity.voltageValue = value;
                }
            });
            //修改电压按钮
            votageViewHolder.modifyBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onModifyVoltage must already be registered, since it is called without a
                    // check.
                    onModifyVoltage.modifyVoltageValue(Entity.voltageValue);
                }
            });
        } else if (viewholder instanceof AllParamsViewHolder) {
            final AllParamsViewHolder allParamsViewHolder = (AllParamsViewHolder) viewholder;
            allParamsViewHolder.editOneTextView.initValue((String) map.get("title"), (String) map.get("value"));
            allParamsViewHolder.enterBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the field's current text; onStringDataChanged must already be
                    // registered.
                    onStringDataChanged.stringDataChanged(allParamsViewHolder.editOneTextView.getETStartValue());
                }
            });
        } else if (viewholder instanceof InstructionViewHolder) {
            final InstructionViewHolder instructionViewHolder = (InstructionViewHolder) viewholder;
            instructionViewHolder.spinnerView.initValue((String) map.get("title"), (String[]) map.get("dataList"), (int) (float) mDataObject.get(position));
            instructionViewHolder.spinnerView.setSpinnerViewChangedImp(new SpinnerView.OnItemChangedImp() {
                @Override
                public void itemChanged(int pos) {
                    mDataObject.set(position, (float) pos);
                    if (onDataChangedImp != null) {
                        onDataChangedImp.onDataChanged(position);
                    }
                }
            });
            instructionViewHolder.helpIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The help popup is anchored to the icon and shifted 600 pixels upward.
                    new TextPopupWindow(mContext, mContext.getString(R.string.hint_instruction)).showAsDropDown(v, 0, -600);
                }
            });
        } else if (viewholder instanceof CheckBoxViewHolder) {
            final CheckBoxViewHolder checkBoxViewHolder = (CheckBoxViewHolder) viewholder;
            checkBoxViewHolder.tv_title.setText((String) map.get("title"));
            // The stored connection type picks the checked box: "1" for cb_usb, "0" for cb_blue,
            // "4" for cb_h12, and anything else for cb_h16.
            if (ParamEntity.getInstance(mContext).get_CONNECTTYPE().equals("1")) {
                checkBoxViewHolder.cb_usb.setChecked(true);
                checkBoxViewHolder.cb_blue.setChecked(false);
                checkBoxViewHolder.cb_h16.setChecked(false);
                checkBoxViewHolder.cb_h12.setChecked(false);
            } else if(ParamEntity.getInstance(mContext).get_CONNECTTYPE().equals("0")) {
                checkBoxViewHolder.cb_usb.setChecked(false);
                checkBoxViewHolder.cb_h16.setChecked(false);
                checkBoxViewHolder.cb_blue.setChecked(true);
                checkBoxViewHolder.cb_h12.setChecked(false);
            }else if(ParamEntity.getInstance(mContext).get_CONNECTTYPE().equals("4")){
                checkBoxViewHolder.cb_usb.setChecked(false);
                checkBoxViewHolder.cb_h16.setChecked(false);
                checkBoxViewHolder.cb_blue.setChecked(false);
                checkBoxViewHolder.cb_h12.setChecked(true);
            }else{
                checkBoxViewHolder.cb_usb.setChecked(false);
                checkBoxViewHolder.cb_h16.setChecked(true);
                checkBoxViewHolder.cb_blue.setChecked(false);
                checkBoxViewHolder.cb_h12.setChecked(false);
            }
            // Each box acts as one of a radio group: when checked it clears the other three and
            // saves its code to ParamEntity and EntityState. Unchecking does nothing, so the
            // clears made here do not cascade through the other listeners.
            checkBoxViewHolder.cb_blue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBoxViewHolder.cb_blue.setChecked(true);
                        checkBoxViewHolder.cb_usb.setChecked(false);
                        checkBoxViewHolder.cb_h16.setChecked(false);
                        checkBoxViewHolder.cb_h12.setChecked(false);
                        ParamEntity.getInstance(mContext).set_CONNECTTYPE("0");
                        EntityState.getInstance().connectType = 0;
                        // cb_blue and cb_usb also post VIDEO_VIEW_SWITCH and broadcast their
                        // position, 0 or 1; cb_h16 only posts the event, and cb_h12 does neither.
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.VIDEO_VIEW_SWITCH));
                        Intent intent = new Intent();
                        intent.setAction("com.o3dr.services.android.lib.attribute.event.SET_SIYI_CONNECT_TYPE");
                        intent.putExtra("position", 0);
                        mContext.sendBroadcast(intent);
                    }
                }
            });
            checkBoxViewHolder.cb_usb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBoxViewHolder.cb_blue.setChecked(false);
                        checkBoxViewHolder.cb_usb.setChecked(true);
                        checkBoxViewHolder.cb_h16.setChecked(false);
                        checkBoxViewHolder.cb_h12.setChecked(false);
                        ParamEntity.getInstance(mContext).set_CONNECTTYPE("1");
                        EntityState.getInstance().connectType = 1;
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.VIDEO_VIEW_SWITCH));
                        Intent intent = new Intent();
                        intent.setAction("com.o3dr.services.android.lib.attribute.event.SET_SIYI_CONNECT_TYPE");
                        intent.putExtra("position", 1);
                        mContext.sendBroadcast(intent);

                    }
                }
            });
            checkBoxViewHolder.cb_h16.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBoxViewHolder.cb_blue.setChecked(false);
                        checkBoxViewHolder.cb_usb.setChecked(false);
                        checkBoxViewHolder.cb_h16.setChecked(true);
                        checkBoxViewHolder.cb_h12.setChecked(false);
                        ParamEntity.getInstance(mContext).set_CONNECTTYPE("2");
                        EntityState.getInstance().connectType = 2;
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.VIDEO_VIEW_SWITCH));
                        Log.e("lzw", "H16");
                    }
                }
            });
            checkBoxViewHolder.cb_h12.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBoxViewHolder.cb_blue.setChecked(false);
                        checkBoxViewHolder.cb_usb.setChecked(false);
                        checkBoxViewHolder.cb_h16.setChecked(false);
                        checkBoxViewHolder.cb_h12.setChecked(true);
                        ParamEntity.getInstance(mContext).set_CONNECTTYPE("4");
                        EntityState.getInstance().connectType = 4;
                    }
                }
            });

        } else if (viewholder instanceof ParameterDeriVationHolder) {
            final ParameterDeriVationHolder checkBoxViewHolder = (ParameterDeriVationHolder) viewholder;
            checkBoxViewHolder.tv_title.setText((String) map.get("title"));
            // "1" checks export; any other stored value checks import.
            if (ParamEntity.getInstance(mContext).get_EXPORT_AND_IMPORT().equals("1")) {
                checkBoxViewHolder.cb_export.setChecked(true);
                checkBoxViewHolder.cb_import.setChecked(false);
            } else {
                checkBoxViewHolder.cb_export.setChecked(false);
                checkBoxViewHolder.cb_import.setChecked(true);
            }
            // The two boxes are kept exclusive by hand, and only the transition to checked writes
            // the preference.
            checkBoxViewHolder.cb_export.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBoxViewHolder.cb_export.setChecked(true);
                        checkBoxViewHolder.cb_import.setChecked(false);
                        ParamEntity.getInstance(mContext).set_EXPORT_AND_IMPORT("1");
                    }
                }
            });
            checkBoxViewHolder.cb_import.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        checkBoxViewHolder.cb_export.setChecked(false);
                        checkBoxViewHolder.cb_import.setChecked(true);
                        ParamEntity.getInstance(mContext).set_EXPORT_AND_IMPORT("0");
                    }
                }
            });

            checkBoxViewHolder.bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both directions require a nonzero connect_Mode before posting their event;
                    // otherwise a toast asks to connect.
                    if (checkBoxViewHolder.cb_export.isChecked()) {
                        if (EntityState.getInstance().connect_Mode == 0) {
                            Toast.makeText(mContext, mContext.getString(R.string.connect_uav), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EXPORT_DATA));
                    } else {
                        if (EntityState.getInstance().connect_Mode == 0) {
                            Toast.makeText(mContext, mContext.getString(R.string.connect_uav), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.IMPORT_DATA));
                    }
                }
            });

        }
    }

    /**
     * Formats a count of seconds as HH:MM:SS with each field padded to two digits. The float is
     * truncated first: 3725.9 gives hour 1, minute 2, second 5, so "01:02:05". Hours above 99
     * simply take more digits.
     */
    public static String secToTime(float time) {
        String timeStr = "";
        int hour = (int) time / 3600;
        if (hour < 10) {
            timeStr = "0" + hour;
        } else {
            timeStr = String.valueOf(hour);
        }
        int minute = ((int) time - 3600 * hour) / 60;
        if (minute < 10) {
            timeStr += ":0" + minute;
        } else {
            timeStr += ":" + minute;
        }
        int second = ((int) time - 3600 * hour) % 60;
        if (second < 10) {
            timeStr += ":0" + second;
        } else {
            timeStr += ":" + second;
        }
        return timeStr;
    }

    @Override
    public int getItemCount() {
        // Counts rows from mData only; mDataObject must hold an entry for every row that reads it.
        return mData.size();
    }

    /**
     * 得到数据
     *
     * @return
     */
    public List<Object> getDataFloat() {
        // Returns the live list, including float[] entries changed in place by the listeners.
        return mDataObject;
    }

    /**
     * 数据源变化
     */
    public void setOnDataChangedImp(OnDataChangedImp imp) {
        // Optional; most edits and button clicks report their row position through it.
        onDataChangedImp = imp;
    }

    /**
     * 地图类型
     */
    public void setOnMapTypeChanged(OnMapTypeChanged typeChanged) {
        // Needed before a TWOSPINNER row's map-type spinner changes.
        onMapTypeChanged = typeChanged;
    }

    /**
     * Needed before a MODIFY_VOLTAGE_LAYOUT row's button is pressed.
     */
    public void setOnModifyVoltage(OnModifyVoltage imp) {
        onModifyVoltage = imp;
    }

    /**
     * Needed before an ALL_PARAMS_ENTER row's button is pressed.
     */
    public void setOnStringDataChangedImp(OnStringDataChanged changed) {
        onStringDataChanged = changed;
    }

    /**
     * Holds the custom switch, which the bind sets from the title and the 1f/0f value.
     */
    private class SwitchViewHolder extends RecyclerView.ViewHolder {
        SwitchButtonView switchButtonView;

        SwitchViewHolder(View itemView) {
            super(itemView);
            switchButtonView = itemView.findViewById(R.id.sbt_item_child);
        }
    }

    /**
     * Its EditOneTextView receives a range, a formatted value and an edit listener at bind.
     */
    public class EditOneViewHolder extends RecyclerView.ViewHolder {
        public EditOneTextView editOneTextView;

        EditOneViewHolder(View itemView) {
            super(itemView);
            editOneTextView = itemView.findViewById(R.id.edone_item_child);
        }
    }

    /**
     * Two single-value fields that EDITTEXTONE_ONE rows fill from a float[] and disable.
     */
    private class EditOneOneViewHolder extends RecyclerView.ViewHolder {
        EditOneTextView editOneTextView;
        EditOneTextView editTwoTextView;

        EditOneOneViewHolder(View itemView) {
            super(itemView);
            editOneTextView = itemView.findViewById(R.id.edone_item_child);
            editTwoTextView = itemView.findViewById(R.id.edtwo_item_child);
        }
    }

    /**
     * One start/end editor bound from a two-element float[].
     */
    private class EditTwoViewHolder extends RecyclerView.ViewHolder {
        EditTwoTextView editTwoTextView;

        EditTwoViewHolder(View itemView) {
            super(itemView);
            editTwoTextView = itemView.findViewById(R.id.edtwo_item_child);
        }
    }

    /**
     * Shows the hour:minute text built in onBindViewHolder.
     */
    private class TextTimeViewHolder extends RecyclerView.ViewHolder {
        TimeTextView timeTextView;

        TextTimeViewHolder(View itemView) {
            super(itemView);
            timeTextView = itemView.findViewById(R.id.time_item_child);
        }
    }

    /**
     * SpinnerSetView for SPINNERVIEW rows, covering speak frequency, battery voltage and generic
     * index rows.
     */
    private class SpinnerViewHolder extends RecyclerView.ViewHolder {
        SpinnerSetView spinnerView;

        SpinnerViewHolder(View itemView) {
            super(itemView);
            spinnerView = itemView.findViewById(R.id.sp_item_child);
        }
    }

    /**
     * Looks up the same id as SpinnerViewHolder, but in its own layout, where the view is a
     * SpinnerSetView3.
     */
    private class SpinnerViewHolder2 extends RecyclerView.ViewHolder {
        SpinnerSetView3 spinnerView;

        SpinnerViewHolder2(View itemView) {
            super(itemView);
            spinnerView = itemView.findViewById(R.id.sp_item_child);
        }
    }

    private class TwoSpinnerViewHolder extends RecyclerView.ViewHolder { //航线-飞行 航线方式窗口
        SpinnerSetView spinnerSetView;
        SpinnerView spinnerView;

        TwoSpinnerViewHolder(View itemView) {
            super(itemView);
            spinnerSetView = itemView.findViewById(R.id.sp_item_child_two);
            spinnerView = itemView.findViewById(R.id.sp_spinner_end_two);
        }
    }

    /**
     * Range slider whose Float value is written back on every change.
     */
    private class SeekBarViewHolder extends RecyclerView.ViewHolder { //航线-飞行 航线方式--航线间距
        SeekBarSetView setView;

        SeekBarViewHolder(View itemView) {
            super(itemView);
            setView = itemView.findViewById(R.id.sb_item_child);
        }
    }

    //航线-飞行 航线方式--航向角
    private class SeekBarViewHolder2 extends RecyclerView.ViewHolder {
        /**
         * Same view id as SeekBarViewHolder; the bind also shows its radio group and hides it by
         * radar sensitivity.
         */
        private SeekBarSetView setView;

        SeekBarViewHolder2(View itemView) {
            super(itemView);
            setView = itemView.findViewById(R.id.sb_item_child);
        }
    }

    //系统 固件版本
    public static class TextViewViewHolder1 extends RecyclerView.ViewHolder {
        /**
         * Title, value text and a button whose action the bind chooses by title.
         */
        private TextView txtVersion;
        private TextView txtVersionResult;
        private Button checkUpgrade;

        public TextViewViewHolder1(View itemView) {
            super(itemView);
            txtVersion = (TextView) itemView.findViewById(R.id.system_version_txt);
            txtVersionResult = (TextView) itemView.findViewById(R.id.system_version_txt_result);
            checkUpgrade = (Button) itemView.findViewById(R.id.system_check_version);
        }
    }

    /**
     * Label and value pair for read-only rows, optionally formatted as a duration.
     */
    public static class TextViewViewHolder2 extends RecyclerView.ViewHolder {
        private TextView txtVersion;
        private TextView txtVersionResult;

        public TextViewViewHolder2(View itemView) {
            super(itemView);
            txtVersion = (TextView) itemView.findViewById(R.id.system_gujian_txt);
            txtVersionResult = (TextView) itemView.findViewById(R.id.system_gujian_txt_result);
        }
    }

    /**
     * The left label decides which EntityState field fills the right-hand text.
     */
    public static class TextViewViewHolder5 extends RecyclerView.ViewHolder {
        private TextView tv_left2;
        private TextView tv_right2;

        public TextViewViewHolder5(View itemView) {
            super(itemView);
            tv_left2 = (TextView) itemView.findViewById(R.id.tv_left2);
            tv_right2 = (TextView) itemView.findViewById(R.id.tv_right2);
        }
    }

    /**
     * Flight-controller firmware row; its button starts the type 1 firmware check.
     */
    public static class TextViewViewHolder3 extends RecyclerView.ViewHolder {
        private TextView txtVersion;
        private TextView txtVersionResult;
        private Button btnVersion;

        public TextViewViewHolder3(View itemView) {
            super(itemView);
            txtVersion = (TextView) itemView.findViewById(R.id.system_gujian_txt);  //飞控固件升级
            txtVersionResult = (TextView) itemView.findViewById(R.id.system_gujian_txt_result);
            btnVersion = (Button) itemView.findViewById(R.id.system_check_version);
        }
    }

    /**
     * 4G activation row showing remaining days and an activate button.
     */
    public static class TextViewViewHolder6 extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private TextView tv_message;
        private Button btnActivate;

        public TextViewViewHolder6(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.system_version_txt);  //4G设备有效期
            tv_message = (TextView) itemView.findViewById(R.id.system_version_txt_result);
            btnActivate = (Button) itemView.findViewById(R.id.system_check_version);
        }
    }

    /**
     * Number field and spinner, both bound from one float[].
     */
    public static class EditSpinnerViewHolder extends RecyclerView.ViewHolder {
        private EditOneTextView editOneTextView;
        private SpinnerSetView spinnerSetView;

        public EditSpinnerViewHolder(View itemView) {
            super(itemView);
            editOneTextView = (EditOneTextView) itemView.findViewById(R.id.safety_normal_voltage);
            spinnerSetView = (SpinnerSetView) itemView.findViewById(R.id.safety_normal_spinner);
        }
    }

    /**
     * Title with a button on the same line; the click is reported by position.
     */
    public static class TextButtonViewHolder extends RecyclerView.ViewHolder {
        private TextView txt;
        private Button btn;

        public TextButtonViewHolder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.calibration_txt);
            btn = (Button) itemView.findViewById(R.id.bt_calibration);
        }
    }

    /**
     * Like TextButtonViewHolder with the button below its text, using a different text id.
     */
    public static class TextButtonVerticalViewHolder extends RecyclerView.ViewHolder {
        private TextView txt;
        private Button btn;

        public TextButtonVerticalViewHolder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.item_calibration_txt);
            btn = (Button) itemView.findViewById(R.id.bt_calibration);
        }
    }

    //一般校准界面中的进度条界面
    private class CalSeekBarViewHolder extends RecyclerView.ViewHolder {
        /**
         * Title, percentage label and bar, all set from one stored value.
         */
        TextView txt;
        TextView txt1;
        ProgressBar setView;

        CalSeekBarViewHolder(View itemView) {
            super(itemView);
            txt = (TextView) itemView.findViewById(R.id.item_cal_seek_txt);
            txt1 = (TextView) itemView.findViewById(R.id.item_cal_seek_txt1);
            setView = itemView.findViewById(R.id.item_cal_seek_view);
        }
    }

    /**
     * Holds no views of its own.
     */
    private class AllTextViewHolder extends RecyclerView.ViewHolder {

        AllTextViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Compass axis values and state shown as text in EditTexts.
     */
    private class CompassViewHolder extends RecyclerView.ViewHolder {
        private TextView txtCompass;
        private EditText editX;
        private EditText editY;
        private EditText editZ;
        private EditText editState;

        CompassViewHolder(View itemView) {
            super(itemView);
            txtCompass = (TextView) itemView.findViewById(R.id.txt_compass);
            editX = (EditText) itemView.findViewById(R.id.compass_edit_x);
            editY = (EditText) itemView.findViewById(R.id.compass_edit_y);
            editZ = (EditText) itemView.findViewById(R.id.compass_edit_z);
            editState = (EditText) itemView.findViewById(R.id.compass_edit_state);
        }
    }

    /**
     * Voltage field plus a button that sends Entity.voltageValue.
     */
    private class ModifyVotageViewHolder extends RecyclerView.ViewHolder {
        private EditOneTextView editOneTextView;
        private Button modifyBtn;

        public ModifyVotageViewHolder(View itemView) {
            super(itemView);
            editOneTextView = (EditOneTextView) itemView.findViewById(R.id.edone_item_child);
            modifyBtn = (Button) itemView.findViewById(R.id.bt_modify);
        }
    }

    /**
     * Text field whose content is sent when the button is pressed.
     */
    private class AllParamsViewHolder extends RecyclerView.ViewHolder {
        private EditStringTextView editOneTextView;
        private Button enterBtn;

        public AllParamsViewHolder(View itemView) {
            super(itemView);
            editOneTextView = itemView.findViewById(R.id.edone_item_child);
            enterBtn = (Button) itemView.findViewById(R.id.bt_modify);
        }
    }

    /**
     * 航点的指令帮助界面
     */
    private class InstructionViewHolder extends RecyclerView.ViewHolder {
        /**
         * Instruction spinner plus the icon that opens the help popup.
         */
        SpinnerSetView spinnerView;
        ImageView helpIcon;

        public InstructionViewHolder(View itemView) {
            super(itemView);
            spinnerView = (SpinnerSetView) itemView.findViewById(R.id.sp_item_child);
            helpIcon = itemView.findViewById(R.id.help_icon_image);
        }
    }

    /**
     * 重设所有航点按钮的控件
     */
    private class ButtonViewHolder extends RecyclerView.ViewHolder {
        /**
         * Single button; its label comes from "btValue".
         */
        private Button btSome;

        ButtonViewHolder(View itemView) {
            super(itemView);
            btSome = (Button) itemView.findViewById(R.id.bt_some);
        }
    }

    /**
     * 数据发生变化
     */
    public interface OnDataChangedImp {
        /**
         * indexElement is the position of the row that changed.
         */
        void onDataChanged(int indexElement);
    }

    /**
     * 地图类型进行切换,卫星和详细地图
     */
    public interface OnMapTypeChanged {
        /**
         * type is the selected map-type spinner index.
         */
        void onMaptypeChanged(int type);
    }

    /**
     * 修改电池电压
     */
    public interface OnModifyVoltage {
        /**
         * value is Entity.voltageValue at the moment of the click.
         */
        void modifyVoltageValue(float value);
    }

    /**
     * 用于更换负责显示信息的数据源
     */
    public interface OnStringDataChanged {
        /**
         * value is the field's text at the moment of the click.
         */
        void stringDataChanged(String value);
    }

    //连接方式选择
    private class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        /**
         * The four connection-type boxes kept exclusive by their listeners.
         */
        private TextView tv_title;
        private CheckBox cb_blue;
        private CheckBox cb_usb;
        private CheckBox cb_h16;
        private CheckBox cb_h12;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            cb_blue = itemView.findViewById(R.id.cb_blue);
            cb_usb = itemView.findViewById(R.id.cb_usb);
            cb_h16 = itemView.findViewById(R.id.cb_h16);
            cb_h12 = itemView.findViewById(R.id.cb_h12);
        }
    }


    /**
     * Export and import boxes plus a confirm button.
     */
    private class ParameterDeriVationHolder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private CheckBox cb_export;
        private CheckBox cb_import;
        private Button bt_sure;

        public ParameterDeriVationHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            cb_export = itemView.findViewById(R.id.cb_export);
            cb_import = itemView.findViewById(R.id.cb_import);
            bt_sure = itemView.findViewById(R.id.bt_sure);
        }
    }


    /**
     * 此方法用于返回一个相差的时间，转换后的时间为天
     *
     * @param currentTime 当前系统时间
     * @param endTime     结果时间
     */
    public static int differentDaysByMillisecond(long currentTime, long endTime) {
        int days;
        // Whole days between two millisecond times, truncated toward zero and positive when
        // currentTime is later. Example: 36 hours apart gives 1; the divisor 86,400,000 fits in an
        // int.
        days = (int) ((currentTime - endTime) / (1000 * 60 * 60 * 24));
        return days;
    }

    /**
     * 从服务器获取APK信息
     *
     * @param url
     */
    public void getAppVersion(String url, final int type) {
        // Posts gcs_type to url and handles the reply on the UI thread: HTTP 201 means no version
        // info, 200 is parsed as JSON, and anything else is a data error. A JSON code of 0 with a
        // non-empty "public_remark" shows the upgrade dialog, and confirming downloads
        // firmwareversion for the same type.
        DownloadManager.post().sendPost(url, "gcs_type", gcs_type, new DownloadManager.OnResultListener() {
            @Override
            public void onSuccess(final String responseData, final int code) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        if (responseData != null) {
                            //针对responseData做解析
                            Log.e("zjh", "解析数据:" + responseData);
                            if (code == 201) {
                                Toast.makeText(mContext, "未找到版本信息", Toast.LENGTH_SHORT).show();
                            } else if (code == 200) {

                                try {
                                    final JSONObject object = new JSONObject(responseData);
                                    // The server's JSON status, declared inside run, is separate
                                    // from the HTTP code tested above.
                                    int code = object.getInt("code");
                                    JSONObject value = object.getJSONObject("value");
                                    if (value != null && code == 0) {
                                        // getString throws JSONException when a key is absent; the
                                        // catch below only prints it, so no dialog appears.
                                        String download_uri = value.getString("public_download_uri");
                                        String public_remark = value.getString("public_remark");
                                        String ver = value.getString("bravinor_gcs_version");
                                        String app_type = value.getString("app_type");
                                        if (public_remark == null)
                                            return;
                                        if (public_remark.equals("")) {
                                            Toast.makeText(mContext, "没有升级的固件", Toast.LENGTH_SHORT).show();
                                        } else {
                                            // The dialog shows FirmwareManager.version, stored by
                                            // setFirmwareVersion earlier in the same chain.
                                            FirmwareUpgradeDialog dialog = new FirmwareUpgradeDialog((Activity) mContext, FirmwareManager.version, public_remark, R.style.myupgrade, type);
                                            dialog.setMyClickListener(new FirmwareUpgradeDialog.MyClickListener() {
                                                @Override
                                                public void onClickLinstener() {
                                                    // For 4G upgrades a progress event is posted first;
                                                    // flight-controller downloads show their own dialog
                                                    // in downloadFirmware.
                                                    if (type == 0) {   //发送指令显示进度条
                                                        EventBus.getDefault().post(new MessageEventBus("update_showProgress").putExtra("type", 1));
                                                    }
                                                    downloadFirmware(firmwareversion, type);
                                                }

                                                @Override
                                                public void onCancleListener() {

                                                }
                                            });
                                            dialog.show();
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            } else {
                                Toast.makeText(mContext, "数据异常", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String message) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        if (message != null) {
                            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    public void setFirmwareVersion(String url, final int type) {
        // Posts firmwareversion and, when the JSON code is 0, stores "value" in
        // FirmwareManager.version, then decides on the handler's thread whether to continue to
        // getAppVersion. Type 1 compares that string with the drone's reported firmware. Type 0
        // continues only when the server version is numerically above the stored loaded version
        // and differs from the module's: server "3", loaded "2", module "2" continues, while
        // module "3" stops.
        DownloadManager.post().sendPost(url, "firmwareversion", firmwareversion, new DownloadManager.OnResultListener() {
            @Override
            public void onSuccess(String responseData, int code) {
                // Anything other than HTTP 200 with a body shows a data-error toast; a JSON code
                // other than 0 shows nothing.
                if (code == 200 && responseData != null) {
                    try {
                        JSONObject object = new JSONObject(responseData);
                        int code_value = object.getInt("code");
                        if (code_value == 0) {
                            FirmwareManager.version = object.getString("value");
                            if (FirmwareManager.version != null) {
                                handler.post(new Runnable() {
                                    public void run() {
                                        if (type == 1) {  //飞控
                                            if (FirmwareManager.version.equals(EntityState.getInstance().firmwareVersion)) {
                                                Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                            } else {
                                                getAppVersion(UrlConstants.gcsApp, 1);
                                            }
                                        } else {//4G
                                            String ver = ParamEntity.getInstance(mContext).getGPRS_VERLOAD();
                                            String gprs_ver = ParamEntity.getInstance(mContext).getGPRS_VER();
                                            if ((Float.parseFloat(FirmwareManager.version)) > (Float.parseFloat(ver)) && Float.parseFloat(FirmwareManager.version) != Float.parseFloat(gprs_ver)) {
                                                getAppVersion(UrlConstants.gprsGcsApp, 0);
                                            } else {
                                                Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                });

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    //提示接口数据异常
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, "接口数据异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            public void onFailure(final String message) {
                // A failure shows a network toast only when a message is supplied.
                handler.post(new Runnable() {
                    public void run() {
                        if (message != null) {
                            Toast.makeText(mContext, "网络异常", Toast.LENGTH_SHORT).show();
                            Log.e("zjh", "message:" + message);
                        }
                    }
                });
            }
        });
    }

    /**
     * 从服务器下载固件
     *
     * @param url
     */
    public void downloadFirmware(String url, final int type) {
        // Type 1 downloads flight-controller firmware with a progress dialog and posts
        // UPGRADE_THE_FIRMWARE2 on success. Type 0 downloads 4G firmware with no progress and then
        // sends the version to the module. Both save into the external storage root under fixed
        // names.
        if (type == 1) {  //固件升级
            upgradeFirmwareDialog(mContext.getString(R.string.firmware_download), mContext.getString(R.string.downloading));
            DownloadManager.post().download(UrlConstants.downloadFirmware, url, Environment.getExternalStorageDirectory().getAbsolutePath(), "PALADIN." + "bravinor", new DownloadManager.OnDownloadListener() {

                @Override
                public void onDownloadSuccess(final File result) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Toast.makeText(mContext, mContext.getString(R.string.download_successful) + ":" + result.getName(), Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.UPGRADE_THE_FIRMWARE2));
                        }
                    });
                }

                @Override
                public void onDownloading(final int progress) {
                    // Progress goes straight to the dialog, whose maximum is 100, so it is shown
                    // as a percentage.
                    if (dialog != null) {
                        dialog.setProgress(progress);
                    }
                }

                @Override
                public void onDownloadFailed(final Exception e) {
                    handler.post(new Runnable() {
                        public void run() {
                            if (dialog != null)
                                dialog.dismiss();
                            Toast.makeText(mContext, "下载失败。。。" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } else { //升级4G  downloadGprsFirmware
            DownloadManager.post().downloadGprs(UrlConstants.downloadGprsFirmware, url, Environment.getExternalStorageDirectory().getAbsolutePath(), "BravinorGPRS" + "." + "bravinor", new DownloadManager.OnDownloadListener() {
                @Override
                public void onDownloadSuccess(File result) {
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, mContext.getString(R.string.download_successful) + ",准备升级", Toast.LENGTH_SHORT).show();
                            sendVersion();
                        }
                    });
                }

                @Override
                public void onDownloading(int progress) {

                }

                @Override
                public void onDownloadFailed(final Exception e) {
                    handler.post(new Runnable() {
                        public void run() {
                            Toast.makeText(mContext, "下载失败。。。" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    public void upgradeFirmwareDialog(String title, String message) {
        // Replaces the shared dialog on each call; the download callbacks dismiss whichever dialog
        // is current. Cancelling it by back or an outside tap only hides it, since nothing here
        // stops the download.
        dialog = new ProgressDialog(mContext, R.style.myProgressDialog);  //创建progressdialog
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setMax(100);
        dialog.show();
    }

    //重启飞控 msg_command_long
    public void sendRestartCommand() {
        Log.e("lzw", "重启飞控");
        // Builds a COMMAND_LONG addressed to the drone's system and component ids and sends it
        // packed through the MAVLink client; myDrone must be set. A confirmation of 0 marks a
        // first transmission.
        msg_command_long msg = new msg_command_long();
        msg.target_system = EntityState.getInstance().myDrone.getSysid();
        msg.target_component = EntityState.getInstance().myDrone.getCompid();
        msg.command = 246; // MAV_CMD_PREFLIGHT_REBOOT_SHUTDOWN
        msg.param1 = 1.0f;
        msg.param2 = 0.0f;
        msg.param3 = 0.0f;
        msg.param4 = 0.0f;
        msg.param5 = 0.0f;
        msg.param6 = 0.0f;
        msg.param7 = 0.0f;
        msg.confirmation = 0;
        EntityState.getInstance().myDrone.getMavClient().sendMavPacket(msg.pack());
    }

    /**
     * 发送4G版本号指令
     */
    public void sendVersion() {

        // Without a drone nothing is sent, but the retry timer below still starts.
        if (EntityState.getInstance().myDrone != null) {
            msg_id_firmware_update_cmd cmd = new msg_id_firmware_update_cmd();
            cmd.sysid = EntityState.getInstance().myDrone.getSysid();
            cmd.compid = EntityState.getInstance().myDrone.getCompid();
            // Byte 0 is the set-version message id and byte 1 the target module. Bytes 2 and 3
            // take the first two bytes of intToByteArray applied to the version's integer part, so
            // "3.7" sends 3; an empty version leaves them unchanged.
            cmd.data[0] = FirmwareManager.FIRMWARE_UPDATE_MSGID_SET_VERISON;
            cmd.data[1] = FirmwareManager.GPRS;
            if (!FirmwareManager.version.equals("")) {
                byte data[] = FirmwareManager.intToByteArray((int) (Float.parseFloat(FirmwareManager.version)));
                cmd.data[2] = data[0];
                cmd.data[3] = data[1];
            }
            Log.e("zjh", "发送版本指令执行:" + byte2hex(cmd.data));
            EntityState.getInstance().myDrone.getMavClient().sendMavPacket(cmd.pack());
        }
        // Each call schedules a fresh one-shot tick 1500 ms later that counts in Entity.timeoutNum
        // and resends. Starting from 0, the version goes out three times, and the third tick posts
        // SEND_TIMEOUT and resets the count. Setting Entity.myTimer to null before a tick makes
        // that tick return without counting.
        Entity.myTimer = new Timer();
        Entity.myTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (Entity.myTimer == null) {
                    return;
                }
                Entity.timeoutNum++;
                if (Entity.timeoutNum > 2) {
                    //超时次数用完，通知发送超时
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.SEND_TIMEOUT));
                    Entity.timeoutNum = 0;
                } else {
                    Log.e("zjh", "发送版本号超时");
                    sendVersion();
                }
            }
        }, 1500);
    }


    public static String byte2hex(byte[] buffer) {
        // Renders bytes as lowercase two-digit hex, each preceded by a space, for logging.
        // Example: {0x0A, (byte) 0xFF} gives " 0a ff". Masking with 0xFF keeps negative bytes from
        // printing as eight digits, and an empty array gives "".
        String h = "";
        for (int i = 0; i < buffer.length; i++) {
            String temp = Integer.toHexString(buffer[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            h = h + " " + temp;
        }

        return h;
    }
}
