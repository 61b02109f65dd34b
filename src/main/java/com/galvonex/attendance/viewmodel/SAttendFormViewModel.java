/*
 * Holds the form screen's sign-in presenter, its repository and the clock scene, creating each one
 * on first get. Callers of of() with the same activity share one instance. The presenter is built
 * on the repository, and release, which onCleared also runs, cancels the presenter and releases
 * the scene.
 */
package com.galvonex.attendance.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.galvonex.attendance.provider.AttendFormRepository;
import com.galvonex.attendance.scene.SAttendClockScene;

import app.attendance.form.SignInNetwork;

/**
 * 提交表单的模式
 */
public class SAttendFormViewModel extends AndroidViewModel {

    private AttendFormRepository formRepository;
    private SignInNetwork formPresenter;
    private SAttendClockScene sceneProvider;

    public SAttendFormViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the instance kept for this activity, so repeated calls share the same lazily built
     * objects.
     */
    public static SAttendFormViewModel of(FragmentActivity activity) {
        return new ViewModelProvider(activity).get(SAttendFormViewModel.class);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        release();
    }

    public SAttendClockScene getSceneProvider() {
        if (sceneProvider == null) {
            sceneProvider = new SAttendClockScene();
        }
        return sceneProvider;
    }

    public AttendFormRepository getFormRepository() {
        if (formRepository == null) {
            formRepository = new AttendFormRepository();
        }
        return formRepository;
    }

    public SignInNetwork getFormPresenter() {
        if (formPresenter == null) {
            // Going through getFormRepository makes the presenter and later getFormRepository
            // callers use one repository.
            formPresenter = new SignInNetwork(getFormRepository());
        }
        return formPresenter;
    }

    /**
     * Touches only objects already created, so calling it never builds new ones. The fields are
     * not cleared, so the getters return the same cancelled instances afterwards.
     */
    public void release() {
        if (formPresenter != null) {
            formPresenter.cancel();
        }
        if (sceneProvider != null) {
            sceneProvider.release();
        }
    }
}
