/*
 * Lists user account details as key/value rows: each KeyValue from the supplied list fills the two
 * TextViews of one user_info_row_layout row.
 */
package com.calrario.market.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Models.KeyValue;
import com.calrario.market.R;

import java.util.List;

public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.UserInfoHolder> {
    private Context mContext;
    private List<KeyValue> mKeyValueList;

    public UserInfoAdapter(Context mContext, List<KeyValue> mKeyValueList) {
        this.mContext = mContext;
        this.mKeyValueList = mKeyValueList;
    }

    @Override
    public UserInfoAdapter.UserInfoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.user_info_row_layout, parent, false);
        return new UserInfoHolder(view);
    }

    @Override
    public void onBindViewHolder(UserInfoAdapter.UserInfoHolder holder, int position) {
        // The list is read by position at bind time, so changes to it only appear after the
        // adapter is notified.
        KeyValue keyValueItem = mKeyValueList.get(position);

        // Key and value are set on every bind, which overwrites any text left in a recycled row.
        holder.txt_Info_Key.setText(keyValueItem.getKey());
        holder.txt_Info_Value.setText(keyValueItem.getValue());
    }

    @Override
    public int getItemCount() {
        return mKeyValueList.size();
    }

    /**
     * Keeps the key and value views found once per inflated row.
     */
    public class UserInfoHolder extends RecyclerView.ViewHolder {
        TextView txt_Info_Key , txt_Info_Value;
        public UserInfoHolder(View itemView) {
            super(itemView);
            txt_Info_Key = itemView.findViewById(R.id.txt_Info_Key);
            txt_Info_Value = itemView.findViewById(R.id.txt_Info_Value);
        }
    }
}
