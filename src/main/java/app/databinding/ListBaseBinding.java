/*
 * Abstract binding base exposing two ImageViews, a RecyclerView and a label TextView as public
 * final fields. Subclass constructors must pass them in the order leftIcon, rightIcon, list,
 * label. Because the icons share a type, swapping those two arguments compiles and silently puts
 * each icon in the other's field.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ListBaseBinding extends ViewDataBinding {
    public final ImageView leftIcon;
    public final ImageView rightIcon;
    public final RecyclerView list;
    public final TextView label;

    protected ListBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView leftIcon, ImageView rightIcon, RecyclerView list, TextView label) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.list = list;
        this.label = label;
    }
}
