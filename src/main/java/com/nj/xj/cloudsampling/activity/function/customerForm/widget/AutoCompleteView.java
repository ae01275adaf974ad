/*
 * An autocomplete box that suggests the typed text with each configured suffix appended, in the
 * style of email domains. Every edit calls createCandidateUnit twice, once from onTextChanged and
 * once from afterTextChanged. Each call builds the candidates and installs them in a fresh
 * adapter. setSufixs must be called before any text is entered, because createCandidateUnit reads
 * the array's length.
 */
package com.nj.xj.cloudsampling.activity.function.customerForm.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;

public class AutoCompleteView extends AppCompatAutoCompleteTextView {

    private Context mContext = null;

    public AutoCompleteView(Context context){
        this(context, null);
    }

    public AutoCompleteView(Context context, AttributeSet attrs){
        super(context,attrs);
        mContext = context;
        init();
    }

    private void init(){
        //键盘输入文字的监听器
        addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The selection is cleared before the list is rebuilt, so a highlighted row does
                // not carry over to new candidates.
                clearListSelection();//清除下拉列表的选中项
                String input = s.toString();
                createCandidateUnit(input);//重新创建建议单元列表
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearListSelection();//清除下拉列表的选中项
                String input = s.toString();
                createCandidateUnit(input);//重新创建建议单元列表
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
        });
        // Suggestions appear only after at least one character has been typed.
        setThreshold(1);
    }

    /**
     * Suffixes to offer; null until setSufixs is called.
     */
    private String[] sufixs = null;
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	/*所有建议单元的候选列表
	 * @param result 联想域当前文字。
	 * */
    private void createCandidateUnit(String result) {
        ArrayList<String> candidate = new ArrayList<String>();
        for (int i = 0;i < sufixs.length; i++) {
            //如果已经输入了邮件后缀则对应建试单元就不再建立
            Boolean containsDmaines = false;
            for (int j = 0 ;j < sufixs.length;j++){
                //如果已经输入了邮件后缀则对应建试单元就不再建立
                if (result.contains(sufixs[j])){
                    containsDmaines = true;
                    break;
                }
            }
            //邮件后缀未填写则建立不同后缀邮件建议单元
            if (!containsDmaines){
                candidate.add(result + sufixs[i]);
            }
        }

        //以candidate填充输入框下拉列表
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(mContext,
                android.R.layout.simple_list_item_1,
                candidate);
        //输入框设置下拉列表
        setAdapter(arrayAdapter);
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * 建立自动提示条目的后缀。
     * @return 提示条目后缀。
     */
    public String[] getSufixs() {
        return sufixs;
    }

    /**
     * 设置提示邮件的后缀。
     * @param sufixs 邮件后缀。
     */
    public void setSufixs(String[] sufixs) {
        this.sufixs = sufixs;
    }
}
