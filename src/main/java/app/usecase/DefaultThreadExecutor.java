/*
 * Runs tasks on a thread pool that keeps three core threads, grows with no upper limit and names
 * each new thread from a counter in its nested factory.
 */
package app.usecase;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DefaultThreadExecutor implements ThreadExecutor
{
    public static DefaultThreadExecutor instance;
    public final ThreadPoolExecutor executor;
    
    public DefaultThreadExecutor() {
        // A SynchronousQueue holds no waiting tasks, so a submission made while every thread is
        // busy starts a new thread. Threads beyond the three core ones end after 10 idle seconds.
        executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new DefaultThreadFactory());
    }
    
    @Override
    public void execute(final Runnable runnable) {
        executor.execute(runnable);
    }
    
    public static class DefaultThreadFactory implements ThreadFactory
    {
        public int threadCount;
        
        private DefaultThreadFactory() {
            threadCount = 0;
        }
        
        @Override
        public Thread newThread(final Runnable runnable) {
            // Threads are named mock_android_0, mock_android_1 and so on.
            return new Thread(runnable, "mock_android_" + threadCount++);
        }
    }
}
