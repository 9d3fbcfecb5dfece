// Stand-in for the analytics SDK's save policy: MobclickAgent links it to the core when it loads; the core
// asks it after each event whether the buffer should be stored now.
package com.umeng.a.b;

import com.umeng.a.c;
import com.umeng.a.e;

public class b {
    public void link(c core) {
        core.setPolicy(this);
    }

    // Stores early once more than ten items are buffered; otherwise the next pause stores them.
    public boolean shouldSave(e buffer) {
        return buffer.isOverThreshold();
    }
}
