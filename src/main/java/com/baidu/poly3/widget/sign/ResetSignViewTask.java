/*
 * Posted after an unrecognized auth result to restore the prompt button for another try.
 */
package com.baidu.poly3.widget.sign;

class ResetSignViewTask implements Runnable {
    final ApplySignDialog owner;

    ResetSignViewTask(ApplySignDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.getSignView().reset();
    }
}
