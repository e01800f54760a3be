/*
 * Runs onTick on its own thread roughly every period milliseconds by sleeping in 200 ms steps and
 * counting the elapsed time. pause and resumeTicking turn the calls off and on without stopping
 * the loop, and cancel ends the loop. The flags are written from other threads and read by the
 * loop.
 */
package cn.org.bjca.anysign.core.utils;

/***
 * 功能说明：用于周期性的休眠线程
 *          继承该类后需重写 onTick 方法
 */
public abstract class PeriodicThread extends Thread {

    //Wakes up every SLEEP_INTERVAL_MS milliseconds
    private final static int SLEEP_INTERVAL_MS = 200;

    private int period;
    private boolean running = true;
    private boolean paused = false;
    private boolean stopped = false;

    //Elapsed Timer in milliseconds. Resets every time the timeout is activated
    private int elapsed = 0;

    public PeriodicThread(int period) {
        super();
        this.period = period;
    }

    public abstract void onTick();

    private void resetElapsed() {
        elapsed = 0;
    }

    private boolean isStopped() {
        return stopped;
    }

    public final boolean isWorking() {
        return isAlive();
    }

    public final void pause() {
        paused = true;
    }

    public final void resumeTicking() {
        paused = false;
        resetElapsed();
    }

    /**
     * Interrupting wakes the thread from its sleep early; the loop then exits at its next check
     * because running is false.
     */
    public final void cancel() {
        running = false;
        stopped = true;
        interrupt();
    }

    @Override
    protected void finalize() throws Throwable {
        running = false;
        super.finalize();
    }

    @Override
    public void run() {
        super.run();
        while (running) {

            // Elapsed time grows in 200 ms steps, so a tick lands on the first multiple of 200 at
            // or after period: a period of 500 ticks every 600 ms. While paused the counter still
            // resets, so ticks do not pile up.
            if (elapsed >= period) {
                if (!paused)
                    onTick();
                resetElapsed();
            }

            elapsed += SLEEP_INTERVAL_MS;

            try {
                sleep(SLEEP_INTERVAL_MS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
