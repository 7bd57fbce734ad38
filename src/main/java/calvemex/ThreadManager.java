/*
 * Keeps a tree of threads in which each node is named by its thread's hash-code string and rooted
 * at the main thread, or at the class-loading thread. provide creates an unstarted thread under
 * the caller's node, first attaching the caller under root if it is unknown. runInExtraThread
 * wraps the task so that its thread detaches its own node when the task returns. A daemon watchdog
 * prunes the nodes of threads that have finished, once a second. provide, threadFinalize and the
 * watchdog change the tree only while holding the threadTree lock.
 */
package calvemex;

import de.telratro.abstracttools.Tree;
import de.telratro.abstracttools.TreeNode;
import de.telratro.abstracttools.TreeNodeLabeler;

import java.util.LinkedList;
import java.util.Set;

/** simple class which runs generic runnables in their own threads and keeps 
 * a tree of which thread started which one.
 * 
 *
 */
public class ThreadManager {
  private static Tree threadTree = new Tree();
  private static TreeNode root;
  
  static
  {
    // The main thread's hash-code string becomes the root's name, which is the same key that
    // nodeForThread searches for.
    Set<Thread> threads = Thread.getAllStackTraces().keySet();
    for (Thread t : threads)
    {
      if ("main".equals(t.getName()))
      {
        root = new TreeNode(""+t.hashCode(), t);
        threadTree.insertNode(root);
        break;
      }
    }
    // Without a live main thread (the MJava tool's main returns while its runners still draw),
    // the thread loading this class becomes the root.
    if (root == null)
    {
      root = new TreeNode(""+Thread.currentThread().hashCode(), Thread.currentThread());
      threadTree.insertNode(root);
    }
      
    //watchdog...
    Thread threadWatchdog = new Thread(new ThreadWatchdog(), "Thread watchdog");
    // As a daemon, the watchdog does not keep the JVM alive after the other threads end.
    threadWatchdog.setDaemon(true);
    threadWatchdog.start();
    
  }
  
  private static TreeNode nodeForThread(Thread t)
  {
    // Waits until root is set.
    while(root==null)
      sleep(10);

    // Looks up t by its hash-code string among root's successors and returns the first match, or
    // null if t was never filed or was already pruned.
    LinkedList<TreeNode> li = root.getSuccessorsWithBasicName("" + t.hashCode());
    
    if (li.size() > 0)
      return li.getFirst();
    else
      return null;
  }
  
  public static String getStackTrace (Thread thread) {
    StackTraceElement[] stackTraceElements = thread.getStackTrace();
    StringBuilder stackTraceString = new StringBuilder();
    for (final StackTraceElement stackTraceElement : stackTraceElements) {
        stackTraceString.append (stackTraceElement.toString ()).append ("\n");
    }
    return stackTraceString.toString ();
}
  
  /**
   * Runs the client and, only if it returns normally, detaches the running thread's node; when
   * client.run throws, the node waits for the watchdog instead.
   */
  private static class MonitoredRunnable implements Runnable
  {
    private Runnable client;
    public boolean taskComplete;
    public boolean taskStarted;
    private Thread myThread;
    
    public MonitoredRunnable(Runnable client)
    {
      super();
      this.client = client;
      taskStarted = false;
      taskComplete = false;
    }

    public void setThread(Thread t)
    {
      myThread = t;
    }
    
    @Override
    public void run()
    {
      taskStarted = true;
      client.run();
      taskComplete = true;
      
      ThreadManager.threadFinalize();
      
    }
  }
  
  private static long genericThreadCounter = 0;
  
  public static void runInExtraThread(Runnable r)
  {
    MonitoredRunnable mr = new MonitoredRunnable(r);
    
    // The counter only names threads: the first is "Generic thread 0".
    Thread t = provide("Generic thread " + genericThreadCounter, mr);
    ++genericThreadCounter;
    
    mr.setThread(t);
    
    t.start();
  }
  
  public static Thread provide(String name, Runnable r)
  {
    Thread t;
    
    // Lookup and insertion happen under one lock, so threadFinalize or the watchdog cannot detach
    // nodes in between.
    synchronized(threadTree)
    {
      Thread current = Thread.currentThread();
      TreeNode currentNode = nodeForThread(current);
      // A caller not created through provide, such as a thread started elsewhere, is attached
      // directly under root.
      if (currentNode == null)
      {
        currentNode = new TreeNode(""+current.hashCode(), current);
        root.addChild(currentNode);
      }

      // The thread is returned unstarted; the caller must start it, as runInExtraThread does.
      t = new Thread(r, name);
      currentNode.addChild(new TreeNode(""+t.hashCode(), t));
    }
    
    return t;
  }
  
  public static void threadFinalize()
  {
    synchronized(threadTree)
    {
      //remove yourself and your childs.
      Thread current = Thread.currentThread();
      TreeNode currentNode = nodeForThread(current);
      if (currentNode != null)
      {
        // Detaching this node also cuts off any threads filed beneath it, since lookups only
        // search from root.
        TreeNode p = currentNode.getParent();
        if (p != null)
          p.removeChild(currentNode);
      }
    }
  }
  
  public static String getStatusString()
  {
    return root.getStringRepresentationOfSubTree(new TreeNodeLabeler() {
      
      @Override
      public String getLabel(TreeNode node)
      {
        // Each node is labelled with its thread's name.
        Thread t = (Thread)node.getValue();
        return t.getName();
      }
    });
  }
  
  
  private static class ThreadWatchdog implements Runnable
  {
    @Override
    public void run()
    {
      while(true)
      {
        synchronized (threadTree)
        {
          for(TreeNode node : root.getAllElements())
          {
            Thread t = (Thread)node.getValue();
            Thread.State state = t.getState();            
            // NEW threads are skipped because provide files them before they start, while isAlive
            // is still false; only threads that started and then ended are pruned.
            if (state != Thread.State.NEW && !t.isAlive())
            {
              TreeNode p = node.getParent();
              if (p != null)
                p.removeChild(node);
            }
          }
        }
        
        try
        {
          // A dead thread's node can linger for up to about one second.
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
    }
  }

  public static void sleep(long millies)
  {
    try
    {
      Thread.sleep(millies);
    }
    catch (InterruptedException e)
    {
      // Rethrows the interrupt unchecked so callers such as nodeForThread need no try block.
      throw new RuntimeException(e);
    }
  }

}
