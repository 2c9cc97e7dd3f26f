/*
 * Caches the divider, name and value views of one ParamAdapter row.
 */
package com.taobao.tejia.ui.adapter;

import android.view.View;
import android.widget.TextView;

final class ParamViewHolder {
    View dividerView;
    TextView nameView;
    TextView valuesView;

    ParamViewHolder(ParamAdapter adapter) {
    }
}
