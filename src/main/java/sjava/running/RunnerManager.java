/*
 * Tracks every ProgramRunner of one run: it counts live runners, total paths and the peak parallel
 * count, keeps the largest step count, and records acceptance when any runner returns boolean
 * true. start creates the first runner, which is either driven directly on the calling thread or
 * handed to one of four RunnerManagerThreads. Runners report through advertiseNewMachine and
 * advertiseMachineEnd, and when the live count falls to zero the threads are interrupted and a
 * summary is printed.
 */
package sjava.running;

import java.util.Calendar;
import java.util.HashMap;

import sjava.code.ParsedMJavaProgram;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.values.Value;
import sjava.logging.ConsoleExceptionOutputter;
import sjava.scopes.InterpretationException;
import sjava.scopes.OutOfScopeException;

/**
 * Manages all ProgramRunners in one nondeterministic run of an MJava program.
 */
public class RunnerManager {
	
	/**
	 * Runners currently alive: incremented when a runner is advertised and decremented when one
	 * ends.
	 */
	private long machineCount;
	/**
	 * Accepting result: set once any runner ends with a boolean true, and never cleared.
	 */
	private boolean success;
	private long maxParallelMachines;
	private long numberOfPaths;
	/**
	 * Largest step count of any finished runner, printed as the running time.
	 */
	private long maxSteps;
	
	/**
	 * The no-argument constructor sets this to true.
	 */
	private boolean massivelyThreaded = false;
	
	private static final long ALLOWED_MACHINES = Long.MAX_VALUE;
	
	private long timeOfStart;
	
	//Threading only:
	private final int numberOfRunnerManagerThreads = 4;
	private final RunnerManagerThread[] threads = new RunnerManagerThread[numberOfRunnerManagerThreads];
	/**
	 * Index of the thread that receives the next runner, chosen after each insertion as the one
	 * with the fewest active runners.
	 */
	private int runnerThreadWithMinRunners = 0;
	/**
	 * Maps a runner id to a thread index, used to forward a runner's end to the thread that holds
	 * it.
	 */
	private HashMap<Long,Integer> runnerIdThreadRunnerMap;
	
	public RunnerManager() {
		this.timeOfStart = Calendar.getInstance().getTimeInMillis();
		
		machineCount = 0;
		maxParallelMachines = 0;
		maxSteps = 0;
		numberOfPaths = 0;
		success = false;
		massivelyThreaded = true;
		
		for (int i = 0; i < numberOfRunnerManagerThreads; i++) {
			this.threads[i] = new RunnerManagerThread();
		}
		
		runnerIdThreadRunnerMap = new HashMap<>();
	}
	
	public RunnerManager(boolean simulateNondeterminismWithThreads) {
		this();
		
		massivelyThreaded = simulateNondeterminismWithThreads;
	}
	
	public void start(ParsedMJavaProgram p) {
		System.out.println("Programm eingelesen. Starte Programm.");
		System.out.println("------------------------------------------------------------");
		
		if (massivelyThreaded) {
			startUsingThreads(p);
		} else {
			startUsingRoundRobin(p);
		}
	}
	
	private void startUsingRoundRobin(ParsedMJavaProgram p) {
		//create first program runner
		ProgramRunner runner;
		try {
			runner = new ProgramRunner(p, this);
			// Round robin prepares the first step, and advertising the runner then places it on a
			// thread.
			runner.prepareFirstStep();
			
			this.advertiseNewMachine(runner);
		} catch (OutOfScopeException e) {
			//This should never happen
			//(theoretically possible scope issue at this point)
			ConsoleExceptionOutputter.output(e);
		} catch (InterpretationException e) {
			//This should never happen
			//(theoretically possible executable issue at this point)
			ConsoleExceptionOutputter.output(e);
		}
	}
	
	private void startUsingThreads(ParsedMJavaProgram p) {
		//create first program runner
		ProgramRunner runner;
		try {
			runner = new ProgramRunner(p, this);
			// The runner is counted before runStepping, which drives it on the calling thread.
			this.advertiseNewMachine(runner);
			
			runner.runStepping();
		} catch (OutOfScopeException e) {
			//This should never happen
			//(theoretically possible scope issue at this point)
			ConsoleExceptionOutputter.output(e);
		} catch (InterpretationException e) {
			//This should never happen
			//(theoretically possible executable issue at this point)
			ConsoleExceptionOutputter.output(e);
		}
	}
	
	public boolean nondetSimulationWithThreads() {
		return massivelyThreaded;
	}
	
	public synchronized void advertiseNewMachine(ProgramRunner runner) {
		machineCount++;
		numberOfPaths++;
		// Counting stops with a RuntimeException at Long.MAX_VALUE.
		if (machineCount == Long.MAX_VALUE) {
			throw new RuntimeException("Too many machines!");
		} else
		if (machineCount > maxParallelMachines) {
			maxParallelMachines = machineCount;
		}
		
		// Runners are placed on threads only when not in threaded mode.
		if (!massivelyThreaded) {
			findThreadAndInsert(runner);
		}
	}
	
	private void findThreadAndInsert(ProgramRunner runner) {
		// The runner goes to the thread picked on the previous insertion. The scan below runs
		// before insertRunner and picks the target for the next insertion, with ties keeping the
		// lowest index.
		RunnerManagerThread rmt = this.threads[runnerThreadWithMinRunners];
		runnerIdThreadRunnerMap.put(runner.getId(), runnerThreadWithMinRunners);
		
		long lowestNumberOfRunnersOnThread = Long.MAX_VALUE;
		int bestIndex = -1;
		
		for (int i = 0; i < this.numberOfRunnerManagerThreads; i++) {
			if (threads[i].getNumberOfActiveRunners() < lowestNumberOfRunnersOnThread) {
				lowestNumberOfRunnersOnThread = threads[i].getNumberOfActiveRunners();
				bestIndex = i;
			}
		}
		
		runnerThreadWithMinRunners = bestIndex;
		rmt.insertRunner(runner);
	}
	
	public synchronized void advertiseMachineEnd(Value result, long steps, ProgramRunner runner) {
		machineCount--;
		// A null or non-boolean result leaves success unchanged.
		if (result != null) {
			if (result.getType().equals(BooleanType.instance)) {
				success = (success || (Boolean) result.getValue());
			}
		}
		if (steps > maxSteps) {
			maxSteps = steps;
		}
		
		if (!massivelyThreaded) {
			int threadId = runnerIdThreadRunnerMap.get(runner.getId());
			RunnerManagerThread rmt = this.threads[threadId];
			rmt.advertiseMachineEnd(result, steps, runner);
		}
		
		// The end of the last live runner triggers the summary.
		if (machineCount == 0) {
			shutdown();
		}
	}
	
	private String getHumanReadableTime(long millis) {
		long secondsFakt = 1000;
		long minutesFakt = secondsFakt * 60;
		long hoursFakt = minutesFakt * 60;
		long daysFakt = hoursFakt * 24;
		long yearsFakt = daysFakt * 365;
		
		String s = "";
		
		// Splits off years of 365 days, then days, hours, minutes and seconds, and leaves out zero
		// units, so 3723004 ms gives 1 h 2 min 3s 4ms with a trailing space, and 0 gives an empty
		// string.
		long years = millis / yearsFakt;
		millis -= years * yearsFakt;
		long days = millis / daysFakt;
		millis -= days * daysFakt;
		long hours = millis / hoursFakt;
		millis -= hours * hoursFakt;
		long minutes = millis / minutesFakt;
		millis -= minutes * minutesFakt;
		long seconds = millis / secondsFakt;
		millis -= seconds * secondsFakt;
		
		if (years > 0) {
			s += years + " years ";
		}
		if (days > 0) {
			s += days +" days ";
		}
		if (hours > 0) {
			s += hours + " h ";
		}
		if (minutes > 0) {
			s += minutes + " min ";
		}
		if (seconds > 0) {
			s += seconds + "s ";
		}
		if (millis > 0) {
			s += millis + "ms ";
		}
		
		return s;
	}
	
	private void finishAllThreads() {
		for (RunnerManagerThread t : threads) {
			t.interrupt();
		}
	}
	
	private void shutdown() {
		finishAllThreads();
		
		if (success) {
			System.out.println("The machine held accepting.");
		} else {
			System.out.println("The machine held rejecting.");
		}
		System.out.println("------------------------------------------------------------");
		System.out.println("Programm finished.");
		// The path count is printed only when more than one runner was alive at once.
		if (maxParallelMachines > 1) {
			System.out.println("Number of nondeterministic paths: " + numberOfPaths);
		}
		System.out.println("Running time: " + maxSteps + " steps.");
		
		// Wall-clock time since this manager was constructed.
		long timeOfEnd = Calendar.getInstance().getTimeInMillis();
		
		System.out.println("Combined running time of the simulation: " + getHumanReadableTime(timeOfEnd - timeOfStart));
	}
}
