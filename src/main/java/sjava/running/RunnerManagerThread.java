package sjava.running;

import java.util.HashMap;
import java.util.LinkedHashMap;

import sjava.datatypes.values.Value;
import sjava.logging.ConsoleExceptionOutputter;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * Keeps runners in slots numbered 0 to firstFreeRoundRobinId-1 with no gaps, and steps each in
 * turn on this one thread.
 */
public class RunnerManagerThread extends Thread {
	
	/* the runner manager controls the execution of running methods/machines
	 * to change the manager thread in its waiting state, other threads can use
	 * 'insertRunner()' to add new runners						*/
	
	// use a linked hash map to establish round robin behaviour if multiple machines shall be executed at the same time
	private LinkedHashMap<Long,ProgramRunner> runnerList;
	private long firstFreeRoundRobinId = 0;
	/**
	 * Maps a runner's own id to its current slot, so a finished runner can find and free its slot.
	 */
	private HashMap<Long,Long> runnerIdToRoundRobinIdMap;
	
	private boolean notStartetYet;
	
	public RunnerManagerThread() {
		runnerList = new LinkedHashMap<Long,ProgramRunner>();
		runnerIdToRoundRobinIdMap = new HashMap<Long,Long>();
		notStartetYet = true;
	}
	
	public void run() {
		try {
			continueRunningUsingRoundRobin();
		} catch (OutOfScopeException e) {
			ConsoleExceptionOutputter.output(e);
		} catch (InterpretationException e) {
			ConsoleExceptionOutputter.output(e);
		}
	}
	
	/**
	 * The count of slots in use, which is also the next slot to fill.
	 */
	public synchronized long getNumberOfActiveRunners() {
		return firstFreeRoundRobinId;
	}
	
	public synchronized void insertRunner(ProgramRunner runner) {
		runnerList.put(firstFreeRoundRobinId, runner);
		runnerIdToRoundRobinIdMap.put(runner.getId(), firstFreeRoundRobinId);
		++firstFreeRoundRobinId;
		// Only the move from zero to one runner has to act: the first time it starts the thread,
		// and later it wakes the thread from wait(). A Thread can be started only once, hence the
		// flag.
		if(firstFreeRoundRobinId == 1) {
			if(notStartetYet) {
				notStartetYet = false;
				start();
			} else {
				notify();
			}
		}
	}
	
	private void continueRunningUsingRoundRobin() throws OutOfScopeException, InterpretationException {
		// continue running using round robin behaviour
		
		// as long as there is at least one runner available (id starts by 0), do one step on each runner
		//   -> the runners have a consecutive id-range starting with 0
		//   -> a finished runner is removed by 'advertiseMachineEnd()', which moves the last runner into the freed id
		//   -> without any runner left, the thread waits until 'insertRunner()' notifies it
		// ( be ware!!! If you are newly appending a machine in a thread-safe part of the program, that function shall increase the overall number of machines!! )
		
		long nextRRid = 0;
		ProgramRunner runner = null;
		boolean loopActive = true;
		while(loopActive) {
			synchronized (this) { // need access synchronized 
				// Read under the lock because insertRunner and advertiseMachineEnd may reshape the
				// map between steps.
				runner = runnerList.get(nextRRid);
			}
			// The step runs outside the lock, so other threads can insert or end runners while it
			// runs.
			runner.runOneStep();
			synchronized (this) {
				if(firstFreeRoundRobinId != 0) {
					// Wraps to slot 0 after the last slot. With 3 runners the order is 0,1,2,0...
					// If a runner ended and the count shrank, the modulo keeps the next slot in
					// range.
					nextRRid = (nextRRid + 1) % firstFreeRoundRobinId; // increase the round robin id
				} else {
					try {
						// Only reached when no runner is left; insertRunner's notify() ends the
						// wait. An interrupt ends the loop and the thread.
						wait();
					} catch (InterruptedException e) {
						loopActive = false;
					}
				}
			} 
		}
	}
	
	public synchronized void advertiseMachineEnd(Value result, long steps, ProgramRunner runner) {
		// Throws a NullPointerException from unboxing if this runner was never inserted.
		long nr = runnerIdToRoundRobinIdMap.get(runner.getId());
		// Moves the last runner into the freed slot so the slots stay gap-free. If the finished
		// runner was itself the last one, it is written back into its own slot and then sits past
		// the new count, where the loop never reads it.
		if(firstFreeRoundRobinId > 1) {
			ProgramRunner lastRunner = runnerList.get(firstFreeRoundRobinId - 1);
			runnerIdToRoundRobinIdMap.put(lastRunner.getId(), nr);
			runnerList.put(nr, lastRunner);
		} else {
			// With a single runner left, its slot is 0, so clearing slot 0 empties the list.
			runnerList.remove(0L);
		}
		--firstFreeRoundRobinId;
	}
}
