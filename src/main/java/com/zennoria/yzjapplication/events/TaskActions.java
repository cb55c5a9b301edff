package com.zennoria.yzjapplication.events;

/**
 * Forwards the sign-task buttons of SignTaskAdapter to one static listener, the screen that shows
 * the tasks. setListener replaces any earlier listener; a dispatch before it is set throws
 * NullPointerException.
 */
public class TaskActions {
    private static TaskListener listener;

    public static void setListener(TaskListener _listener) {
        listener = _listener;
    }

    //领取任务奖励
    public static void claimTask(String id) {
        listener.onClaimTask(id);
    }

    //去完成任务
    public static void goFinishTask(String type) {
        listener.onGoFinishTask(type);
    }
}
