/*
 * Shows Sample rows, each with a checkbox, and keeps the checked state in a map keyed by row
 * position. bindData or the two-argument constructor sets the list and marks every position
 * unchecked. The remove methods shift later entries down one, so each state stays with its sample.
 * getView reads the map when it binds a row and writes to it when the box is toggled. The
 * one-argument constructor leaves both the list and the map null, so getCount is 0 until bindData
 * runs.
 */
package com.nj.xj.cloudsampling.buziLogic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.constant.ESamplingType;
import com.nj.xj.cloudsampling.dao.Sample;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SampleSwipeAdapter extends BaseAdapter {
	
	private List<Sample> sampleList;
	
	/**
	 * Position to checked flag. Each position from 0 to size-1 needs a key, because getView
	 * unboxes get(position) into setChecked, and a missing key would throw NullPointerException.
	 */
	private Map<Integer, Boolean> selectCb;
	
	private Context mContext = null;
	
	public SampleSwipeAdapter(Context mContext){
		this.mContext = mContext;
	}
	
	public SampleSwipeAdapter(Context mContext,List<Sample> sampleList){
		this.mContext = mContext;
		this.sampleList = sampleList;
		selectCb= new HashMap<Integer, Boolean>();
        initSelectCBDate();
	}
	
	public void bindData(List<Sample> sampleList){
		this.sampleList = sampleList;
		selectCb= new HashMap<Integer, Boolean>();
        initSelectCBDate();
	}
	
    /**
     * Puts false for every index of the current list, so sampleList must be non-null here.
     */
    public void initSelectCBDate() { 
        for (int i = 0; i < sampleList.size(); i++) { 
            getSelectCb().put(i, false); 
        } 
    } 
	
	@Override
	public int getCount() {
		if(sampleList == null){
			return 0;
		}
		return sampleList.size();
	}
	
	@Override
	public Sample getItem(int position) {
		if(sampleList == null){
			return null;
		}
		return sampleList.get(position);
	}
	
	public void remove(int position) {
		sampleList.remove(position);
		shiftSelectCb(position);
	}
	
	/**
	 * indexOf and remove(Object) both find the first equal element, so the index found before
	 * removal is the slot that then gets shifted.
	 */
	public void remove(Sample sample) {
		int index = sampleList.indexOf(sample);
		if (sampleList.remove(sample)) {
			shiftSelectCb(index);
		}
	}
	
	/**
	 * Moves each state above the removed slot down one key and drops the key that is now past the
	 * end. For example, states {0:false,1:true,2:true} with position 1 removed give size 2, then
	 * put(1, get(2)=true), then remove(2), leaving {0:false,1:true}.
	 */
	private void shiftSelectCb(int position) {
		int size = sampleList.size();
		for (int i = position; i < size; i++) {
			Boolean next = getSelectCb().get(i + 1);
			// A missing next key, such as one after an earlier state was lost, defaults to
			// unchecked.
			getSelectCb().put(i, next != null ? next : false);
		}
		getSelectCb().remove(size);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when rows are removed.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their looked-up child views in the tag, which avoids repeating
		// findViewById.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_sampling_list_select_item, parent, false);
			holder = new ViewHolder();
			holder.select_sample= (CheckBox) convertView.findViewById(R.id.select_sample);
			holder.tv_SamplingNo = (TextView) convertView.findViewById(R.id.tv_SamplingNo);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
			holder.tv_SamplingType = (TextView) convertView.findViewById(R.id.tv_SamplingType);
			holder.tv_ieName = (TextView) convertView.findViewById(R.id.tv_ieName);
			holder.tv_SamplingLink = (TextView) convertView.findViewById(R.id.tv_SamplingLink);
			holder.sampleId = (TextView) convertView.findViewById(R.id.sampleId);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		Sample sample = sampleList.get(position);
		
		holder.tv_SamplingNo.setText(sample.getSamplingNo());
		holder.tv_Name.setText(sample.getName());
		// The map value is passed to setText(int), which treats it as a string resource id, not as
		// text.
		holder.tv_SamplingType.setText(ESamplingType.getSamplingTypeMap().get(sample.getSamplingType()).intValue());
		holder.tv_ieName.setText(sample.getIename());
		holder.tv_SamplingLink.setText(sample.getSamplingLinkStr());
		holder.sampleId.setText(sample.getSampleId().toString());
		// The old listener is cleared first, or setChecked on a recycled row would fire it and
		// overwrite the state of the position that row showed before.
		holder.select_sample.setOnCheckedChangeListener(null);
		holder.select_sample.setChecked(getSelectCb().get(position));
		holder.select_sample.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The listener captures this call's final position, which is why it is re-created
				// on every bind.
				getSelectCb().put(position, isChecked);
			}
		});
		return convertView;
	}

	static class ViewHolder{
		CheckBox select_sample;
		TextView tv_SamplingNo;
		TextView tv_Name;
		TextView tv_SamplingType;
		TextView tv_ieName;
		TextView tv_SamplingLink;
		TextView sampleId;
	}

	public Map<Integer, Boolean> getSelectCb() {
		return selectCb;
	}

	public void setSelectCb(Map<Integer, Boolean> selectCb) {
		this.selectCb = selectCb;
	}
}
