/*
 * Builds a spiral that loops around the z axis in x and y while climbing in z, as a CompositePath
 * of half-turn cubic Bezier segments. The constructor stores the radii, turn count, start z, z
 * rise per turn and two sign factors, then calls buildSubPaths. buildSubPaths adds every segment
 * with equal weight, so each half-turn gets the same share of the parameter range.
 */
package callero.simple3D.mathprimitives.path;

import callero.simple3D.mathprimitives.Vector3Df;

public class SpiralPath extends CompositePath {

	private float horizRadius;
	private float vertRadius;
	private float zAdvancementPerFullCircle;
	private float zStart;
	private float numberOfFullRotations;
	private float horPosFact;
	private float vertFact;
	
	public SpiralPath(float horizRadius, float vertRadius, float numberOfFullRotations, float zStart, float zAdvancementPerFullCircle, boolean startLeft, boolean goUpFirst) 
	{
		this.zAdvancementPerFullCircle = zAdvancementPerFullCircle;
		this.horizRadius = horizRadius;
		this.vertRadius = vertRadius;
		this.numberOfFullRotations = numberOfFullRotations;
		this.zStart = zStart;
		// The sign factors pick the starting side in x (-1 when startLeft) and whether the first
		// half-turn bulges toward negative y (goUpFirst) or positive y.
		this.horPosFact = startLeft ? -1 : 1;
		this.vertFact = goUpFirst ? -1 : 1;
		buildSubPaths();
	}
	
	private void buildSubPaths()
	{
		// each full rotation is made of two half-circle cubic Bezier segments
		int halfTurns = (int)Math.ceil(numberOfFullRotations * 2);
		// Each pass adds one full rotation as two half-turns. For 2.3 rotations, halfTurns is
		// ceil(4.6)=5, passes i=0,1,2 run, and the last pass adds only its first half.
		for(int i = 0; 2 * i < halfTurns; i++)
		{
			// Goes across to the opposite side over half a rotation's z. The control z values are
			// spaced at sixths so that z rises linearly, and at t=0.5 the point sits at x 0 with y
			// at 0.75 of vertRadius.
			CubicBezierPath p1 = new CubicBezierPath(new Vector3Df(horPosFact * horizRadius,0,zStart + i * zAdvancementPerFullCircle),
											new Vector3Df(-1 * horPosFact * horizRadius,0,zStart + i * zAdvancementPerFullCircle + zAdvancementPerFullCircle/2),
											new Vector3Df(horPosFact * horizRadius, vertFact * vertRadius,zStart + i * zAdvancementPerFullCircle + zAdvancementPerFullCircle/6),
											new Vector3Df(-1 * horPosFact * horizRadius, vertFact * vertRadius,zStart + i * zAdvancementPerFullCircle + zAdvancementPerFullCircle/3));
			
			// Mirrors the first half in y and ends at the start side at the next rotation's z,
			// which is exactly where the next pass's first half begins.
			CubicBezierPath p2 = new CubicBezierPath(new Vector3Df(-1 * horPosFact * horizRadius,0,zStart + i * zAdvancementPerFullCircle + zAdvancementPerFullCircle/2),
											new Vector3Df(horPosFact * horizRadius,0,zStart + (i+1) * zAdvancementPerFullCircle),
											new Vector3Df(-1 * horPosFact * horizRadius, -1 * vertFact * vertRadius,zStart + i * zAdvancementPerFullCircle + 2 * zAdvancementPerFullCircle/3),
											new Vector3Df(horPosFact * horizRadius, -1 * vertFact * vertRadius,zStart + i * zAdvancementPerFullCircle + 5 * zAdvancementPerFullCircle/6));
			
			// Because CompositePath normalizes the weights, only their equality matters here.
			this.addSubPath(p1, 1.0f/halfTurns);
			if(2 * i + 1 < halfTurns)
				this.addSubPath(p2, 1.0f/halfTurns);
		}
	}
	
	
	
}
