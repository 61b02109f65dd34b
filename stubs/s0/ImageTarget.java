package s0;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import app.drawable.transition.ImageTransition;

/**
 * Glide's SimpleTarget under the app build's name, handed on to Glide 4's CustomTarget: the loaded
 * image arrives in onImageReady.
 */
public abstract class ImageTarget<T> extends CustomTarget<T> {

    public abstract void onImageReady(T resource, ImageTransition<? super T> transition);

    @Override
    public void onResourceReady(@NonNull T resource, @Nullable final Transition<? super T> transition) {
        onImageReady(resource, transition == null ? null : new ImageTransition<T>() {
            @Override
            public boolean transition(T current, final TransitionView viewAdapter) {
                return transition.transition(current, new Transition.ViewAdapter() {
                    @Override
                    public View getView() {
                        return viewAdapter.getView();
                    }

                    @Override
                    public Drawable getCurrentDrawable() {
                        return viewAdapter.getCurrentDrawable();
                    }

                    @Override
                    public void setDrawable(Drawable drawable) {
                        viewAdapter.setDrawable(drawable);
                    }
                });
            }
        });
    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {
    }
}
