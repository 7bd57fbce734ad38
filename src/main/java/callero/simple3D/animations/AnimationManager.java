package callero.simple3D.animations;

import java.util.ArrayList;

/**
 * Ticks the stored animations on a thread of its own, each one after its start delay, counted
 * from the start of run(). With stop-when-finished set, the loop ends once every animation is
 * finished and then tells its finish listeners.
 */
public class AnimationManager implements Runnable {

    public interface AnimationFinishedListener {
        void animationFinished(AnimationManager m);
    }

    private ArrayList<Animation> animations = new ArrayList<Animation>();
    /**
     * Same index as animations; both are added together under the lock.
     */
    private ArrayList<Long> startDelays = new ArrayList<Long>();
    private ArrayList<AnimationFinishedListener> finishListeners = new ArrayList<AnimationFinishedListener>();
    private boolean stopLoopWhenAllAnimationsAreFinished;
    /**
     * Volatile so that stopAnimationLoop from another thread ends the loop.
     */
    private volatile boolean running;

    public synchronized void addAnimationToStore(Animation a, long startDelayMillis){
        animations.add(a);
        startDelays.add(startDelayMillis);
    }

    public void setStopLoopWhenAllAnimationsAreFinished(boolean stop){
        stopLoopWhenAllAnimationsAreFinished = stop;
    }

    public synchronized void addFinishListener(AnimationFinishedListener l){
        finishListeners.add(l);
    }

    public void stopAnimationLoop(){
        running = false;
    }

    public synchronized void resetAllAnimationsInStore(){
        for(Animation a : animations){
            a.reset();
        }
    }

    @Override
    public void run(){
        running = true;
        // Delays count from here, so running the manager again starts them anew.
        long t0 = System.currentTimeMillis();
        while(running){
            boolean allFinished = true;
            // The lock is held for a whole round, so adding an animation waits until the round
            // ends.
            synchronized(this){
                long now = System.currentTimeMillis() - t0;
                for(int i = 0; i < animations.size(); i++){
                    Animation a = animations.get(i);
                    if(a.isFinished()){
                        continue;
                    }
                    allFinished = false;
                    if(now >= startDelays.get(i)){
                        a.tick();
                    }
                }
            }
            // An empty store counts as all finished, so with stop-when-finished set the loop ends
            // in its first round.
            if(allFinished && stopLoopWhenAllAnimationsAreFinished){
                // The loop is marked as ended before the listeners run, so that a listener may
                // start this manager again.
                running = false;
                ArrayList<AnimationFinishedListener> listeners;
                synchronized(this){
                    // A copy, so listeners run outside the lock and may add listeners.
                    listeners = new ArrayList<AnimationFinishedListener>(finishListeners);
                }
                for(AnimationFinishedListener l : listeners){
                    l.animationFinished(this);
                }
                return;
            }
            try {
                // Rounds are at least about a millisecond apart.
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // An interrupt ends the loop without telling the finish listeners.
                return;
            }
        }
    }
}
