package com.bravinor.horizontal.main;
import android.util.Log;
import android.view.View;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.main.main.MainContract;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Main screen activity. Besides its view and listener roles, it turns result codes and flight
 * controller status texts into localized string resources for display.
 */
public class MainActivity extends DroidPlannerActivity implements MainContract.View,
        ApiListener, View.OnClickListener, Serializable {

    /**
     * Holds the one-shot timer for the delayed completion dialog. It is non-null only from
     * scheduling until that task has run.
     */
    private Timer timer_complet;

    /**
     * 根据某个位对应的结果码获取对应的要显示的信息
     */
    @Override
    public String getResString(int resCode) {
        // Codes outside 0 to 7 match no case and the method returns null, so callers must handle
        // null.
        String resString = null;
        switch (resCode) {
            // Codes 0 and 7 both map to the same unconnected-GPS string.
            case 0:
                resString = getString(R.string.unconnected_gps);
                break;
            case 1:
                resString = getString(R.string.flight_info_null);
                break;
            case 2:
                resString = getString(R.string.breakpoint_causes);
                break;
            case 3:
                resString = getString(R.string.manual_triggering);//手动触发
                break;
            case 4:
                resString = getString(R.string.medicine_was_sprayed_out);//药被喷出
                break;
            case 5:
                resString = getString(R.string.low_electricity);//电量低
                break;
            case 6:
                resString = getString(R.string.signal_loss);//信号丢失
                break;
            case 7:
                resString = getString(R.string.unconnected_gps);//GPS没有连接
                break;
        }
        return resString;
    }

    /**
     * 将飞控发来的状态文本转换为本地化的显示文本，未知文本原样返回
     */
    @Override
    public String getSwitchText(String str) {
        // Every branch, including default, assigns result, so it is always set before the return.
        String result;
        // num4 is reset to 0 on every call, before matching and whatever the text. It is cleared
        // even for unknown texts that fall through to default.
        EntityState.getInstance().num4 = 0;
        // Matching is exact and case-sensitive. A leading or trailing space or a different letter
        // case sends the text to default. A null str throws NullPointerException here, because a
        // switch on a String dereferences it.
        switch (str) {
            case "\u822a\u70b9\u63a5\u6536\u5b8c\u6210":
                result = getString(R.string.status_waypoint_upload_success);
                break;
            case "\u624b\u52a8\u6dfb\u52a0\u65ad\u70b9\u8fd4\u822a":
                result = getString(R.string.status_hande_break_return);
                break;
            case "\u964d\u843d\u4f1e\u5f00\u542f":
                result = getString(R.string.status_open_parachute);
                break;
            case "\u4f5c\u4e1a\u7edf\u8ba1\u5df2\u6e05\u96f6":
                result = getString(R.string.finish_clear);
                break;
            case "\u7f57\u76d8\u6570\u636e\u8d85\u8fc7\u9608\u503c":
                result = getString(R.string.state_data_exceeds);
                break;
            case "\u7535\u538b\u4f4e\u8fd4\u822a":
                result = getString(R.string.status_low_voltage_return);
                break;
            case "\u7535\u538b\u4f4e\u964d\u843d":
                result = getString(R.string.status_low_voltage_land);
                break;
            case "\u9ad8\u5ea6\u5dee\u8ddd\u8fc7\u5927":
                result = getString(R.string.state_height_large);
                break;
            case "\u51c6\u5907\u65e5\u5fd7\u7cfb\u7edf":
                result = getString(R.string.status_ready_log_system);
                break;
            case "\u7528\u6237\u672a\u767b\u5f55":
                result = getString(R.string.status_user_not_logged);
                break;
            case "\u8bf7\u5148\u6821\u51c6\u9065\u63a7\u5668":
                result = getString(R.string.status_first_calibration_control);
                break;
            case "\u5207\u6362\u6a21\u5f0f\u5931\u8d25":
                result = getString(R.string.status_set_mode_error);
                break;
            case "\u7f57\u76d8\u504f\u7f6e\u91cf\u8fc7\u9ad8":
                result = getString(R.string.state_compass_offset);
                break;
            case "\u68c0\u67e5\u6700\u5927\u89d2\u5ea6":
                result = getString(R.string.state_check_maximum);
                break;
            case "\u5207\u624b\u52a8\u6dfb\u52a0\u65ad\u70b9":
                result = getString(R.string.add_breakpoint);
                break;
            case "\u68c0\u67e5\u7535\u6c60\u7535\u538b":
                result = getString(R.string.status_check_battery_voltage);
                break;
            case "\u6c14\u538b\u8ba1\u6821\u51c6\u5b8c\u6210":
                result = getString(R.string.status_barometer_calibration_completed);
                break;
            case "\u53ea\u6253\u4e86A\u70b9":
                result = getString(R.string.status_only_a);
                break;
            case "\u53ea\u6253\u4e86B\u70b9":
                result = getString(R.string.status_only_b);
                break;
            // This label differs from an earlier one only by its trailing space, so each variant
            // maps to its own string resource. Trimming str before the switch would make this case
            // unreachable.
            case "\u5207\u6362\u6a21\u5f0f\u5931\u8d25 ":
                result = getString(R.string.state_switch_mode);
                break;
            case "Insufficient accel range":
                result = getString(R.string.setting_insuff_accel_range);
                break;
            case "\u524d\u96f7\u8fbe\u6545\u969c":
                result = getString(R.string.front_radar_failure);
                break;
            case "\u4e91\u7f51\u4e0d\u5141\u8bb8\u89e3\u9501":
                result = getString(R.string.cloud_not_allow_unlock);
                break;
            case "\u78c1\u7f57\u76d8\u6570\u636e\u5f02\u5e38":
                result = getString(R.string.abnormal_magnetic);
                break;
            case "\u964d\u843d\u70b9\u5728\u5341\u7c73\u5916":
                result = getString(R.string.status_land_ten_m_away);
                break;
            case "\u89e6\u53d1\u7535\u5b50\u56f4\u680f\u60ac\u505c":
                result = getString(R.string.status_electronic_fence_hove);
                break;
            case "\u6821\u51c6\u6c14\u538b\u8ba1":
                result = getString(R.string.status_calibrate_barometer);
                break;
            case "no dateflash inserted":
                result = getString(R.string.no_dateflash_inserted);
                break;
            case "\u98de\u884c\u533a\u57df\u4e0d\u5339\u914d":
                result = getString(R.string.status_fly_palce_ismatch);
                break;
            case "\u540e\u96f7\u8fbe\u6545\u969c":
                result = getString(R.string.rear_radar_failure);
                break;
            case "\u65e0A\u70b9\u5207\u6362\u5931\u8d25":
                result = getString(R.string.status_no_a_point);
                break;
            case "\u6b63\u5728\u98de\u5f80AB\u65ad\u70b9":
                result = getString(R.string.status_fly_to_break);
                break;
            case "4G\u6a21\u5757\u8054\u7f51\u5931\u8d25":
                result = getString(R.string.no_4g_module_fail);
                break;
            case "\u65e0B\u70b9\u5207\u6362\u5931\u8d25":
                result = getString(R.string.status_no_b_point);
                break;
            case "\u964d\u843d\u70b9\u8bbe\u7f6e\u5931\u8d25":
                result = getString(R.string.status_land_set_faile);
                break;
            case "\u672a\u8bbe\u7f6e\u539f\u70b9":
                result = getString(R.string.status_nothing_origin);
                break;
            case "\u822a\u7ebf\u5b8c\u6210\u5f00\u59cb\u8fd4\u822a":
                // Besides returning text, this match posts a TEXTBOX_CHANGES event to the default
                // EventBus every time. Calling the method only to translate this text still
                // notifies subscribers.
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.TEXTBOX_CHANGES));
                result = getString(R.string.flight_complete_return);
                break;
            case "\u9640\u87ba\u4eea\u4e0d\u4e00\u81f4":
                result = getString(R.string.state_gyro_incon);
                break;
            case "\u9640\u87ba\u4eea\u4e0d\u7a33\u5b9a":
                result = getString(R.string.state_gyro_unstable);
                break;
            case "\u836f\u91cf\u65e0":
                result = getString(R.string.status_no_dose);
                break;
            case "\u4fdd\u6301\u98de\u673a\u6c34\u5e73":
                result = getString(R.string.status_the_airplane_level);
                break;
            case "\u8bf7\u6ce8\u610f\u7535\u91cf\u4f4e":
                result = getString(R.string.status_notefy_low_volg);
                break;
            case "GPS\u6545\u969c":
                result = getString(R.string.status_gps_malfunction);
                break;
            case "\u4e0b\u8f7d\u533a\u57df\u70b9\u51fa\u9519":
                result = getString(R.string.status_download_work_area_error);
                break;
            case "GPS\u6c34\u5e73\u7cbe\u5ea6\u4f4e":
                result = getString(R.string.state_gps_level_low);
                break;
            case "\u6c34\u5e73\u6821\u51c6\u5931\u8d25":
                result = getString(R.string.status_horizontal_calibration_failed);
                break;
            case "\u7f57\u76d8\u6b63\u5728\u6821\u51c6":
                result = getString(R.string.state_compass);
                break;
            case "\u6cb9\u95e8\u53d1\u9001\u5230\u7535\u8c03":
                result = getString(R.string.status_throttle_send_to_esc);
                break;
            case "\u7f57\u76d8\u6ca1\u6709\u6821\u51c6":
                result = getString(R.string.state_compass_calibrated);
                break;
            case "EKF\u9519\u8bef\u964d\u843d":
                result = getString(R.string.status_ekf_error_land);
                break;
            case "\u8bf7\u4fef\u4ef0\u901a\u9053\u53cd\u5411":
                result = getString(R.string.status_everse_the_pitch_channel);
                break;
            case "\u5782\u76f4\u6821\u51c6\u5931\u8d25":
                result = getString(R.string.status_vertcao_cal_failed);
                break;
            case "\u78c1\u573a\u73af\u5883\u6076\u52a3":
                result = getString(R.string.status_poor_environment);
                break;
            case "\u9640\u87ba\u4eea1\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_gyro_one_not_healthy);
                break;
            case "\u9640\u87ba\u4eea2\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_gyro_two_not_healthy);
                break;
            case "\u7b49\u5f85\u5bfc\u822a\u7cfb\u7edf\u68c0\u67e5":
                result = getString(R.string.state_wait_system_check);
                break;
            case "\u52a0\u901f\u5ea6\u4e0d\u4e00\u81f4":
                result = getString(R.string.state_acce_incon);
                break;
            case "\u8fdb\u5165\u624b\u52a8\u907f\u969c":
                result = getString(R.string.status_info_manual);
                break;
            case "\u5efa\u8bae\u4fee\u6b63\u52a8\u5e73\u8861":
                result = getString(R.string.status_set_fix_balacing);
                break;
            case "\u4fdd\u6301\u53f3\u4fa7":
                result = getString(R.string.status_the_right_side);
                break;
            case "\u4fdd\u6301\u5411\u4e0a":
                result = getString(R.string.status_it_up);
                break;
            case "\u4fdd\u6301\u5411\u4e0b":
                result = getString(R.string.status_it_down);
                break;
            case "\u4fdd\u6301\u5de6\u4fa7":
                result = getString(R.string.status_the_left_side);
                break;
            case "\u8d85\u51fa\u533a\u57df\u9650\u5236":
                result = getString(R.string.status_place_away);
                break;
            case "\u52a0\u901f\u5ea6\u8ba11\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_not_healthy);
                break;
            case "\u52a0\u901f\u5ea6\u8ba12\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_acceler_not_healthy);
                break;
            case "\u5931\u63a7\u52a0\u9501":
                result = getString(R.string.status_miss_lock);
                break;
            case "\u6362\u884c\u5b8c\u6210":
                result = getString(R.string.line_break_completed);
                break;
            case "\u6362\u884c\u5f00\u59cb":
                result = getString(R.string.return_line_start);
                break;
            case "\u6362\u884c\u7ed3\u675f":
                result = getString(R.string.return_line_stop);
                break;
            case "\u6821\u51c6\u5931\u8d25":
                result = getString(R.string.status_calibration_fails);
                break;
            case "\u6821\u51c6\u6210\u529f":
                result = getString(R.string.status_calibration_successful);
                break;
            case "\u68c0\u67e5\u56f4\u680f":
                result = getString(R.string.state_check_fence);
                break;
            case "\u7b49\u5f85\u68c0\u67e54G\u6a21\u5757":
                result = getString(R.string.wait_4g_module);
                break;
            case "\u6cb9\u95e8\u592a\u9ad8":
                result = getString(R.string.state_throttle_high);
                break;
            case "\u6cb9\u95e8\u8fc7\u4f4e":
                result = getString(R.string.state_throttle_low);
                break;
            case "\u52a0\u901f\u5ea6\u8ba1\u672a\u6821\u51c6":
                result = getString(R.string.state_acceler_not_calibrated);
                break;
            case "\u89e6\u53d1\u9ad8\u5ea6\u56f4\u680f":
                result = getString(R.string.trigger_height_fence);
                break;
            case "\u536b\u661f\u5b9a\u4f4d\u7cbe\u5ea6\u4f4e":
                result = getString(R.string.state_satellite_position_low);
                break;
            case "\u6ca1\u6709\u5de5\u4f5c\u533a\u57df":
                result = getString(R.string.status_not_work_place);
                break;
            case "\u7535\u538b\u592a\u4f4e":
                result = getString(R.string.state_voltage_low);
                break;
            case "4G\u6a21\u5757\u672a\u8fde\u63a5":
                result = getString(R.string.no_4g_module);
                break;
            case "\u7f57\u76d8\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_compass_healthy);
                break;
            case "\u907f\u969c\u5b8c\u6210\u98de\u5f80\u822a\u7ebf":
                result = getString(R.string.status_manual_finish_to_flyway);
                break;
            case "\u6dfb\u52a0A\u70b9\u6210\u529f":
                result = getString(R.string.add_point_a_successfully);
                break;
            case "\u6dfb\u52a0B\u70b9\u6210\u529f":
                result = getString(R.string.add_point_b_successfully);
                break;
            case "\u89e3\u9501\u540e\u7981\u6b62\u6821\u51c6":
                result = getString(R.string.status_unlocked_cannot_calibration);
                break;
            case "\u524d\u65b9\u6709\u969c\u788d\u7269":
                result = getString(R.string.flight_obstacle_in_front);
                break;
            case "\u8bbe\u7f6e\u964d\u843d\u70b9\u51fa\u9519":
                result = getString(R.string.status_set_land_error);
                break;
            case "\u822a\u7ebf\u5b8c\u6210":  //航线已完成
                Log.d("lzw", "\u822a\u7ebf\u5b8c\u6210");
                // num6 is set to 1 each time this text arrives, before the dialog delay starts.
                // Nothing in this method resets it.
                EntityState.getInstance().num6 = 1;
                Drone drone = EntityState.getInstance().myDrone;
                // A cancelled Timer throws IllegalStateException on schedule. The task below nulls
                // this field after cancelling, so this check creates a fresh timer for the next
                // completion message.
                if (timer_complet == null) {
                    timer_complet = new Timer();
                }
                // 3秒后弹出自主作业对话框
                timer_complet.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // The dialog is cancelable, so the user can dismiss it with back or a
                        // touch outside it.
                        AutonomousWorkDialog cmdDialog = AutonomousWorkDialog.newInstance();
                        cmdDialog.setCancelable(true);
                        cmdDialog.show(getSupportFragmentManager(), cmdDialog.getTag());
                        // The field may already have been cleared, hence the null check.
                        // Cancelling from inside the task lets this task finish and then ends the
                        // timer's background thread.
                        if (timer_complet != null) {
                            timer_complet.cancel();
                            timer_complet = null;
                        }
                    }
                }, 3000);

                // The text is returned at once. The dialog appears 3 seconds later, independent of
                // this return value.
                result = getString(R.string.route_completion);
                break;
            case "\u9700\u89813D\u5b9a\u4f4d":
                result = getString(R.string.state_requires_position);
                break;
            case "\u6570\u636e\u94fe\u8def\u4e22\u5931\u8fd4\u822a":
                result = getString(R.string.status_data_line_miss_return);
                break;
            case "\u6570\u636e\u94fe\u8def\u4e22\u5931\u964d\u843d":
                result = getString(R.string.status_data_line_miss_land);
                break;
            case "\u5916\u7f6e\u7f57\u76d8\u672a\u8fde\u63a5":
                result = getString(R.string.flight_external_compass_not_connect);
                break;
            case "\u907f\u969c\u60ac\u505c":
                result = getString(R.string.flight_obstacle_avoidance);
                break;
            case "\u6b63\u5728\u66f4\u65b0\u7981\u98de\u533a":
                result = getString(R.string.write_nofly_item);
                break;
            case "\u98de\u673a\u7ffb\u8f6c":
                result = getString(R.string.status_airplane_flips);
                break;
            case "\u6c14\u538b\u8ba1\u4e0d\u5065\u5eb7":
                result = getString(R.string.state_barometer);
                break;
            case "\u5bb6\u7684\u4f4d\u7f6e\u6709\u8bef\u5dee":
                result = getString(R.string.state_home_erro);
                break;
            case "\u98de\u673a\u4f4e\u7535\u538b\u964d\u843d":
                result = getString(R.string.flight_low_voltage_land);
                break;
            case "\u6b63\u5728\u98de\u5f80\u65ad\u70b9":
                result = getString(R.string.status_flying_break);
                break;
            case "\u9065\u63a7\u5668\u4e22\u5931\u8fd4\u822a":
                result = getString(R.string.status_control_miss_return);
                break;
            case "\u9065\u63a7\u5668\u4e22\u5931\u964d\u843d":
                result = getString(R.string.status_control_miss_land);
                break;
            case "\u89e3\u9501\u4e0d\u80fd\u7535\u673a\u6d4b\u8bd5":
                result = getString(R.string.status_unlockee_cannot_test);
                break;
            case "\u9065\u63a7\u5668\u4fe1\u53f7\u4e22\u5931":
                result = getString(R.string.control_message_lost);
                break;
            case "\u6b64\u6a21\u5f0f\u4e0d\u53ef\u89e3\u9501":
                result = getString(R.string.state_mode_unlocked);
                break;
            case "\u7535\u538b\u4f4e\u98de\u673a\u8feb\u964d":
                result = getString(R.string.fly_down);
                break;
            case "\u9065\u63a7\u5668\u6ca1\u6709\u6821\u51c6":
                result = getString(R.string.state_remote_calibrated);
                break;
            case "\u65ad\u70b9\u4e0d\u5728\u533a\u57df\u5185":
                result = getString(R.string.status_break_not_area);
                break;
            case "\u7535\u8c03\u6821\u51c6\u91cd\u542f\u677f\u5b50":
                result = getString(R.string.status_esc_adjustment);
                break;
            case "\u8bbe\u7f6e\u533a\u57df\u70b9\u51fa\u9519":
                result = getString(R.string.status_setting_pp_error);
                break;
            case "\u81ea\u4e3b\u6863\u4f4d\u7981\u6b62\u89e3\u9501":
                result = getString(R.string.status_unlocking_utonomous_stalls);
                break;
            case "\u836f\u91cf\u65e0\u8fd4\u822a":
                result = getString(R.string.status_no_dose_return);
                break;
            // Unknown texts, including English ones not listed above, are returned unchanged so
            // the caller can still show them untranslated.
            default:
                result = str;
                break;
        }
        return result;
    }
}
