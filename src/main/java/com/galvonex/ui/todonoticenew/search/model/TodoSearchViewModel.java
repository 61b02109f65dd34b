package com.galvonex.ui.todonoticenew.search.model;

import android.app.Application;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.annotation.NonNull;
import android.widget.Toast;

import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.NetworkResult;
import com.galvonex.ui.todonoticenew.data.TodoDoneResult;
import com.galvonex.ui.todonoticenew.search.remote.request.TodoSearchRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TodoSearchViewModel extends AndroidViewModel {

    private String keyword;
    private MutableLiveData<TodoDoneResult> results;
    private Disposable searchDisposable;
    private int type = 0;
    /**
     * Page numbers start at 1. resetPage returns to 1, and nextPage adds 1 before the next search.
     */
    private int page = 1;

    public TodoSearchViewModel(@NonNull Application application) {
        super(application);
        results = new MutableLiveData<>();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing here drops any request still in flight so it cannot post to results after the
        // screen has gone.
        if (searchDisposable != null && !searchDisposable.isDisposed())
            searchDisposable.dispose();
        keyword = null;
        page = 1;
    }

    public void resetPage(){
        this.page = 1;
    }

    public void search(){
        TodoSearchRequest request =  new TodoSearchRequest(type);
        request.keyword = keyword;
        request.page = page;
        Consumer consumer = new Consumer<NetworkResult<TodoDoneResult>>() {

            @Override
            public void accept(NetworkResult<TodoDoneResult> result) throws Exception {
                if (result.isSuccess())
                    getResults().setValue(result.getResult());
                else {
                    // Posting null rather than skipping the update lets the observer show the
                    // empty tip and reset the footer.
                    getResults().setValue(null);
                    Toast.makeText(getApplication(),
                            result.getError().getErrorMessage(),
                            Toast.LENGTH_SHORT).show();
                }
            }
        };
        // Any request still running is disposed first, so only the latest search can post to
        // results. For example, a page-2 load in flight is dropped when a new keyword search
        // starts.
        if (searchDisposable != null && !searchDisposable.isDisposed())
            searchDisposable.dispose();
        searchDisposable = NetworkClient.getInstance().toObservable(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    public void nextPage(){
        this.page += 1;
    }

    public MutableLiveData<TodoDoneResult> getResults() {
        return results;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
