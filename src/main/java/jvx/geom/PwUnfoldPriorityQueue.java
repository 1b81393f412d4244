/*
 * Implements a binary min-heap of element indices 0..n-1 with an inverse position table, so a
 * given index can have its key lowered or be re-inserted without a search. data[slot][0] is the
 * index stored at a heap slot and data[index][1] is that index's slot, and every swap updates both
 * columns together. Slots below heapSize form the heap, and extracted indices stay at slots past
 * it, which is what isElement tests.
 */
package jvx.geom;

public final class PwUnfoldPriorityQueue {

	/**
	 * Two dimensional Array to save the data and the index.
	 */
	protected int	 data[][];

	/**
	 * One dimensional Array to save the keys (distances) of the data (edge indices).
	 */
	protected double keys[];

	/**
	 * Indicates how many elements are in the PriorityQueue.
	 */
	protected int heapSize = 0;

	/**
	 * Returns false and changes nothing when the index is still queued. Because keys[key] is
	 * written first, decreaseKey's larger-key check never fires here, so any value can be enqueued
	 * and only the sift-up runs.
	 */
	protected boolean enqueue(int key,double val) {

		if (isElement(key)) {
			System.err.println("Element: "+ key+"  is already in heap");
			return false;
		}

		keys[key] = val;

		// The item at slot heapSize, extracted later than key, takes key's old slot.
		data[data[key][1]][0] = data[heapSize][0];
		data[data[heapSize][0]][1] = data[key][1];
		data[heapSize][0] = key;
		data[key][1]      = heapSize++;

		decreaseKey(key,val);

		return true;
	}

	public PwUnfoldPriorityQueue(int queueSize) {
		data = new int[queueSize][2];
		keys = new double[queueSize];
		double val = Double.MAX_VALUE;
		for (int i=0;i<queueSize;i++) {
			keys[i]     = val;
			data[i][0]  = i;
			data[i][1]  = i;
		}
		// Only index 0 gets key 0 and all others get Double.MAX_VALUE, so the identity layout is
		// already a valid heap and the first extractMin returns 0.
		keys[0] = 0;
		heapSize = queueSize;
	}

	public PwUnfoldPriorityQueue(double[] newKeys) {
		data = new int[newKeys.length][2];
		keys = new double[newKeys.length];
		heapSize = newKeys.length;

		for (int i=0; i<newKeys.length;i++) {
			keys[i]     = newKeys[i];
			data[i][0]  = i;
			data[i][1]  = i;
		}

		// Builds the heap bottom-up by sifting down from the last possible parent to the root. For
		// 5 keys, heapify runs on slots 2, 1 and 0.
		for (int i=(int)Math.floor(heapSize/2); i>=0; i--)
			heapify(i);
	}

	protected final void heapify(int i) {
		int l = left(i);
		int r = right(i);
		int smallest;

		if (l < heapSize && keys[data[l][0]] < keys[data[i][0]] )
			smallest = l;
		else
			smallest = i;

		if (r < heapSize && keys[data[r][0]] < keys[data[smallest][0]])
			smallest = r;

		if ( smallest != i) {
			//exchange the two keys in the heap-Array
			int tmp1 = data[i][0];
			int tmp2 = data[data[i][0]][1];
			data[data[i][0]][1] = data[data[smallest][0]][1];
			data[i][0]          = data[smallest][0];
			data[data[smallest][0]][1] = tmp2;
			data[smallest][0]   = tmp1;

			heapify(smallest);
		}
	}

	protected int extractMin() {
		if (heapSize < 1) {
			return -1;
		} else {
			int tmp1 = data[0][0];
			int tmp2 = data[data[0][0]][1];
			data[data[0][0]][1]            = data[data[heapSize-1][0]][1];
			data[data[heapSize-1][0]][1]   = tmp2;
			data[0][0]         = data[heapSize-1][0];
			data[heapSize-1][0] = tmp1;
			heapSize--;
			heapify(0);

			// The extracted index keeps its key and now sits at slot heapSize, so isElement
			// reports false for it until it is enqueued again.
			return tmp1;
		}
	}

	protected boolean isElement(int index) {
		if (data[index][1] < heapSize)
			return true;
		else
			return false;
	}

	protected final int parent(int i) {
		if (i==0)
			return -1;
		else
			return (int)Math.floor((i-1)/2);
	}

	protected final int left(int i) {
		return 2*i+1;
	}

	protected final int right(int i) {
		return 2*i+2;
	}

	protected void decreaseKey(int index, double newKey) {
		int i = data[index][1];
		int p = parent(i);

		// Keys are only ever lowered here, and a larger newKey is ignored. To raise a key, extract
		// the index and enqueue it again.
		if (keys[index]<newKey)
			return;

		keys[index] = newKey;

		if (p < 0)
			return;

		while ( keys[index] < keys[data[p][0]]) {
			int tmp1 = data[i][0];
			int tmp2 = data[data[i][0]][1];
			data[data[i][0]][1]   = data[data[p][0]][1];
			data[i][0]   = data[p][0];
			data[data[p][0]][1]   = tmp2;
			data[p][0]   = tmp1;

			i = p;
			p = parent(i);
			if (p < 0)
				break;
		}
	}

	protected double getKey(int index) {
		return keys[index];
	}
}
