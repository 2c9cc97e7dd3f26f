/*
 * Shows a list of image URLs, one picture per row, loaded through ImageManager with the
 * list-picture suffix. The row's ImageView is stored directly as its tag instead of a holder
 * object.
 */
package com.taobao.tejia.ui.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.taobao.android.image.ImageManager;
import com.taobao.android.tejia.DisplayUtil;
import com.taobao.tejia.R;

import java.util.List;

public class PicAdapter extends ArrayAdapter<String> {
    private final String TAG = PicAdapter.class.getSimpleName();
    private Context context;
    public ImageManager imageLoader;
    private LayoutInflater inflater;
    /**
     * Starts at -1 and changes only in the else branch of getView, so every position 0 or above
     * takes the loading path.
     */
    private int loadingPosition = -1;

    public PicAdapter(Context context, int resource, List<String> items) {
        super(context, -1, items);
        this.context = context;
        this.imageLoader = ImageManager.getInstance(this.context.toString());
        this.inflater = LayoutInflater.from(this.context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_pic_element, null);
            convertView.setTag((ImageView) convertView.findViewById(R.id.pic));
        }
        // Logs every getView call, including recycled ones.
        Log.i(this.TAG, convertView.toString() + "position=" + position);
        ImageView pic = (ImageView) convertView.getTag();
        String img = (String) getItem(position);
        if (this.loadingPosition != position) {
            this.imageLoader.loadImage(img, pic, DisplayUtil.getListPicSuffix());
        } else {
            this.loadingPosition = position;
            // Placeholder image for the position matching loadingPosition.
            pic.setImageResource(R.drawable.default_loading_big);
        }
        return convertView;
    }
}
