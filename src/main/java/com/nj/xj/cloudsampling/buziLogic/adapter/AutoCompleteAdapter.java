/*
 * Spinner adapter over a list of AutoCompleteBean options that shows each option's name in the
 * platform's one-line spinner rows. getView and getDropDownView share createView and differ only
 * in layout. The lookup helpers scan the list from the start and return a boxed position, so a
 * miss can be null.
 */
package com.nj.xj.cloudsampling.buziLogic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nj.xj.cloudsampling.bean.AutoCompleteBean;

import java.util.List;
import java.util.Objects;

/**
 * 下拉框（Spinner）的适配器，每行显示选项名称。
 */
public class AutoCompleteAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AutoCompleteBean> list;

    public AutoCompleteAdapter(Context context, List<AutoCompleteBean> list) {
        this.inflater = LayoutInflater.from(context);
        // Kept by reference, so changes to the list appear once the adapter is notified.
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public AutoCompleteBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, android.R.layout.simple_spinner_item);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, android.R.layout.simple_spinner_dropdown_item);
    }

    private View createView(int position, View convertView, ViewGroup parent, int resource) {
        // Reuses convertView when one is given. Both platform layouts have a TextView as their
        // root, which the cast relies on.
        TextView textView = (TextView) (convertView != null ? convertView : inflater.inflate(resource, parent, false));
        textView.setText(getItem(position).getName());
        return textView;
    }

    /**
     * 第一个 id 等于 id 的选项位置（null 对应“请选择”项），没有时返回 null。
     */
    public Integer getPosition(Long id) {
        for (int i = 0; i < list.size(); i++) {
            // Objects.equals lets a null id match the prompt item, whose id is null.
            if (Objects.equals(list.get(i).getId(), id)) {
                return i;
            }
        }
        // Returns null, not -1, so unboxing the result without a check throws
        // NullPointerException.
        return null;
    }

    /**
     * 第一个名称等于 name 的选项位置，没有时返回 null。
     */
    public Integer getPosition(String name) {
        for (int i = 0; i < list.size(); i++) {
            if (Objects.equals(list.get(i).getName(), name)) {
                return i;
            }
        }
        return null;
    }

    /**
     * 第一个名称等于 name 的选项，没有时返回 null。
     */
    public AutoCompleteBean getAutoCompleteBean(String name) {
        Integer position = getPosition(name);
        // Example: for names ["X", "A", "A"], the name "A" returns the item at position 1.
        return position == null ? null : getItem(position);
    }
}
