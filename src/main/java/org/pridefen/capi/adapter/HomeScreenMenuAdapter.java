package org.pridefen.capi.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.pridefen.capi.model.HomeScreenModel;
import org.pridefen.lima.R;

/**
 * Rows of the HomeScreen drawer. Header rows show their text in bold with no icon; item rows
 * show their icon and text. Positions match the cases of HomeScreen.selectItem.
 */
public class HomeScreenMenuAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<HomeScreenModel> menuItems;

    public HomeScreenMenuAdapter(ArrayList<HomeScreenModel> menuItems, Context context) {
        this.menuItems = menuItems;
        mContext = context;
    }

    public int getCount() {
        return menuItems.size();
    }

    public Object getItem(int position) {
        return menuItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.homescreen_menu_row, parent, false);
        }
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivMenuIcon);
        TextView tvText = (TextView) convertView.findViewById(R.id.tvMenuText);

        HomeScreenModel item = menuItems.get(position);
        tvText.setText(item.getContentText());
        // Recycled rows keep the previous row's state, so both branches set everything.
        if (item.getisHeader()) {
            tvText.setTypeface(null, Typeface.BOLD);
            ivIcon.setImageDrawable(null);
            ivIcon.setVisibility(View.GONE);
        } else {
            tvText.setTypeface(null, Typeface.NORMAL);
            if (item.getIconID() != 0) {
                ivIcon.setImageResource(item.getIconID());
            } else {
                ivIcon.setImageDrawable(null);
            }
            ivIcon.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
