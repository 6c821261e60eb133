package com.huawei.tep.component.task;

/**
 * Keeps a task's id and state; the state is volatile because other threads pause or cancel a
 * running task by setting it.
 */
public abstract class BaseTask implements ITask {

    private int mId;

    private volatile State mState = State.WAITING;

    @Override
    public int getId() {
        return mId;
    }

    @Override
    public void setId(int id) {
        mId = id;
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void setState(State state) {
        mState = state;
    }
}
