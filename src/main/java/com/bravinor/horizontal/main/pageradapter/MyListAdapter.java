/*
 * Fills an AdapterView with rows built from ChoosedBean items, each showing an icon, name, value,
 * unit and a switch. Rows reuse recycled views through a ViewHolder kept in the view's tag.
 * Tapping a switch writes its state into the bean, recounts the chosen beans across the whole list
 * into count, and undoes the tap when more than six are chosen. The list is held by reference, and
 * setBeans does not notify the widget, so callers refresh it themselves.
 */
package com.bravinor.horizontal.main.pageradapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.lib.ui.button.SwitchButton;
import com.bravinor.horizontal.main.Beans.ChoosedBean;

import java.util.List;

public class MyListAdapter extends BaseAdapter {

    /**
     * Held by reference; the click listener in getView changes each bean's chosen flag in place.
     */
    private List<ChoosedBean> beans;
    private Context mContext;

    public MyListAdapter(List<ChoosedBean>beans, Context mContext){
        this.beans = beans;
        this.mContext = mContext;
    }

    public void setBeans(List<ChoosedBean> beans) {
        this.beans = beans;
    }

    public List<ChoosedBean> getBeans() {
        return beans;
    }

    @Override
    public int getCount(){
        Log.e("数据长度；",beans.size()+"=========");
        return beans.size();
    }

    @Override
    public Object getItem(int position){
        return beans.get(position);
    }

    @Override
    public long getItemId(int position){
        // Uses the position as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent){

        ViewHolder holder;
        // Inflates the row and looks up its children only when there is no recycled view; after
        // that, the holder in the tag spares those lookups.
        if(view == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.list_item,parent,false);
            holder = new ViewHolder();
            view.setTag(holder);

            holder.imageView =  view.findViewById(R.id.img);
            holder.txt_name =  view.findViewById(R.id.tv_name);
            holder.txt_value =  view.findViewById(R.id.tv_value);
            holder.txt_unit = view.findViewById(R.id.tv_unit);
            holder.switchButton = (SwitchButton)view.findViewById(R.id.sbtn);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        final ChoosedBean bean = beans.get(position);
       holder.imageView.setImageResource(bean.getImgId());
       holder.txt_name.setText(bean.getStrName());
       holder.txt_value.setText(bean.getStrValue());
       holder.txt_unit.setText(bean.getStrUnit());
      // A final copy so the listener can reach the holder. Because the listener is replaced on
      // every bind, a recycled row always acts on the bean for its current position.
      final ViewHolder holder1= holder;
      holder.switchButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {

               if (holder1.switchButton.isChecked()){
                   bean.setChoosed(true);
                   // count is the number of chosen beans in the list, counted after this switch
                   // is applied.
               }else{
                   bean.setChoosed(false);
               }
               // Counts from scratch on each click rather than adjusting a running total, so the
               // count stays right after setBeans swaps the list.
               count = 0;
               for (ChoosedBean b : beans) {
                   if (b.isChoosed()) count++;
               }
               Log.e("click",position+"======="+count+bean.isChoosed());

               // At most 6 items may be selected; undo the toggle beyond that
               if (bean.isChoosed() && count>6){
                   // Flips the switch back to match the bean being cleared. With six already
                   // chosen, a seventh tap first gives a count of 7, which ends back at 6 with
                   // that bean unchosen.
                   holder1.switchButton.setChecked(!holder1.switchButton.isChecked());
                   count--;
                   bean.setChoosed(false);
                   Toast.makeText(mContext,"超过6个数据",Toast.LENGTH_LONG).show();
               }
           }
      });
      // Sets the switch from the bean on every bind, because a recycled row still shows the
      // previous item's state.
      holder.switchButton.setChecked(bean.isChoosed());

       return view;
    }

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    class ViewHolder{
        ImageView imageView;
        TextView txt_name;
        TextView txt_value;
        TextView txt_unit;
        SwitchButton switchButton;
    }

    /**
     * Shared by all rows and rewritten on each switch click; it holds the chosen count after the
     * last click's check.
     */
    int count = 0;
}
