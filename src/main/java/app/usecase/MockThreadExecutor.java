/*
 * Runs tasks on a thread pool that keeps three core threads and grows with no upper limit. New
 * threads are named from a counter in the nested factory.
 */
package app.usecase;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MockThreadExecutor implements ThreadExecutor
{
    public static MockThreadExecutor instance;
    public final ThreadPoolExecutor executor;
    
    public MockThreadExecutor() {
        // With a SynchronousQueue no task waits in a queue, so each submission made while all
        // threads are busy adds a thread. Threads above the core three end after 10 idle seconds.
        executor = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 10L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new MockThreadFactory());
    }
    
    @Override
    public void execute(final Runnable runnable) {
        executor.execute(runnable);
    }
    
    public static class MockThreadFactory implements ThreadFactory
    {
        public int threadCount;
        
        private MockThreadFactory() {
            threadCount = 0;
        }
        
        @Override
        public Thread newThread(final Runnable runnable) {
            // Thread names run mock_android_0, mock_android_1, and so on.
            return new Thread(runnable, "mock_android_" + threadCount++);
        }
    }
}
