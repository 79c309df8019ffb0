/*
 * Shows a list of KeyValue pairs as rows from properties_row_layout, with one key text and one
 * value text per row. The list passed in is the data itself, and its size is the row count.
 */
package com.calrario.market.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.calrario.market.Models.KeyValue;
import com.calrario.market.R;

import java.util.List;

public class PropertiesAdapter extends RecyclerView.Adapter<PropertiesAdapter.PropertiesHolder> {

    private Context mContext;
    private List<KeyValue> mKeyValueList;

    public PropertiesAdapter(Context context, List<KeyValue> keyValueList) {
        mContext = context;
        mKeyValueList = keyValueList;
    }

    @NonNull
    @Override
    public PropertiesHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.properties_row_layout,viewGroup,false);
        return new PropertiesHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PropertiesHolder propertiesHolder, int i) {

        // Both texts are overwritten on every bind, so a recycled row never keeps a previous pair.
        KeyValue keyValue = mKeyValueList.get(i);
        propertiesHolder.txt_Info_Key.setText(keyValue.getKey());
        propertiesHolder.txt_Info_Value.setText(keyValue.getValue());
    }

    @Override
    public int getItemCount() {
        return mKeyValueList.size();
    }

    /**
     * Holds the key and value text views, found once when the row is inflated.
     */
    public class PropertiesHolder extends RecyclerView.ViewHolder {

        TextView txt_Info_Key , txt_Info_Value;

        public PropertiesHolder(@NonNull View itemView) {
            super(itemView);
            txt_Info_Key = itemView.findViewById(R.id.txt_Info_Key);
            txt_Info_Value = itemView.findViewById(R.id.txt_Info_Value);
        }
    }
}
