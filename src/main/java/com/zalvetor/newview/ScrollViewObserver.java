/*
 * Holds the HVScrollView instances that scroll together and relays a source view's scroll offsets
 * to the others.
 */
package com.zalvetor.newview;

import java.util.ArrayList;
import java.util.List;

public class ScrollViewObserver {
    /**
     * Duplicates are allowed, and a remove takes out only the first match.
     */
    List<HVScrollView> mList = new ArrayList<HVScrollView>();

    public void AddOnScrollChangedListener(HVScrollView onScrollChangedListener) {
        mList.add(onScrollChangedListener);
    }

    public void RemoveOnScrollChangedListener(HVScrollView onScrollChangedListener) {
        mList.remove(onScrollChangedListener);
    }

    public List<HVScrollView> getList() {
        return mList;
    }

    public void NotifyOnScrollChanged(int l, int t, int oldl, int oldt, HVScrollView startlistener) {
        if (mList == null || mList.size() == 0) {
            return;
        }
        // Null entries are removed without advancing i. The source is skipped, and every other
        // view gets it as startlistener first, so it follows with smoothScrollTo instead of
        // notifying again.
        for (int i = 0; i < mList.size();) {
            HVScrollView templistener = mList.get(i);
            if (templistener == null) {
                mList.remove(i);
                continue;
            }
            if (templistener != startlistener) {
                templistener.setStartlistener(startlistener);
                templistener.onScrollChanged(l, t, oldl, oldt);
            }
            i = i + 1;
        }
    }
}
