package com.bravinor.horizontal.main;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.cloud.FinishJobRunnable;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.mission.MissionProxy;
import com.bravinor.horizontal.lib.ui.dialog.LinProgressDialog;
import com.bravinor.horizontal.lib.ui.dialog.LoadingProgressDialog;
import com.bravinor.horizontal.lib.ui.toast.XToast;
import com.bravinor.horizontal.lib.ui.widgets.ScrollTextView;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.api.Entity;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.main.main.MainContract;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Main screen that swaps feature fragments into fixed containers, shows progress dialogs and
 * toasts, and handles login results through a main-thread Handler.
 */
public class MainActivity extends DroidPlannerActivity implements MainContract.View, ApiListener, View.OnClickListener, Serializable {
    private Handler handler;
    private final static IntentFilter intentFilter = new IntentFilter();
    private TimerTask timerTask_xToast;
    private Timer timer_xToast;
    public static TimerTask timTask;        //定时任务
    public static Timer timer;              //定时器
    private ViewPager viewPager;
    private LinearLayout linearLayout_vi;
    private boolean isSpeak;

    private final BroadcastReceiver receiver;

    private final Handler handlerWatchDog;
    private final Runnable watchDog;
    MainContract.Presenter mPressenter;
    ScrollTextView scrollTextView;
    private LinearLayout setLinearLayout;
    Fragment bluetoothFragment, optimizationEditFragment, operationalEditFragment, compilerEditFragment, doPointEditFragment, paramsSetFragment, setPlanParaEditFragment, mainUploadEditFragment;
    Fragment skydroidVideoFragment, skydroidVideoH16Fragment, h12VideoFragment,siyiVideoFragment;
    LocalBroadcastManager localBroadcastManager;
    FragmentManager fragmentManager;
    private LoadingProgressDialog loadingProgressDialog;

    @Override
    public void showBluetoothFragment() {
        // Created and added only once. finishBluetoothFragment clears the field, so the next show
        // builds a new instance.
        if (bluetoothFragment == null) {
            bluetoothFragment = mPressenter.createBluetooth();
            // Unlike the other show methods, this uses commitAllowingStateLoss, so it does not
            // throw after the state has been saved.
            fragmentManager.beginTransaction().replace(R.id.fragment_all, bluetoothFragment, "SYSTEMFLIGHTTAG").commitAllowingStateLoss();
        }
    }

    @Override
    public void finishBluetoothFragment() {
        if (bluetoothFragment != null) {
            // The field is nulled only when a fragment was present.
            fragmentManager.beginTransaction().remove(bluetoothFragment).commitAllowingStateLoss();
            bluetoothFragment = null;
        }
    }

    @Override
    public void showParamsSetFragment() {
        if (paramsSetFragment == null) {
            paramsSetFragment = mPressenter.createParamsSet();
        }

        // replace removes whatever currently sits in the container. A fragment swapped out this
        // way keeps its field but is no longer added, so its next show replaces again.
        if (!paramsSetFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_all, paramsSetFragment, "PARAMSSETTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(paramsSetFragment).commit();
        }
    }

    @Override
    public void hideParamsSetFragment() {
        if (paramsSetFragment != null) {
            if (paramsSetFragment.isAdded() && !paramsSetFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(paramsSetFragment).commit();
            }
        }
    }

    @Override
    public void showSkydroidViewSetFragment() {
        if (skydroidVideoFragment == null) {
            skydroidVideoFragment = mPressenter.createSkydroidVideoSet();
        }
        if (!skydroidVideoFragment.isAdded()) {
            // All four video fragments share this container and tag, so a lookup by the tag finds
            // only the one shown last.
            fragmentManager.beginTransaction().replace(R.id.fragment_left_bottom, skydroidVideoFragment, "SKYDROIDVIDEOTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(skydroidVideoFragment).commit();
        }
    }

    @Override
    public void showH12ViewSetFragment() {
        if (h12VideoFragment == null) {
            h12VideoFragment = mPressenter.createH12VideoSet();
        }
        if (!h12VideoFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_left_bottom, h12VideoFragment, "SKYDROIDVIDEOTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(h12VideoFragment).commit();
        }
    }

    @Override
    public void hideH12SetFragment() {
        if (h12VideoFragment != null) {
            if (h12VideoFragment.isAdded() && !h12VideoFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(h12VideoFragment).commit();
            }
        }
    }

    @Override
    public void showSkydroidH16ViewSetFragment() {
        if (skydroidVideoH16Fragment == null) {
            skydroidVideoH16Fragment = mPressenter.createSkydroidVideoH16Set();
        }
        if (!skydroidVideoH16Fragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_left_bottom, skydroidVideoH16Fragment, "SKYDROIDVIDEOTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(skydroidVideoH16Fragment).commit();
        }
    }

    @Override
    public void showSiyiVideoFragment() {
        if (siyiVideoFragment == null) {
            siyiVideoFragment = mPressenter.createSiyiVideoSet();
        }
        if (!siyiVideoFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_left_bottom, siyiVideoFragment, "SKYDROIDVIDEOTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(siyiVideoFragment).commit();
        }
    }

    @Override
    public void hideSkydroidViewSetFragment() {
        if (skydroidVideoFragment != null) {
            if (skydroidVideoFragment.isAdded() && !skydroidVideoFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(skydroidVideoFragment).commit();
            }
        }
    }


    @Override
    public void hideSkydroidH16ViewSetFragment() {
        if (skydroidVideoH16Fragment != null) {
            if (skydroidVideoH16Fragment.isAdded() && !skydroidVideoH16Fragment.isHidden()) {
                fragmentManager.beginTransaction().hide(skydroidVideoH16Fragment).commit();
            }
        }
    }

    @Override
    public void hideSiyiVideoFragment() {
        if (siyiVideoFragment != null) {
            if (siyiVideoFragment.isAdded() && !siyiVideoFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(siyiVideoFragment).commit();
            }
        }
    }

    @Override
    public void showOperationalEditFragment() {
        if (operationalEditFragment == null) {
            operationalEditFragment = mPressenter.createEditOperational();
        }

        if (!operationalEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_top, operationalEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(operationalEditFragment).commit();
        }
    }

    @Override
    public void hideOperationalEditFragment() {
        if (operationalEditFragment != null) {
            if (operationalEditFragment.isAdded() && !operationalEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(operationalEditFragment).commit();
            }
        }
    }

    @Override
    public void showCompilerEditFragment() {
        if (compilerEditFragment == null) {
            compilerEditFragment = mPressenter.createEditCompiler();
        }
        if (!compilerEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_start, compilerEditFragment, "COMPILEREDITTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(compilerEditFragment).commit();

        }
    }

    @Override
    public void hideCompilerEditFragment() {
        if (compilerEditFragment != null) {
            if (compilerEditFragment.isAdded() && !compilerEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(compilerEditFragment).commit();
            }
        }
    }

    @Override
    public void showOptimizationEditFragment() {
        if (optimizationEditFragment == null) {
            optimizationEditFragment = mPressenter.createEditOptimization();
        }

        if (!optimizationEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_end, optimizationEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(optimizationEditFragment).commit();
        }
    }

    @Override
    public void hideOptimizationEditFragment() {
        if (optimizationEditFragment != null) {
            if (optimizationEditFragment.isAdded() && !optimizationEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(optimizationEditFragment).commit();
            }
        }
    }

    @Override
    public void showDoPointEditFragment() {
        if (doPointEditFragment == null) {
            doPointEditFragment = mPressenter.createEditDoPoint();
        }

        if (!doPointEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_all, doPointEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(doPointEditFragment).commit();
        }
    }

    @Override
    public void hideDoPointEditFragment() {
        if (doPointEditFragment != null) {
            if (doPointEditFragment.isAdded() && !doPointEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(doPointEditFragment).commit();
            }
        }
    }

    @Override
    public void showSetPlanParaEditFragment() {
        if (setPlanParaEditFragment == null) {
            setPlanParaEditFragment = mPressenter.createEditSetPlanPara();
        }
        if (!setPlanParaEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_end, setPlanParaEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(setPlanParaEditFragment).commit();
        }
    }

    @Override
    public void hideSetPlanParaEditFragment() {
        if (setPlanParaEditFragment != null) {
            if (setPlanParaEditFragment.isAdded() && !setPlanParaEditFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(setPlanParaEditFragment).commit();
            }
        }
    }

    @Override
    public void showMainUploadEditFragment() {
        if (mainUploadEditFragment == null) {
            mainUploadEditFragment = mPressenter.createEditMainUpload();
        }
        if (!mainUploadEditFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_one, mainUploadEditFragment, "SYSTEMFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(mainUploadEditFragment).commit();
        }
    }

    /**
     * Unlike the other hide methods, this creates the fragment when absent and issues the hide
     * without checking whether it is added or already hidden.
     */
    @Override
    public void hideMainUploadEditFragment() {
        if (mainUploadEditFragment == null) {
            mainUploadEditFragment = mPressenter.createEditMainUpload();
        }
        fragmentManager.beginTransaction().hide(mainUploadEditFragment).commit();
    }

    @Override
    public void showSetFragment() {
        if (setLinearLayout != null) {
            setLinearLayout.setVisibility(View.VISIBLE);
            if (viewPager != null) {
                // Moves the pager to page 0. The sticky refresh event is posted only when the
                // pager is already there, and a sticky post is also delivered to subscribers that
                // register later.
                int viewPager_value = viewPager.getCurrentItem();
                Log.e("ida", "viewPager" + viewPager_value);
                if (viewPager_value != 0) {
                    viewPager.setCurrentItem(0);
                } else {
                    EventBus.getDefault().postSticky(new MessageEventBus("refresh"));
                }
            }
        }
    }

    @Override
    public void hideSetFragment() {
        // The selection is reset to -1 even when the layout is null.
        Entity.selectNum = -1;
        if (setLinearLayout != null) {
            setLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismissProgress(LinProgressDialog progress) {
        if (progress != null) progress.dismiss();
    }

    /**
     * An existing dialog is returned unchanged. A new one is built only for types 0, 1 and 2; any
     * other type with a null dialog returns null.
     */
    @Override
    public LinProgressDialog createProgress(final int type, LinProgressDialog progress) {
        if (progress == null) {
            switch (type) {
                case 0:
                    progress = createProgress(R.string.refreshing_parameters, true, type);
                    break;
                case 1:
                    progress = createProgress(R.string.write_waypoint_item, false, type);
                    break;
                case 2:
                    progress = createProgress(R.string.read_waypoint_item, false, type);
                    break;
            }
        }
        return progress;
    }

    /**
     * The type is captured so each button and the dismiss callback tell the presenter which
     * operation the dialog belongs to.
     */
    private LinProgressDialog createProgress(int titleImportId, boolean isFlush, final int type) {
        LinProgressDialog progress = LinProgressDialog.newInstance(getString(titleImportId), getString(R.string.hide), getString(R.string.refresh_parameters_again), isFlush);
        progress.setLinProgressDialogListerner(new LinProgressDialog.LinProgressDialogListernerImp() {
            @Override
            public void onClickPositive() {
                mPressenter.progressDialogPositive(type);
            }

            @Override
            public void onClickNegative() {
                mPressenter.flushParameter();
            }

            @Override
            public void onDismiss() {
                mPressenter.progressDismiss(type);
            }
        });
        // commitAllowingStateLoss lets the dialog be added even after the activity state has been
        // saved.
        getSupportFragmentManager().beginTransaction().add(progress, progress.getTag()).commitAllowingStateLoss();
        return progress;
    }

    @Override
    public void setProgress(int max, int progress, LinProgressDialog progressDialog) {
        // Integer percentage, for example 3 of 8 gives 300 / 8 = 37. A max of 0 throws
        // ArithmeticException.
        if (progressDialog != null) progressDialog.setProgress(progress * 100 / max);
    }

    int number2;

    /**
     * Type 5 is counted, not shown every time. Types other than 1, 2, 3 and 5 leave the text null.
     */
    @Override
    public void showToast(int type) {
        String malfunction = null;
        switch (type) {
            case 1:
                malfunction = getString(R.string.send_the_alternate_point_of_failure);
                break;
            case 2:
                malfunction = getString(R.string.flight_permission_failed);
                break;
            case 3:
                malfunction = getString(R.string.flight_work_time_out);
                break;
            case 5:
                malfunction = getString(R.string.need_to_maintain);
                break;
        }
        // Only every fifth type-5 call shows a toast and posts the speech event. The counter is
        // then reset, so calls 5, 10, 15 are the ones shown.
        if (type == 5) {
            number2++;
            if (number2 >= 5) {
                XToast.create(this).setText(malfunction).setAnimation(1).setType(1).setHide(true).setDuration(1000).show();
                EventBus.getDefault().post(new MessageEventBus("speakMalfunction").putExtra("malfunction", malfunction));
                number2 = 0;
            }
        } else {
            XToast.create(this).setText(malfunction).setAnimation(1).setType(1).setHide(true).setDuration(3500).show();
        }
        EntityState.getInstance().list_xtoast.add(xToast);
    }

    @Override
    public void finishJob() {
        // Arguments are evaluated before start_time is reset below, so the job still receives the
        // real start time.
        Entity.executorService.execute(new FinishJobRunnable(this, EntityState.getInstance().start_time, Entity.token, Entity.GPS_TIME, EntityState.getInstance().dronePosition));
        EntityState.getInstance().start_time = 0L;
    }

    private XToast xToast;
    private boolean isRecever;

    @Override
    public void addTextForScrollTextView(String text) {
        if (scrollTextView != null && text != null) {
            if (scrollTextView.isShown()) {
                scrollTextView.addText(text);
            }
        }
    }

    /**
     * Shows a malfunction toast at most once per gate window. isSpeak closes the gate after each
     * toast and the timer task reopens it.
     */
    @Override
    public void toastXtoast(String malfunction) {
        // A message containing this text always reopens the gate, so it is shown even right after
        // another toast.
        if (malfunction.contains("航线完成")) {
            isSpeak = false;
        }
        if (isSpeak) {
            return;
        }
        // Nothing is shown or recorded unless isRecever is true.
        if (isRecever) {
            isSpeak = true;
            xToast = XToast.create(this).setText(malfunction).setAnimation(1).setType(1).setHide(true).setDuration(2000).show();
            boolean flag = false;
            // flag is true only when the timer or the task was just created. That keeps the same
            // task from being scheduled twice, which Timer rejects.
            if (timer_xToast == null) {
                timer_xToast = new Timer();
                flag = true;
            }
            if (flag && timerTask_xToast != null) {
                timerTask_xToast.cancel();
                timerTask_xToast = null;
            }
            // Periodically clears isSpeak so that the next toast can be shown
            if (timerTask_xToast == null) {
                timerTask_xToast = new TimerTask() {
                    @Override
                    public void run() {
                        isSpeak = false;
                    }
                };
                flag = true;
            }
            if (flag) {
                // The first run has no delay, then it repeats every 2500 ms for as long as the
                // timer lives.
                timer_xToast.scheduleAtFixedRate(timerTask_xToast, 0L, 2500L);
            }
            // Keeps the shared list bounded. Past 50 entries it is emptied before the new toast is
            // added, so it never holds more than 51.
            if (EntityState.getInstance().list_xtoast.size() > 50) {
                EntityState.getInstance().list_xtoast.clear();
            }
            EntityState.getInstance().list_xtoast.add(xToast);
        }
    }


    @Override
    public com.bravinor.horizontal.lib.com.o3dr.android.client.Drone userDrone() {
        return getDrone();
    }

    @Override
    public MissionProxy getViewMissionProxy() {
        return getMissionProxy();
    }

    @Override
    public void onApiConnected() {
        // Registered on connect and unregistered on disconnect, so the receiver only gets local
        // broadcasts while the API is connected.
        localBroadcastManager.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onApiDisconnected() {
        localBroadcastManager.unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_set:
                mPressenter.switchSetFragment();
                break;
            case R.id.bt_login_flush:
                EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.GET_FLIGHT_STATE));
                break;
        }
    }

    private void showDialog(boolean isConnected, String username) {
        if (isConnected) {
            // If no login message arrives within 10 s, the watchdog runs. Any message handled by
            // the login Handler cancels it.
            this.handlerWatchDog.postDelayed(this.watchDog, 10000L);
            // The same dialog instance is reused until a disconnect dismisses it and clears the
            // field.
            if (this.loadingProgressDialog == null) {
                this.loadingProgressDialog = LoadingProgressDialog.newInstance(null, username, null);
            }
            this.loadingProgressDialog.show(getSupportFragmentManager(), loadingProgressDialog.TAG);
        } else {
            if (this.loadingProgressDialog != null) {
                this.loadingProgressDialog.dismiss();
                this.loadingProgressDialog = null;
            }
        }
    }


    /**
     * Lazily creates one Handler bound to the main looper, so handleMessage can touch views
     * whatever thread posts to it.
     */
    public Handler getHandlerLogin() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Log.e("ida", "msg--what" + msg.what);
                    String string = null;
                    switch (msg.what) {
                        case 0:
                            EntityState.getInstance().isLogin = true;
                            if (getDrone().isConnected()) {
                                // Cancels the previous periodic task before starting a new one.
                                // The static timer is shared, and two tasks would otherwise run
                                // side by side.
                                if (timTask != null) {
                                    timTask.cancel();
                                }
                                // A cancelled TimerTask cannot be scheduled again, so a new
                                // instance is needed each time.
                                timTask = new MyTimerTast();
                                if (timer == null)
                                    timer = new Timer();
                                // First run after 1 s, then every 5 s.
                                timer.schedule(timTask, 1000L, 5000L);
                            }
                            break;
                        case 1:
                            string = getString(R.string.error_connecting_to_server);
                            break;
                        case 2:
                            string = getString(R.string.get_user_information_failed);
                            break;
                        case 3:
                            string = getString(R.string.wrong_user_name_or_password);
                            break;
                        // These codes only dismiss the dialog, with no toast.
                        case 400:
                        case 9:
                            break;
                        case 4:
                            string = getString(R.string.connection_timed_out);
                            break;
                        case 6:
                            string = getString(R.string.import_parameters);
                            break;
                        case 5:
                            string = getString(R.string.parameter_import_fail);
                            break;
                        case 103:
                            // msg.obj must be a String here and in case 104, or the cast throws.
                            String letter = (String) msg.obj;
                            Toast.makeText(MainActivity.this, letter, Toast.LENGTH_SHORT).show();
                            break;
                        case 104:
                            String msg_wind = (String) msg.obj;
                            Toast.makeText(MainActivity.this, msg_wind, Toast.LENGTH_SHORT).show();
                            break;
                        case 106:
                        case 107:
                        case 108:
                            Toast.makeText(MainActivity.this, "上传图片成功", Toast.LENGTH_SHORT).show();
                            break;
                        case 109:
                            Toast.makeText(MainActivity.this, "上传图片失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    // Every message, whatever its code, cancels the watchdog and dismisses the
                    // loading dialog.
                    handlerWatchDog.removeCallbacks(watchDog);
                    showDialog(false, null);
                    if (string != null) {
                        Toast.makeText(MainActivity.this, string, Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }
        return handler;
    }

    @Override
    public void linearVisible() {
        linearLayout_vi.setVisibility(View.VISIBLE);
    }

    @Override
    public void lineargone() {
        linearLayout_vi.setVisibility(View.GONE);
    }
}
