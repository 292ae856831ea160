/*
 * Grid fragment for a background layer that extends the parent's grid so that backgrounds added by
 * the user can be appended and later deleted with a long press. The parent's fields are private,
 * so this class keeps its own list, adapter, listener and context, builds the PuzzleViewAdapter in
 * the constructor and attaches it in onCreateView. addBgData copies the edit and tips settings of
 * the first node into a new node tagged "addBg". onItemLongClick offers the delete dialog only for
 * nodes carrying that tag, and delBgData removes both the image file and the node.
 */
package com.garderio.pengSweetLolitaAvatar.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garderio.pengSweetLolitaAvatar.R;
import com.garderio.pengSweetLolitaAvatar.adapter.PuzzleViewAdapter;
import com.garderio.pengSweetLolitaAvatar.utils.LogUtil;
import com.garderio.pengSweetLolitaAvatar.xml.DataNode;

import java.io.File;
import java.util.ArrayList;

public class ImageViewBgFragment extends ImageViewFragment implements
		AdapterView.OnItemLongClickListener {

	public ImageViewBgFragment() {
	}
	private Context context;
	private int Layer = 0;
	private int Type = 0;
	private ArrayList<DataNode> nameList = new ArrayList<DataNode>();
	@SuppressLint("ValidFragment")
	public ImageViewBgFragment(Context context, AdapterView.OnItemClickListener onItemClick,
			ArrayList<DataNode> nameList, int type, int layer) {
		super();
		this.context = context;
		this.nameList = nameList;
		this.onItemClick = onItemClick;
		this.Layer = layer;
		this.Type = type;
		// Only this constructor creates chooseAdapter, so a fragment made with the no-argument
		// constructor must not call setLoadImageList or be displayed.
		chooseAdapter = new PuzzleViewAdapter(context, Type, Layer);
		chooseAdapter.setLoadImageList(this.nameList);
		chooseAdapter.setChildWidth(160, 125);
	}

	private GridView gridView;
	private AdapterView.OnItemClickListener onItemClick;
	private PuzzleViewAdapter chooseAdapter;

	@Override
	public void setLoadImageList(ArrayList<DataNode> nameList) {
		this.nameList = nameList;
		chooseAdapter.setLoadImageList(this.nameList);
	}
	
	/**
	 * Needs a non-empty nameList, because the new node takes its defaults from element 0; path is
	 * used as both the log and icon path.
	 */
	public void addBgData(String path){
		DataNode node = new DataNode();
		node.setNextUrl(nameList.get(0).getNextUrl());
		node.setEdit(nameList.get(0).getEdit());
		node.setTips(nameList.get(0).getTips());
		node.setDelete(false);
		node.setType(1);
		node.setLog(path);
		node.setIcon(path);
		// marks backgrounds added by the user, which may be deleted
		node.setNextUrl("addBg");
		nameList.add(node);
		chooseAdapter.notifyDataSetChanged();
	}
	
	public void delBgData(DataNode node){
		File file = new File(node.getIcon());
		// The node is removed from the list even when delete returns false; the result is only
		// logged.
		boolean deleted = file.delete();
		Log.e("delBgData", "del: "+deleted);
		nameList.remove(node);
		chooseAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(getClass().toString(), "onCreate:" + Layer);
	}

	@Override
	public int getNumbers() {
		return nameList.size();
	}
	
	@Override
	public int getTips() {
		// Unlike the parent, which returns -1, this throws when nameList is empty.
		return nameList.get(0).getTips();
	}

	@Override
	public Boolean getEdit() {
		// Throws on an empty list, where the parent would return false.
		return nameList.get(0).getEdit();
	}

	@Override
	public PuzzleViewAdapter getAdapter() {
		return chooseAdapter;
	}

	@Override
	public int getPos(String name){
		for (int i = 0; i < nameList.size(); i++) {
			if(name.equals(nameList.get(i).getIcon())){
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(getClass().toString(), "onDestroy:" + Layer);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.e(getClass().toString(), "onDestroyView:" + Layer);
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.e(getClass().toString(), "onPause:" + Layer);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e(getClass().toString(), "onResume:" + Layer);
	}

	@Override
	public void onStart() {
		super.onStart();
		LogUtil.e(getClass().toString(), "onStart:" + Layer);
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e(getClass().toString(), "onStop:" + Layer);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtil.e(getClass().toString(), "onCreateView:" + Layer);
		View view = inflater.inflate(R.layout.puzzle_item, container, false);
		gridView = view.findViewById(R.id.gridView1);
		gridView.setAdapter(chooseAdapter);
		gridView.setOnItemClickListener(onItemClick);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// Long presses are handled here, while short taps go to the listener supplied by the
		// caller.
		gridView.setOnItemLongClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.e(getClass().toString(), "onActivityCreated:" + Layer);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		final DataNode node = nameList.get(position);
		// Returning true consumes the long press for user-added backgrounds; false leaves other
		// items to the grid's default handling.
		if(node.getNextUrl().equals("addBg")){
			showDel(node);
			return true;
		}
		return false;
	}

	/**
	 * Builds the dialog from the context given to the constructor; choosing its single item
	 * deletes the node captured at long-press time.
	 */
	private void showDel(final DataNode data){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(R.mipmap.ic_launcher);
		builder.setTitle(null);
		final String[] items = { "delete"};
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delBgData(data);
		    }
		});
		builder.show();
	}
}
