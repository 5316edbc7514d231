/*
 * Polls a condition on its own thread every checkInterval ms until it holds, then calls execute
 * once; if a positive timeout passes first, it calls timeOut instead. Callbacks are posted to a
 * Handler when one is set, and otherwise run on the polling thread. Callers chain the setters, may
 * call setArgs, and then call start. setArgs tests the condition immediately and, if it already
 * holds, runs execute at once. start then skips launching the thread.
 */
package com.meldarel.utility;

import android.os.Handler;

public class ConditionExecute extends Thread{
    private ConditionExecuteInterface executeInterface;
    /**
     * A value of zero or below removes the sleep between polls, so the loop spins without pausing.
     */
    private long checkInterval = 50;// 检测时间间隔
    /**
     * Zero disables the timeout, and only a positive value can end polling without the condition
     * being met.
     */
    private long timeOut = 0;
    private long startTime;
    /**
     * Set by setArgs; it makes run wait one extra interval before the first poll.
     */
    private boolean isArgsExecute;
    /**
     * True when setArgs already ran execute, so start does not launch the thread.
     */
    private boolean isExecute;
    private Handler handler;
    /**
     * Only stored when the condition failed in setArgs; otherwise execute and timeOut receive
     * null.
     */
    private Object[] callbackArgs;

    public interface ConditionExecuteInterface{
        boolean isMeet();
        void execute(final Object...args);
        void timeOut(Object...args);
    }

    public ConditionExecute(ConditionExecuteInterface executeInterface) {
        this.executeInterface = executeInterface;
    }

    public ConditionExecute setHandler(Handler handler){
        this.handler = handler;
        return this;
    }

    public ConditionExecute setCheckInterval(int checkInterval) {
        this.checkInterval = checkInterval;
        return this;
    }

    public ConditionExecute setTimeOut(long timeOut){
        this.timeOut = timeOut;
        return this;
    }

    /**
     * This runs on the caller's thread, and an immediate execute bypasses the handler.
     */
    public ConditionExecute setArgs(final Object...args) {
        isArgsExecute = true;
        if (executeInterface.isMeet()) {
            executeInterface.execute(args);
            isExecute = true;
        }else{
            this.callbackArgs = args;
        }
        return this;
    }

    @Override
    public void run() {
        if (isArgsExecute) {
            isArgsExecute = false;
            if (checkInterval > 0) {
                try {
                    Thread.sleep(checkInterval);
                }
                catch (InterruptedException e) {
                    // sleep clears the interrupt flag, so it is set again here to let the loop
                    // condition see it and stop.
                    this.interrupt();
                }
            }
        }

        while (!this.isInterrupted()) {
            if (conditionExecute()) {
                break;
            }
            if (checkInterval > 0) {
                try {
                    Thread.sleep(checkInterval);
                }
                catch (InterruptedException e) {
                    this.interrupt();
                }
            }
        }
    }

    private boolean conditionExecute() {
        // The condition is checked first, so if the condition and the timeout both hold on the
        // same poll, execute wins.
        if (executeInterface != null && executeInterface.isMeet()) {
            if (handler != null){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        executeInterface.execute(callbackArgs);
                    }
                });
            }else{
                executeInterface.execute(callbackArgs);
            }
            return true;
        }

        // With timeOut 1000 and checkInterval 50, polling stops on the first poll after 1000 ms
        // have elapsed, at roughly 1050 ms.
        if (timeOut > 0 && System.currentTimeMillis() - startTime > timeOut) {
            if(executeInterface != null){
                if (handler != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            executeInterface.timeOut(callbackArgs);
                        }
                    });
                }else{
                    executeInterface.timeOut(callbackArgs);
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized void start() {
        // Set before the worker starts, so its first poll already measures the timeout from here.
        startTime = System.currentTimeMillis();
        // When setArgs has already executed, the flags are reset instead, so a later start call
        // would launch the thread.
        if (!isExecute) {
            super.start();
        }else{
            isExecute = false;
            isArgsExecute = false;
        }
    }
}
