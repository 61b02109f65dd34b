/*
 * The card's body is laid out first and its actions below it, with containers recursing into their
 * items; unlike the real renderer, no host spacing, separators or styles apply between elements.
 */
package io.adaptivecards.renderer;

import android.content.Context;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.BaseCardElement;
import io.adaptivecards.objectmodel.DateInput;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.TextInput;
import io.adaptivecards.objectmodel.TimeInput;
import io.adaptivecards.renderer.actionhandler.ICardActionHandler;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for AdaptiveCards' renderer (the real one draws through a native library): a vertical
 * layout of the card's text blocks (TextView), containers, text, date and time inputs (EditText
 * tagged with a TagContent of the input) and a button per action, which hands the action to the
 * action handler. Other element types are left out.
 */
public class AdaptiveCardRenderer {
    private static final AdaptiveCardRenderer INSTANCE = new AdaptiveCardRenderer();

    public static AdaptiveCardRenderer getInstance() {
        return INSTANCE;
    }

    /**
     * The fragment manager is ignored here, whereas the real renderer uses it to show pickers for
     * date and time inputs, which here are plain text fields.
     */
    public RenderedAdaptiveCard render(Context context, FragmentManager fragmentManager, AdaptiveCard card,
                                       ICardActionHandler actionHandler, HostConfig hostConfig) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        RenderedAdaptiveCard rendered = new RenderedAdaptiveCard(root);
        HostConfig config = hostConfig == null ? new HostConfig() : hostConfig;
        addElements(root, card.GetBody(), rendered, actionHandler, config);
        addActions(root, card.GetActions(), rendered, actionHandler);
        return rendered;
    }

    private void addElements(LinearLayout parent, JSONArray elements, RenderedAdaptiveCard rendered,
                             ICardActionHandler handler, HostConfig config) {
        Context context = parent.getContext();
        for (int i = 0; i < elements.length(); i++) {
            JSONObject json = elements.optJSONObject(i);
            if (json == null) {
                continue;
            }
            switch (json.optString("type")) {
                case "TextBlock":
                    TextView text = new TextView(context);
                    text.setText(json.optString("text"));
                    // Each text block takes the host's default size as plain text, ignoring the
                    // block's own size, weight, colour and markdown, which the real renderer
                    // applies.
                    text.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.GetDefaultFontSize());
                    parent.addView(text);
                    break;
                case "Container":
                    LinearLayout container = new LinearLayout(context);
                    container.setOrientation(LinearLayout.VERTICAL);
                    addElements(container, json.optJSONArray("items") == null ? new JSONArray() : json.optJSONArray("items"),
                            rendered, handler, config);
                    parent.addView(container);
                    break;
                case "ActionSet":
                    addActions(parent, json.optJSONArray("actions") == null ? new JSONArray() : json.optJSONArray("actions"),
                            rendered, handler);
                    break;
                case "Input.Text":
                    TextInput textInput = new TextInput(json);
                    EditText edit = addInput(parent, textInput, rendered);
                    if (textInput.GetIsMultiline()) {
                        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    }
                    break;
                case "Input.Date":
                    addInput(parent, new DateInput(json), rendered);
                    break;
                case "Input.Time":
                    addInput(parent, new TimeInput(json), rendered);
                    break;
                default:
                    break;
            }
        }
    }

    private EditText addInput(LinearLayout parent, BaseCardElement element, RenderedAdaptiveCard rendered) {
        EditText edit = new EditText(parent.getContext());
        edit.setHint(element.GetPlaceholder());
        edit.setText(element.GetValue());
        edit.setTag(new TagContent(element));
        rendered.addInput(element.GetId(), edit);
        parent.addView(edit);
        return edit;
    }

    private void addActions(LinearLayout parent, JSONArray actions, RenderedAdaptiveCard rendered, ICardActionHandler handler) {
        for (int i = 0; i < actions.length(); i++) {
            JSONObject json = actions.optJSONObject(i);
            if (json == null) {
                continue;
            }
            BaseActionElement action = new BaseActionElement(json);
            Button button = new Button(parent.getContext());
            button.setText(action.GetTitle());
            button.setOnClickListener((View v) -> {
                if (handler != null) {
                    handler.onAction(action, rendered);
                }
            });
            parent.addView(button);
        }
    }
}
