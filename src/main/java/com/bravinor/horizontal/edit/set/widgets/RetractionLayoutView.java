/*
 * Edits a list of distances held in the shared EntityState singleton from a panel of buttons, and
 * shows the current value with an "m" suffix. Before each button is handled, onClick loads the
 * working value. When not all entries are selected, it takes the entry whose position is stored
 * under "distance" in the "ns" preferences; otherwise it keeps the value it last held. Plus and
 * minus step that value by 0.5 within 0 to 15 and write it back to one entry or to all of them.
 * Last and next show a neighbouring entry. Ok and cancel close through the listener and unregister
 * the receiver, which otherwise refreshes the value on "METER_SHOW".
 */
package com.bravinor.horizontal.edit.set.widgets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.com.api.EntityState;

import java.util.ArrayList;
import java.util.List;

public class RetractionLayoutView extends LinearLayout implements View.OnClickListener {
    public LinearLayout ll_top_bottom;
    private TextView tv_retraction;
    private TextView tv_minus;
    private TextView tv_add;
    public ImageView iv_top;
    private TextView tv_last;
    private TextView tv_next;
    public TextView tv_ok;
    public TextView tv_cancel;
    /**
     * Host callback. Every notification checks it for null, so it may be attached after
     * construction.
     */
    OnProgressChangeListener mOnProgressChangeListener;
    private Context context;
    /**
     * Working value in metres, shown by tv_retraction. Unless isAllSelect is set, onClick reloads
     * it from EntityState.distance before handling each button.
     */
    float progress=0f;
    private SharedPreferences preferences;
    /**
     * Scratch buffers rebuilt on every last or next click. Their contents are only displayed and
     * reported, never written back to EntityState.distance.
     */
    private List<Float> list_last=new ArrayList<>();
    private List<Float> list_next=new ArrayList<>();
    /**
     * onChange receives the value to show. onBack is called by ok and cancel. onLast and onNext
     * are sent just before the shifted value is reported.
     */
    public interface OnProgressChangeListener {
        void onChange(float progress);
        void onBack();
        void onLast();
        void onNext();

    }
    /**
     * Only this constructor registers the receiver with LocalBroadcastManager; the two-argument
     * one used for XML inflation does not. cancelBroadcast is the matching unregister.
     */
    public RetractionLayoutView(Context context) {
        this(context, null);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, eventFilter);
    }
    /**
     * Shared by every instance. "METER_SHOW1" passes the filter, but onReceive acts only on
     * "METER_SHOW".
     */
    private static final IntentFilter eventFilter = new IntentFilter();
    static {
        eventFilter.addAction("METER_SHOW");
        eventFilter.addAction("METER_SHOW1");
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            if ("METER_SHOW".equals(action)) {
                Log.e("lzw","接收到了广播");
                // Takes the entry at the stored position as the working value. There is no
                // fallback to 0 here, so the stored position must lie within distance.
                int index=preferences.getInt("distance",0);
                progress=EntityState.getInstance().distance.get(index);
                // The text is refreshed only together with the listener call, so with no listener
                // only the field changes.
                if (mOnProgressChangeListener!=null){
                    mOnProgressChangeListener.onChange(progress);
                    tv_retraction.setText(progress+"m");
                }
            }
        }
    };
    public RetractionLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
      this.context=context;
        // Inflating with this view as root attaches the layout as its children, so the lookups
        // below find the widgets inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.view_set_spray_linear_layout2, this);
        ll_top_bottom= (LinearLayout) view.findViewById(R.id.ll_top_bottom);
        tv_retraction= (TextView) view.findViewById(R.id.tv_retraction);
        tv_minus= (TextView) view.findViewById(R.id.tv_minus);
        tv_add= (TextView) view.findViewById(R.id.tv_add);
        tv_last= (TextView) view.findViewById(R.id.tv_last);
        tv_next= (TextView) view.findViewById(R.id.tv_next);
        iv_top= (ImageView) view.findViewById(R.id.iv_top);
        tv_ok= (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel= (TextView) view.findViewById(R.id.tv_cancel);

        tv_minus.setOnClickListener(this);
        tv_add.setOnClickListener(this);
        tv_last.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_ok.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);

        // Holds the selected entry's position under key "distance", read on every click and on
        // every METER_SHOW broadcast.
        preferences=context.getSharedPreferences("ns", Context.MODE_PRIVATE);
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        mOnProgressChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // index stays 0 when isAllSelect is set. Last and next then report the first entry of the
        // shifted list, and progress keeps its previous value.
        int index=0;
        if (!EntityState.getInstance().isAllSelect){
             index=preferences.getInt("distance",0);
             // A position past the end falls back to entry 0; for example, stored 4 with three
             // distances gives index 0.
             if (index<=EntityState.getInstance().distance.size()-1){
                 progress=EntityState.getInstance().distance.get(index);
             }else {
                  index=0;
                 progress=EntityState.getInstance().distance.get(index);
             }
        }
        // Example: 0.3 minus 0.5 is -0.2, which is clamped to 0, stored, and returned without
        // notifying the listener or updating the text.
        if(v==tv_minus){
            progress-=0.5;
            if(progress<0) {
                progress = 0;
                if (EntityState.getInstance().isAllSelect){
                    for (int i = 0; i < EntityState.getInstance().distance.size(); i++) {
                        EntityState.getInstance().distance.set(i,progress);
                    }
                }else {
                    EntityState.getInstance().distance.set(index,progress);
                }
                return;
            }
            // In range: notify, show, then store to every entry when isAllSelect is set, otherwise
            // only to the selected one. Storing happens only inside this listener check.
            if (mOnProgressChangeListener != null) {
                mOnProgressChangeListener.onChange(progress);
                tv_retraction.setText(progress+"m");
                if (EntityState.getInstance().isAllSelect){
                    for (int i = 0; i < EntityState.getInstance().distance.size(); i++) {
                        EntityState.getInstance().distance.set(i,progress);
                    }
                }else {
                    EntityState.getInstance().distance.set(index,progress);
                }
           }
        }
        else if(v==tv_add){
            // Example: 14.8 plus 0.5 is 15.3, which is clamped to 15 and stored, again returning
            // before the listener hears of it.
            progress+=0.5;
            if(progress>15f){
                progress = 15f;
                if (EntityState.getInstance().isAllSelect){
                    for (int i = 0; i < EntityState.getInstance().distance.size(); i++) {
                        EntityState.getInstance().distance.set(i,progress);
                    }
                }else {
                    EntityState.getInstance().distance.set(index,progress);
                }
                return;
            }
            // Unlike minus, the value is stored before the listener check, so it is saved even
            // with no listener. The block below stores the same value a second time.
            if (EntityState.getInstance().isAllSelect){
                for (int i = 0; i < EntityState.getInstance().distance.size(); i++) {
                    EntityState.getInstance().distance.set(i,progress);
                }
            }else {
                EntityState.getInstance().distance.set(index,progress);
            }
            if (mOnProgressChangeListener != null) {
                mOnProgressChangeListener.onChange(progress);
                tv_retraction.setText(progress+"m");
                if (EntityState.getInstance().isAllSelect){
                    for (int i = 0; i < EntityState.getInstance().distance.size(); i++) {
                        EntityState.getInstance().distance.set(i,progress);
                    }
                }else {
                    EntityState.getInstance().distance.set(index,progress);
                }
            }
        }
        else if(v==tv_last){
            // Builds a left rotation of distance: entry i takes entry i+1, and the last wraps to
            // entry 0. For example, [1,2,3] becomes [2,3,1], so the value reported is the one
            // after the selected position.
            list_last.clear();
            for (int i = 0; i < EntityState.getInstance().distance.size(); i++) {
                if (i==EntityState.getInstance().distance.size()-1){
                    list_last.add(EntityState.getInstance().distance.get(0));
                }else {
                    list_last.add(EntityState.getInstance().distance.get(i + 1));
                }
            }
            if (mOnProgressChangeListener != null) {
                // onLast goes out before onChange, so the host learns of the move before it
                // receives the new value.
                mOnProgressChangeListener.onLast();
            }
            if (mOnProgressChangeListener != null) {
                mOnProgressChangeListener.onChange(list_last.get(index));
            }
            // Only the display and the listener change; progress and EntityState keep their old
            // values.
            tv_retraction.setText(String.valueOf(list_last.get(index))+"m");
        }
        else if(v==tv_next){
            // Builds a right rotation: entry 0 takes the last entry, and entry i takes i-1. For
            // example, [1,2,3] becomes [3,1,2], so the value reported is the one before the
            // selected position.
            list_next.clear();
            for (int i = 0; i < EntityState.getInstance().distance.size(); i++) {
                if (i==0){
                    list_next.add(EntityState.getInstance().distance.get(EntityState.getInstance().distance.size()-1));
                }else {
                    list_next.add(EntityState.getInstance().distance.get(i - 1));
                }
            }
            if (mOnProgressChangeListener != null) {
                mOnProgressChangeListener.onNext();
            }
            if (mOnProgressChangeListener != null) {
                mOnProgressChangeListener.onChange(list_next.get(index));
            }
            tv_retraction.setText(String.valueOf(list_next.get(index))+"m");
        }
        else if (v==tv_ok){
           // Ok closes without sending a value, leaving whatever was last stored in EntityState.
           if (mOnProgressChangeListener != null) {
                mOnProgressChangeListener.onBack();
            }
            cancelBroadcast();
        }
        else if (v==tv_cancel){
            if (mOnProgressChangeListener != null) {
                // Cancel reports 0 before onBack, so the host sees the reset value first.
                // EntityState.distance itself is not touched here.
                mOnProgressChangeListener.onChange(0);
                mOnProgressChangeListener.onBack();
            }
            cancelBroadcast();
        }
    }
    /**
     * Called after ok and cancel, so once the panel closes the view stops reacting to METER_SHOW.
     */
    public void cancelBroadcast(){
        if(preferences!=null){
           LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    /**
     * Sets only the working value and its text, with no listener call and no write to EntityState.
     */
    public void setProgress(float progress) {
       this.progress =progress;
        tv_retraction.setText(progress+"m");

    }
}
