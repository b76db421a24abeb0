// Stand-in for the Cocos2d-x JavaScript template's activity, the parent of BelbeVo.
package org.cocos2dx.javascript;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
}
