/*
 * Extends the lazy-load list view with pull-down support: a listener fired on drop-down, an enable
 * switch and a completion callback.
 */
package org.lanravio.http.frame.toolbox;

public interface DropDownLazyLoadListView extends LazyLoadListView {

    public static interface OnDropDownListener {
        void onDropDown(DropDownLazyLoadListView listView);
    }

    void setOnDropDownListener(OnDropDownListener listener);

    void setDropDownEnable(boolean enable);

    void onDropDownComplete();
}
