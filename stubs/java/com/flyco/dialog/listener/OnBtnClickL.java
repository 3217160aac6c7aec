// Stand-in for the Flyco dialog library (com.flyco.dialog.listener.OnBtnClickL): a dialog button's click.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
