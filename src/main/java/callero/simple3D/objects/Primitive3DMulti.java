package callero.simple3D.objects;

import java.util.HashMap;
import java.util.TreeMap;

import callero.openglport.Transform;
import callero.openglport.ViewPortGL;
import callero.openglport.interfaces.VAOInterface;

/**
 * Manages many instances of one Primitive3D under stable ids, while the transforms stay packed in
 * indices 0..instanceCount-1 for instanced drawing.
 */
public class Primitive3DMulti{

	private static int idCounter;
	private int primitive3DMultiID;
	
	private Primitive3D obj;
	private int instanceCount;
	private Transform[] instanceTransforms;
	private float[] vboData;
	/**
	 * Keys are array indices, values are instance ids; only written once vboData exists.
	 */
	private TreeMap<Integer,Integer> changes;// .put(index, id) for overwrite changes. --> index = index in transformation array.
	private boolean countChanged;
	
	/**
	 * The two maps are kept as inverses: id -> index and index -> id, one entry pair per live
	 * instance.
	 */
	private HashMap<Integer, Integer> idToIndexMap, indexToIdMap;
	private int nextValidId;
	
	
	private int transformDataVBOid;
	
	
	public Primitive3DMulti(Primitive3D obj, int instanceCount) {
		synchronized(this){
			this.primitive3DMultiID=idCounter++;
			this.obj=obj;
			this.instanceCount=instanceCount;
			// Capacity is twice the count; for instanceCount 0 the zero-length array is grown to
			// length one by add.
			this.instanceTransforms=new Transform[instanceCount*2];//so appending (adding) is faster.
			obj.setMultiInstance(this);
			changes=new TreeMap<>();
			idToIndexMap=new HashMap<>();
			indexToIdMap=new HashMap<>();
			for(int a=0;a<instanceCount;a++){
				idToIndexMap.put(a, a);
				indexToIdMap.put(a, a);
			}
			// Ids 0..instanceCount-1 are taken by the initial instances, so new ids start at
			// instanceCount and are never reused.
			nextValidId=instanceCount;
			this.transformDataVBOid=-1;
		}
	}
	
	public int getPrimitive3DMultiID(){
		return this.primitive3DMultiID;
	}
	
	@Override
	public String toString(){
		return "multi-object "+this.primitive3DMultiID;
	}
	
	
	public synchronized void setTransform(int id, Transform t){
		// An unknown id makes get return null, and unboxing that into int throws
		// NullPointerException.
		int index=idToIndexMap.get(id);
		instanceTransforms[index]=t;
		if(vboData!=null){
			float[] m=new float[16];
			instanceTransforms[index].getTransformationWithFloats().getColumnMajor(m);
			// Each instance occupies 16 floats, so index 3 lands at offsets 48..63 of vboData.
			System.arraycopy(m, 0, vboData, index*16, 16);
			changes.put(index, id);
		}
	}
	public int getTransformDataVBOid(){
		return this.transformDataVBOid;
	}
	public void setTransformDataVBOid(int b){
		this.transformDataVBOid=b;
	}
	public synchronized Transform getTransform(int id){
		return instanceTransforms[idToIndexMap.get(id)];
	}
	public Primitive3D getObj() {
		return obj;
	}
	public synchronized int getInstanceCount(){
		return this.instanceCount;
	}
	
	/**
	 * Removal swaps the last instance into the freed slot so the array stays packed; this changes
	 * the index, but not the id, of the moved instance.
	 */
	public synchronized void remove(int id){
		int index=idToIndexMap.get(id);
		if(index<0||index>=instanceCount) throw new IllegalArgumentException("Tried to remove non-existent index. Number of instances in this multi-primitive: "+instanceCount+". Tried to remove instanc with index "+index+" and id "+id+".");
		if(index!=instanceCount-1){//not the last one, so move information about the last one to the position of the removed one, then remove all about the last one.
			instanceTransforms[index]=instanceTransforms[instanceCount-1];
			int movedInstanceId=indexToIdMap.get(instanceCount-1);
			idToIndexMap.put(movedInstanceId, index);
			indexToIdMap.put(index, movedInstanceId);
			idToIndexMap.remove(id);
			indexToIdMap.remove(instanceCount-1);
			if(vboData!=null){
				// Only the moved matrix is copied; vboData keeps its old length, and countChanged
				// limits how much of it is used.
				System.arraycopy(vboData, (instanceCount-1)*16, vboData, index*16, 16);
				changes.put(index,movedInstanceId);
			}
		}else{//a last instance was simply removed
			idToIndexMap.remove(id);
			indexToIdMap.remove(index);
		}
		countChanged=true;
		// Pending changes whose key is the removed last index are dropped, since that slot is now
		// beyond the live range.
		while(changes.size()>0&&changes.lastKey()>=instanceCount){
			//drop changes at indices beyond the current instance count
			changes.remove(changes.lastKey());
		}
		// Decremented last, so the checks and copies above still see the old count.
		instanceCount--;
	}
	
	
	private void doubleInstanceTransformsSize(){
		Transform[] b=new Transform[Math.max(1, instanceTransforms.length*2)];
		System.arraycopy(instanceTransforms, 0, b, 0, instanceTransforms.length);
		instanceTransforms=b;
	}
	/**
	 * vboData grows by at most one 16-float matrix per call, unlike instanceTransforms, which
	 * doubles.
	 */
	private void appendTransformToVBOData(Transform t){//please only call if there is already a vboData array, not with null.
		int offset=(instanceCount-1)*16;//instanceCount already counts t, which goes in the last live slot.
		if(vboData.length<offset+16){
			float[] a=new float[offset+16];
			System.arraycopy(vboData, 0, a, 0, vboData.length);
			vboData=a;
		}
		float[] m=new float[16];
		t.getTransformationWithFloats().getColumnMajor(m);
		System.arraycopy(m, 0, vboData, offset, 16);
	}
	
	
	public synchronized int add(Transform t){
		int id=nextValidId++;
		int index=instanceCount;//just append at end of array, doubling the array size if needed.
		idToIndexMap.put(id, index);
		indexToIdMap.put(index, id);
		// Growth must happen before the write, because index equals the array length when it is
		// full.
		if(instanceTransforms.length<=index) doubleInstanceTransformsSize();
		instanceTransforms[index]=t;
		instanceCount++;
		countChanged=true;
		if(vboData!=null){
			appendTransformToVBOData(t);
			changes.put(index, id);
		}
		return id;
	}
	
	/**
	 * When any entry has changed, the whole vboData array is sent, not just the changed ranges.
	 */
	public synchronized void informVAOOfChanges(VAOInterface vao, ViewPortGL vp){
		if(changes.size()>0) 
			vao.changeInstanceTransformMatrixAttributeArray(vboData, 0, 0, 0, vp);
		if(countChanged) vao.changeInstanceTransformMatrixCount(instanceCount);
	}
	
	/**
	 * Clears pending state; call only after every VAO has been given informVAOOfChanges.
	 */
	public synchronized void allVAOsAreInformedOfChanges(){
		changes.clear();
		countChanged=false;
	}
	
	/**
	 * vboData is built lazily on first call; from then on setTransform, add and remove keep it in
	 * sync.
	 */
	public synchronized float[] getTransformVBOData(){
		if(vboData==null) {
			vboData=new float[instanceCount*16];
			for(int a=0;a<instanceCount;a++){
				float[] m=new float[16];
				instanceTransforms[a].getTransformationWithFloats().getColumnMajor(m);
				System.arraycopy(m, 0, vboData, a*16, 16);
			}
		}
		return vboData;
	}
	
}
