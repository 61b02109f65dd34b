package app.bridge2;

public abstract class BaseCallback<CallbackData> implements Callback {

    public abstract void onResult(boolean isSuccess, CallbackData data);

    public void onSuccess(){
        
    }
    public void onError(Object errorMessage){
        
    }

    /**
     * Failure passes data to onError. Success calls onSuccess without data, and onResult is never
     * called from here.
     */
    @Override
    public void onCallback(boolean isSuccess, Object data) {
        if(!isSuccess) {
            onError(data);
        } else {
            onSuccess();
        }
    }
}
