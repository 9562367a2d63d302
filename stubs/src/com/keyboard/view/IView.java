// Stand-in for the emoticon keyboard library's IView page listener (not served).
package com.keyboard.view;

import com.keyboard.bean.EmoticonBean;

public interface IView {
    void onPageChangeTo(int position);

    void onItemClick(EmoticonBean bean);

    void onItemDisplay(EmoticonBean bean);
}
