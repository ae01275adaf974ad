/*
 * Holds one LiveData string for the settings tab, set to a fixed text on creation and exposed
 * read-only through getText.
 */
package com.nj.xj.cloudsampling.ui.myset;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class MysetViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public MysetViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is myset fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
