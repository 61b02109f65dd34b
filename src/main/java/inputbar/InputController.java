package inputbar;

import android.widget.Button;
import android.widget.EditText;

/**
 * The chat's text input with its send button: puts text in the input, and sets the input's hint,
 * which tells the mode (important, traceless) or what to type.
 */
public class InputController {
    private final Button sendButton;
    private final EditText input;

    public InputController(Button sendButton, EditText input) {
        this.sendButton = sendButton;
        this.input = input;
    }

    /** Puts the text in the input with the cursor at its end. */
    public void setContent(String text) {
        input.setText(text);
        input.setSelection(input.getText().length());
    }

    public void setHint(String hint) {
        input.setHint(hint);
    }

    public void setTipRes(int hintRes) {
        input.setHint(hintRes);
    }
}
