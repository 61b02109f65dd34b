package app.bridge2;

public abstract class BaseCallback<CallbackData> implements Callback {

    public abstract void onResult(boolean isSuccess, CallbackData data);

    public void onSuccess(){
        
    }
    public void onError(Object errorMessage){
        
    }

    /**
     * onResult gets the outcome with its data; then failure passes data to onError, and success
     * calls onSuccess without data.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onCallback(boolean isSuccess, Object data) {
        onResult(isSuccess, (CallbackData) data);
        if(!isSuccess) {
            onError(data);
        } else {
            onSuccess();
        }
    }
}
