/*
 * Feeds a GridView with DataNode items, each cell showing the image named by the node's getLog and
 * the selected background for the index in select. Cell size follows a 480-wide design scaled to
 * the screen width. The adapter stores a type (image or color) and a layer number only for callers
 * to read back; it never branches on them itself. setSelect keeps the previous index so callers
 * can compare old and new.
 */
package com.garderio.pengSweetLolitaAvatar.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hss01248.image.ImageLoader;
import com.garderio.pengSweetLolitaAvatar.R;
import com.garderio.pengSweetLolitaAvatar.utils.AdaptScreenUtils;
import com.garderio.pengSweetLolitaAvatar.utils.LogUtil;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.garderio.pengSweetLolitaAvatar.xml.DataNode;

import java.util.ArrayList;

public class PuzzleViewAdapter extends BaseAdapter {
    private Context context;
    /**
     * Values for Type; the adapter only stores and returns them.
     */
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_COLOR = 2;
    private int Layer = 0;
    private int Type = TYPE_IMAGE;
    private ArrayList<DataNode> photos = new ArrayList<DataNode>();
    /**
     * select is the highlighted index and preSelect the one before it; -1 means none.
     */
    private int select = -1, preSelect = -1;
    private int viewW, viewH;
    private int screenW;
    private ImageLoader imageLoader;

    public PuzzleViewAdapter(Context context, int type, int layer) {
        this.context = context;
        this.Type = type;
        this.Layer = layer;
        screenW = new AdaptScreenUtils(context).getW();
        // Default cell is 115 of 480 design units, scaled to the screen. Example: screenW 720
        // gives 115*720/480 = 172 px square.
        viewW = screenW * 115 / 480;
        viewH = screenW * 115 / 480;
    }

    /**
     * Takes w and h in 480-wide design units and converts both by screenW/480. Example: w 100 on a
     * 1080 px screen gives 100*1080/480 = 225 px.
     */
    public void setChildWidth(int w, int h) {

        this.viewW = w;
        this.viewH = h;
        this.viewW = w * screenW / 480;
        this.viewH = h * screenW / 480;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later changes by the caller show up on
     * the next redraw; notifyDataSetChanged asks the grid to rebind its cells.
     */
    public void setLoadImageList(ArrayList<DataNode> photoPaths) {
        LogUtil.e(this.getClass().toString(), "setLoadImageList:-->" + photoPaths.size());
        clearCache();
        this.photos = photoPaths;
        notifyDataSetChanged();
    }

    public String getIcon(int pos) {
        return photos.get(pos).getIcon();
    }

    /**
     * Only records the indices; cells show the new highlight only once the grid calls getView
     * again.
     */
    public void setSelect(int pos) {
        preSelect = select;
        select = pos;

    }

    public int getSelect() {
        return select;
    }

    public int getPreSelect() {
        return preSelect;
    }

    /**
     * Reads the delete flag of the last node, so the list must hold at least one item or get(-1)
     * throws.
     */
    public Boolean isEnabledDelete() {
        return photos.get(getCount() - 1).getDelete();
    }

    public int getLayer() {
        return Layer;
    }

    public int getType() {
        return Type;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LogUtil.i(this.getClass().getName(), "etView:L  " + position + "," + photos.get(position) + "," + (convertView == null));
        ImageView imageView;

        if (convertView == null) {
            imageView = new ImageView(context);
            imageView.setLayoutParams(new AbsListView.LayoutParams(viewW, viewH));
            imageView.setAdjustViewBounds(false);
            // 設定圖片的裁切方式
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(4, 4, 4, 4);
        } else {
            imageView = (ImageView) convertView;
        }
        // Each cell gets an id derived from its node's hashCode.
        imageView.setId(photos.get(position).hashCode());
        if (select == position) {
            imageView.setBackgroundResource(R.drawable.puzzle_item_bg_select);
        } else {
            imageView.setBackgroundResource(R.drawable.puzzle_item_bg);
        }
        // 設定要顯示的圖片
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

        Utils.DisplayImage(photos.get(position).getLog(), imageView);
        LogUtil.i(this.getClass().getName(), "etView:L  " + position + "," + photos.get(position));
        return imageView;
    }

    public void clearCache() {
    }
}
