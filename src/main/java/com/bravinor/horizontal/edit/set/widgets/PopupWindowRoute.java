/*
 * Shows a popup with a slider and plus/minus buttons that edits one of five numeric settings,
 * chosen by num (1 to 5). Each mode keeps an integer slider position in its own field and maps it
 * to the shown value: modes 1 and 2 show (position+10)/10, modes 3 and 5 show position/10, and
 * mode 4 shows position+1. initData loads the starting value from ParamEntity or EntityState and
 * wires the slider. Buttons save on every click, while drags save when the finger is lifted. Any
 * registered DismissImp hears value changes and the closing of the popup.
 */
package com.bravinor.horizontal.edit.set.widgets;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;
import com.bravinor.horizontal.lib.util.prefs.ParamEntity;

import java.text.DecimalFormat;

public class PopupWindowRoute extends PopupWindow implements View.OnTouchListener {

    private TextView tv_unit;
    private TextView tv_values;
    private TextView tv_title;
    /**
     * Mode selector fixed at construction; values outside 1 to 5 match no branch, so the slider
     * and buttons then change nothing.
     */
    private int num = 0;
    private SeekBar signSeekBar;
    /**
     * One slider position per mode; only the field matching num is read or written by a given
     * instance.
     */
    private int currentValue;
    private int currentValue2;
    private int currentValue3;
    private int currentValue4;
    private int currentValue5;
    private int number = 0;
    private int Max=0;
    private Context context;
    private View view;
    private DismissImp dismissImp;
    private LinearLayout addImage,decreaseImage;


    /**
     * initData must run before addNum and decreaseNum, because their click handlers use
     * signSeekBar, which initData assigns.
     */
    private PopupWindowRoute(Context context,int width, int height,int seekMax,int intTypeOffset,String title,int num,String unit) {
        this.context = context;
        this.num = num;
        this.setWidth(width);
        this.setHeight(height);
        this.setFocusable(true);
        this.setTouchable(true);
        this.setOutsideTouchable(true);

        view = LayoutInflater.from(context).inflate(R.layout.popuwindow_route, null);
        this.setContentView(view);
        tv_values = view.findViewById(R.id.tv_values);
        tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText(title);
        tv_unit = view.findViewById(R.id.tv_unit);
        tv_unit.setText(unit);
        initData(seekMax,intTypeOffset);
        addNum();
        decreaseNum();
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public PopupWindowRoute(Context context,String title,int seekMax, int intTypeOffset,int num,String unit) {
        this(context, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,seekMax,intTypeOffset,title,num,unit);
    }

    /**
     * Each click raises the mode's position by one up to a fixed cap, then updates the text,
     * saves, moves the slider and notifies the listener. The caps are 290 (shows 30.0), 60 (7.0),
     * 50 (5.0), 9 (shows 10) and 3600 (360.0). These caps are set per mode and do not depend on
     * seekMax.
     */
    private void addNum() {
        addImage = view.findViewById(R.id.add_image4);
        addImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (num == 1) {
                    if (currentValue < 290) {
                        currentValue++;
                    }
                    // The position is offset by 10 before scaling, so position 0 shows 1.0 and
                    // position 15 shows 2.5.
                    tv_values.setText((currentValue + 10) / 10f + "");
                    ParamEntity.getInstance(context).set_SPRAY_PAINTING((currentValue + 10) / 10f);
                    signSeekBar.setProgress(currentValue);
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue);
                    }
                } else if (num == 2) {
                    if (currentValue2 < 60) {
                        currentValue2++;
                    }
                    tv_values.setText((currentValue2 + 10) / 10f + "");
                    ParamEntity.getInstance(context).set_SPEED_PLANNING((currentValue2 + 10) / 10f);
                    signSeekBar.setProgress(currentValue2);
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue2);
                    }
                } else if (num == 3) {
                    if (currentValue3 < 50) {
                        currentValue3++;
                    }
                    signSeekBar.setProgress(currentValue3);
                    tv_values.setText((currentValue3/10f) + "");
                    ParamEntity.getInstance(context).setObstacleZoom((currentValue3/10f));
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue3);
                    }
                } else if (num == 4) {
                    if (currentValue4 < 9) {
                        currentValue4++;
                    }
                    signSeekBar.setProgress(currentValue4);
                    tv_values.setText((currentValue4 + 1) + "");
                    ParamEntity.getInstance(context).set_SWEEP_TIMES(currentValue4+1);
                    if (dismissImp != null) {
                        // Mode 4 reports the shown count, the position plus one, rather than the
                        // raw position.
                        dismissImp.onProgressChanged(currentValue4+1);
                    }
                } else if (num == 5) {
                    if (currentValue5 < 3600) {
                        currentValue5++;
                    }
                    signSeekBar.setProgress(currentValue5);
                    tv_values.setText((currentValue5/10f) + "");
                    // Mode 5 writes the shared EntityState field directly instead of going through
                    // ParamEntity.
                    EntityState.getInstance().yaw = currentValue5/10f;
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue5);
                    }
                }
            }
        });
    }

    /**
     * Mirrors addNum with lower bounds of 0 for modes 1 to 4. Position 0 shows 1.0, 1.0, 0.0 and 1
     * in those modes.
     */
    private void decreaseNum() {
        decreaseImage = view.findViewById(R.id.decrease_image4);
        decreaseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (num == 1) {
                    if (currentValue > 0) {
                        currentValue--;
                    }
                    tv_values.setText((currentValue + 10) / 10f + "");
                    ParamEntity.getInstance(context).set_SPRAY_PAINTING((currentValue + 10) / 10f);
                    signSeekBar.setProgress(currentValue);
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue);
                    }
                } else if (num == 2) {
                    if (currentValue2 > 0) {
                        currentValue2--;
                    }
                    tv_values.setText((currentValue2 + 10) / 10f + "");
                    ParamEntity.getInstance(context).set_SPEED_PLANNING((currentValue2 + 10) / 10f);
                    signSeekBar.setProgress(currentValue2);
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue2);
                    }
                } else if (num == 3) {
                    if (currentValue3 > 0) {
                        currentValue3--;
                    }
                    signSeekBar.setProgress(currentValue3);
                    tv_values.setText((currentValue3/10f) + "");
                    ParamEntity.getInstance(context).setObstacleZoom((currentValue3/10f));
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue3);
                    }
                } else if (num == 4) {
                    if (currentValue4 > 0) {
                        currentValue4--;
                    }
                    signSeekBar.setProgress(currentValue4);
                    tv_values.setText((currentValue4 + 1) + "");
                    ParamEntity.getInstance(context).set_SWEEP_TIMES(currentValue4+1);
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue4+1);
                    }
                } else if (num == 5) {
                    // Mode 5 stops at 10 rather than 0, so the smallest value a button can reach
                    // is 1.0, although a drag can still reach 0.
                    if (currentValue5 > 10) {
                        currentValue5--;
                    }
                    signSeekBar.setProgress(currentValue5);
                    tv_values.setText((currentValue5/10f) + "");
                    EntityState.getInstance().yaw = currentValue5/10f;
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue5);
                    }
                }
            }
        });
    }


    /**
     * curValue is not read here. The starting position always comes from the stored setting for
     * the active mode.
     */
    private void initData(int seekMax, int curValue) {
        signSeekBar = view.findViewById(R.id.seekBar);
        signSeekBar.getThumb().setColorFilter(context.getResources().getColor(R.color.seekbar), PorterDuff.Mode.SRC_ATOP);
        signSeekBar.setOnTouchListener(this);
        signSeekBar.setMax(seekMax);
        if (num == 1) {
            float f = ParamEntity.getInstance(context).get_SPRAY_PAINTING();
            // Reverses the display mapping. A stored 2.5 gives (int)25.0 - 10 = 15. The cast
            // truncates instead of rounding.
            currentValue = (int) (f * 10) - 10;
            signSeekBar.setProgress(currentValue);
            tv_values.setText(f + "");
        }else if (num == 2) {
            float f = ParamEntity.getInstance(context).get_SPEED_PLANNING();
            currentValue2 = (int) (f * 10)-10;
            signSeekBar.setProgress(currentValue2);
            tv_values.setText(f + "");
        }
        else if (num == 3){
            // The obstacle zoom is read as a double and shown through a one-decimal format, so
            // 1.25 appears as a single-decimal string while the position becomes (int)12.5 = 12.
            double value = ParamEntity.getInstance(context).getObstacleZoom();
            currentValue3 = (int)(value*10);
            signSeekBar.setProgress(currentValue3);
            DecimalFormat df = new DecimalFormat("0.0");
            String obstacleZoomStr = df.format(value);
            tv_values.setText(obstacleZoomStr);
        }else if (num==4){
            int value = ParamEntity.getInstance(context).get_SWEEP_TIMES();
            // Stored count 3 becomes position 2, which shows 3 again.
            currentValue4 = (int) (value)-1;
            signSeekBar.setProgress(currentValue4);
            tv_values.setText((currentValue4+1)+"");
        }else if (num==5){
            float f = EntityState.getInstance().yaw;
            // Yaw 45.5 becomes position 455.
            currentValue5 = (int) (f * 10);
            signSeekBar.setProgress(currentValue5);
            tv_values.setText(f + "");
        }


        // The listener is attached after the initial setProgress, so loading the starting value
        // does not trigger a callback. Later button clicks do call setProgress and re-enter this
        // callback with the same position.
        signSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (num == 1) {
                    currentValue = progress;
                    tv_values.setText((currentValue+10)/10f + "");
                } else if (num == 2) {
                    currentValue2 = progress;
                    tv_values.setText((currentValue2+10)/10f + "");
                }else if (num == 3) {
                    currentValue3 = progress;
                    tv_values.setText((currentValue3/10f)  + "");
                }
                else if (num == 4) {
                    currentValue4 = progress;
                    tv_values.setText((currentValue4+1) + "");
                    ParamEntity.getInstance(context).set_SWEEP_TIMES(currentValue4+1);

                }
                else if (num == 5) {
                    currentValue5 = progress;
                    tv_values.setText((currentValue5/10f)+ "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }



    /**
     * The popup closes first, and only then is the listener told. Dismissal by outside touch also
     * goes through this method.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissImp != null) {
            dismissImp.onDismiss();
        }
    }


    /**
     * Registered as the slider's touch listener, so on finger release the current position is
     * saved and reported. It runs before the SeekBar handles the same event, so it uses the
     * position from the last move rather than the release point.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (v == signSeekBar) {
                if (num == 1) {
                    float val = (float) (currentValue + 10.0) / 10f;
                    ParamEntity.getInstance(context).set_SPRAY_PAINTING(val);
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue);
                    }
                } else if (num == 2) {
                    float val = (float) (currentValue2 + 10.0) / 10f;
                    ParamEntity.getInstance(context).set_SPEED_PLANNING(val);
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue2);
                    }
                }   else if (num == 3) {
                    float val = (float) (currentValue3 / 10f);
                    ParamEntity.getInstance(context).setObstacleZoom(val);
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue3);
                    }
                }   else if (num == 4) {
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue4);
                    }
                }   else if (num == 5) {
                    EntityState.getInstance().yaw = currentValue5/10f;
                    if (dismissImp != null) {
                        dismissImp.onProgressChanged(currentValue5);
                    }
                }
            }
        }
        // Returning false lets the SeekBar still process the touch, so dragging keeps working.
        return false;
    }

    public void setDismissImp(DismissImp dismissImp) {
        this.dismissImp = dismissImp;
    }

    /**
     * Callbacks for the popup's owner. onProgressChanged receives a value that depends on the
     * mode: the raw slider position in most paths, and the count in mode 4 button clicks.
     */
    public interface DismissImp {
        void onDismiss();

        void onProgressChanged(float progress);
    }
}
