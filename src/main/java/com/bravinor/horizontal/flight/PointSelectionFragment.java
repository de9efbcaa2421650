/*
 * Shows a dialog where the user picks how a point is taken: from the phone, from the air unit, or
 * from the aircraft's own GPS fix. A successful pick writes the shared EntityState singleton and
 * the "type" entry of the "DockingMode" preferences. It then posts the sedMessages event set when
 * selection_type is 1, or LAND_NAME and CATEGORY_OF_MANAGEMENT otherwise. The host must be a
 * DroidPlannerActivity, because onAttach casts to it and the aircraft pick reads its drone. The
 * content view, the preference editor and every click handler are set up in generateContentView,
 * which buildDialog calls while the dialog is created.
 */
package com.bravinor.horizontal.flight;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.o3dr.android.client.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.coordinate.LatLong;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import org.greenrobot.eventbus.EventBus;

public class PointSelectionFragment extends DialogFragment {
    /**
     * Host activity, set in onAttach; the aircraft button asks it for the current Drone.
     */
    protected DroidPlannerActivity dpApp;
    private TextView tv_cancel;
    private ImageView iv_phone_point, iv_air_point, iv_aircraft_point;
    /**
     * Preferences file "DockingMode" and its editor, both opened in generateContentView; each pick
     * stores "phone" or "air" under "type" with a synchronous commit.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Attaches an empty argument bundle so getArguments in buildDialog is non-null; the bundle
     * holds no "title" key, so the title is null unless a caller adds one before showing.
     */
    public static PointSelectionFragment newInstance() {
        PointSelectionFragment fragment = new PointSelectionFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework calls onAttach before this, so dpApp is already set by the time the content
     * view's handlers can run.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = buildDialog(savedInstanceState);
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // safety check in case we don't have a dialog for some reason

        Dialog dialog = getDialog();
        if (dialog != null) {
            // Set the width of the dialog proportional to 80% of the screen width
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Worked example: on a 1080-pixel-wide screen the dialog becomes (int)(1080 * 0.80) =
            // 864 pixels wide, with its height wrapping the content.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.80), WindowManager.LayoutParams.WRAP_CONTENT);
            // Make sure the root background is transparent to avoid the
            // corners of the dialog being painted black
            dialog.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host activity is not a DroidPlannerActivity.
        dpApp = ((DroidPlannerActivity) activity);

    }

    /**
     * Protected so a subclass can supply a different builder; the title comes from the "title"
     * argument.
     */
    protected AlertDialog.Builder buildDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setView(generateContentView());
    }

    public View generateContentView() {
        View view= getActivity().getLayoutInflater().inflate(R.layout.point_selection_layout,null);
        preferences = getActivity().getSharedPreferences("DockingMode", Context.MODE_PRIVATE);
        editor = preferences.edit();
        tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling clears the temp flag and sets selection_type to -1, so the
                // selection_type == 1 tests in the pick handlers fail until something sets it
                // again.
                EntityState.getInstance().isTemp = false;
                EntityState.getInstance().selection_type = -1;
                dismiss();
            }
        });
        iv_phone_point = view.findViewById(R.id.iv_phone_point);
        iv_phone_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The phone pick needs no device or connection check; it sets PointTakingMethod to
                // 0 and leaves preservation_method unchanged, while both air picks set
                // preservation_method to 1.
                EntityState.getInstance().PointTakingMethod = 0;
                editor.putString("type", "phone");
                editor.commit();

                // selection_type 1 hides the break point, shows every marker and posts the
                // sedMessages set; any other value instead posts LAND_NAME with extra "type" 1,
                // then CATEGORY_OF_MANAGEMENT.
                if (EntityState.getInstance().selection_type == 1) {
                    EntityState.getInstance().isBreakPointShowing = false;
                    EntityState.getInstance().isShowAllMarker = true;
                    sedMessages();
                    dismiss();
                } else {
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.LAND_NAME).putExtra("type", 1));
                    EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CATEGORY_OF_MANAGEMENT));
                    dismiss();
                }
            }
        });
        iv_air_point = view.findViewById(R.id.iv_air_point);
        iv_air_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择设备是否是通信机
                if (ParamEntity.getInstance(getActivity()).get_select_device() != 0) {
                    // connect_Mode 0 refuses the pick with a connect-first toast and writes
                    // nothing; the dialog stays open so the user can choose again.
                    if (EntityState.getInstance().connect_Mode == 0) {
                        Toast.makeText(getActivity(), getString(R.string.msg_connect_first), Toast.LENGTH_SHORT).show();
                    } else {
                        EntityState.getInstance().PointTakingMethod = 1;
                        EntityState.getInstance().preservation_method = 1;
                        editor.putString("type", "air");
                        editor.commit();
                        // Same outcome as the phone pick, except isBreakPointShowing is left as it
                        // was.
                        if (EntityState.getInstance().selection_type == 1) {
                            EntityState.getInstance().isShowAllMarker = true;
                            sedMessages();
                            dismiss();
                        } else {
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.LAND_NAME).putExtra("type", 1));
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CATEGORY_OF_MANAGEMENT));
                            dismiss();
                        }
                    }
                } else {
                    // A device selection of 0 refuses this pick with a reselect toast, and the
                    // dialog stays open.
                    Toast.makeText(getActivity(), getString(R.string.reselect_device), Toast.LENGTH_SHORT).show();
                }
            }
        });
        iv_aircraft_point = view.findViewById(R.id.iv_aircraft_point);
        iv_aircraft_point.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择设备是否是飞控
                if (ParamEntity.getInstance(getActivity()).get_select_device() != 0 && ParamEntity.getInstance(getActivity()).get_select_device() != 9) {
                    // Only device values 0 and 9 get past this test; a value of 3, for example,
                    // lands here and shows the device-error toast without dismissing.
                    Toast.makeText(getActivity(), getString(R.string.select_device_error), Toast.LENGTH_SHORT).show();
                } else {
                    if (EntityState.getInstance().connect_Mode == 0) {
                        Toast.makeText(getActivity(), getString(R.string.msg_connect_first), Toast.LENGTH_SHORT).show();
                    } else {
                        // If the host's drone is null or not connected, nothing is written and no
                        // toast appears, but the dialog is still dismissed below.
                        Drone drone = dpApp.getDrone();
                        if (drone != null) {
                            if (drone.isConnected()) {

                                LatLong latLong = drone.getGps().getPosition();
                                if (latLong != null) {
                                    // Both coordinates must be nonzero, so a position with either
                                    // coordinate exactly 0 gets the same toast as a missing
                                    // position.
                                    if (latLong.longitude != 0 && latLong.latitude != 0) {

                                        EntityState.getInstance().PointTakingMethod = 1;
                                        EntityState.getInstance().preservation_method = 1;
                                        editor.putString("type", "air");
                                        editor.commit();
                                        if (EntityState.getInstance().selection_type == 1) {
                                            EntityState.getInstance().isShowAllMarker = true;
                                            sedMessages();
                                            dismiss();
                                        } else {
                                            // Unlike the other two picks, this branch does not
                                            // dismiss here; the dismiss after the drone checks
                                            // closes the dialog instead.
                                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.LAND_NAME).putExtra("type", 1));
                                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CATEGORY_OF_MANAGEMENT));
                                        }
                                    } else {
                                        Toast.makeText(getActivity(), getString(R.string.no_location_information_later), Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.no_location_information_later), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Runs whenever connect_Mode is nonzero, so the dialog closes alike after
                        // a success, a missing fix, or a missing or disconnected drone.
                        dismiss();
                    }
                }
            }
        });
        return view;
    }

    /**
     * 消息推送
     */
    public void sedMessages() {
        // Two of the four events are posted sticky: EventBus keeps the latest SHOW_MARKE and
        // DELETE_ALL_BOUNDARY_POINTS1 and delivers them to subscribers that register later, while
        // the other two reach only current subscribers.
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.ENTER_THE_WORKING_AREA));
        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.SHOW_MARKE));//显示marker
        EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.CATEGORY_OF_MANAGEMENT));
        EventBus.getDefault().postSticky(new MessageEventBus(MessageEventBusType.DELETE_ALL_BOUNDARY_POINTS1));
    }

}
