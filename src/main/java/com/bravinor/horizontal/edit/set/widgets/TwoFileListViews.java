/*
 * Hosts three radio tabs that swap fragments from a supplied list into the container with id
 * fragment, plus a search icon that opens a full-screen search dialog. initViews must run first:
 * it stores the list and the FragmentManager that every tab click uses, and adds the first
 * fragment. Each tab click checks its own button, unchecks the other two, colours its own text
 * blue and the others white, records its position in location, and replaces the container's
 * fragment. The search dialog is told it is local only when location is 0.
 */
package com.bravinor.horizontal.edit.set.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bravinor.horizontal.R;
import com.bravinor.horizontal.edit.dialogs.FullScreenSearchDialog;
import com.bravinor.horizontal.edit.pageradapter.SetPagerAdapter;

import java.util.List;

public class TwoFileListViews extends LinearLayout implements View.OnClickListener {
    private RadioButton localButton,cloudButton,nearButton;
    private RadioGroup group;
    private TextView tvSearchCloud, tvSearchLocal;
    private SetPagerAdapter adapter;
    private List<Fragment> fragments;
    private FragmentManager fragmentManager;
    /**
     * The fragment currently shown. It is kept across initViews calls, so a second call does not
     * switch back to the entry at location.
     */
    private Fragment fragment;
    /**
     * Position of the current tab, 0 to 2. It starts at 0, so initViews shows the first fragment
     * and search defaults to local.
     */
    private int location = 0;
    private Context context;
    private ImageView imgClose,tvSearch;

    public TwoFileListViews(Context context) {
        this(context,null);
    }

    public TwoFileListViews(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        View view = LayoutInflater.from(context).inflate(R.layout.file_list_view_layout, this);

        localButton = view.findViewById(R.id.tab_one_search);
        localButton.setOnClickListener(this);

        cloudButton = view.findViewById(R.id.tab_two_search);
        cloudButton.setOnClickListener(this);

        nearButton = view.findViewById(R.id.tab_three_search);
        nearButton.setOnClickListener(this);


        tvSearch = view.findViewById(R.id.tv_search);
        tvSearch.setOnClickListener(this);

    }


    /**
     * The list needs at least three fragments for the three tabs. A fragment already chosen is
     * reused, and the isAdded check avoids adding the same instance twice.
     */
    public void initViews(FragmentManager manager, List<Fragment>list){
        this.fragments = list;
        this.fragmentManager = manager;
        if (fragment==null) {
            fragment=fragments.get(location);
        }
        if (!fragment.isAdded()){
            // commit only schedules the transaction, so isAdded can still be false if this runs
            // again before the transaction executes.
            manager.beginTransaction()
                    .add(R.id.fragment,fragment)
                    .commit();
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_one_search:
                fragment=fragments.get(0);
                // Checked states are set by hand for all three buttons, so every case must update
                // each button and its text colour.
                localButton.setChecked(true);
                cloudButton.setChecked(false);
                nearButton.setChecked(false);
                location = 0;
                localButton.setTextColor(Color.parseColor("#3093e4"));
                cloudButton.setTextColor(Color.WHITE);
                nearButton.setTextColor(Color.WHITE);
                if (fragment!=null){
                    // replace removes whatever fragment sits in the container and shows the chosen
                    // one. The null check covers a null entry in the list.
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragment, fragment)
                            .commit();
                }
                break;

            case R.id.tab_two_search:
                location=1;
                localButton.setChecked(false);
                cloudButton.setChecked(true);
                nearButton.setChecked(false);
                fragment=fragments.get(1);
                cloudButton.setTextColor(Color.parseColor("#3093e4"));
                localButton.setTextColor(Color.WHITE);
                nearButton.setTextColor(Color.WHITE);
                if (fragment!=null) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragment, fragment)
                            .commit();
                }
                break;

            case R.id.tab_three_search:
                location=2;
                localButton.setChecked(false);
                cloudButton.setChecked(false);
                nearButton.setChecked(true);
                fragment=fragments.get(2);
                cloudButton.setTextColor(Color.WHITE);
                localButton.setTextColor(Color.WHITE);
                nearButton.setTextColor(Color.parseColor("#3093e4"));
                if (fragment!=null) {
                    fragmentManager.beginTransaction()
                            .replace(R.id.fragment, fragment)
                            .commit();
                }
                break;

            case R.id.tv_search:
                // R.style.plot is the dialog theme, and tapping outside the dialog dismisses it.
                FullScreenSearchDialog dialog = new FullScreenSearchDialog(context, R.style.plot);
                dialog.setCanceledOnTouchOutside(true);
                // Only the first tab counts as local; tabs 1 and 2 both open the dialog in
                // non-local mode.
                dialog.isLocal=location==0;
                dialog.show();
                break;
        }
    }



}
