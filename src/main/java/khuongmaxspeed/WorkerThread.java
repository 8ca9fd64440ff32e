package khuongmaxspeed;

/**
 * Base of the bot's worker threads.
 */
public class WorkerThread extends Thread {
}
