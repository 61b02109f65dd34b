/*
 * Only EditText inputs are kept and read as text; AdaptiveCards reads every input type through its
 * input handlers.
 */
package io.adaptivecards.renderer;

import android.view.View;
import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for AdaptiveCards' rendered card: its view and the current values of its inputs by id.
 */
public class RenderedAdaptiveCard {
    private final View view;
    private final Map<String, EditText> inputs = new LinkedHashMap<>();

    RenderedAdaptiveCard(View view) {
        this.view = view;
    }

    void addInput(String id, EditText input) {
        inputs.put(id, input);
    }

    public View getView() {
        return view;
    }

    public Map<String, String> getInputs() {
        Map<String, String> values = new LinkedHashMap<>();
        for (Map.Entry<String, EditText> entry : inputs.entrySet()) {
            values.put(entry.getKey(), entry.getValue().getText().toString());
        }
        return values;
    }
}
