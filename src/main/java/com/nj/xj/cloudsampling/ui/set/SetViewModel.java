/*
 * Holds a fixed text in LiveData, set once in the constructor and exposed read-only through
 * getText.
 */
package com.nj.xj.cloudsampling.ui.set;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SetViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SetViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is set fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
