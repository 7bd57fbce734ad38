/*
 * Chains several paths into one parameter range from 0 to 1, giving each sub-path a share
 * proportional to the weight passed when it was added. addSubPath renormalizes all shares after
 * every addition, and getPosition walks the cumulative shares to choose a sub-path and rescale the
 * parameter into it.
 */
package callero.simple3D.mathprimitives.path;

import java.util.ArrayList;

import callero.simple3D.mathprimitives.Vector3Df;

public class CompositePath extends AbstractPath3D {

	private ArrayList<Path3D> subPaths;
	/**
	 * Holds the raw weights as given, while subPathPercentages holds the same weights divided by
	 * their sum.
	 */
	private ArrayList<Float> inputSubPathPercentages;
	private ArrayList<Float> subPathPercentages;
	
	
	
	public CompositePath()
	{
		subPaths = new ArrayList<Path3D>(); 
		inputSubPathPercentages = new ArrayList<Float>(); 
	}
	
	public void addSubPath(Path3D p, float percentageOfGlobalPath)
	{
		subPaths.add(p);
		inputSubPathPercentages.add(percentageOfGlobalPath);
		normalizeSubPathLengths();
	}
	
	/**
	 * Rebuilt from scratch on each call: weights 0.3 and 0.1 sum to 0.4 and become 0.75 and 0.25.
	 */
	private void normalizeSubPathLengths()
	{
		float sum= 0f;
		subPathPercentages = new ArrayList<Float>();
		
		for(int i = 0; i < subPaths.size(); i++)
		{
			sum += inputSubPathPercentages.get(i);
		}
		
		for(int i = 0; i < subPaths.size(); i++)
		{
			subPathPercentages.add(inputSubPathPercentages.get(i)/sum);
		}
	}
	
	@Override
	public Vector3Df getPosition(float percentage) {
		
		float sum= 0f;
		float lastSum = 0f;
		int i  = 0;
		// Stops at the first cumulative share that reaches the parameter, with lastSum left at the
		// cumulative share before that sub-path.
		for(; sum < percentage && i < subPaths.size(); i++)
		{
			lastSum = sum;
			sum += subPathPercentages.get(i);
		}
		int subPathIndex = 0;
		float percentageInSubPath = 0f;
		if(percentage > 0)
		{
			// With shares 0.75 and 0.25, a percentage of 0.9 stops at i=2 with lastSum 0.75 and
			// sum 1.0, so sub-path 1 receives (0.9-0.75)/0.25 = 0.6.
			subPathIndex = i - 1;
			percentageInSubPath = (percentage - lastSum) / (sum - lastSum);
		}
		else //percentage <= 0
		{
			// Parameters at or below 0 go to the first sub-path, scaled by its share.
			percentageInSubPath = percentage * subPathPercentages.get(0);
		}
		Path3D subPath = subPaths.get(subPathIndex);
		return subPath.getPosition(percentageInSubPath);
	}
}
