/*
 * Stand-in for androidx.databinding.ViewDataBinding (the data-binding runtime is not served from
 * Maven Central): the base of generated bindings, holding the layout's root view.
 */
package androidx.databinding;

import android.view.View;

public abstract class ViewDataBinding {

    private final View root;

    protected ViewDataBinding(View root) {
        this.root = root;
    }

    public View getRoot() {
        return root;
    }
}
