/*
 * A ViewModel that exposes one text value as read-only LiveData. The value is set once, to a fixed
 * string, in the constructor, and each observer receives it when it subscribes.
 */
package com.nj.xj.cloudsampling.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public HomeViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is home fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
