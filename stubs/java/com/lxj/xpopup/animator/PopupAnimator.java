// Stand-in for XPopup's PopupAnimator (com.lxj.xpopup.animator): the app only names the type as the
// return of getPopupAnimator(); this stand-in shows popups without animation.
package com.lxj.xpopup.animator;

public abstract class PopupAnimator {
}
