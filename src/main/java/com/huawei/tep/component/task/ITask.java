package com.huawei.tep.component.task;

/**
 * A unit of work that a TaskManager runs on its pool, identified by an id and carrying its state.
 */
public interface ITask extends Runnable {

    enum State {
        /** created, not yet started */
        WAITING,
        RUNNING,
        PAUSE,
        CANCEL,
        TIMEOUT,
        ERROR,
        FINISH
    }

    int getId();

    void setId(int id);

    State getState();

    void setState(State state);
}
