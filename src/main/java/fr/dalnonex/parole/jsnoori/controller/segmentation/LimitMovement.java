package fr.dalnonex.parole.jsnoori.controller.segmentation;

import fr.dalnonex.parole.jsnoori.controller.undoredo.Action;
import fr.dalnonex.parole.jsnoori.controller.undoredo.UndoRedoManager;
import fr.dalnonex.parole.jsnoori.model.segmentation.Segmentation;
import fr.dalnonex.parole.jsnoori.model.segmentation.SegmentationList;

/**
 * This class implement the relocation of a limit of a segmentation (on or off).
 * It manages the alignment of the limit on limits of other segmentations and 
 * the coupling of segmentations.
 *
 */
public class LimitMovement extends Action {

	/**
	 * Size of the margin used for auto alignment of the boundary (in pixels).
	 */
	private final static float ALIGNEMENT_MARGIN = 10f;

	/**
	 * Limit of the global size of the movement (in pixels).
	 */
	private final static int MAX_GROUP_MOVEMENT = 10;

	/**
	 * Model of the list of segments.
	 */
	private SegmentationList list;

	/**
	 * Id of the limits associated to each segmentation.
	 */
	private int[] limitsIds;

	/**
	 * Last modification status of each segmentation.
	 */
	private boolean[] lastModified;

	/**
	 * Forced segmentation id, when the user click and drag on boundary.
	 * The others are moved after.
	 */
	private int forced;

	/**
	 * Initial position of the original limit.
	 */
	private double initialPosition;

	/**
	 * Last position of reloaction (used by redo).
	 */
	private double lastPosition = -1;
	/**
	 * Aligned status of last relocation.
	 */
	private boolean lastAligned;

	/**
	 * Scale of last relocation (used to calculate margins). 
	 */
	private double lastScale = 1;

	/**
	 * Minimum position of the limit (the limit is aligned if there is more than one segment).
	 */
	private double min = -Double.MAX_VALUE;

	/**
	 * Maximum position of the limit (the limit is aligned if there is more than one segment).
	 */
	private double max =  Double.MAX_VALUE;


	/**
	 * Constructs a LimitMovement for the given list of segmentations and the 
	 * initial position of the new limit.  
	 * 
	 * @param list list target of the movement
	 * @param initialPosition initial position of the limit
	 */
	public LimitMovement(SegmentationList list, double initialPosition) {
		super("limitMovement", "limitMovement");
		this.list = list;
		this.initialPosition = initialPosition;
		// One slot per segmentation. -1 marks a segmentation that is not moved and only supplies
		// alignment targets.
		this.limitsIds = new int[list.getSegmentationCount()];
		this.lastModified = new boolean[list.getSegmentationCount()];
		this.forced = -1;
		for(int i = limitsIds.length-1; i >= 0; i--) {
			limitsIds[i] = -1;
		}
	}


	/**
	 * Adds a limit concerned by the movement.
	 * 
	 * @param segmentation id of the segmentation
	 * @param limitId id of the limit into the segmentation
	 * @param forced true if the limit is dragged by user
	 */
	public void addLimit(int segmentation, int limitId, boolean forced) {
		// segmentation must be below the count given at construction.
		this.limitsIds[segmentation] = limitId;
		if(forced)
			this.forced = segmentation;
		lastModified[segmentation] = list.getSegmentation(segmentation).isModified();
		// min and max only ever narrow, so they bound the move by all added limits at once.
		this.min = Math.max(min, list.getSegmentation(segmentation).getSegmentBegin(limitId));
		this.max = Math.min(max, list.getSegmentation(segmentation).getSegmentEnd(limitId +1));

	}

	/**
	 * Moves all the limits on the specified position. 
	 * 
	 * @param position the next position
	 * @param align true if alignement on boundaries of other segmentation must be done
	 * @param scale the scale of the waveform display
	 * @return the new position
	 */
	public double moveTo(double position, boolean align, double scale) {

		// Keeps the position 0.001 inside the bounds, e.g. min 2, max 5, position 6 gives 4.999.
		if(align)
			position = Math.min(Math.max(position, this.min+0.001), this.max-0.001);

		// Stored before snapping, so apply() replays the raw position and snaps again.
		this.lastPosition = position;
		this.lastScale = scale;
		this.lastAligned = align;
		if(align) {
			// Snaps to the nearest limit of an unmoved segmentation within
			// ALIGNEMENT_MARGIN/scale. Targets closer than half that margin to min or max are
			// skipped; with scale 2 the margin is 5 and targets must lie 2.5 inside the bounds.
			double minDistance = Integer.MAX_VALUE;
			double newPosition = position;
			for(int i = limitsIds.length-1; i >= 0 ; i--) {
				if(limitsIds[i] < 0) {
					Segmentation s = list.getSegmentation(i);
					int limitId = s.getLimit(position, ALIGNEMENT_MARGIN/scale);
					if(limitId >= 0) {
						double value = s.getLimitPosition(limitId);
						if(value >= min + ALIGNEMENT_MARGIN/scale/2 && value <= max - ALIGNEMENT_MARGIN/scale/2) {
							double distance = Math.abs(value - position);
							if(distance < minDistance) {
								minDistance = distance;
								newPosition = value;
							}
						}
					}
				}
			}
			position = newPosition;
		}

		// At 10 or more from the start, the group decouples: only the forced limit follows and the
		// others return to initialPosition.
		boolean toFar = Math.abs(initialPosition - position) >= MAX_GROUP_MOVEMENT;

		if(forced >= 0) {
			// The forced segmentation may adjust the position, and the others then use the
			// adjusted value.
			position = list.getSegmentation(forced).moveLimit(limitsIds[forced], position);
		}

		for(int i = limitsIds.length-1; i >= 0 ; i--) {
			if(limitsIds[i] >= 0 && i != forced) {
				if(!toFar && align) 
					list.getSegmentation(i).moveLimit(limitsIds[i], position);
				else
					list.getSegmentation(i).moveLimit(limitsIds[i], initialPosition);				
			}				
		}
		return position;
	}


	/* (non-Javadoc)
	 * @see fr.dalnonex.parole.jsnoori.controller.undoredo.Action#reverse()
	 */
	public void reverse() {
		int segmentation = 0; 
		for(int id : limitsIds) {
			if(id >= 0) {
				Segmentation s = list.getSegmentation(segmentation);
				s.moveLimit(id, initialPosition);
				// The modified flag is cleared only if it was clear before the move. The
				// registered action lets redo re-apply this movement.
				if(!lastModified[segmentation])
					s.clearModified();
			}
			segmentation++;
		}
		UndoRedoManager.registerAction(new Action("limitMovement", "limitMovement") {
			public void reverse() {
				LimitMovement.this.apply();
			}
		});
	}

	/**
	 * Applies the action: do the limit movement.
	 */
	public void apply() {
		// lastPosition -1 means moveTo never ran, so there is nothing to redo. Re-registering
		// makes the movement undoable again.
		if(lastPosition >= 0) {
			moveTo(lastPosition, lastAligned, lastScale);
			UndoRedoManager.registerAction(this);
		}
	}

}
