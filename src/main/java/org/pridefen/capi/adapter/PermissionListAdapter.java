package org.pridefen.capi.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.pridefen.capi.model.Model_permission;
import org.pridefen.lima.R;

/**
 * Rows of the permission screen: icon, name, description and whether Android has granted it.
 */
public class PermissionListAdapter extends BaseAdapter {
    private Context mContext;
    ArrayList<Model_permission> lstPermission;

    public PermissionListAdapter(Context context, ArrayList<Model_permission> lstPermission) {
        mContext = context;
        this.lstPermission = lstPermission;
    }

    public int getCount() {
        return lstPermission.size();
    }

    public Object getItem(int position) {
        return lstPermission.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.permission_list_row, parent, false);
        }
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivPermissionIcon);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvPermissionName);
        TextView tvDesc = (TextView) convertView.findViewById(R.id.tvPermissionDesc);
        TextView tvStatus = (TextView) convertView.findViewById(R.id.tvPermissionStatus);

        Model_permission mi = lstPermission.get(position);
        ivIcon.setImageResource(mi.getmPermissionIconId());
        tvName.setText(mi.getmPermissionName());
        tvDesc.setText(mi.getmPermissionDesc());
        if (mi.ismIsPermissonGranted() == PackageManager.PERMISSION_GRANTED) {
            tvStatus.setText("Allowed");
        } else {
            tvStatus.setText("Not allowed");
        }
        return convertView;
    }
}
