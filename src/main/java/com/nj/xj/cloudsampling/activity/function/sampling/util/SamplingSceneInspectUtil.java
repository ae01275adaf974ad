/*
 * Builds and drives a scene-inspection checklist inside a TableLayout: one row per
 * SampleSceneInspect, showing order number, content and type, plus a qualified/unqualified radio
 * pair. The shown items are kept in a list and numbered from 1, and the radio ids are derived from
 * those numbers. A click is therefore mapped back to its item, the result is stored, and the
 * overall verdict is recomputed from counts of unqualified type A and type B items against limits
 * chosen by sceneInspectType. setTestResults sets every row at once. Call addTabelItems first, and
 * assign tv_SceneInspectTestResult before any result is set.
 */
package com.nj.xj.cloudsampling.activity.function.sampling.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.nj.xj.cloudsampling.R;
import com.nj.xj.cloudsampling.constant.ESample;
import com.nj.xj.cloudsampling.constant.ESampleSceneInspect;
import com.nj.xj.cloudsampling.dao.SampleSceneInspect;

import java.util.ArrayList;
import java.util.List;

public class SamplingSceneInspectUtil {
    private TableLayout tableLayout;
    private Context context;
    /**
     * Selects the unqualified-count limits used in setSampleTestResult. A value that matches none
     * of the three known types leaves the verdict as qualified.
     */
    public Long sceneInspectType;
    /**
     * Verdict label written by setSampleSceneInspectResult without a null check, so it must be
     * assigned before any radio changes or setTestResults runs.
     */
    public TextView tv_SceneInspectTestResult;
    /**
     * Rows with a child index below this (the first row) are kept by clear and skipped by
     * setTestResults.
     */
    private Integer tableStartId=1;
    /**
     * Holds the list passed to addTabelItems itself, not a copy, so result changes are visible in
     * the caller's items.
     */
    private List<SampleSceneInspect> faSampleSceneInspects = new ArrayList<>();
    public SamplingSceneInspectUtil(Context context, TableLayout tableLayout){
        this.context = context;
        this.tableLayout = tableLayout;
    }

    // Radio button ids are the item index followed by 1 (qualified) or 2 (unqualified)
    private RadioGroup.OnCheckedChangeListener listen = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Example: id 122 gives idSub "2" and id2 "12", so item 12 becomes unqualified. A last
            // digit other than 1 or 2 is ignored.
            String id = String.valueOf(radioGroup.getCheckedRadioButtonId());
            String idSub = id.substring(id.length() - 1, id.length());
            String id2 = id.substring(0, id.length()-1);
            switch (Integer.parseInt(idSub)){
                case 1:
                    setCurTestResult(Integer.parseInt(id2), ESample.SceneInspectTestResult.Qualified);
                    break;
                case 2:
                    setCurTestResult(Integer.parseInt(id2), ESample.SceneInspectTestResult.UnQualified);
                    break;
            }
        }
    };

    /**
     * Numbers the items before building rows, because the radio ids below are built from those
     * numbers. It then removes the old rows, so repeated calls replace the rows rather than append
     * to them.
     */
    public void addTabelItems(List<SampleSceneInspect> faSamplePreserves) {
        this.faSampleSceneInspects = faSamplePreserves;
        initSampleSceneInspectsIndex();
        clear();
        int index=0;
        for (SampleSceneInspect faSampleSceneInspect : faSamplePreserves) {
            TableRow tableRow = new TableRow(context);
            index++;
            int[] backgrounds = {R.drawable.table_view_double, R.drawable.table_view_single};
            TextView tvOrderNum = new TextView(context);
            tvOrderNum.setText(faSampleSceneInspect.getOrderNum().toString());
            tvOrderNum.setTextSize(11);
            // index starts at 1, so the first row uses backgrounds[1], and later rows alternate
            // between the two drawables.
            int i = index % 2;
            tvOrderNum.setBackgroundResource(backgrounds[i]);
            tvOrderNum.setGravity(Gravity.CENTER);
            tvOrderNum.setHeight(100);
            tableRow.addView(tvOrderNum);
            TextView tvInspectContent = new TextView(context);
            tvInspectContent.setText(faSampleSceneInspect.getInspectContent());
            tvInspectContent.setTextSize(11);
            tvInspectContent.setBackgroundResource(backgrounds[i]);
            tvInspectContent.setGravity(Gravity.CENTER);
            tvInspectContent.setHeight(100);
            tableRow.addView(tvInspectContent);
            TextView tvType = new TextView(context);
            tvType.setText(faSampleSceneInspect.getType());
            tvType.setTextSize(11);
            tvType.setBackgroundResource(backgrounds[i]);
            tvType.setGravity(Gravity.CENTER);
            tvType.setHeight(100);
            tableRow.addView(tvType);
            RadioGroup rgTestResult = new RadioGroup(context);
            rgTestResult.setOrientation(LinearLayout.HORIZONTAL);
            rgTestResult.setBackgroundResource(backgrounds[i]);
            rgTestResult.setGravity(Gravity.CENTER);
            RadioButton rbQualified = new RadioButton(context);
            // Item 3 gets ids 31 and 32; the listener splits the last digit back off to recover
            // the item and the result.
            rbQualified.setId(Integer.parseInt((faSampleSceneInspect.getIndex())+"1"));
            rbQualified.setButtonDrawable(R.drawable.radio_btn_check);
            rbQualified.setText(ESampleSceneInspect.TestResult.QualifiedStr);
            rbQualified.setTextSize(11);
            rbQualified.setHeight(100);

            RadioButton rbUnQualified = new RadioButton(context);
            rbUnQualified.setId(Integer.parseInt(faSampleSceneInspect.getIndex()+"2"));
            rbUnQualified.setButtonDrawable(R.drawable.radio_btn_check);
            rbUnQualified.setText(ESampleSceneInspect.TestResult.UnQualifiedStr);
            rbUnQualified.setTextSize(11);
            rbUnQualified.setHeight(100);

            // A stored result pre-checks the matching button, while null or 0 leaves both
            // unchecked. The listener is attached only afterwards, so restoring results does not
            // rerun setCurTestResult or recompute the verdict.
            Long testResult = faSampleSceneInspect.getTestResult();
            if(testResult != null && testResult != 0) {
                if (testResult.equals(ESample.SceneInspectTestResult.Qualified)) {
                    rbQualified.setChecked(true);
                } else if (testResult.equals(ESample.SceneInspectTestResult.UnQualified)) {
                    rbUnQualified.setChecked(true);
                }
            }

            rgTestResult.addView(rbQualified);
            rgTestResult.addView(rbUnQualified);
            rgTestResult.setOnCheckedChangeListener(listen);

            tableRow.addView(rgTestResult);

            tableLayout.addView(tableRow,new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,32));
        }
    }
    /**
     * Assigns 1-based positions in list order; the radio ids and findSampleSceneInspect both
     * depend on these numbers.
     */
    private void initSampleSceneInspectsIndex(){
        Integer index = 1;
        for (SampleSceneInspect faSampleSceneInspect : faSampleSceneInspects) {
            faSampleSceneInspect.setIndex(index);
            index++;
        }
    }

    /**
     * Records one item's result, then recomputes the overall verdict from all items.
     */
    private void setCurTestResult(Integer curIndex, Long testResult) {
        SampleSceneInspect sampleSceneInspect = findSampleSceneInspect(curIndex);
        sampleSceneInspect.setTestResult(testResult);
        setSampleTestResult();
    }

    /**
     * Shows the qualified label unless testResult is UnQualified, then checks the matching button
     * in every data row, and finally sets every item's result. Checking a RadioButton inside a
     * RadioGroup fires the group's listener, which runs setCurTestResult for that row. testResult
     * must not be null.
     */
    public void setTestResults(Long testResult) {
        String findTestResult = context.getString(ESampleSceneInspect.TestResult.QualifiedStr);
        setSampleSceneInspectResult(context.getString(ESample.SceneInspectTestResult.QualifiedStr));
        if (testResult.equals(ESample.SceneInspectTestResult.UnQualified)) {
            findTestResult = context.getString(ESampleSceneInspect.TestResult.UnQualifiedStr);
            setSampleSceneInspectResult(context.getString(ESample.SceneInspectTestResult.UnQualifiedStr));
        }
        int i = tableLayout.getChildCount();
        for (int index = tableStartId; index < tableLayout.getChildCount(); index++) {
            TableRow tableRow = (TableRow) tableLayout.getChildAt(index);
            for (int i1 = 0; i1 < tableRow.getChildCount(); i1++) {
                if (tableRow.getChildAt(i1) instanceof RadioGroup) {
                    RadioGroup rg = (RadioGroup) tableRow.getChildAt(i1);
                    for (int i2 = 0; i2 < rg.getChildCount(); i2++) {
                        if (rg.getChildAt(i2) instanceof RadioButton) {
                            RadioButton rb = (RadioButton) rg.getChildAt(i2);
                            // Buttons are matched by their label text, which comes from the same
                            // string resources used in addTabelItems.
                            if (findTestResult.equals(rb.getText())) {
                                rb.setChecked(true);
                            }
                        }
                    }
                }
            }
        }
        this.setAllSceneInpectResult(testResult);
    }

    private void setAllSceneInpectResult(Long testResult) {
        for (SampleSceneInspect faSampleSceneInspect : faSampleSceneInspects) {
            faSampleSceneInspect.setTestResult(testResult);
        }
    }

    /**
     * Returns the first item with that index, or null when none matches.
     */
    private SampleSceneInspect findSampleSceneInspect(Integer curIndex) {
        for (SampleSceneInspect faSampleSceneInspect : faSampleSceneInspects) {
            if (faSampleSceneInspect.getIndex().equals(curIndex)) {
                return faSampleSceneInspect;
            }
        }
        return null;
    }

    /**
     * Example: for the Truck type, no type A failures and three type B failures exceed the limit
     * of 2, so the label reads unqualified. A single type A failure is enough under every known
     * type. Items whose type is neither A nor B are not counted.
     */
    private void setSampleTestResult(){
        int typeACount=0,typeBCount=0;
        for (SampleSceneInspect faSampleSceneInspect : faSampleSceneInspects) {
            if(faSampleSceneInspect.getType().equals("A")){
                if (ESampleSceneInspect.TestResult.UnQualified.equals(faSampleSceneInspect.getTestResult()))
                    typeACount ++;
            }else if(faSampleSceneInspect.getType().equals("B")){
                if (ESampleSceneInspect.TestResult.UnQualified.equals(faSampleSceneInspect.getTestResult()))
                    typeBCount ++;
            }
        }
        String testResult = context.getString(ESample.SceneInspectTestResult.QualifiedStr);
        if (ESample.SceneInspectType.CorporationHasMilkingEquipment.equals(sceneInspectType)){
            if (typeACount >= 1 || typeBCount > 4)
                testResult = context.getString(ESample.SceneInspectTestResult.UnQualifiedStr);
        }else if (ESample.SceneInspectType.CorporationNoHasMilkingEquipment.equals(sceneInspectType)){
            if (typeACount >= 1 || typeBCount > 3)
                testResult = context.getString(ESample.SceneInspectTestResult.UnQualifiedStr);
        }else if (ESample.SceneInspectType.Truck.equals(sceneInspectType)){
            if (typeACount >= 1 || typeBCount > 2)
                testResult = context.getString(ESample.SceneInspectTestResult.UnQualifiedStr);
        }
        setSampleSceneInspectResult(testResult);

    }

    /**
     * Walks backwards so that removing a row does not shift the indexes still to be visited; it
     * stops at tableStartId.
     */
    private void clear() {
        if(tableLayout!=null) {
            for (int index = tableLayout.getChildCount() - 1; index >= tableStartId; index--) {
                TableRow child = (TableRow) tableLayout.getChildAt(index);
                tableLayout.removeView(child);
            }
        }
    }

    public void setSampleSceneInspectResult(String testResult){
        tv_SceneInspectTestResult.setText(testResult);
    }
}
