package com.bravinor.horizontal.main;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.DroidPlannerActivity;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.com.droidplanner.core.model.Drone;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameter;
import com.bravinor.horizontal.lib.com.o3dr.android.service.drone.property.Parameters;
import com.bravinor.horizontal.lib.util.api.ApiListener;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBus;
import com.bravinor.horizontal.lib.util.eventbus.MessageEventBusType;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;
import com.bravinor.horizontal.main.exportfile.ExcelUtil;
import com.bravinor.horizontal.main.importfile.ExtraVoiceInfo;
import com.bravinor.horizontal.main.main.MainContract;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jxl.Sheet;
import jxl.Workbook;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends DroidPlannerActivity implements MainContract.View, ApiListener,
        View.OnClickListener, Serializable {

    private LinearLayout info_panel;
    private SlidingUpPanelLayout mLayout;
    private LinearLayout linearLayout_vi;

    private String filePath;
    private MyProgressDialog custom1;
    private Map<String, Double> changedParameMapAll;//参数曲线图要

    /**
     * 导出参数
     * @param context
     */
    public void exportExcel(Context context) {

        //判断文件和文件夹是否存在，存在则删除
        File f = new File(filePath);
        // For a directory only its contents are removed, and the directory itself stays in place.
        if (f.exists()) {
            deleteFile(f);
        }

        String[] title = {"name", "data"};
        ParameterExportUtil parameterExportUtil = new ParameterExportUtil(context);
        // The workbook with its header row must exist before the parameters are loaded into the
        // same path.
        ExcelUtil.initExcel("/sdcard/BoyingGCS/Data/parameters.xls", "AllParameters", title);
        parameterExportUtil.loadingParameters("/sdcard/BoyingGCS/Data/parameters.xls");
        custom1 = new MyProgressDialog(this, R.style.CustomTheme1);
        custom1.show();
    }

    int num;

    private void languageChoose() {
        // A stored value outside 0 to 4 leaves num at its previous value, 0 by default.
        if (ParamEntity.getInstance(getApplication()).get_languageValue() == 0) {//选择的是简体中文
            num = 0;
        } else if (ParamEntity.getInstance(getApplication()).get_languageValue() == 1) {//选择繁体中文
            num = 1;
        } else if (ParamEntity.getInstance(getApplication()).get_languageValue() == 2) {//选择English
            num = 2;
        } else if (ParamEntity.getInstance(getApplication()).get_languageValue() == 3) {//Korean
            num = 3;
        } else if (ParamEntity.getInstance(getApplication()).get_languageValue() == 4) {//Japanese
            num = 4;
        }
        final AlertDialog isExit = new AlertDialog.Builder(this).setTitle(getString(R.string.is_restart)).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LocaleUtil.changeAppLanguage(MainActivity.this, num);
                // The activity is recreated only on API 24 and later; on older versions the new
                // language takes effect when the screens are next built.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    MainActivity.this.recreate();
                }
            }
        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).create();
        isExit.show();

    }

    private Locale getLocal(Context mContext) {
        Locale fixedLocal = null;
        // Returns null for any stored value outside 0 to 4.
        switch (ParamEntity.getInstance(mContext).get_languageValue()) {
            case 0: // "中文"
                fixedLocal = Locale.SIMPLIFIED_CHINESE;
                Log.e("lzw","语言类似11:"+Locale.SIMPLIFIED_CHINESE.getCountry());
                break;
            case 1: // "繁体"
                // Traditional Chinese is mapped to the Taiwan locale, which carries a country code
                // as well as a language.
                fixedLocal =Locale.TAIWAN;
                Log.e("lzw","语言类似:"+Locale.TRADITIONAL_CHINESE.getCountry());
                break;
            case 2: // "英语"
                fixedLocal = Locale.ENGLISH;
                break;
            case 3: // "韩语"
                fixedLocal = Locale.KOREA;
                break;
            case 4: // "日语"
                fixedLocal = Locale.JAPANESE;
                break;
        }
        return fixedLocal;
    }

    /**
     * 删除指定的目录下的文件或指定的文件
     *
     * @param f 要删除的目录或文件
     */
    private void deleteFile(File f) {
        //判断是否是文件夹
        if (f.isDirectory()) {
            //获取目录下的所有文件夹或文件File对象数组
            File[] files = f.listFiles();
            //循环遍历该目录下的文件夹或者文件
            for (int i = 0; i < files.length; i++) {
                //递归，如果是文件则直接删除，如果是文件夹则继续递归
                deleteFile(files[i]);
            }
        } else if (f.exists()) {
            //是文件的话就直接删除
            f.delete();
        }
    }

    /**
     * 导入参数
     * @param context
     * @return
     */
    private List<ExtraVoiceInfo> importExcel(Context context) {
        Workbook rwb = null;
        List<ExtraVoiceInfo> listModel = new ArrayList<ExtraVoiceInfo>();
        try {
            fileIsExists("/sdcard/BoyingGCS/Data/parameters.xls");
            // 构建Workbook(工作薄)对象
            rwb = Workbook.getWorkbook(new FileInputStream("/sdcard/BoyingGCS/Data/parameters.xls"));

            rwb.getNumberOfSheets();
            // 获取Excel中的所有工作表 (仅仅获取Sheet1表单下的内容)
            Sheet rs = rwb.getSheet(0);

            // 获取数据总行数(从第二行开始)
            int rows = rs.getRows();
            // Row 0 is the header, so reading starts at row 1; column 0 holds the name and column
            // 1 the value, matching the export title.
            for (int i = 1; i < rows; i++) {
                // 行数(表头的目录不需要，从1开始)
                String name = rs.getCell(0, i).getContents();
                String data = rs.getCell(1, i).getContents();
                // 把从EXCEL遍历出来的数据放入到list集合里方便传递
                ExtraVoiceInfo lm = new ExtraVoiceInfo(name, data);
                Log.e("lzw","name:"+name+"---"+data);
                listModel.add(lm);
            }
            ParameterExportUtil parameterExportUtil = new ParameterExportUtil(context);
            writeParameters(new Parameters(parameterExportUtil.importData(listModel)));
            //关闭io流
            rwb.close();

        } catch (Exception e) {

        }
        // Any failure returns the rows read so far; parameters are sent only when every row of
        // sheet 0 was read.
        return listModel;
    }

    /**
     * 判断文件是否存在
     * @param strFile
     * @return
     */
    public boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                Toast.makeText(this, "导入文件不存在！", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    private void writeParameters(final Parameters parameters) {
        // The drone is read on the calling thread so the worker uses that same instance.
        final com.bravinor.horizontal.lib.com.o3dr.android.client.Drone drone = getDrone();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, so results reach the screen only through the handler:
                // message 0 when not connected, 6 after a successful write, 5 after a failed one.
                if (!drone.isConnected()) {
                    getHandlerLogin().sendEmptyMessage(0);
                } else {
                    if (drone.writeParameters(parameters)) {
                        getHandlerLogin().sendEmptyMessage(6);
                        speak(2);
                        // The stored values are updated only after the whole write succeeded,
                        // never on failure or when disconnected.
                        for (Parameter parameter : parameters.getParameters()){
                            changedParameMapAll.put(parameter.getName(), parameter.getValue());
                        }
                    } else {
                        speak(3);
                        getHandlerLogin().sendEmptyMessage(5);
                    }
                }
            }
        }).start();
    }
    public void speak(int num) {
        // Voice prompts are posted only when the speech setting is stored as the exact string
        // "1.0".
        if (ParamEntity.getInstance(getApplication()).get_SPEECH_BROAD().equals("1.0")) {
            EventBus.getDefault().post(new MessageEventBus(MessageEventBusType.PARAMETER_EXPORT_SUCCESSFULLY).putExtra("num",num));
        }
    }

    /**
     * 将dp值转成像素值
     *
     * @param pxValue 要转换的dp值
     */
    private int getDensity(float pxValue) {

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Rounds to the nearest pixel, so 10 dp at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, which
        // truncates to 15.
        return (int) (pxValue * dm.density + 0.5f);
    }

    @Override
    public void slideHidden() {
        if (mLayout != null) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
        }
    }

    @Override
    public void slideshow() {
        if (mLayout != null) {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        }
    }

    @Override
    public void slideHideshow() {
        if (mLayout != null) {
            // Any state other than HIDDEN, including EXPANDED, is hidden on toggle.
            if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.HIDDEN) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            } else {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.HIDDEN);
            }
        }
    }

    private void initPlaneViews() {
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        info_panel = (LinearLayout) findViewById(R.id.info_panel);
        info_panel.setClickable(false);
        info_panel.setEnabled(false);
        mLayout.setClipPanel(false);
        // Setting a listener, even an empty one, makes the view clickable, so taps stop here
        // instead of reaching the views underneath.
        mLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        linearLayout_vi = (LinearLayout) findViewById(R.id.linear_view_visible_gone);
        linearLayout_vi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });


        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                if (newState.equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
                    info_panel.setVisibility(View.GONE);
                } else if (previousState.equals(SlidingUpPanelLayout.PanelState.EXPANDED) && newState.equals(SlidingUpPanelLayout.PanelState.DRAGGING)) {
                    info_panel.setVisibility(View.VISIBLE);

                    //根据已经记住的list  来隐藏和显示
                    if (EntityState.getInstance().list.size() <= 6) {
                        for (int i = 0; i < EntityState.getInstance().list.size(); i++) {
                            switchDisplayData(i, Integer.valueOf(EntityState.getInstance().list.get(i)));
                        }
                        for (int i = EntityState.getInstance().list.size(); i < 6; i++) {
                            switchHiddenData(i);
                        }
                    }
                }
            }
        });
    }

}
