package com.nj.xj.cloudsampling.buziLogic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.constant.ESamplingLink;
import com.nj.xj.cloudsampling.dao.Sample;

/**
 * Lists scene-inspection samples with one checkbox per row: SampleSwipeAdapter's rows, where
 * tv_SamplingType shows the inspection type and tv_ieName the licence number (station) or the
 * truck navicert number (other links), as SamplingSceneListActivity shows them.
 */
public class SampleSceneSwipeAdapter extends SampleSwipeAdapter {

	public SampleSceneSwipeAdapter(Context mContext){
		super(mContext);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		Sample sample = getItem(position);
		((TextView) view.findViewById(R.id.tv_SamplingType_Caption)).setText("检查场景：");
		((TextView) view.findViewById(R.id.tv_SamplingType)).setText(sample.getSceneInspectTypeStr());
		// 现场检查：收奶站显示许可证号，其他显示准运证号
		boolean station = ESamplingLink.Station.equals(sample.getSamplingLink());
		String number = station ? sample.getLicenseNumber() : sample.getTruckNavicertNumber();
		((TextView) view.findViewById(R.id.tv_IeName_Caption)).setText(station ? "许可证号：" : "准运证号：");
		((TextView) view.findViewById(R.id.tv_ieName)).setText(TextUtils.isEmpty(number) ? "" : number);
		return view;
	}
}
