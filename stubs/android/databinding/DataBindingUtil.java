/*
 * Inflates a layout and finds its binding class reflectively from the layout's name, whereas the
 * library looks it up in its generated mapper.
 */
package android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the data binding runtime's DataBindingUtil (com.android.databinding:library, served
 * by no registry here). A layout's generated binding is found by name: layout row_item has
 * &lt;package&gt;.databinding.RowItemBinding, made through its static bind(View, DataBindingComponent).
 */
public class DataBindingUtil {

    public static DataBindingComponent getDefaultComponent() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToRoot, DataBindingComponent bindingComponent) {
        View root = inflater.inflate(layoutId, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        StringBuilder name = new StringBuilder(inflater.getContext().getPackageName()).append(".databinding.");
        for (String word : inflater.getContext().getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        try {
            return (T) Class.forName(name.append("Binding").toString())
                    .getMethod("bind", View.class, DataBindingComponent.class).invoke(null, root, bindingComponent);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding for layout " + layoutId, e);
        }
    }
}
