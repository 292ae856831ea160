/*
 * Fragment that shows a list of DataNode entries as a grid backed by a PuzzleViewAdapter. The
 * argument constructor stores the list, click listener, type and layer and builds the adapter.
 * onCreateView inflates the grid layout and connects that adapter and the listener to it. getTips
 * and getEdit read the first node, while getNumbers and getPos query the whole list, and the
 * lifecycle callbacks only log the layer number.
 */
package com.garderio.pengSweetLolitaAvatar.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.garderio.pengSweetLolitaAvatar.R;
import com.garderio.pengSweetLolitaAvatar.adapter.PuzzleViewAdapter;
import com.garderio.pengSweetLolitaAvatar.utils.LogUtil;
import com.garderio.pengSweetLolitaAvatar.xml.DataNode;

import java.util.ArrayList;

public class ImageViewFragment extends Fragment {

	public ImageViewFragment() {
	}
	private Context context;
	public void setContext(Context context) {
		this.context = context;
	}
	private int Layer = 0;
	private int Type = 0;
	private ArrayList<DataNode> nameList = new ArrayList<DataNode>();
	/**
	 * This is the only constructor that builds chooseAdapter, so setLoadImageList, getAdapter
	 * users and onCreateView depend on it.
	 */
	public ImageViewFragment(Context context, AdapterView.OnItemClickListener onItemClick,
			ArrayList<DataNode> nameList, int type, int layer) {
		super();
		this.context = context;
		this.nameList = nameList;
		this.onItemClick = onItemClick;
		this.Layer = layer;
		this.Type = type;
		chooseAdapter = new PuzzleViewAdapter(context, Type, Layer);
		chooseAdapter.setLoadImageList(this.nameList);
		chooseAdapter.setChildWidth(160, 125);
	}

	private GridView gridView;
	private AdapterView.OnItemClickListener onItemClick;
	private PuzzleViewAdapter chooseAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(getClass().toString(), "onCreate:" + Layer);
	}

	public int getNumbers() {
		return nameList.size();
	}

	/**
	 * Replaces the list and passes the new one to the adapter, so later getNumbers, getTips,
	 * getEdit and getPos calls read it.
	 */
	public void setLoadImageList(ArrayList<DataNode> nameList) {
		this.nameList = nameList;
		chooseAdapter.setLoadImageList(this.nameList);
	}
	
	public int getTips() {
		// An empty list throws IndexOutOfBoundsException, which is caught; it and a null first
		// node both lead to -1.
		try {
			DataNode dataNode = nameList.get(0);
			if (dataNode != null) {
				return dataNode.getTips();
			}
		} catch (Exception e) {

		}
		return -1;
	}
	
	public Boolean getEdit() {
		// Falls back to false for an empty list, a null first node, or any exception thrown while
		// reading the node.
		try {
			DataNode dataNode = nameList.get(0);
			if (dataNode != null) {
				return dataNode.getEdit();
			}
		} catch (Exception e) {

		}
		return false;
	}

	public PuzzleViewAdapter getAdapter() {
		return chooseAdapter;
	}

	public int getPos(String name){
		// Returns the index of the first node whose icon equals name, or -1 when none matches;
		// name must not be null.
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
		// A transparent selector hides the default highlight on pressed or selected cells.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LogUtil.e(getClass().toString(), "onActivityCreated:" + Layer);
		super.onActivityCreated(savedInstanceState);
	}
}
