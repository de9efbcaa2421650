package com.bravinor.horizontal.main;

import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.ui.ImageViewWithText;
import com.bravinor.horizontal.lib.ui.button.SwitchButton;
import com.bravinor.horizontal.lib.ui.dialog.TextMessageNormalDialog;
import com.bravinor.horizontal.lib.ui.toast.XToast;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.main.MainContract;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;

/**
 * Main flight screen and the MainContract view. It hosts the map and the flight fragments in fixed
 * containers, a sliding bottom panel, and up to six data slots. Each slot shows one parameter
 * chosen by the switch buttons.
 */
public class MainActivity extends DroidPlannerActivity implements MainContract.View , ApiListener,
        View.OnClickListener ,Serializable{
    private static final String TAG = "MainActivity";


    MainContract.Presenter mPressenter;


    /**
     * Fragment
     */
    Fragment rtkSettingFragment, bsdRtkFragment;
    Fragment controlFlightFragment;
    Fragment navigationFlightFragment;
    Fragment mapFragment, systemFlightFragment;
    Fragment informationFlightFragment, dataFlightFragment;
    FragmentManager fragmentManager;
    /**
     * 滑动视图
     */
    private SlidingUpPanelLayout mLayout;

    private TextMessageNormalDialog textMessageNormalDialog1;

    /**
     * Cancelled before the presenter closes the activity on a normal exit.
     */
    Timer timerToken;

    private ParamEntity entity;

    /**
     * A non-null value means the activity is being restored, so fragments already exist in the
     * FragmentManager.
     */
    Bundle savedInstance;
    /**
     * 重置资源和主题
     *
     * @param activity
     * @param resourceId 主题
     */
    private void resetResourcesAndTheme(Activity activity, int resourceId) {
        // Swaps the application's AssetManager into the activity's Resources implementation by
        // reflection. The field may be declared on the implementation class or its superclass.
        AssetManager assetManager = activity.getApplication().getAssets();
        Resources resources = activity.getResources();

        try {
            Field field = Resources.class.getDeclaredField("mResourcesImpl");
            field.setAccessible(true);
            Object resoueceImpls = field.get(resources);

            Field mAsetsField;
            try {
                mAsetsField = resoueceImpls.getClass().getDeclaredField("mAssets");
            } catch (Throwable ignore) {
                mAsetsField = resoueceImpls.getClass().getSuperclass().getDeclaredField("mAssets");
            }

            mAsetsField.setAccessible(true);
            mAsetsField.set(resoueceImpls, assetManager);
        } catch (Throwable e) {
            Log.e("resetResourcesAndTheme", "Failed to update resources for activity " + activity, e);
        }

        try {
            // Clearing the cached theme makes the next getTheme() build a new one from the updated
            // resources instead of reusing the old one.
            Field mTheme = ContextThemeWrapper.class.getDeclaredField("mTheme");
            mTheme.setAccessible(true);
            mTheme.set(activity, null);
        } catch (Throwable e) {
            Log.e("resetResourcesAndTheme", "Failed to update existing theme for activity " + activity, e);
        }

        // 设置主题
        activity.setTheme(resourceId);
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded or anchored panel. The exit prompt appears only when
        // the panel is in any other state.
        if (mLayout != null && (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED || mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.ANCHORED)) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            try {
                TextMessageNormalDialog textMessageNormalDialog = TextMessageNormalDialog.newInstance(
                        super.getString(R.string.remind), getString(R.string.exit_program));
                textMessageNormalDialog.setTextMessageNormalDialogListerner(new TextMessageNormalDialog.TextMessageNormalDialogListernerImp() {
                    @Override
                    public void onClickPositive() {

                        // With the USB link up, exit is handed to the EXIT_CLOSE event subscriber
                        // instead of the presenter.
                        if (isMFUsbConnect()) {
                            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.EXIT_CLOSE));
                        } else {
                            if (timerToken != null)
                                timerToken.cancel();
                            mPressenter.exitActivity(MainActivity.this);
                        }
                    }

                    @Override
                    public void onClickNegative() {

                    }

                    @Override
                    public void onDismiss() {

                    }
                });
                // Any exception while building or showing the dialog is ignored, so back then does
                // nothing.
                textMessageNormalDialog.show(getSupportFragmentManager(), textMessageNormalDialog.TAG);
            } catch (Exception e) {

            }
        }
    }
    private void show() {
        // Builds a non-cancelable prompt whose positive button posts the "exit1" event.
        textMessageNormalDialog1 = TextMessageNormalDialog.newInstance("", "该账号已在其他设备登录,请重新登录");
        textMessageNormalDialog1.isVisible();
        textMessageNormalDialog1.setTextMessageNormalDialogListerner(new TextMessageNormalDialog.TextMessageNormalDialogListernerImp() {
            @Override
            public void onClickPositive() {
                    EventBus.getDefault().post(new MessageEventBus("exit1"));
            }

            @Override
            public void onClickNegative() {

            }

            @Override
            public void onDismiss() {

            }
        });
        textMessageNormalDialog1.setCancelable(false);
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // setupViews runs only when the screen turns to landscape while entity is still null.
            if (entity==null){
                Log.d(TAG, "onConfigurationChanged() returned: ");
               setupViews();
            }
        }
    }

    /**
     * Assigned the same list object as EntityState's list, not a copy.
     */
    private List<String> copyList;
    private Handler switchHandler;

    @Override
    public void switchButtonChangeState(int param, boolean opened) {
        // The switch state is persisted before any slot change, including when the slot limit is
        // reached.
        ParamEntity.getInstance(this).setValue(param, opened);
        if (opened) {
            // At most six slots. A seventh switch sends what=1 with the parameter and shows a long
            // toast instead of taking a slot.
            if(EntityState.getInstance().list.size()>=6){
                Message message = new Message();
                message.what = 1;
                message.obj = param;
                switchHandler.sendMessage(message);
                Toast.makeText(MainActivity.this, getString(R.string.flight_info_toast_more),1).show();
            }else{
                // what=0 asks the handler to fill a new slot. arg2 is the slot index, equal to the
                // list size before the add. Example: two entries already shown, so the new
                // parameter goes to slot 2.
                Message message = new Message();
                message.what = 0;
                message.obj = param;
                message.arg2 = EntityState.getInstance().list.size();
                // Parameters are stored as strings, so every lookup in this list must use the
                // string form, e.g. "10", not 10.
                EntityState.getInstance().list.add(""+param);
                copyList=EntityState.getInstance().list;
                switchHandler.sendMessage(message);
            }

        }else{
            // The index is read before the removal, so it names the slot the parameter occupied.
            int index1 =copyList.indexOf(""+param);
            EntityState.getInstance().list.remove(""+param);
            // Only slots 0 to 5 are on screen. A parameter that was not found sends nothing.
            // what=3 asks the handler to clear slot arg2.
            if(index1<6&&index1!=-1) {
                Message message = new Message();
                message.what = 3;
                message.arg2 = index1;
                switchHandler.sendMessage(message);
            }
        }
    }

    @Override
    public void setSwitchButtonFalse(int param, boolean opened) {
        // Parameter codes match switchDisplayData. Codes 9 and 10 have no switch and are ignored.
        switch (param) {
            case 8:
                sbtnPitch.setChecked(opened);
                break;
            case 0:
                sbtnFusion.setChecked(opened);
                break;
            case 1:
                sbtnPump.setChecked(opened);
                break;
            case 2:
                sbtnFlowrate.setChecked(opened);
                break;
            case 3:
                sbtnFlow.setChecked(opened);
                break;
            case 4:
                sbtnTime.setChecked(opened);
                break;
            case 5:
                sbtnDistance.setChecked(opened);
                break;
            case 6:
                sbtnDistanceFromHome.setChecked(opened);
                break;
            case 7:
                sbtnAccelerator.setChecked(opened);
                break;
            case 11:
                sbtnFlowrate2.setChecked(opened);
                break;

        }
    }

    ImageViewWithText[] tvTitleList;
    TextView[] tvDataList;
    TextView[] tvUnitList;

    void switchHiddenData(int index) {
        // Blanks a slot and gives it a transparent background.
        tvTitleList[index].setImageViewBack(R.drawable.transparent_bg);
        tvTitleList[index].setTextViewText("");
        tvDataList[index].setText("");
        tvUnitList[index].setText("");
    }

    /**
     * Resets slot index to the title, placeholder value and unit of parameter code par. Unknown
     * codes leave the slot blank.
     */
    @Override
    public void switchDisplayData(int index, int par) {
        tvTitleList[index].setImageViewBacknull();
        switch (par) {
            case 0:
                tvTitleList[index].setTextViewText(getString(R.string.fusion_height));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("m");
                break;
            case 1:
                tvTitleList[index].setTextViewText(getString(R.string.water_pump_opening));
                tvDataList[index].setText("0");
                tvUnitList[index].setText("%");
                break;
            case 2:
                tvTitleList[index].setTextViewText(getString(R.string.flowmeter));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("L/min");
                break;
            case 11:
                tvTitleList[index].setTextViewText(getString(R.string.flowmeter2));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("L/min");
                break;
            case 3:
                tvTitleList[index].setTextViewText(getString(R.string.flow));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("L");
                break;
            case 4:
                tvTitleList[index].setTextViewText(getString(R.string.info_time));
                // A running time is kept when the slot is redrawn. The placeholder is written only
                // if the slot is empty.
                if (tvDataList[index].getText().toString().equals(""))
                    tvDataList[index].setText("00:00");
                tvUnitList[index].setText("");
                break;
            case 5:
                tvTitleList[index].setTextViewText(getString(R.string.flight_path));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("m");
                break;
            case 6:
                tvTitleList[index].setTextViewText(getString(R.string.distance_from_home));
                tvDataList[index].setText("0.0");
                tvUnitList[index].setText("m");
                break;
            case 7:
                tvTitleList[index].setTextViewText(getString(R.string.pesticide_amount_label));
                tvDataList[index].setText("0");
                tvUnitList[index].setText("%");
                break;
            case 8:
                tvTitleList[index].setTextViewText(getString(R.string.amount_of_fuel));
                tvDataList[index].setText("0");
                tvUnitList[index].setText("%");
                break;
            case 9:
                tvTitleList[index].setTextViewText(getString(R.string.maintain));
                tvDataList[index].setText("0");
                tvUnitList[index].setText("h");
                break;
            case 10:
                tvTitleList[index].setTextViewText("");
                tvDataList[index].setText("0");
                tvUnitList[index].setText("");
                break;
            default:
                tvTitleList[index].setTextViewText("");
                tvDataList[index].setText("");
                tvUnitList[index].setText("");
                break;
        }
    }

    TextView tvAcre;
    TextView tvAccelerator;
    TextView tvDistance;
    TextView tvDistanceFromHome;
    TextView tv_data_11;
    TextView tv_data_unit;
    TextView tvRoll;
    TextView tvPitch;
    TextView tvYaw;
    TextView tv_data_fuel;
    TextView tv_data_maintain;

    @Override
    public void setThreeParas(String yaw, String roll, String pitch) {
        if (tvRoll != null) {
            tvRoll.setText(roll);
        }
        if (tvPitch != null) {
            tvPitch.setText(pitch);
        }
        if (tvYaw != null) {
            tvYaw.setText(yaw);
        }
        // Slot "10" shows the three angles: pitch in the title, roll in the value and yaw in the
        // unit. setTvAcre also writes this slot when the unit setting is not 1, so the later call
        // decides what it shows.
        if (EntityState.getInstance().list.contains("10")) {
            tvTitleList[EntityState.getInstance().list.indexOf("10")].setImageViewBacknull();
            tvTitleList[EntityState.getInstance().list.indexOf("10")].setTextViewText(""+pitch);
            tvDataList[EntityState.getInstance().list.indexOf("10")].setText(""+roll);
            tvUnitList[EntityState.getInstance().list.indexOf("10")].setText(""+yaw);
        }
    }

    @Override
    public void setTvDistance(String distance) {
        if (tvDistance != null) {
            tvDistance.setText(distance);
        }
        // The live value is written only if parameter 5 currently holds a slot. Its position in
        // the list is the slot index.
        if(EntityState.getInstance().list.contains("5") ){
            tvTitleList[EntityState.getInstance().list.indexOf("5")].setTextViewText(getString(R.string.flight_path));
            tvDataList[EntityState.getInstance().list.indexOf("5")].setText(distance);
        }
    }
   @Override
   public void setTvDistanceFromHome(String distanceFromHome){
       if(tvDistanceFromHome!=null){
           tvDistanceFromHome.setText(distanceFromHome);
       }
       if(EntityState.getInstance().list.contains("6") ){
           tvTitleList[EntityState.getInstance().list.indexOf("6")].setTextViewText(getString(R.string.distance_from_home));
           tvDataList[EntityState.getInstance().list.indexOf("6")].setText(distanceFromHome);
       }
   }
    @Override
    public void setTvAccelerator(String accelerator) {
        if (tvAccelerator != null) {
            tvAccelerator.setText(accelerator);
        }
        if (EntityState.getInstance().list.contains("7") ) {
            tvTitleList[EntityState.getInstance().list.indexOf("7")].setTextViewText(getString(R.string.pesticide_amount_label));
            tvDataList[EntityState.getInstance().list.indexOf("7")].setText(accelerator);
        }
    }
    int number;

    @Override
    public void setTvFuel(String fuel, String maintain,String malfunction) {
        if (tv_data_fuel != null) {
            tv_data_fuel.setText(fuel);
        }
        // Fuel and maintenance fill slots "8" and "9" independently. Either, both or neither may
        // be shown.
        if (EntityState.getInstance().list.contains("8") ) {
            tvTitleList[EntityState.getInstance().list.indexOf("8")].setTextViewText(getString(R.string.amount_of_fuel));
            tvDataList[EntityState.getInstance().list.indexOf("8")].setText(fuel);
        }
        if (tv_data_maintain != null) {
            tv_data_maintain.setText(maintain);
        }
        if (EntityState.getInstance().list.contains("9") ) {
            tvTitleList[EntityState.getInstance().list.indexOf("9")].setTextViewText(getString(R.string.maintain));
            tvDataList[EntityState.getInstance().list.indexOf("9")].setText(maintain);
        }
        // Only every fifth non-empty malfunction report shows a toast and posts a speech event.
        // Example: five reports in a row give one alert, then the counter restarts. Empty reports
        // neither count nor reset the counter.
        if(!malfunction.equals("")){
            number++;

            if (number >= 5) {

                XToast.create(this).setText(malfunction).setAnimation(1).setType(1).setHide(true).setDuration(1000).show();
                EventBus.getDefault().post(new MessageEventBus("speakMalfunction").putExtra("malfunction",malfunction));
                number = 0;
            }
        }
     }

    @Override
    public void setTvAcre(String tvAcre1) {
       // With unit setting 1 the value is divided by 15 and shown with two decimals. Example: "30"
       // shows "2.00". The input must parse as a number. This branch leaves tv_data_unit and slot
       // "10" untouched.
       if(ParamEntity.getInstance(this).get_DATA_UNIT()==1){
           if(this.tvAcre!=null){
               this.tvAcre.setText(new DecimalFormat("#0.00").format(Double.parseDouble(tvAcre1)/15));
           }
           if (tv_data_11 != null) {
               tv_data_11.setText(R.string.number_of_hectare2);
           }
       }else{
           if (this.tvAcre != null) {
               this.tvAcre.setText(tvAcre1);

           }
           if (tv_data_11 != null) {
               tv_data_11.setText(R.string.number_of_acres2);
           }
           if (tv_data_unit != null) {
               tv_data_unit.setText(R.string.acres);
           }
           if(EntityState.getInstance().list.contains("10") ){
               tvTitleList[EntityState.getInstance().list.indexOf("10")].setTextViewText(getString(R.string.number_of_acres2));
               tvDataList[EntityState.getInstance().list.indexOf("10")].setText(tvAcre1);
               tvUnitList[EntityState.getInstance().list.indexOf("10")].setText(R.string.acres);
           }
       }

    }

    SwitchButton sbtnFusion, sbtnFlowrate2, sbtnPump, sbtnFlow, sbtnFlowrate, sbtnTime, sbtnDistance, sbtnDistanceFromHome, sbtnAccelerator, sbtnPitch;



    @Override
    public void setupMapFragment() {
        if (mapFragment == null) {
            // After a restore the FragmentManager already holds the map, so adding it again would
            // create a duplicate. commitAllowingStateLoss lets this run even after state has been
            // saved.
            if (savedInstance == null) {
                mapFragment = mPressenter.createMap();
                fragmentManager.beginTransaction().add(R.id.fragment_main_map, mapFragment).commitAllowingStateLoss();
            }

        }
    }

    @Override
    public void initVoiceAndCloud() {
        // Only text-to-speech is started here.
        super.initTTS();
    }

    @Override
    public void showControlFlightFragment() {
        // Fragments are created lazily through the presenter. The first call replaces whatever is
        // in the container. Later calls only un-hide the same instance.
        if (controlFlightFragment == null) {
            controlFlightFragment = mPressenter.createFlightControl();
        }
        if (!controlFlightFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_start, controlFlightFragment, "CONTROLFLIGHTTAG").commit();

        } else {
            fragmentManager.beginTransaction().show(controlFlightFragment).commit();
        }

    }

    @Override
    public void RTKSettingFragment() {
        if (rtkSettingFragment == null) {
            rtkSettingFragment = mPressenter.createRtkSetting();
        }
        if (!rtkSettingFragment.isAdded()) {
            // The RTK setting and BSD RTK fragments share this container and tag, so showing one
            // replaces the other.
            fragmentManager.beginTransaction().replace(R.id.fragment_bottom_right_rtk, rtkSettingFragment, "RTKSETTINGTAG").commit();

        } else {
            fragmentManager.beginTransaction().show(rtkSettingFragment).commit();

        }
    }

    @Override
    public void hideRTKSettingFragment() {
        if (rtkSettingFragment != null) {
            // Hides only when added and visible, so repeated calls commit no transaction. Does
            // nothing if the fragment was never created.
            if (rtkSettingFragment.isAdded() && !rtkSettingFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(rtkSettingFragment).commit();
            }
        }
    }

    @Override
    public void showBSDRTKFragment() {
        if (bsdRtkFragment == null) {
            bsdRtkFragment = mPressenter.createBSDRtk();
        }
        if (!bsdRtkFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_bottom_right_rtk, bsdRtkFragment,
                    "RTKSETTINGTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(bsdRtkFragment).commit();

        }
    }

    @Override
    public void hideBSDRTKFragment() {
        if (bsdRtkFragment != null) {
            if (bsdRtkFragment.isAdded() && !bsdRtkFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(bsdRtkFragment).commit();
            }
        }
    }

    @Override
    public void hideControlFlightFragment() {
        if (controlFlightFragment != null) {
            if (controlFlightFragment.isAdded() && !controlFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(controlFlightFragment).commit();
            }
        }
    }

    @Override
    public void showInformationFlightFragment() {
        if (informationFlightFragment == null) {
            informationFlightFragment = mPressenter.createFlightInformation();
        }
        if (!informationFlightFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_bottom, informationFlightFragment, "INFORMATIONFLIGHTTAG").commit();
        } else {
            fragmentManager.beginTransaction().show(informationFlightFragment).commit();

        }
    }

    @Override
    public void hideInformationFlightFragment() {
        if (informationFlightFragment != null) {
            if (informationFlightFragment.isAdded() && !informationFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(informationFlightFragment).commit();
            }
        }
    }

    @Override
    public void showNavigationFlightFragment() {
        if (navigationFlightFragment == null) {
            navigationFlightFragment = mPressenter.createFlightNavigation();
        }
        if (!navigationFlightFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_top, navigationFlightFragment, "NAVIGATIONFLIGHTTAG").commit();
        } else {
            // The navigation fragment uses commitAllowingStateLoss for show and hide, so these
            // calls do not throw after state is saved. The other fragments use commit(), which
            // does.
            fragmentManager.beginTransaction().show(navigationFlightFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void hideNavigationFlightFragment() {
        if (navigationFlightFragment != null) {
            if (navigationFlightFragment.isAdded() && !navigationFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(navigationFlightFragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void showSystemFlightFragment() {
        if (systemFlightFragment == null) {
            systemFlightFragment = mPressenter.createFlightSystem();
        }
        if (!systemFlightFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.fragment_end, systemFlightFragment, "SYSTEMFLIGHTTAG").commit();

        } else {
            fragmentManager.beginTransaction().show(systemFlightFragment).commit();
        }
    }

    @Override
    public void hideSystemFlightFragment() {
        if (systemFlightFragment != null) {
            if (systemFlightFragment.isAdded() && !systemFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(systemFlightFragment).commit();
            }
        }
    }

    @Override
    public void showDataFlightFragment() {
        if (dataFlightFragment == null) {
            dataFlightFragment = mPressenter.createFlightData();
        }
        if (!dataFlightFragment.isAdded()) {
            fragmentManager.beginTransaction().replace(R.id.list, dataFlightFragment, "SYSTEMFLIGHTTAG").commit();

        } else {
            fragmentManager.beginTransaction().show(dataFlightFragment).commit();

        }
    }

    @Override
    public void hideDataFlightFragment() {
        if (dataFlightFragment != null) {
            if (dataFlightFragment.isAdded() && !dataFlightFragment.isHidden()) {
                fragmentManager.beginTransaction().hide(dataFlightFragment).commit();
            }
        }
    }

}
