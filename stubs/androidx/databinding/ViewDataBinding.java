/*
 * Stand-in for the androidx data binding runtime, which no registry here serves: the base of the
 * app's binding classes, holding the layout's root view.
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
