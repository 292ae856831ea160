/*
 * Feeds a GridView from an array of image file paths, decoding each cell's thumbnail at viewW and
 * drawing one cell with the selected background. The highlight lives in two places: pre_pos, the
 * selected index, which getView reads so that recycled cells redraw correctly, and viewPos, the
 * last highlighted view, which setSelect resets before marking the new one.
 */
package com.garderio.pengSweetLolitaAvatar.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garderio.pengSweetLolitaAvatar.R;
import com.garderio.pengSweetLolitaAvatar.utils.CmecyTools;

public class PhotoAdapter extends BaseAdapter {
    /**
     * Cell size in pixels; setChildSize overrides these defaults and must run before the grid
     * creates its first views.
     */
    private int viewW = 160;
    private int viewH = 125;
    private View viewPos;
    private int pre_pos = -1;
    private Context context;
    private String[] pathRes;

    public PhotoAdapter(Context c, String[] pathRes) {
        this.context = c;
        this.pathRes = pathRes;
        // Index 0 starts selected when there are paths, matching the activity's first preview.
        if(pathRes.length>0)pre_pos=0;
    }
    public void setChildSize(int w,int h){
        this.viewW = w;
        this.viewH = h;
    }
    /**
     * Resets the previously highlighted view to the plain background, then highlights view and
     * remembers it and pos for the next call. The grid then redraws its cells from pre_pos, since
     * after setPaths the highlighted cell may be another view than viewPos.
     */
    public void setSelect(int pos,View view){

        if (pre_pos > -1 && viewPos != null) {
            viewPos.setBackgroundResource(R.drawable.puzzle_item_bg);
        }
        view.setBackgroundResource(R.drawable.puzzle_item_bg_select);
        pre_pos = pos;
        viewPos = view;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {

        return pathRes.length;
    }

    /**
     * Keeps the selection within the new array. Example: pre_pos 4 and 4 new paths gives 3; no
     * paths gives -1. notifyDataSetInvalidated makes the grid rebuild its cells.
     */
    public void setPaths(String[] paths) {
        this.pathRes = paths;
        if (pre_pos >= pathRes.length) {
            pre_pos = pathRes.length - 1;
        }
        notifyDataSetInvalidated();
    }

    @Override
    public Object getItem(int position) {
        // An index outside pathRes returns the exception's text rather than a path.
        try {
            return pathRes[position];
        } catch (Exception e) {
            return e.toString();
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {

        // 建立一個 ImageView 物件
        ImageView imageView;

        if (convertView == null) {

            imageView = new ImageView(context);
            // AbsListView.LayoutParams 會自動被轉型為該GridView的LayoutParams
            imageView.setLayoutParams(new AbsListView.LayoutParams(viewW, viewH));
            imageView.setAdjustViewBounds(false);

            // 設定圖片的裁切方式
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setPadding(4, 4, 4, 4);
            // The first cell created becomes viewPos, so the first setSelect clears the default
            // highlight on it.
            if(viewPos ==null)viewPos =imageView;

        } else {
            imageView = (ImageView) convertView;
        }
        // 設定要顯示的圖片
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setImageBitmap(CmecyTools.decodeFile(pathRes[position], viewW));

        if (pre_pos == position) {

            imageView.setBackgroundResource(R.drawable.puzzle_item_bg_select);

        } else {
            imageView.setBackgroundResource(R.drawable.puzzle_item_bg);
        }

        return imageView;
    }
}
