// Stand-in for the Qunar IM SDK's IMLogicManager: the callback that hands back a card.
package com.qunar.im.core.manager;

import com.qunar.im.base.module.Nick;

public class IMLogicManager {
    public interface NickCallBack {
        void onNickCallBack(Nick nick);
    }
}
