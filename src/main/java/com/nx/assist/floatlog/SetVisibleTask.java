/*
 * Runnable that sets the floating window's touch flags through setFocusable; it skips the call
 * when no window exists and ignores any exception it raises.
 */
package com.nx.assist.floatlog;

class SetVisibleTask implements Runnable {
    final LogWindowManager owner;
    final boolean visible;

    SetVisibleTask(LogWindowManager owner, boolean visible) {
        this.owner = owner;
        this.visible = visible;
    }

    @Override
    public void run() {
        try{
            if (owner.floaty != null)
                owner.floaty.setFocusable(visible);
        }catch (Exception e){

        }
    }
}
