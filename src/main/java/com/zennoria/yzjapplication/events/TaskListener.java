package com.zennoria.yzjapplication.events;

/**
 * Implemented by the receiver of TaskActions; each method matches one dispatch call there.
 */
public interface TaskListener {
    // id: the task whose reward is claimed
    void onClaimTask(String id);
    // type: 1 browse, 2 invite, 3 share, 4 order
    void onGoFinishTask(String type);
}
