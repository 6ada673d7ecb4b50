/* Stand-in for the data-binding runtime, which no registry here serves: only what the app calls. */
package androidx.databinding;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

public abstract class ViewDataBinding {
    private final View mRoot;

    /**
     * bindingComponent and localFieldCount are ignored here; the library keeps both.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** The field's value onto the view's text, now and on each change (what a generated `@{...}` text binding does). */
    protected static void bindText(final TextView view, final ObservableField<String> field) {
        setTextIfChanged(view, field.get());
        field.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                setTextIfChanged(view, field.get());
            }
        });
    }

    /** As bindText, and the typed text back into the field (a generated `@={...}` binding). */
    protected static void bindTextTwoWay(TextView view, final ObservableField<String> field) {
        bindText(view, field);
        view.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                field.set(s.toString());
            }
        });
    }

    private static void setTextIfChanged(TextView view, CharSequence text) {
        if (!TextUtils.equals(view.getText(), text == null ? "" : text)) {
            view.setText(text);
        }
    }
}
