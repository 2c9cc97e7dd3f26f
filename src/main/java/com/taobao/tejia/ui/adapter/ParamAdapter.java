/*
 * Lists item properties, one row per Prop, showing its name and its values joined by spaces. Each
 * row keeps a ParamViewHolder as its tag so recycled rows skip the findViewById lookups.
 */
package com.taobao.tejia.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.taobao.tejia.R;
import com.taobao.tejia.model.item.Prop;

import java.util.ArrayList;
import java.util.List;

public final class ParamAdapter extends ArrayAdapter<Prop> {
    private Context context;
    private LayoutInflater inflater;
    private List<Prop> params;

    public ParamAdapter(Context context, int resource, List<Prop> items) {
        // The resource id is -1 because getView inflates item_param_element itself.
        super(context, -1, items);
        this.context = context;
        // params is never null; a null argument becomes a new empty list.
        if (items == null) {
            items = new ArrayList();
        }
        this.params = items;
        this.inflater = LayoutInflater.from(this.context);
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ParamViewHolder holder;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.item_param_element, null);
            holder = new ParamViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.propName);
            holder.valuesView = (TextView) view.findViewById(R.id.values);
            holder.dividerView = view.findViewById(R.id.top_divider);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ParamViewHolder) convertView.getTag();
        }
        // Reads from params, which is the list given to the constructor when that list was not
        // null.
        Prop p = (Prop) this.params.get(position);
        // Both branches must set visibility because rows are recycled. Only the first row shows
        // the top divider, and the others use GONE.
        if (position == 0) {
            holder.dividerView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.GONE);
        }
        holder.nameView.setText(p.name);
        // Several values are joined with a trailing space each, so ["a", "b"] shows as "a b ".
        if (p.values.size() > 1) {
            StringBuilder s = new StringBuilder();
            for (String val : p.values) {
                s.append(val).append(" ");
            }
            holder.valuesView.setText(s.toString());
        } else {
            // A single value is shown as is; an empty values list throws IndexOutOfBoundsException
            // at get(0).
            holder.valuesView.setText((CharSequence) p.values.get(0));
        }
        return view;
    }
}
