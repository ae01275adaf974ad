package com.nj.xj.cloudsampling.buziLogic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.dao.Sample;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists scene-inspection samples with one checkbox per row, like SampleSwipeAdapter. It reuses
 * that adapter's row layout, with its captions renamed: tv_SamplingType shows the inspection type
 * and tv_ieName the licence number (station) or the truck navicert number (other links), as
 * SamplingSceneListActivity shows them.
 */
public class SampleSceneSwipeAdapter extends BaseAdapter {

	private List<Sample> sampleList;

	private Map<Integer, Boolean> selectCb;

	private Context mContext = null;

	public SampleSceneSwipeAdapter(Context mContext){
		this.mContext = mContext;
	}

	/**
	 * Replaces the list and starts every row unchecked.
	 */
	public void bindData(List<Sample> sampleList){
		this.sampleList = sampleList;
		selectCb = new HashMap<Integer, Boolean>();
		for (int i = 0; i < sampleList.size(); i++) {
			selectCb.put(i, false);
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.activity_sampling_list_select_item, parent, false);
			holder = new ViewHolder();
			holder.select_sample = (CheckBox) convertView.findViewById(R.id.select_sample);
			holder.tv_SamplingNo = (TextView) convertView.findViewById(R.id.tv_SamplingNo);
			holder.tv_Name = (TextView) convertView.findViewById(R.id.tv_Name);
			holder.tv_SamplingType = (TextView) convertView.findViewById(R.id.tv_SamplingType);
			((TextView) convertView.findViewById(R.id.tv_SamplingType_Caption)).setText("检查场景：");
			holder.tv_IeName_Caption = (TextView) convertView.findViewById(R.id.tv_IeName_Caption);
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
		holder.tv_SamplingType.setText(sample.getSceneInspectTypeStr());
		// 现场检查：收奶站显示许可证号，其他显示准运证号
		boolean station = ESamplingLink.Station.equals(sample.getSamplingLink());
		String number = station ? sample.getLicenseNumber() : sample.getTruckNavicertNumber();
		holder.tv_IeName_Caption.setText(station ? "许可证号：" : "准运证号：");
		holder.tv_ieName.setText(TextUtils.isEmpty(number) ? "" : number);
		holder.tv_SamplingLink.setText(sample.getSamplingLinkStr());
		holder.sampleId.setText(sample.getSampleId().toString());
		holder.select_sample.setOnCheckedChangeListener(null);
		holder.select_sample.setChecked(selectCb.get(position));
		holder.select_sample.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				selectCb.put(position, isChecked);
			}
		});
		return convertView;
	}

	static class ViewHolder{
		CheckBox select_sample;
		TextView tv_SamplingNo;
		TextView tv_Name;
		TextView tv_SamplingType;
		TextView tv_IeName_Caption;
		TextView tv_ieName;
		TextView tv_SamplingLink;
		TextView sampleId;
	}

	public Map<Integer, Boolean> getSelectCb() {
		return selectCb;
	}
}
