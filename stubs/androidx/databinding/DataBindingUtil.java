/*
 * Stand-in for the androidx data binding runtime, which no registry here serves. It inflates a
 * layout and binds it with the app's binding class named as data binding names it: layout
 * activity_live_scanner of package P binds with P.databinding.ActivityLiveScannerBinding, whose
 * constructor takes the layout's root view.
 */
package androidx.databinding;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.findViewById(android.R.id.content);
        return bind(content.getChildAt(content.getChildCount() - 1), layoutId);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(layoutId, parent, attachToParent);
        return bind(attachToParent ? parent.getChildAt(parent.getChildCount() - 1) : view, layoutId);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        Resources resources = root.getResources();
        StringBuilder name = new StringBuilder(resources.getResourcePackageName(layoutId)).append(".databinding.");
        for (String part : resources.getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            return (T) Class.forName(name.append("Binding").toString())
                    .getConstructor(View.class).newInstance(root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No binding class for layout " + resources.getResourceEntryName(layoutId), e);
        }
    }
}
