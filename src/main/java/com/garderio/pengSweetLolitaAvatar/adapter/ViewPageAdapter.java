/*
 * Supplies the pager's pages, one per LayoutNode in the list, each a fragment listing selectable
 * items built either from an asset XML file or from the files in a folder under the app's icon
 * directory. Created fragments are cached in listHash, so getItem reuses them and only reloads
 * data for one that holds no items. setSelecteds takes the current PeopleInfo list and pushes the
 * matching selection into each fragment's adapter: color pages by comparing float colors against
 * ColorList, other pages by file name through notifySelected. The page whose node has tips 0 is
 * kept in bgFragment so addBgData can reach it.
 */
package com.garderio.pengSweetLolitaAvatar.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garderio.pengSweetLolitaAvatar.data.LayoutNode;
import com.garderio.pengSweetLolitaAvatar.data.PeopleInfo;
import com.garderio.pengSweetLolitaAvatar.fragment.ImageViewBgFragment;
import com.garderio.pengSweetLolitaAvatar.fragment.ImageViewFragment;
import com.garderio.pengSweetLolitaAvatar.utils.ColorList;
import com.garderio.pengSweetLolitaAvatar.utils.LogUtil;
import com.garderio.pengSweetLolitaAvatar.utils.Utils;
import com.garderio.pengSweetLolitaAvatar.xml.DataNode;
import com.garderio.pengSweetLolitaAvatar.xml.XML;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewPageAdapter extends FragmentPagerAdapter {
    private ArrayList<LayoutNode> list;
    private Context context;
    private AdapterView.OnItemClickListener onItemClick;
    /**
     * Keyed by page title, except that titles containing "color" become "color" plus the page
     * index so several color pages stay apart; getItem and resetSelecteds must derive the key the
     * same way.
     */
    private HashMap<String, ImageViewFragment> listHash = new HashMap<>();
    private ImageViewBgFragment bgFragment;
    /**
     * Null until setSelecteds is first called; notifySelected returns early while it is null.
     */
    private ArrayList<PeopleInfo> listIvInfo;
    private String iconPath;
    /**
     * Fixed at construction, so later changes to the size of list do not change the page count.
     */
    private int count = 0;

    public ViewPageAdapter(FragmentManager fm, AdapterView.OnItemClickListener onItemClick, Context context, ArrayList<LayoutNode> list) {
        super(fm);
        // Falls back to internal storage when getExternalFilesDir returns null, giving a path
        // ending in "files/icon" either way.
        if (context.getExternalFilesDir(null) == null) {
            iconPath = context.getFilesDir().getPath();
        } else {
            iconPath = context.getExternalFilesDir(null).getPath();
        }
        iconPath += "/icon";
        this.context = context;
        this.list = list;
        count = list.size();
        this.onItemClick = onItemClick;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone means notifyDataSetChanged never keeps a page in place,
        // while getItem still hands back the cached fragment.
        return POSITION_NONE;
    }

    public int getLayer(int pos) {
        return list.get(pos).getLayer();
    }

    public Boolean getIsColor(int position) {
        return list.get(position).getTitle().contains("color");
    }

    /**
     * Clears the selection (-1) on every cached fragment; pages not yet created are skipped.
     */
    private void resetSelecteds() {
        for (int i = 0; i < list.size(); i++) {
            String key = list.get(i).getTitle();
            if (key.contains("color")) {
                key = "color" + i;
            }
            ImageViewFragment fragment = listHash.get(key);
            if (fragment != null) {
                fragment.getAdapter().setSelect(-1);
                fragment.getAdapter().notifyDataSetChanged();
            }
        }
    }

    /**
     * All selections are cleared first, then each page is set; color matches go through getItem,
     * which creates and caches the fragment if needed, while notifySelected only touches fragments
     * already cached.
     */
    public void setSelecteds(ArrayList<PeopleInfo> listIvInfo) {
        this.listIvInfo = listIvInfo;
        resetSelecteds();
        for (int i = 0; i < list.size(); i++) {
            int pos = getColorPos(i);
            if (pos > -1) {
                ImageViewFragment fragment = (ImageViewFragment) getItem(i);
                fragment.getAdapter().setSelect(pos);
                fragment.getAdapter().notifyDataSetChanged();
            } else {
                notifySelected(i);
            }
        }
    }

    /**
     * Takes the first PeopleInfo whose sencePos equals the fragment's tips and asks the fragment
     * for the index of its Filename; with no match pos stays -1 and the selection is cleared. The
     * lookup uses the raw title, and no notifyDataSetChanged is called here.
     */
    private void notifySelected(int position) {
        ImageViewFragment fragment = listHash.get(list.get(position).getTitle());
        if (fragment == null || listIvInfo == null) return;
        int pos = -1;
        for (int j = 0; j < listIvInfo.size(); j++) {
            if (listIvInfo.get(j).sencePos == fragment.getTips()) {
                pos = fragment.getPos(listIvInfo.get(j).Filename);
                break;
            }
        }
        fragment.getAdapter().setSelect(pos);
        return;
    }

    /**
     * getItem must already have built the tips-0 page, or bgFragment is still null.
     */
    public void addBgData(String data) {
        bgFragment.addBgData(data);
    }

    /**
     * The table maps a page position to a sencePos value, -1 meaning none. The first PeopleInfo
     * with that sencePos decides the result: the index of the ColorList entry equal to its color,
     * otherwise -1, with no further entries checked. Example: position 1 gives 4; an entry with
     * sencePos 4 whose color equals ColorList.color[3] returns 3.
     */
    private int getColorPos(int position) {
        int sencePosList[] = new int[]{-1, 4, 5, -1, 10, -1, 7, -1, 6, -1, 9, -1, 17, -1, 18,
                -1, 2, -1, 16, -1, 11, -1, 15, -1, 1, -1, 12, -1, 13, -1, 14, -1, 3, -1, 19, -1,
                20, -1, -1};
        int j;
        for (int i = 0; i < listIvInfo.size(); i++) {
            if (listIvInfo.get(i).sencePos != sencePosList[position]) continue;
            if (listIvInfo.get(i).color != null) {
                for (j = 0; j < ColorList.color.length; j++) {
                    if (equals(listIvInfo.get(i).color, ColorList.color[j])) {
                        return j;
                    }
                }
            }
            break;
        }
        return -1;
    }

    /**
     * Exact element-wise float comparison; arrays of different length are unequal, and two empty
     * arrays are equal.
     */
    private static Boolean equals(float[] a, float[] b) {
        Boolean flag = true;
        if (a.length == b.length) {
            for (int i = 0; i < b.length; i++) {
                if (a[i] != b[i]) return false;
            }
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    public Fragment getItem(int position) {
        // A page whose title contains "color" is keyed by index and uses the color item type; all
        // others use the image type.
        String key = list.get(position).getTitle();
        String xml = list.get(position).getNextUrl();
        ImageViewFragment fragment;
        int type = PuzzleViewAdapter.TYPE_IMAGE;
        if (key.contains("color")) {
            key = "color" + position;
            type = PuzzleViewAdapter.TYPE_COLOR;
        }
        LogUtil.e(getClass().toString(), "getItem:11111111111111" + xml);
        if (listHash.containsKey(key)) {
            fragment = listHash.get(key);
            // Reloads only a cached fragment reporting fewer than one item.
            if (!(fragment.getNumbers() >= 1)) {
                fragment.setLoadImageList(getData(list.get(position)));
            }
            LogUtil.showToast(context, "ss: " + fragment.getNumbers());
        } else {
            // "files" means the items come from a folder; a node with tips 0 gets the background
            // variant, which is also kept in bgFragment. Any other value names a file under
            // assets/xml.
            if (xml.equals("files")) {
                if (list.get(position).getTips() != 0) {
                    fragment = new ImageViewFragment(context, onItemClick, getData(list.get(position)), type, position);
                } else {
                    bgFragment = new ImageViewBgFragment(context, onItemClick, getData(list.get(position)), type, position);
                    fragment = bgFragment;
                }
            } else {
                fragment = new ImageViewFragment(context, onItemClick, getData(xml), type, position);
            }
            listHash.put(key, fragment);
        }
        // Color pages get their selection from setSelecteds through getColorPos instead.
        if (!key.contains("color")) {
            notifySelected(position);
        }
        return fragment;
    }

    /**
     * Reads assets/xml/<name>; on IOException the error is printed and an empty list is returned.
     */
    private ArrayList<DataNode> getData(String xml) {
        ArrayList<DataNode> listData = new ArrayList<>();
        try {
            listData = XML.readConfig(context.getAssets().open("xml/" + xml));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return listData;
    }

    /**
     * Entries are added in order: an add entry for the background page, one per file in the icon
     * folder, a clear entry when the node allows deletion, then for tips 0 the user's own
     * backgrounds. If the folder cannot be listed, only the add entry (if any) is returned.
     */
    private ArrayList<DataNode> getData(LayoutNode ln) {
        ArrayList<DataNode> listData = new ArrayList<>();
        DataNode data;
        if (ln.getIcon().equals("icon/s_la_background")) {
            data = getDataNode(ln);
            data.setLog("icon/f_add_dir.png");
            data.setIcon("my_wp_add1");
            listData.add(data);
        }
        String path = iconPath + "/" + ln.getIcon();
        Log.e("getData", "Node:" + path);
        File myFile = new File(path);
        File[] files = myFile.listFiles();
        if (files == null) return listData;
        for (int i = 0; i < files.length; i++) {
            data = getDataNode(ln);
            data.setLog(files[i].getPath());
            data.setIcon(getIconData(files[i].getPath(), ln.getIcon()));
            listData.add(data);
        }
        if (ln.getDelete()) {
            data = getDataNode(ln);
            data.setLog("icon/clear.png");
            data.setDelete(true);
            listData.add(data);
        }
        if (ln.getTips() == 0) {
            listData.addAll(getData2(ln));
        }
        return listData;
    }

    private DataNode getDataNode(LayoutNode ln) {
        DataNode dn = new DataNode();
        // Type 2 only for the icon value "color2", otherwise 1.
        int type = ln.getIcon().equals("color2") ? 2 : 1;
        dn.setNextUrl(ln.getNextUrl());
        dn.setEdit(ln.getEdit());
        dn.setTips(ln.getTips());
        dn.setDelete(false);
        dn.setType(type);
        return dn;
    }

    /**
     * Derives the full image path from a thumbnail path by turning "/s_" into "/", then adjusting
     * by folder. Example: ".../icon/icon/s_la_hair_f/s_3.png" becomes
     * ".../icon/icon/la_hair_f/3_f0.png". Eye images get "_b.png", with the "_f0.png" path
     * appended after a comma when both files exist; backgrounds switch to ".jpg".
     */
    private String getIconData(String p, String str) {
        String icon = p.replace("/s_", "/");
        if (p.contains("/icon/icon/s_la_eye/")) {
            icon = icon.replace(".png", "_b.png");
            String fg = icon.replace("_b.png", "_f0.png");
            if (new File(icon).exists() && new File(fg).exists()) {
                icon += "," + fg;
            }
        } else if (p.contains("/icon/icon/s_la_hair_f/")
                || p.contains("/icon/icon/s_la_hair_b/")) {
            icon = icon.replace(".png", "_f0.png");
        } else if (p.contains("/icon/icon/s_la_background/")) {
            icon = icon.replace(".png", ".jpg");
        }
        return icon;
    }

    /**
     * Lists the folder from Utils.getMyBgPath, creating it when absent; each file becomes an entry
     * with nextUrl "addBg" whose icon and log are both the file path. An empty or unreadable
     * folder yields an empty list.
     */
    private ArrayList<DataNode> getData2(LayoutNode ln) {
        ArrayList<DataNode> listData = new ArrayList<>();
        DataNode data;
        String path = Utils.getMyBgPath(context);
        if (!new File(path).exists()) {
            new File(path).mkdirs();
        }
        Log.e("getData", "Node:" + path);
        File myFile = new File(path);
        File[] files = myFile.listFiles();
        if (files == null || files.length <= 0) return listData;
        for (int i = 0; i < files.length; i++) {
            data = getDataNode2(ln);
            data.setLog(files[i].getPath());
            data.setIcon(files[i].getPath());
            data.setNextUrl("addBg");
            listData.add(data);
        }
        return listData;
    }

    /**
     * Same fields as getDataNode, but the type is always 1.
     */
    private DataNode getDataNode2(LayoutNode ln) {
        DataNode dn = new DataNode();
        int type = 1;
        dn.setNextUrl(ln.getNextUrl());
        dn.setEdit(ln.getEdit());
        dn.setTips(ln.getTips());
        dn.setDelete(false);
        dn.setType(type);
        return dn;
    }
}
