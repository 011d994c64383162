/*
 * Callback pair for dialogs: cancel, and confirm with an optional value.
 */
package com.Garmelix.EZhiXue.widget.dialog;

public interface IDialog{
    public void btnCancel();
    public void btnSure(Object obj);
}
