/*
 * Base for animations driven by repeated tick() calls. tick records the start time on the first
 * call and the time of every tick; once the time since the last update reaches the wait the
 * subclass last asked for, it runs updateFrame, times it, and asks getTimeToNextUpdate for the
 * next wait. The subclass supplies the frame step, the wait, reset and the finished test.
 */
package callero.simple3D.animations;

public abstract class Animation {
    protected long startTime;
    protected long lastUpdateTime;
    protected long lastTickTime;
    protected long waitingTimeToNextUpdate;
    protected long lastUpdatingDuration;
    private long updatingTimer;
    public Animation(){
        // A wait of −1 makes the first tick always update, since the elapsed time is at least 0.
        waitingTimeToNextUpdate = -1;
        startTime = -1;
        lastUpdateTime = System.currentTimeMillis();
    }

    protected abstract void updateFrame();
    protected abstract long getTimeToNextUpdate();
    protected abstract void reset();
    public abstract boolean isFinished();

    public void tick(){
        long timeNow = System.currentTimeMillis();
        if(startTime==-1){startTime = timeNow;}
        lastTickTime = timeNow;
        // lastUpdateTime is set after updateFrame returns, so the wait counts from the end of the
        // previous frame step.
        if((timeNow-lastUpdateTime)>=waitingTimeToNextUpdate){
            triggerDrawing();
        }
    }

    /**
     * called during animation in updateFrame() gives information how long the frame computation took in milliseconds
     */
    protected long timeSinceDrawingStart(){
        // Before the first update updatingTimer is still 0, so the result would be the current
        // epoch time.
        long timeNow = System.currentTimeMillis();
        return timeNow-updatingTimer;
    }
    private void triggerDrawing(){
        updatingTimer = System.currentTimeMillis();
        updateFrame();
        long timeNow = System.currentTimeMillis();
        lastUpdateTime = timeNow;
        lastUpdatingDuration = timeNow-updatingTimer;
        waitingTimeToNextUpdate = getTimeToNextUpdate(); //at least this time should pass until the next frame step
    }
    public long getTimeToNextDueTime(){
        return waitingTimeToNextUpdate;
    }
}
